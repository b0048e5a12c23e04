/*
 * Tests for actions on main-list rows. Tapping a row opens the details dialog for its kind of
 * item. Delete from the long-press menu asks first; after Yes it removes the row and cancels the
 * alarms under the item's request code and the code after it. Delete inside a group rebuilds the
 * group list, and back asks before exiting.
 */
package ci.warranty.warrantyreminder;

import static ci.warranty.warrantyreminder.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.model.Warranty;

/** Seeing an item, deleting an item and exiting, on the main list. */
@RunWith(RobolectricTestRunner.class)
public class MainActionsTest {

	/**
	 * These are PNG bytes of a 4×4 bitmap, stored as the warranty's first image so that its
	 * details dialog has a photo to open.
	 */
	private static byte[] photo() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void detailsDialogsShowStoredFieldsAlarmAndPhotos() {
		// getInstance keeps the current seconds, but the dialog shows only up to minutes, so
		// "05-01-2030, 14:30" still matches.
		Calendar alarm = Calendar.getInstance();
		alarm.set(2030, Calendar.JANUARY, 5, 14, 30);
		Warranty w = warranty("Television", "01-01-2031", "outer", 1);
		w.setAlarmTime(alarm.getTimeInMillis());
		w.setImage_Warranty_01(photo());
		db().addWarranty(w);
		storeBill("Power", "05-02-2030", "outer", 2);
		storeReminder("Dentist", "10-03-2030", "outer", 3);
		MainActivity main = main();

		tapRow(list(main), 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("Television", text(dlg.getWindow().getDecorView(), R.id.text_WarrantyName));
		assertEquals("01-01-2026", text(dlg.getWindow().getDecorView(), R.id.text_WarrantyPurDate));
		assertEquals("01-01-2031", text(dlg.getWindow().getDecorView(), R.id.text_WarrantyExpDate));
		assertEquals("5550100", text(dlg.getWindow().getDecorView(), R.id.text_WarrantyContact));
		assertEquals("Corner shop", text(dlg.getWindow().getDecorView(), R.id.text_WarrantyPurFrom));
		assertEquals("05-01-2030, 14:30", text(dlg.getWindow().getDecorView(), R.id.text_WarrantyAlarm));
		// The stored first image opens a larger dialog that holds it; the empty second slot gives
		// the "No image found" toast instead.
		dlg.findViewById(R.id.imgView_ShowWarranty01).performClick();
		Dialog large = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) large.findViewById(R.id.image_Dialog)).getDrawable());
		dlg.findViewById(R.id.imgView_ShowWarranty02).performClick();
		assertEquals("No image found", toast());

		tapRow(list(main), 1);
		dlg = ShadowDialog.getLatestDialog();
		assertEquals("Power", text(dlg.getWindow().getDecorView(), R.id.text_BillName));
		assertEquals("B-7", text(dlg.getWindow().getDecorView(), R.id.text_BillNumber));
		assertEquals("05-02-2030", text(dlg.getWindow().getDecorView(), R.id.text_BillDate));
		assertEquals("40", text(dlg.getWindow().getDecorView(), R.id.text_BillAmount));
		assertEquals("Ask the desk", text(dlg.getWindow().getDecorView(), R.id.text_BillQuery));
		// The bill was stored with no alarm time, and its dialog shows "Off".
		assertEquals("Off", text(dlg.getWindow().getDecorView(), R.id.text_BillAlarm));
		dlg.findViewById(R.id.imgView_ShowBill01).performClick();
		assertEquals("No image found", toast());

		tapRow(list(main), 2);
		dlg = ShadowDialog.getLatestDialog();
		assertEquals("Dentist", text(dlg.getWindow().getDecorView(), R.id.text_ReminderName));
		assertEquals("Bring the card", text(dlg.getWindow().getDecorView(), R.id.text_ReminderMessage));
		assertEquals("10-03-2030", text(dlg.getWindow().getDecorView(), R.id.text_ReminderDate));
	}

	@Test
	public void deleteAfterYesRemovesTheRowAndCancelsItsAlarm() {
		storeWarranty("Television", "01-01-2031", "outer", 501);
		Bill b = bill("Power", "05-02-2030", "outer", 601);
		// Repeat is set on the bill and the reminder but left unset on the warranty; the test
		// expects the same alarm cleanup for all three.
		b.setBill_Repeat(1);
		db().addBill(b);
		Reminder r = reminder("Dentist", "10-03-2030", "outer", 801);
		r.setRem_Repeat(1);
		db().addReminder(r);
		MainActivity main = main();
		// For each item, both its code and that code plus one are scheduled: six alarms in all.
		scheduleAlarm(main, 501);
		scheduleAlarm(main, 502);
		scheduleAlarm(main, 601);
		scheduleAlarm(main, 602);
		scheduleAlarm(main, 801);
		scheduleAlarm(main, 802);

		longPressAndPick(main, list(main), 0, R.id.context_Delete);
		// Answering No leaves all three rows.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, list(main).getAdapter().getCount());

		// Row 2 is the reminder, and deleting it removes 802, its code plus one.
		longPressAndPick(main, list(main), 2, R.id.context_Delete);
		answerYes();
		assertNull(alarmWithCode(main, 802));
		// The list is rebuilt after each delete, so row 0 is the warranty first and then the bill.
		longPressAndPick(main, list(main), 0, R.id.context_Delete);
		answerYes();
		longPressAndPick(main, list(main), 0, R.id.context_Delete);
		answerYes();
		assertEquals(0, list(main).getAdapter().getCount());
		assertEquals("Deleted", toast());
		// Not one of the six alarms remains, so each delete cancelled both of its codes.
		assertNull(shadowOf(alarms(main)).getNextScheduledAlarm());
	}

	@Test
	public void deleteInAGroupRebuildsTheGroupList() {
		storeGroup("Garage");
		storeReminder("Oil", "01-01-2030", "Garage", 701);
		storeReminder("Tyres", "01-02-2030", "Garage", 705);
		// Folder_List is opened directly by the FOLDER_NAME extra.
		Folder_List group = Robolectric.buildActivity(Folder_List.class,
				new Intent().putExtra("FOLDER_NAME", "Garage")).setup().get();
		scheduleAlarm(group, 701);
		// 702 is 701 plus one; Oil has no repeat set, yet that alarm is expected to be cancelled
		// too.
		scheduleAlarm(group, 702);

		longPressAndPick(group, list(group), 0, R.id.context_Delete);
		answerYes();
		assertEquals(1, list(group).getAdapter().getCount());
		assertEquals("Tyres", text(row(list(group), 0), R.id.list_TitleRowMain));
		assertNull(shadowOf(alarms(group)).getNextScheduledAlarm());
	}

	@Test
	public void backAsksBeforeExiting() {
		MainActivity main = main();
		// The first back press shows the "Exit?" dialog without finishing. No keeps the screen,
		// and Yes finishes it.
		pressBack(main);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit?", shadowOf(ask).getTitle().toString());
		assertFalse(main.isFinishing());

		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		pressBack(main);
		answerYes();
		assertTrue(main.isFinishing());
	}
}
