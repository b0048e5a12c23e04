/*
 * Posts a notification for each warranty, bill or reminder alarm broadcast and decides whether
 * that alarm keeps repeating. onReceive reads the ID, request code and type extras and sets the
 * title. For warranties and bills it loads a cut-off time (tillDate) from the database. It
 * notifies, and then either cancels the alarm to this receiver under reqCode, when the cut-off has
 * passed, or notifies again. Tapping the notification opens AlertDialog_Activity with the same
 * extras.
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
import ci.warranty.model.Bill;
import ci.warranty.model.Warranty;
import ci.warranty.warrantyreminder.AlertDialog_Activity;
import ci.warranty.warrantyreminder.R;

public class MyReceiver extends BroadcastReceiver {

	private String id, notfTitle, notfText, type;
	private int reqCode;
	/**
	 * Epoch-millisecond time after which the alarm is stopped; 0 stops it at once.
	 */
	private long tillDate;
	private long expiry_Date;
	private DBAdapter adapter;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle b = intent.getExtras();
		id = b.getString("ID");
		reqCode = b.getInt("RC");
		type = b.getString("TYPE");
		adapter = new DBAdapter(context);

		if (type.equals("warranty_item")) {

			notfTitle = "Warranty notification";
			notfText = "Click to view details";

			Warranty w = adapter.getWarrantyId(reqCode);
			// getAlarmTill is compared to epoch milliseconds below, so it is taken as a
			// millisecond timestamp. A warranty that is gone gives 0, which cancels the alarm.
			tillDate = w == null ? 0 : w.getAlarmTill();

		}
		// The branches use separate ifs, but the type strings differ, so at most one of them runs.
		if (type.equals("bill_item")) {

			notfTitle = "Bill notification";
			notfText = "Click to view details";

			Bill bill = adapter.getBillId(reqCode);
			tillDate = bill == null ? 0 : bill.getBill_AlarmTill();

		}
		if (type.equals("reminder_item")) {
			notfTitle = "Reminder notification";
			notfText = "Click to view details";

			// Reminders always get 0, so their alarm is cancelled right after the first
			// notification.
			tillDate = 0;
		}

		notification(context);

		// Example: tillDate 0 is below any current time, so a reminder or a deleted item cancels
		// its alarm here.
		if (tillDate < System.currentTimeMillis()) {
			// alarm cancel

			Intent stopIntent = new Intent(context, MyReceiver.class);
			// Request code reqCode here, while AutoReceiver cancels under reqCode + 2, so each
			// receiver stops only its own alarm.
			PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
					context, reqCode, stopIntent, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(stopPendingIntent);

		} else {

			// This reuses the same notification id as the earlier call, so it replaces that
			// notification rather than adding a second one.
			notification(context);
		}
	}

	// Notification Code
	public void notification(Context context) {

		Intent intent = new Intent(context, AlertDialog_Activity.class);
		intent.putExtra("mID", id);
		intent.putExtra("mRC", reqCode);
		intent.putExtra("mTYPE", type);

		PendingIntent pi = PendingIntent.getActivity(context, reqCode, intent,
				0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.archive_icon)
				.setContentTitle(notfTitle).setContentText(notfText);
		mBuilder.setContentIntent(pi);

		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setAutoCancel(true);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(reqCode, mBuilder.build());

	}

}
