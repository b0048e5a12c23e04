/*
 * Shared helpers for the Robolectric tests. They seed the app's database through DBAdapter with
 * fixed field values, build MainActivity, and drive screens, dialogs, pickers, the camera result
 * and AlarmManager the way a person or the system would. Row helpers ask the list's adapter for a
 * freshly made view, so they read what the adapter would draw now. Dialog helpers act on the
 * latest dialog shown and then idle the main looper, so work posted by a click runs before the
 * test asserts. Alarm helpers find scheduled alarms by the request code of their broadcast
 * PendingIntent.
 */
package ci.warranty.warrantyreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.model.Track;
import ci.warranty.model.Warranty;
import ci.warranty.receivers.MyReceiver;

import java.util.Calendar;

/** Stores items through the app's own DBAdapter, and does what a person does on a screen. */
final class Fixtures {

	/**
	 * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000. Because it is a long, products
	 * such as 30 * DAY = 2,592,000,000 stay correct even though they exceed the int range.
	 */
	static final long DAY = 1000L * 60 * 60 * 24;

	static MainActivity main() {
		// setup() takes the activity through create, start and resume, so the list is already
		// filled when the test reads it.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list_Main);
	}

	static DBAdapter db() {
		// Each call opens a new adapter on the test application, so every store helper writes to
		// the same database that the activities read.
		return new DBAdapter(RuntimeEnvironment.getApplication());
	}

	static void storeWarranty(String name, String expiry, String container, int reqCode) {
		db().addWarranty(warranty(name, expiry, container, reqCode));
	}

	/**
	 * The purchase date, contact and shop are fixed, and the tests read them back from the details
	 * dialog. A container of "outer" puts the item on the main list, while a group's name puts it
	 * inside that group. reqCode is the code the tests later use to find its alarms.
	 */
	static Warranty warranty(String name, String expiry, String container, int reqCode) {
		Warranty w = new Warranty();
		w.setWarranty_Name(name);
		w.setWarranty_PurchaseDate("01-01-2026");
		w.setWarranty_ExpiryDate(expiry);
		w.setWarranty_Contact("5550100");
		w.setWarranty_PurchasedFrom("Corner shop");
		w.setWarranty_Category("warranty_item");
		w.setWarranty_Container(container);
		w.setRequestCode(reqCode);
		return w;
	}

	static void storeBill(String name, String date, String container, int reqCode) {
		db().addBill(bill(name, date, container, reqCode));
	}

	/**
	 * The number, amount and query are fixed, and the details and alert tests expect exactly these
	 * values.
	 */
	static Bill bill(String name, String date, String container, int reqCode) {
		Bill b = new Bill();
		b.setBill_Name(name);
		b.setBill_Number("B-7");
		b.setBill_Date(date);
		b.setBill_Amount("40");
		b.setBill_Query("Ask the desk");
		b.setBill_Category("bill_item");
		b.setBill_Container(container);
		b.setRequestCode(reqCode);
		return b;
	}

	static void storeReminder(String name, String date, String container, int reqCode) {
		db().addReminder(reminder(name, date, container, reqCode));
	}

	/**
	 * The message is fixed, and the alert text built from a fired alarm ends with it.
	 */
	static Reminder reminder(String name, String date, String container, int reqCode) {
		Reminder r = new Reminder();
		r.setRem_Name(name);
		r.setRem_Message("Bring the card");
		r.setRem_Date(date);
		r.setRem_Category("reminder_item");
		r.setRem_Container(container);
		r.setRem_ReqCode(reqCode);
		return r;
	}

	static void storeGroup(String name) {
		// Only the name is set; the id and the container are left to insertFolder.
		Track t = new Track();
		t.setName(name);
		db().insertFolder(t);
	}

	/** The back key as a person presses it: down, then up. */
	static void pressBack(Activity activity) {
		// Both halves of the press are sent. Screens that handle back in onKeyDown, as
		// AboutUsActivity does, act on the first event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row instead of reusing one, so the row
		// reflects the adapter's data at the moment of the call.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int icon(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.image_MainListRow);
		// getCreatedFromResId returns the drawable resource the image was loaded from, so it can
		// be compared with R.drawable ids.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The latest toast's text, from the app's own toast layout where it has one. */
	static String toast() {
		View view = ShadowToast.getLatestToast().getView();
		// Toasts built from the app's layout hold their text in txt_toastMsg. Any other toast
		// falls back to the text Robolectric recorded for it.
		if (view != null && view.findViewById(R.id.txt_toastMsg) != null) {
			return text(view, R.id.txt_toastMsg);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Sets the date picker that is showing and taps its OK; month counts from 0. */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// For example, pickDate(2030, 2, 10) sets 10 March 2030.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the OK click posted, such as the time picker that a screen opens after
		// the date.
		ShadowLooper.idleMainLooper();
	}

	static void pickTime(int hour, int minute) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The camera's answer to the capture the activity asked for: a small bitmap in "data". */
	static void takePhoto(Activity activity) {
		// The activity must already have asked for a capture for result, and this call takes that
		// request off the queue. The result that comes back is RESULT_OK with a 4×4 bitmap.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	static long time(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the value is an exact minute. For example,
		// time(2030, 2, 9, 16, 20) is 9 March 2030 16:20:00.000 in local time.
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}

	/** Schedules an alarm for MyReceiver under a request code, as the add screens do. */
	static void scheduleAlarm(Context context, int reqCode) {
		// Every alarm made here wraps the same plain intent to MyReceiver, so the request code is
		// the only thing that sets them apart. The trigger time, one minute ahead, matters only in
		// that the alarm is still pending.
		PendingIntent pi = PendingIntent.getBroadcast(context, reqCode, new Intent(context, MyReceiver.class), 0);
		alarms(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pi);
	}

	static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/** The scheduled alarm whose broadcast has this request code, or null. */
	static ScheduledAlarm alarmWithCode(Context context, int reqCode) {
		// The first match is returned, so if two alarms share a code, only the first is found.
		for (ScheduledAlarm alarm : shadowOf(alarms(context)).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == reqCode) {
				return alarm;
			}
		}
		return null;
	}

	static Intent intentOf(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	static String classOfNextStarted(Activity activity) {
		// The intent is taken off the queue, so a second call reads the next start. If nothing was
		// started, the call fails with a NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Long-presses a list row, then picks an item of the context menu that opens. */
	static void longPressAndPick(Activity activity, ListView list, int position, int menuItemId) {
		// The list's long-click listener is called directly, with the position also passed as the
		// id. The activity handles it before the chosen menu item is delivered to
		// onContextItemSelected.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		activity.onContextItemSelected(new RoboMenuItem(menuItemId));
	}

	/** Opens the edit screen of the main list's first row through its long-press menu. */
	static Intent editFirstRow() {
		// A fresh MainActivity is built, so row 0 is whatever the stored data puts first at call
		// time.
		MainActivity main = main();
		longPressAndPick(main, list(main), 0, R.id.context_Edit);
		return shadowOf(main).getNextStartedActivity();
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** Picks an entry of the latest list dialog, such as the add button's choices. */
	static void pickFromList(int which) {
		// Entries count from 0. In GroupsTest, entry 0 of the main list's dialog makes a new
		// group, and entry 1 of a group's dialog opens AddBill.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		ShadowLooper.idleMainLooper();
	}

	static void answer(int button) {
		// The button is one of the AlertDialog constants, for example BUTTON_NEGATIVE to answer
		// No. The looper is idled so the click's work finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void answerYes() {
		answer(AlertDialog.BUTTON_POSITIVE);
	}
}
