/*
 * Exercises the add and edit screens for warranties and bills through their views and dialogs,
 * then reads the results back from the database and the scheduled alarms. Each alarm is checked by
 * request code, trigger time, repeat interval and the MyReceiver intent, which carries the item
 * id, the code and a type of warranty_item or bill_item. A warranty with an expiry date gets a
 * second alarm under its request code plus one. Editing either kind of item cancels the old codes
 * and schedules a new one, unless no new alarm time was picked.
 */
package ci.warranty.warrantyreminder;

import static ci.warranty.warrantyreminder.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import ci.warranty.model.Bill;
import ci.warranty.model.Track;
import ci.warranty.model.Warranty;
import ci.warranty.receivers.MyReceiver;

import java.util.List;

/** Adding a warranty, adding a bill, and editing both. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyAndBillTest {

	/**
	 * Builds the screen from the given intent and runs it through setup, so its views exist before
	 * any tap or type.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Returns null when the field has no error, so an assertion can tell a missing error apart
	 * from a different message.
	 */
	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Asserts that the alarm under reqCode goes to MyReceiver for this item at this time. */
	private static void assertAlarm(Context context, int reqCode, long at, long interval,
			String id, String type) {
		// The alarm must exist and match both in timing and in every extra on the intent it fires.
		// An RC extra of 0 is the default when the extra is absent, so a missing code fails unless
		// reqCode is 0.
		ScheduledAlarm alarm = alarmWithCode(context, reqCode);
		assertNotNull(alarm);
		assertEquals(at, alarm.triggerAtTime);
		assertEquals(interval, alarm.interval);
		Intent fired = intentOf(alarm);
		assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(id, fired.getStringExtra("ID"));
		assertEquals(reqCode, fired.getIntExtra("RC", 0));
		assertEquals(type, fired.getStringExtra("TYPE"));
	}

	@Test
	public void warrantyWithDatesPhotoAndMonthlyAlarmIsSavedIntoItsGroup() {
		AddWarranty add = start(AddWarranty.class, new Intent().putExtra("CONTAINER", "Garage"));
		type(add, R.id.edit_WarrantyName, "Drill");
		tap(add, R.id.edit_WarrantyPurchaseDate);
		// Picker months are zero-based: month 2 here is saved as "1-3-2026 ", with a one-based
		// month and a trailing space.
		pickDate(2026, 2, 1);
		tap(add, R.id.edit_WarrantyExpiryDate);
		pickDate(2031, 5, 15);
		type(add, R.id.edit_WarrantyServiceContact, "5550199");
		type(add, R.id.edit_WarrantyPurchasedFrom, "Tool shop");
		tap(add, R.id.btn_WarrantyAlarmCapture);
		takePhoto(add);
		tap(add, R.id.btn_WarrantyAlarmDate);
		pickDate(2030, 5, 1);
		pickTime(10, 15);

		tap(add, R.id.btn_WarrantyAlarmRepeat);
		Dialog repeat = ShadowDialog.getLatestDialog();
		repeat.findViewById(R.id.radio_RepeatMonthly).performClick();
		repeat.findViewById(R.id.btn_RepeatOk).performClick();
		// Choosing a repeat without a till date shows a toast and leaves the dialog open. Ok only
		// closes it once the till date is picked.
		assertEquals("Please select alarm till date", toast());
		assertTrue(repeat.isShowing());
		repeat.findViewById(R.id.edit_WarrantyRepeatTillDate).performClick();
		pickDate(2031, 0, 1);
		repeat.findViewById(R.id.btn_RepeatOk).performClick();
		assertFalse(repeat.isShowing());
		assertEquals("Every month", text(add.getWindow().getDecorView(), R.id.text_WarrantyAlarmRepeat));

		tap(add, R.id.btn_WarrantySave);
		Intent back = shadowOf(add).getNextStartedActivity();
		assertEquals(Folder_List.class.getName(), back.getComponent().getClassName());
		assertEquals("Garage", back.getStringExtra("FOLDER_NAME"));

		List<Track> items = db().getWarrantyForFolder("Garage");
		assertEquals(1, items.size());
		Warranty w = db().getWarrantyDetails(items.get(0).getId());
		assertEquals("Drill", w.getWarranty_Name());
		assertEquals("1-3-2026 ", w.getWarranty_PurchaseDate());
		assertEquals("15-6-2031 ", w.getWarranty_ExpiryDate());
		assertEquals("5550199", w.getWarranty_Contact());
		assertEquals("Tool shop", w.getWarranty_PurchasedFrom());
		assertNotNull(w.getImage_Warranty_01());
		assertNull(w.getImage_Warranty_02());
		// A monthly repeat is stored as 2, and the alarm must then repeat every 30 days.
		assertEquals(2, w.getWarranty_Repeat());
		// Both stored times sit one second past the picked minute, so times are compared in whole
		// seconds. The till date, which had no time picked, lands at 8:00.
		assertEquals(time(2031, 0, 1, 8, 0) / 1000 + 1, w.getAlarmTill() / 1000);
		assertEquals(time(2030, 5, 1, 10, 15) / 1000 + 1, w.getAlarmTime() / 1000);

		assertAlarm(add, w.getRequestCode(), w.getAlarmTime(), 30 * DAY, w.getWarranty_Id(), "warranty_item");
		// The expiry alarm uses the next request code and fires at 9:00 on the expiry date, 15
		// June 2031.
		assertEquals(time(2031, 5, 15, 9, 0) / 1000, alarmWithCode(add, w.getRequestCode() + 1).triggerAtTime / 1000);
	}

	@Test
	public void billFieldsAreCheckedInOrderBeforeSaving() {
		// Save checks the fields in a fixed order: name, number, date by toast, then amount. Each
		// tap reports only the first gap, so the fields are filled one at a time to reach the next
		// check.
		AddBill add = start(AddBill.class, new Intent().putExtra("CONTAINER", "outer"));
		tap(add, R.id.btn_BillSave);
		assertEquals("Please enter a bill name", error(add, R.id.edit_BillName));
		type(add, R.id.edit_BillName, "Water");
		tap(add, R.id.btn_BillSave);
		assertEquals("Please enter bill number", error(add, R.id.edit_BillNumber));
		type(add, R.id.edit_BillNumber, "W-12");
		tap(add, R.id.btn_BillSave);
		assertEquals("Please select bill date", toast());
		tap(add, R.id.edit_BillDate);
		pickDate(2030, 3, 20);
		tap(add, R.id.btn_BillSave);
		assertEquals("Please enter bill amount", error(add, R.id.edit_BillAmount));
		assertFalse(add.isFinishing());
		// A failed check must neither finish the screen nor write a row.
		assertEquals(0, db().getBillItems().size());
	}

	@Test
	public void fullBillIsSavedWithItsAlarm() {
		AddBill add = start(AddBill.class, new Intent().putExtra("CONTAINER", "outer"));
		type(add, R.id.edit_BillName, "Water");
		type(add, R.id.edit_BillNumber, "W-12");
		tap(add, R.id.edit_BillDate);
		pickDate(2030, 3, 20);
		type(add, R.id.edit_BillAmount, "75");
		type(add, R.id.edit_BillServiceContact, "Water board");
		tap(add, R.id.btn_BillAlarmDate);
		pickDate(2030, 3, 18);
		pickTime(18, 5);
		tap(add, R.id.btn_BillSave);

		// Unlike an added warranty, which returns to its folder, a saved bill goes back to the
		// main screen.
		assertEquals(MainActivity.class.getName(), classOfNextStarted(add));
		Bill b = db().getBillDetails(db().getBillItems().get(0).getId());
		assertEquals("Water", b.getBill_Name());
		assertEquals("W-12", b.getBill_Number());
		assertEquals("20-4-2030 ", b.getBill_Date());
		assertEquals("75", b.getBill_Amount());
		assertEquals("Water board", b.getBill_Query());
		assertEquals(time(2030, 3, 18, 18, 5) / 1000 + 1, b.getAlarmTime() / 1000);
		// An interval of 0 means the bill alarm fires once.
		assertAlarm(add, b.getRequestCode(), b.getAlarmTime(), 0, b.getBill_Id(), "bill_item");
	}

	@Test
	public void billAlarmIsTheShownDateAWeekBeforeTheBill() {
		AddBill add = start(AddBill.class, new Intent().putExtra("CONTAINER", "outer"));
		type(add, R.id.edit_BillName, "Water");
		type(add, R.id.edit_BillNumber, "W-12");
		type(add, R.id.edit_BillAmount, "75");
		tap(add, R.id.edit_BillDate);
		pickDate(2030, 3, 20);
		// With no alarm picked, choosing a bill date of 20 April 2030 fills in an alarm a week
		// earlier, shown as 13/04/2030. It is saved at 9:00 plus one second.
		assertEquals("13/04/2030", text(add.getWindow().getDecorView(), R.id.text_BillAlarmDate));
		tap(add, R.id.btn_BillSave);

		Bill b = db().getBillDetails(db().getBillItems().get(0).getId());
		assertEquals(time(2030, 3, 13, 9, 0) / 1000 + 1, b.getAlarmTime() / 1000);
		assertAlarm(add, b.getRequestCode(), b.getAlarmTime(), 0, b.getBill_Id(), "bill_item");
	}

	@Test
	public void warrantyAlarmKeepsItsTimeAcrossAnExpiryChangeAndACancelledRepeat() {
		AddWarranty add = start(AddWarranty.class, new Intent().putExtra("CONTAINER", "outer"));
		type(add, R.id.edit_WarrantyName, "Drill");
		tap(add, R.id.edit_WarrantyExpiryDate);
		pickDate(2031, 5, 15);
		tap(add, R.id.btn_WarrantyAlarmDate);
		pickDate(2031, 5, 1);
		pickTime(10, 15);
		// Moving the expiry from 15 June to 15 July moves the picked alarm as well: 1 June at
		// 10:15 becomes 8 July at 10:15, a week before the new expiry, keeping the picked time of
		// day.
		tap(add, R.id.edit_WarrantyExpiryDate);
		pickDate(2031, 6, 15);

		tap(add, R.id.btn_WarrantyAlarmRepeat);
		Dialog repeat = ShadowDialog.getLatestDialog();
		repeat.findViewById(R.id.radio_RepeatDaily).performClick();
		repeat.findViewById(R.id.btn_RepeatOk).performClick();
		// Ok without a till date leaves the dialog open, so Cancel is what closes it. The repeat
		// then reads Off, is stored as 0, and gives an interval of 0.
		repeat.findViewById(R.id.btn_RepeatCancel).performClick();
		assertEquals("Off", text(add.getWindow().getDecorView(), R.id.text_WarrantyAlarmRepeat));
		tap(add, R.id.btn_WarrantySave);

		Warranty w = db().getWarrantyDetails(db().getWarrantyItems().get(0).getId());
		assertEquals(0, w.getWarranty_Repeat());
		assertEquals(time(2031, 6, 8, 10, 15) / 1000 + 1, w.getAlarmTime() / 1000);
		assertAlarm(add, w.getRequestCode(), w.getAlarmTime(), 0, w.getWarranty_Id(), "warranty_item");
	}

	@Test
	public void billResetClearsThePhotosSoNewOnesAreTakenAndSaved() {
		AddBill add = start(AddBill.class, new Intent().putExtra("CONTAINER", "outer"));
		tap(add, R.id.btn_BillReset);
		tap(add, R.id.btn_BillAlarmCapture);
		takePhoto(add);
		// After the second reset, the new photo must land in the first slot again, so only image
		// 01 is set.
		tap(add, R.id.btn_BillReset);
		tap(add, R.id.btn_BillAlarmCapture);
		takePhoto(add);
		type(add, R.id.edit_BillName, "Gas");
		type(add, R.id.edit_BillNumber, "G-1");
		tap(add, R.id.edit_BillDate);
		pickDate(2030, 1, 2);
		type(add, R.id.edit_BillAmount, "30");
		tap(add, R.id.btn_BillSave);

		Bill b = db().getBillDetails(db().getBillItems().get(0).getId());
		assertNotNull(b.getImage_Bill_01());
		assertNull(b.getImage_Bill_02());
	}

	@Test
	public void warrantyEditOpensFilledInAndSaveReplacesTheAlarm() {
		Warranty stored = warranty("Television", "15-06-2031", "outer", 900);
		stored.setAlarmTime(time(2030, 0, 5, 9, 0));
		stored.setWarranty_Repeat(3);
		// Repeat 3 shows as "Every year" when the screen opens, and it drives the 365-day interval
		// of the new alarm after saving.
		stored.setAlarmTill(1000);
		db().addWarranty(stored);
		// The alarm is placed under code 900 beforehand, so the test can show that saving cancels
		// it.
		scheduleAlarm(RuntimeEnvironment.getApplication(), 900);

		Intent open = editFirstRow();
		assertEquals(UpdateWarranty.class.getName(), open.getComponent().getClassName());
		UpdateWarranty edit = start(UpdateWarranty.class, open);
		assertEquals("Television", text(edit.getWindow().getDecorView(), R.id.edit_WarrantyName));
		assertEquals("15-06-2031", text(edit.getWindow().getDecorView(), R.id.edit_WarrantyExpiryDate));
		assertEquals("Corner shop", text(edit.getWindow().getDecorView(), R.id.edit_WarrantyPurchasedFrom));
		// The stored alarm time is shown as day-month-year with leading zeros, unlike the dates
		// written by the add screens.
		assertEquals("05-01-2030", text(edit.getWindow().getDecorView(), R.id.text_WarrantyAlarmDate));
		assertEquals("Every year", text(edit.getWindow().getDecorView(), R.id.text_WarrantyAlarmRepeat));

		type(edit, R.id.edit_WarrantyName, "Big television");
		tap(edit, R.id.btn_WarrantyAlarmDate);
		pickDate(2030, 5, 1);
		pickTime(7, 45);
		tap(edit, R.id.btn_WarrantySave);

		assertEquals(MainActivity.class.getName(), classOfNextStarted(edit));
		Warranty w = db().getWarrantyDetails(open.getIntExtra("id", 0) + "");
		assertEquals("Big television", w.getWarranty_Name());
		// Saving a new alarm time assigns a new request code and cancels the alarm under the old
		// one.
		assertNotEquals(900, w.getRequestCode());
		assertNull(alarmWithCode(edit, 900));
		assertAlarm(edit, w.getRequestCode(), w.getAlarmTime(), 365 * DAY, w.getWarranty_Id(), "warranty_item");
		assertEquals(time(2030, 5, 1, 7, 45) / 1000 + 1, w.getAlarmTime() / 1000);
		// Even though the expiry date was not touched, the expiry alarm is scheduled again under
		// the new code plus one, at 9:00 on 15 June 2031.
		assertEquals(time(2031, 5, 15, 9, 0) / 1000, alarmWithCode(edit, w.getRequestCode() + 1).triggerAtTime / 1000);
	}

	@Test
	public void warrantyWithNoExpiryDateSavesANewAlarmInPlaceOfBothOldOnes() {
		// With an empty expiry date, both old codes, 910 and 911, must still be cancelled. Only
		// the one non-repeating alarm is scheduled in their place.
		storeWarranty("Lamp", "", "outer", 910);
		scheduleAlarm(RuntimeEnvironment.getApplication(), 910);
		scheduleAlarm(RuntimeEnvironment.getApplication(), 911);
		Intent open = editFirstRow();
		UpdateWarranty edit = start(UpdateWarranty.class, open);
		type(edit, R.id.edit_WarrantyName, "Desk lamp");
		tap(edit, R.id.btn_WarrantyAlarmDate);
		pickDate(2030, 5, 1);
		pickTime(7, 45);
		tap(edit, R.id.btn_WarrantySave);

		assertEquals(MainActivity.class.getName(), classOfNextStarted(edit));
		Warranty w = db().getWarrantyDetails(open.getIntExtra("id", 0) + "");
		assertEquals("Desk lamp", w.getWarranty_Name());
		assertNull(alarmWithCode(edit, 910));
		assertNull(alarmWithCode(edit, 911));
		assertAlarm(edit, w.getRequestCode(), w.getAlarmTime(), 0, w.getWarranty_Id(), "warranty_item");
	}

	/** Opens the edit screen of a main-list row, takes a photo there and taps it away, then saves. */
	private static <T extends Activity> T editWithAPhotoRemoved(Class<T> cls, int position, int capture,
			int image, int save) {
		MainActivity main = main();
		longPressAndPick(main, list(main), position, R.id.context_Edit);
		// The long press on the given row picks Edit, and the intent that starts is used to open
		// the edit screen.
		T edit = start(cls, shadowOf(main).getNextStartedActivity());
		tap(edit, capture);
		takePhoto(edit);
		// Tapping the photo removes it, so the saved item must have no first image.
		tap(edit, image);
		assertNull(((ImageView) edit.findViewById(image)).getDrawable());
		tap(edit, save);
		return edit;
	}

	@Test
	public void editWithoutANewAlarmKeepsTheAlarmItHad() {
		Warranty stored = warranty("Television", "15-06-2031", "outer", 920);
		stored.setAlarmTime(time(2030, 0, 5, 9, 0));
		db().addWarranty(stored);
		Bill storedBill = bill("Power", "05-02-2030", "outer", 930);
		storedBill.setAlarmTime(time(2030, 0, 29, 9, 0));
		db().addBill(storedBill);
		Context app = RuntimeEnvironment.getApplication();
		scheduleAlarm(app, 920);
		scheduleAlarm(app, 930);

		// Row 0 of the main list is the warranty and row 1 is the bill, as the two edits below
		// rely on.
		editWithAPhotoRemoved(UpdateWarranty.class, 0, R.id.btn_WarrantyAlarmCapture, R.id.image_Warranty1,
				R.id.btn_WarrantySave);
		Warranty w = db().getWarrantyDetails(db().getWarrantyItems().get(0).getId());
		// With no new alarm picked, saving keeps the request code, the exact alarm time and the
		// scheduled alarm. Only the photo change is stored.
		assertEquals(920, w.getRequestCode());
		assertEquals(time(2030, 0, 5, 9, 0), w.getAlarmTime());
		assertNull(w.getImage_Warranty_01());
		assertNotNull(alarmWithCode(app, 920));

		editWithAPhotoRemoved(UpdateBill.class, 1, R.id.btn_BillAlarmCapture, R.id.image_Bill1, R.id.btn_BillSave);
		Bill b = db().getBillDetails(db().getBillItems().get(0).getId());
		assertEquals(930, b.getRequestCode());
		assertEquals(time(2030, 0, 29, 9, 0), b.getAlarmTime());
		assertNull(b.getImage_Bill_01());
		assertNotNull(alarmWithCode(app, 930));
	}

	@Test
	public void billEditOpensFilledInAndSaveReplacesTheAlarm() {
		storeBill("Power", "05-02-2030", "outer", 950);
		scheduleAlarm(RuntimeEnvironment.getApplication(), 950);
		// Both the bill's code and the code after it are scheduled, so the test can check that
		// saving cancels both.
		scheduleAlarm(RuntimeEnvironment.getApplication(), 951);

		Intent open = editFirstRow();
		assertEquals(UpdateBill.class.getName(), open.getComponent().getClassName());
		UpdateBill edit = start(UpdateBill.class, open);
		assertEquals("Power", text(edit.getWindow().getDecorView(), R.id.edit_BillName));
		assertEquals("B-7", text(edit.getWindow().getDecorView(), R.id.edit_BillNumber));
		assertEquals("40", text(edit.getWindow().getDecorView(), R.id.edit_BillAmount));

		type(edit, R.id.edit_BillAmount, "55");
		tap(edit, R.id.btn_BillAlarmDate);
		pickDate(2030, 1, 1);
		pickTime(20, 30);
		tap(edit, R.id.btn_BillSave);

		assertEquals(MainActivity.class.getName(), classOfNextStarted(edit));
		Bill b = db().getBillDetails(open.getIntExtra("id", 0) + "");
		assertEquals("55", b.getBill_Amount());
		assertNull(alarmWithCode(edit, 950));
		assertNull(alarmWithCode(edit, 951));
		// The new bill alarm is one second past 20:30 on 1 February 2030 and does not repeat.
		assertEquals(time(2030, 1, 1, 20, 30) / 1000 + 1, b.getAlarmTime() / 1000);
		assertAlarm(edit, b.getRequestCode(), b.getAlarmTime(), 0, b.getBill_Id(), "bill_item");
	}
}
