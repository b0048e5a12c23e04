package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host stand-in, Robolectric, as a home screen would: asks the package
 * manager for the launch intent, starts that activity and prints what its screen shows. Its name
 * keeps it out of the test run; run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		System.out.println("== " + ((TextView) activity.findViewById(R.id.Title)).getText() + " ==");
		ListView list = (ListView) activity.findViewById(R.id.list_Main);
		ListAdapter adapter = list.getAdapter();
		if (adapter.getCount() == 0) {
			System.out.println(((TextView) list.getEmptyView()).getText());
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.list_TitleRowMain)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.list_ChildRowMain)).getText());
		}
	}
}
