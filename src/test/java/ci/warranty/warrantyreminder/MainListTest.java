/*
 * Tests for the main list's rows, order and icons, rows whose items were deleted, a database
 * upgrade, the first-run state, and the about screen with its two ways back.
 */
package ci.warranty.warrantyreminder;

import static ci.warranty.warrantyreminder.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ci.warranty.database.MyDBHelper;

/** The main list and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

	@Test
	public void listsGroupsThenWarrantiesBillsAndRemindersWithDetailsAndIcons() {
		// Items are stored in the reverse of the expected order. The list still shows groups
		// first, then warranties, bills and reminders, so the order comes from the kind of item,
		// not from the order of insertion.
		storeReminder("Dentist", "10-03-2030", "outer", 3);
		storeBill("Power", "05-02-2030", "outer", 2);
		storeWarranty("Television", "01-01-2030", "outer", 1);
		storeGroup("Kitchen");
		// Kettle is inside Kitchen, so it adds to the "Contains 1 items" count instead of taking a
		// row, which leaves four rows.
		storeWarranty("Kettle", "01-06-2030", "Kitchen", 4);

		MainActivity main = main();
		ListView list = list(main);

		assertEquals(4, list.getAdapter().getCount());
		String[][] expected = {
				{"Kitchen", "Contains 1 items"},
				{"Television", "Expires on: 01-01-2030"},
				{"Power", "Expires on: 05-02-2030"},
				{"Dentist", "Date: 10-03-2030"}};
		int[] icons = {R.drawable.folder, R.drawable.warranty_logo_small, R.drawable.bill_icon,
				R.drawable.clock_icon_small};
		for (int i = 0; i < expected.length; i++) {
			View row = row(list, i);
			assertEquals(expected[i][0], text(row, R.id.list_TitleRowMain));
			assertEquals(expected[i][1], text(row, R.id.list_ChildRowMain));
			assertEquals(icons[i], icon(row));
		}
	}

	@Test
	public void rowsWhoseItemsAreGoneAreStillDrawn() {
		storeWarranty("Television", "01-01-2030", "outer", 1);
		storeBill("Power", "05-02-2030", "outer", 2);
		storeReminder("Dentist", "10-03-2030", "outer", 3);
		// The list is built before the three deletes, and each row(list, i) makes a fresh view.
		// The adapter still draws every name after its item is gone.
		ListView list = list(main());
		db().deleteWarrantyItem(db().getWarrantyItems().get(0).getId());
		db().deleteBillItem(db().getBillItems().get(0).getId());
		db().deleteReminderItem(db().getReminderItems().get(0).getId());

		String[] names = {"Television", "Power", "Dentist"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(list, i), R.id.list_TitleRowMain));
		}
	}

	@Test
	public void databaseUpgradeCreatesTheTablesAgain() {
		storeGroup("Kitchen");
		MyDBHelper helper = new MyDBHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		// onUpgrade is called directly from version 1 to 2. Afterwards there are no folders and
		// the same name can be stored again, which shows the tables were made anew and empty.
		helper.onUpgrade(db, 1, 2);
		db.close();

		assertEquals(0, db().getFolderItems().size());
		storeGroup("Kitchen");
		assertEquals(1, db().getFolderItems().size());
	}

	@Test
	public void firstRunSeedsSettingsAndShowsTheEmptyText() {
		MainActivity main = main();
		ListView list = list(main);

		assertEquals(0, list.getAdapter().getCount());
		// With nothing stored, the list has no rows and the text_ListEmpty view shows.
		assertEquals(R.id.text_ListEmpty, list.getEmptyView().getId());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

		// The first start leaves exactly one settings row, with set_days equal to 5.
		Cursor c = new MyDBHelper(main).getReadableDatabase().rawQuery("SELECT set_days FROM settings", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(5, c.getInt(0));
		c.close();
	}

	@Test
	public void aboutButtonOpensAboutScreenAndHomeAndBackReturnToMainList() {
		MainActivity main = main();
		main.findViewById(R.id.btn_About).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity finishes as it opens the about screen.
		assertTrue(main.isFinishing());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
		assertEquals(main.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.aboutus_TxtWarrantyRem));
		assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.aboutus_TxtVersion));
		about.findViewById(R.id.btn_Home).performClick();
		assertEquals(MainActivity.class.getName(), classOfNextStarted(about));
		assertTrue(about.isFinishing());

		// A new instance is built to test back, since the first one is already finishing.
		AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
		pressBack(again);
		assertEquals(MainActivity.class.getName(), classOfNextStarted(again));
		assertTrue(again.isFinishing());
	}
}
