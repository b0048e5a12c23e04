/*
 * Shows a one-button notification dialog for the warranty or reminder record named by the mID and
 * mTYPE extras, loading its name, date and message through DBAdapter. It offers no way to stop
 * repeats: OK only finishes. Any exception while loading or showing, such as a null type, is
 * caught and reported with an "Alarm removed" toast.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Reminder;
import ci.warranty.model.Warranty;

public class Auto_Repeat extends Activity {
	
	private DBAdapter dbadapter;
	private String id, type, msg0, msg1, msg2, title;
	private AlertDialog.Builder alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbadapter = new DBAdapter(this);
		
		Intent in = getIntent();
		Bundle b = in.getExtras();
		id = b.getString("mID");
		type = b.getString("mTYPE");
		
		try {
			// Only warranty_item and reminder_item are handled; any other type leaves the title
			// and the three message parts null.
			if(type.equals("warranty_item")) {
				Warranty w = dbadapter.getWarrantyDetails(id);
				String name = w.getWarranty_Name();
				String exp_Date = w.getWarranty_ExpiryDate();
				title = "Warranty notification";
				msg0 = "PRODUCT DETAILS";
				msg1 = "Name: " + name;
				msg2 = "Expires on: " + exp_Date;
			}
			
			if(type.equals("reminder_item")) {
				Reminder r = dbadapter.getReminderDetails(id);
				String name = r.getRem_Name();
				String date = r.getRem_Date();
				String msg = r.getRem_Message();
				title = "Reminder notification";
				msg0 = "Name: " + name;
				msg1 = "Date: " + date;
				msg2 = msg;
			}
			alert = new AlertDialog.Builder(this);
			alert.setTitle(title);
			alert.setIcon(R.drawable.archive_icon);
			alert.setMessage(msg0 + "\n" + msg1 + "\n" + msg2);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK just closes the screen, and no alarm is changed here.
					finish();
				}
			});
			alert.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Alarm removed", Toast.LENGTH_SHORT).show();
		}
	}

}
