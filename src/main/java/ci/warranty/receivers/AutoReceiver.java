/*
 * Turns an alarm broadcast into a warranty or reminder notification while the item's date is still
 * ahead. onReceive reads the ID, request code and type extras and looks the item up by request
 * code. It then works out 07:01:00 local time on the item's day-month-year date. If that moment is
 * still to come it posts a sounding notification that opens Auto_Repeat with the same extras.
 * Otherwise it cancels the pending broadcast to this receiver under request code + 2. notification
 * reads the fields that onReceive fills, so it must run after them.
 */
package ci.warranty.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Reminder;
import ci.warranty.model.Warranty;
import ci.warranty.warrantyreminder.Auto_Repeat;
import ci.warranty.warrantyreminder.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AutoReceiver extends BroadcastReceiver {

	/**
	 * Epoch milliseconds of 07:01:00 on the item's stored date; it is compared with the current
	 * time to choose between notifying and cancelling.
	 */
	private long expiry_Date;
	/**
	 * Set in onReceive and read by notification when it builds the notification and the extras for
	 * the activity it opens.
	 */
	private String id, notfTitle, notfText, type;
	private int reqCode;
	private DBAdapter adapter;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle b = intent.getExtras();

		id = b.getString("ID");
		// The request code does three jobs: it is the database key of the item, the notification
		// id and the base of the pending-intent request codes.
		reqCode = b.getInt("RC");
		type = b.getString("TYPE");
		adapter = new DBAdapter(context);

		// Only "warranty_item" and "reminder_item" do anything; any other type leaves the receiver
		// without effect.
		if (type.equals("warranty_item")) {

			notfTitle = "Warranty notification";
			notfText = "Click to view details";

			Warranty w = adapter.getWarrantyId(reqCode);
			if (w == null) return; // the warranty was deleted: nothing to remind of

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			String date = w.getWarranty_ExpiryDate();
			Date s = null;
			try {
				s = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar ed = Calendar.getInstance();
			ed.setTime(s);
			// Example: if the stored date is today and it is now 08:00, expiry_Date is today's
			// 07:01:00, which is earlier than now, so the alarm is cancelled on the day itself.
			ed.set(Calendar.HOUR_OF_DAY, 7);
			ed.set(Calendar.MINUTE, 1);
			ed.set(Calendar.SECOND, 0);
			expiry_Date = ed.getTimeInMillis();

			// The test is strictly greater, so the exact millisecond of 07:01:00 already counts as
			// passed.
			if (expiry_Date > System.currentTimeMillis()) {

				notification(context);

			} else {
				// warranty is expired, stop the notification

				Intent stopIntent = new Intent(context, AutoReceiver.class);
				// Cancelling matches on target class and request code, and extras are ignored, so
				// this bare intent finds the alarm set for this item under reqCode + 2.
				PendingIntent stopPI = PendingIntent.getBroadcast(context,
						reqCode + 2, stopIntent, 0);
				AlarmManager stopAm = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				stopAm.cancel(stopPI);

			}
		}

		if (type.equals("reminder_item")) {

			notfTitle = "Reminder notification";
			notfText = "Click to view details";

			// The reminder is looked up with the same request code that served as the warranty key
			// in the branch above.
			Reminder r = adapter.getReminderId(reqCode);
			if (r == null) return; // the reminder was deleted: nothing to remind of

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			Date d = null;
			String date = r.getRem_Date();
			try {
				d = sdf.parse(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.set(Calendar.HOUR_OF_DAY, 7);
			c.set(Calendar.MINUTE, 1);
			c.set(Calendar.SECOND, 0);
			expiry_Date = c.getTimeInMillis();

			if (expiry_Date > System.currentTimeMillis()) {
				notification(context);

			} else {
				// reminder date has passed, stop the notification

				Intent stopIntent = new Intent(context, AutoReceiver.class);
				PendingIntent stopPI = PendingIntent.getBroadcast(context,
						reqCode + 2, stopIntent, 0);
				AlarmManager stopAm = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				stopAm.cancel(stopPI);

			}
		}
	}

	public void notification(Context context) {
		// Audible Notification

		Intent intent = new Intent(context, Auto_Repeat.class);
		intent.putExtra("mID", id);
		intent.putExtra("mRC", reqCode);
		intent.putExtra("mTYPE", type);

		// The content intent shares request code reqCode with the notification id, one per item.
		PendingIntent pi = PendingIntent.getActivity(context, reqCode, intent,
				0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.archive_icon)
				.setContentTitle(notfTitle).setContentText(notfText);
		mBuilder.setContentIntent(pi);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		// Auto-cancel removes the notification once the user taps it.
		mBuilder.setAutoCancel(true);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting under id reqCode replaces any notification already shown for the same item.
		mNotificationManager.notify(reqCode, mBuilder.build());

	}
}
