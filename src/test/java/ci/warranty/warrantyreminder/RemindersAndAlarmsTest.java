/*
 * Tests for the reminder add and edit screens, what MyReceiver does when an alarm fires, the alert
 * screens a notification opens, and AutoReceiver. Alarms are set and fired through Robolectric's
 * AlarmManager and found by request code. Notifications are read from NotificationManager, and a
 * tap on one is played by building the activity its content intent names.
 */
package ci.warranty.warrantyreminder;

import static ci.warranty.warrantyreminder.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.receivers.AutoReceiver;
import ci.warranty.receivers.MyReceiver;

/** Adding and editing a reminder, an alarm that fires, and the auto alarm. */
@RunWith(RobolectricTestRunner.class)
public class RemindersAndAlarmsTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** What a tap on the notification starts. */
	private static Intent opened(Notification notification) {
		// This asserts that the content intent starts an activity rather than a broadcast, then
		// returns the intent it wraps.
		PendingIntent tap = notification.contentIntent;
		assertTrue(shadowOf(tap).isActivity());
		return shadowOf(tap).getSavedIntent();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void fire(ScheduledAlarm alarm) {
		shadowOf(alarms(app())).fireAlarm(alarm);
		// Idling lets the receiver's work, such as posting the notification, finish before the
		// test reads it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void reminderIsCheckedThenSavedListedAndItsAlarmNotifiesWithItsDetails() {
		Add_Reminder add = Robolectric.buildActivity(Add_Reminder.class,
				new Intent().putExtra("CONTAINER", "outer")).setup().get();
		// Save is tapped with the form partly filled. The checks go name, reminder date, message,
		// alarm date, and nothing is stored until all four are given.
		tap(add, R.id.btn_ReminderSave);
		assertEquals("Please enter a name", ((EditText) add.findViewById(R.id.edit_ReminderName)).getError().toString());
		type(add, R.id.edit_ReminderName, "Dentist");
		tap(add, R.id.btn_ReminderSave);
		assertEquals("Please select reminder date", toast());
		tap(add, R.id.edit_ReminderDate);
		// Month 2 is March, so the reminder date is 10 March 2030.
		pickDate(2030, 2, 10);
		tap(add, R.id.btn_ReminderSave);
		assertEquals("Please enter a message", ((EditText) add.findViewById(R.id.edit_ReminderMessage)).getError().toString());
		type(add, R.id.edit_ReminderMessage, "Bring the card");
		tap(add, R.id.btn_ReminderSave);
		assertEquals("Please select alarm date", toast());
		assertEquals(0, db().getReminderItems().size());

		tap(add, R.id.btn_ReminderAlarmDate);
		// The alarm button opens a date picker and then a time picker: 9 March 2030 at 16:20.
		pickDate(2030, 2, 9);
		pickTime(16, 20);
		tap(add, R.id.btn_ReminderSave);
		assertEquals(MainActivity.class.getName(), classOfNextStarted(add));

		MainActivity main = main();
		ListView list = list(main);
		assertEquals("Dentist", text(row(list, 0), R.id.list_TitleRowMain));
		// A picked date is stored unpadded, as "10-3-2030", unlike the seeded "10-03-2030".
		assertEquals("Date: 10-3-2030", text(row(list, 0), R.id.list_ChildRowMain));

		Reminder r = db().getReminderDetails(db().getReminderItems().get(0).getId());
		// The stored alarm is one second past the picked minute, so the two are compared in whole
		// seconds: time/1000 + 1 equals the stored value/1000.
		assertEquals(time(2030, 2, 9, 16, 20) / 1000 + 1, r.getRem_AlarmTime() / 1000);
		ScheduledAlarm alarm = alarmWithCode(app(), r.getRem_ReqCode());
		// The scheduled trigger time equals the stored alarm time to the millisecond.
		assertEquals(r.getRem_AlarmTime(), alarm.triggerAtTime);
		assertEquals(MyReceiver.class.getName(), intentOf(alarm).getComponent().getClassName());

		// Firing posts one notification, which opens AlertDialog_Activity with the name, the date
		// and the message.
		fire(alarm);
		assertEquals(1, notifications().size());
		Intent open = opened(notifications().get(0));
		assertEquals(AlertDialog_Activity.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(AlertDialog_Activity.class, open).setup();
		assertEquals("Name: Dentist\nDate: 10-3-2030\nBring the card", alertMessage());
	}

	@Test
	public void reminderDatePickedAfterTheAlarmKeepsTheAlarmTime() {
		Add_Reminder add = Robolectric.buildActivity(Add_Reminder.class,
				new Intent().putExtra("CONTAINER", "outer")).setup().get();
		type(add, R.id.edit_ReminderName, "Dentist");
		type(add, R.id.edit_ReminderMessage, "Bring the card");
		tap(add, R.id.btn_ReminderAlarmDate);
		pickDate(2030, 2, 9);
		pickTime(16, 20);
		// The reminder date is picked after the alarm, and the alarm time must not change.
		tap(add, R.id.edit_ReminderDate);
		pickDate(2030, 2, 10);
		tap(add, R.id.btn_ReminderSave);

		Reminder r = db().getReminderDetails(db().getReminderItems().get(0).getId());
		assertEquals(time(2030, 2, 9, 16, 20) / 1000 + 1, r.getRem_AlarmTime() / 1000);
	}

	@Test
	public void reminderEditOpensFilledInAndSaveReplacesTheAlarm() {
		Reminder stored = reminder("Dentist", "10-03-2030", "outer", 800);
		stored.setRem_AlarmTime(time(2030, 2, 9, 9, 0));
		// The stored reminder has code 800 and repeat 2, and alarms are scheduled under 800 and
		// 801.
		stored.setRem_Repeat(2);
		db().addReminder(stored);
		scheduleAlarm(app(), 800);
		scheduleAlarm(app(), 801);

		Intent open = editFirstRow();
		assertEquals(Update_Reminder.class.getName(), open.getComponent().getClassName());
		Update_Reminder edit = Robolectric.buildActivity(Update_Reminder.class, open).setup().get();
		assertEquals("Dentist", text(edit.getWindow().getDecorView(), R.id.edit_ReminderName));
		assertEquals("10-03-2030", text(edit.getWindow().getDecorView(), R.id.edit_ReminderDate));
		assertEquals("Bring the card", text(edit.getWindow().getDecorView(), R.id.edit_ReminderMessage));
		// The alarm date is shown zero-padded, taken from the stored alarm time.
		assertEquals("09-03-2030", text(edit.getWindow().getDecorView(), R.id.text_ReminderAlarmDate));

		type(edit, R.id.edit_ReminderMessage, "Bring the new card");
		tap(edit, R.id.btn_ReminderAlarmRepeat);
		// The repeat dialog is set to off before the new alarm is picked: 8 March 2030 at 11:00.
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_RepeatOff).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_RepeatOk).performClick();
		tap(edit, R.id.btn_ReminderAlarmDate);
		pickDate(2030, 2, 8);
		pickTime(11, 0);
		tap(edit, R.id.edit_ReminderDate);
		pickDate(2030, 2, 10);
		tap(edit, R.id.btn_ReminderSave);

		assertEquals(MainActivity.class.getName(), classOfNextStarted(edit));
		// The id extra of the edit intent is read as an int and turned into a string for
		// getReminderDetails.
		Reminder r = db().getReminderDetails(open.getIntExtra("id", 0) + "");
		assertEquals("Bring the new card", r.getRem_Message());
		// A save with a new alarm gives a new request code and cancels the alarms under both 800
		// and 801.
		assertNotEquals(800, r.getRem_ReqCode());
		assertNull(alarmWithCode(app(), 800));
		assertNull(alarmWithCode(app(), 801));
		assertEquals(time(2030, 2, 8, 11, 0) / 1000 + 1, r.getRem_AlarmTime() / 1000);
		assertEquals(r.getRem_AlarmTime(), alarmWithCode(app(), r.getRem_ReqCode()).triggerAtTime);
	}

	@Test
	public void reminderEditWithoutANewAlarmKeepsTheAlarmItHad() {
		Reminder stored = reminder("Dentist", "10-03-2030", "outer", 810);
		stored.setRem_AlarmTime(time(2030, 2, 9, 9, 0));
		db().addReminder(stored);
		scheduleAlarm(app(), 810);

		Intent open = editFirstRow();
		Update_Reminder edit = Robolectric.buildActivity(Update_Reminder.class, open).setup().get();
		type(edit, R.id.edit_ReminderMessage, "Bring the new card");
		tap(edit, R.id.btn_ReminderSave);

		Reminder r = db().getReminderDetails(open.getIntExtra("id", 0) + "");
		assertEquals("Bring the new card", r.getRem_Message());
		// When the alarm fields are left alone, the code, the exact time and the scheduled alarm
		// all stay as they were.
		assertEquals(810, r.getRem_ReqCode());
		assertEquals(time(2030, 2, 9, 9, 0), r.getRem_AlarmTime());
		assertNotNull(alarmWithCode(app(), 810));
	}

	@Test
	public void repeatingAlarmKeepsGoingUntilStoppedFromItsAlert() {
		Bill b = bill("Power", "05-02-2030", "outer", 650);
		b.setBill_Repeat(1);
		// Alarms are allowed to repeat until 30 days from now: 30 × 86,400,000 = 2,592,000,000 ms.
		b.setBill_AlarmTill(System.currentTimeMillis() + 30 * DAY);
		db().addBill(b);
		String id = db().getBillItems().get(0).getId();
		// The alarm carries ID, RC and TYPE extras, and MyReceiver uses them to build the alert.
		Intent intent = new Intent(app(), MyReceiver.class)
				.putExtra("ID", id).putExtra("RC", 650).putExtra("TYPE", "bill_item");
		alarms(app()).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				DAY, PendingIntent.getBroadcast(app(), 650, intent, 0));

		fire(alarmWithCode(app(), 650));
		// After firing, the repeating alarm is still scheduled.
		assertNotNull(alarmWithCode(app(), 650));
		AlertDialog_Activity alert = Robolectric.buildActivity(AlertDialog_Activity.class,
				opened(notifications().get(0))).setup().get();
		assertEquals("BILL DETAILS\nName: Power\nDue date: 05-02-2030, Amount: 40", alertMessage());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.check_CancelRepeat)).setChecked(true);
		answerYes();
		assertNull(alarmWithCode(app(), 650));
		assertEquals("Repeat stopped", toast());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void alarmOfADeletedItemStopsAndItsAlertSaysSo() {
		// No warranty is stored in this test, so ID "7" matches no item. Firing drops the alarm,
		// and the alert says so.
		Intent intent = new Intent(app(), MyReceiver.class)
				.putExtra("ID", "7").putExtra("RC", 660).putExtra("TYPE", "warranty_item");
		alarms(app()).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				DAY, PendingIntent.getBroadcast(app(), 660, intent, 0));

		fire(alarmWithCode(app(), 660));
		assertNull(alarmWithCode(app(), 660));
		Robolectric.buildActivity(AlertDialog_Activity.class, opened(notifications().get(0))).setup();
		assertEquals("Alarm removed", toast());
	}

	private static void sendAuto(String id, int reqCode, String type) {
		// The broadcast goes straight to AutoReceiver rather than through AlarmManager.
		app().sendBroadcast(new Intent(app(), AutoReceiver.class)
				.putExtra("ID", id).putExtra("RC", reqCode).putExtra("TYPE", type));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void autoAlarmNotifiesBeforeTheItemsDateAndNotAfter() {
		storeWarranty("Television", "01-01-2030", "outer", 41);
		// The warranty expires in 2030, after today, while the reminder's date in 2020 has already
		// passed.
		storeReminder("Old visit", "01-01-2020", "outer", 42);

		// The future warranty gives one notification, which opens Auto_Repeat with the product
		// details.
		sendAuto(db().getWarrantyItems().get(0).getId(), 41, "warranty_item");
		assertEquals(1, notifications().size());
		Intent open = opened(notifications().get(0));
		assertEquals(Auto_Repeat.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(Auto_Repeat.class, open).setup();
		assertEquals("PRODUCT DETAILS\nName: Television\nExpires on: 01-01-2030", alertMessage());

		alarms(app()).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), DAY,
				PendingIntent.getBroadcast(app(), 44, new Intent(app(), AutoReceiver.class), 0));
		// The past reminder adds no notification, and the alarm under code 44 is no longer found.
		sendAuto(db().getReminderItems().get(0).getId(), 42, "reminder_item");
		assertEquals(1, notifications().size());
		assertNull(alarmWithCode(app(), 44));

		// Id "9" is not stored, so neither type adds a notification and the count stays 1.
		sendAuto("9", 45, "warranty_item");
		sendAuto("9", 45, "reminder_item");
		assertEquals(1, notifications().size());
	}
}
