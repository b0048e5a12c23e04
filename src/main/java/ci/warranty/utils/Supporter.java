/*
 * Helpers for screens: it keeps the current activity and database adapter for callers, checks for
 * mounted external storage, returns the app folder on external storage (creating it when missing),
 * and shows a short toast with a custom layout.
 */
package ci.warranty.utils;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ci.warranty.database.DBAdapter;
import ci.warranty.warrantyreminder.R;

import java.io.File;

public class Supporter {

	public DBAdapter mDBAdapter;
	public Activity curActivity;

	public Supporter(Activity activity, DBAdapter mDBAdapter) {
		super();
		this.mDBAdapter = mDBAdapter;
		this.curActivity = activity;
	}

	// Here we search the presence of SD CARD.
	public static boolean isSdPresent() {

		// Only the fully mounted state counts; a read-only mount returns false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

	}

	public static File getAppCommonPath() {

		File root_path = android.os.Environment.getExternalStorageDirectory();

		// The folder is "/Android/WarrantyTracker" under the external storage root.
		File file = new File(root_path.getAbsoluteFile()
				+ "/Android/WarrantyTracker");

		// if path not exists, will be created.
		if (!file.exists()) {

			// mkdirs also creates missing parent folders; its result is not checked, and the File
			// is returned either way.
			file.mkdirs();
		}

		return file;

	}

	public void showToast(Activity activity, String message) {

		LayoutInflater layInflater = activity.getLayoutInflater();
		// The parent is looked up in the activity's current layout; if no view has that id, a null
		// parent is passed.
		View layout = layInflater
				.inflate(
						R.layout.toast_custom_layout,
						(ViewGroup) activity.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.txt_toastMsg);
		text.setText(message);
		Toast toast = new Toast(activity.getApplicationContext());
		// The toast sits at the bottom of the screen, offset 70 pixels upward.
		toast.setGravity(Gravity.BOTTOM, 0, 70);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);

		toast.show();

	}

}
