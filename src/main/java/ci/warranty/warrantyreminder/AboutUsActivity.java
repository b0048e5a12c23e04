package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * About screen: shows the app's name and the versionName of its manifest. MainActivity finishes
 * when it opens this screen, so Home and back start it again and finish this one.
 */
public class AboutUsActivity extends Activity {

	private Button btn_Home;
	private TextView txt_Version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		btn_Home = (Button) findViewById(R.id.btn_Home);
		txt_Version = (TextView) findViewById(R.id.aboutus_TxtVersion);

		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			txt_Version.setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		btn_Home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToMain();
			}
		});
	}

	private void moveToMain() {
		Intent intent = new Intent(AboutUsActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveToMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
