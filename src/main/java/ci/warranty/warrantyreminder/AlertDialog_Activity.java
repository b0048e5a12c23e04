/*
 * Shows the alert for a fired alarm. The extras mID, mTYPE and mRC name a stored warranty, bill or
 * reminder, whose details and repeat setting are loaded through DBAdapter and shown in a dialog.
 * When the record repeats, a checkbox lets the user stop it on OK by cancelling the PendingIntent
 * with the same request code. Any exception while loading or showing is caught and reported with
 * an "Alarm removed" toast.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.model.Warranty;
import ci.warranty.receivers.MyReceiver;

public class AlertDialog_Activity extends Activity {
	
	private DBAdapter dbadapter;
	private String id, type, msg0, msg1, msg2, title;
	private AlertDialog.Builder alert;
	private int repeat, reqcode;
	private CheckBox check_CancelRepeat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dbadapter = new DBAdapter(this);
		
		Bundle b = getIntent().getExtras();
		
		id = b.getString("mID");
		type = b.getString("mTYPE");
		reqcode = b.getInt("mRC");
		
		try {
			// type is compared with the category strings stored on each record; a type matching
			// none of the three leaves repeat at 0, so no checkbox is shown.
			if (type.equals("warranty_item")) {
				Warranty w = dbadapter.getWarrantyDetails(id);
				String name = w.getWarranty_Name();
				String exp_Date = w.getWarranty_ExpiryDate();
				repeat = w.getWarranty_Repeat();
				title = "Warranty notification";
				msg0 = "PRODUCT DETAILS";
				msg1 = "Name: " + name;
				msg2 = "Expires on: " + exp_Date;
			}

			if (type.equals("bill_item")) {
				Bill bill = dbadapter.getBillDetails(id);
				String name = bill.getBill_Name();
				String bill_Date = bill.getBill_Date();
				String amount = bill.getBill_Amount();
				repeat = bill.getBill_Repeat();
				title = "Bill notification";
				msg0 = "BILL DETAILS";
				msg1 = "Name: " + name;
				msg2 = "Due date: " + bill_Date + ", " + "Amount: " + amount;
			}

			if (type.equals("reminder_item")) {
				Reminder r = dbadapter.getReminderDetails(id);
				String name = r.getRem_Name();
				String date = r.getRem_Date();
				String msg = r.getRem_Message();
				repeat = r.getRem_Repeat();
				title = "Reminder notification";
				msg0 = "Name: " + name;
				msg1 = "Date: " + date;
				msg2 = msg;
			}

			alert = new AlertDialog.Builder(this);
			
			// The checkbox is inflated only for repeating records, so check_CancelRepeat stays
			// null otherwise; the OK handler tests repeat again before touching it.
			if (repeat != 0) {
				LayoutInflater lf = LayoutInflater.from(this);
				View v = lf.inflate(R.layout.check_box, null);
				check_CancelRepeat = (CheckBox) v
						.findViewById(R.id.check_CancelRepeat);
				alert.setView(v);
			}
			alert.setTitle(title);
			alert.setIcon(R.drawable.archive_icon);
			alert.setMessage(msg0 + "\n" + msg1 + "\n" + msg2);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (repeat != 0) {
						if (check_CancelRepeat.isChecked()) {
							cancelAlarm(reqcode);
							dialog.cancel();
							finish();
							Toast.makeText(AlertDialog_Activity.this,
									"Repeat stopped", Toast.LENGTH_SHORT)
									.show();
						} else {
							dialog.cancel();
							finish();
						}
					} else {
						dialog.cancel();
						finish();
					}
				}
			});
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Alarm removed", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	/**
	 * PendingIntent matching ignores extras, so an intent to MyReceiver with request code rc
	 * identifies the alarm scheduled under that code, and cancelling it stops further repeats; the
	 * one-off alarm under rc+1 is a separate PendingIntent.
	 */
	private void cancelAlarm(int rc) {
		Intent stopIntent = new Intent(AlertDialog_Activity.this, MyReceiver.class);
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(AlertDialog_Activity.this, rc, stopIntent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.cancel(stopPendingIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes the activity; no alarm is changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
