package ci.warranty.warrantyreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ci.warranty.database.DBAdapter;
import ci.warranty.database.MyDBHelper;
import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.model.Track;
import ci.warranty.model.Warranty;

/** Job 1 (the main list) and job 14 (the about screen). */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

	static void storeWarranty(DBAdapter db, String name, String expiry, String container, int reqCode) {
		Warranty w = new Warranty();
		w.setWarranty_Name(name);
		w.setWarranty_PurchaseDate("01-01-2026");
		w.setWarranty_ExpiryDate(expiry);
		w.setWarranty_Contact("5550100");
		w.setWarranty_PurchasedFrom("Corner shop");
		w.setWarranty_Category("warranty_item");
		w.setWarranty_Container(container);
		w.setRequestCode(reqCode);
		db.addWarranty(w);
	}

	static void storeBill(DBAdapter db, String name, String date, String container, int reqCode) {
		Bill b = new Bill();
		b.setBill_Name(name);
		b.setBill_Number("B-7");
		b.setBill_Date(date);
		b.setBill_Amount("40");
		b.setBill_Query("Ask the desk");
		b.setBill_Category("bill_item");
		b.setBill_Container(container);
		b.setRequestCode(reqCode);
		db.addBill(b);
	}

	static void storeReminder(DBAdapter db, String name, String date, String container, int reqCode) {
		Reminder r = new Reminder();
		r.setRem_Name(name);
		r.setRem_Message("Bring the card");
		r.setRem_Date(date);
		r.setRem_Category("reminder_item");
		r.setRem_Container(container);
		r.setRem_ReqCode(reqCode);
		db.addReminder(r);
	}

	static void storeGroup(DBAdapter db, String name) {
		Track t = new Track();
		t.setName(name);
		db.insertFolder(t);
	}

	/** The back key as a person presses it: down, then up. */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int icon(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.image_MainListRow);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsGroupsThenWarrantiesBillsAndRemindersWithDetailsAndIcons() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		storeReminder(db, "Dentist", "10-03-2030", "outer", 3);
		storeBill(db, "Power", "05-02-2030", "outer", 2);
		storeWarranty(db, "Television", "01-01-2030", "outer", 1);
		storeGroup(db, "Kitchen");
		storeWarranty(db, "Kettle", "01-06-2030", "Kitchen", 4);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.list_Main);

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
	public void firstRunSeedsSettingsAndShowsTheEmptyText() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.list_Main);

		assertEquals(0, list.getAdapter().getCount());
		assertEquals(R.id.text_ListEmpty, list.getEmptyView().getId());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

		Cursor c = new MyDBHelper(main).getReadableDatabase().rawQuery("SELECT set_days FROM settings", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(5, c.getInt(0));
		c.close();
	}

	@Test
	public void aboutButtonOpensAboutScreenAndHomeAndBackReturnToMainList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_About).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
		assertEquals(main.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.aboutus_TxtWarrantyRem));
		assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.aboutus_TxtVersion));
		about.findViewById(R.id.btn_Home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());

		AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
		pressBack(again);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
