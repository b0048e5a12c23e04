/*
 * Drives the settings screen through the main screen's options menu and checks the reminder-days
 * value kept in the settings table. The tests cover the default of 5, rejection of an empty entry,
 * storage of a new value, and a confirm dialog on back that leaves the stored value alone. Each
 * path out of settings starts the main screen and finishes.
 */
package ci.warranty.warrantyreminder;

import static ci.warranty.warrantyreminder.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ci.warranty.database.MyDBHelper;

/** The settings screen, reached from the main options menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the main options menu's Settings item; returns the settings screen it starts. */
	private static General_Settings openSettings() {
		MainActivity main = main();
		// Menu item 0 must be handled and must finish the main screen. The intent it starts is
		// then used to build the settings screen, so that screen is created from exactly what the
		// menu sent.
		assertTrue(shadowOf(main).clickMenuItem(0));
		assertTrue(main.isFinishing());
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(General_Settings.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(General_Settings.class, open).setup().get();
	}

	private static int storedDays(General_Settings settings) {
		// Reads set_days from the first row. The result of moveToFirst is not checked, so the
		// settings table must already hold a row.
		Cursor c = new MyDBHelper(settings).getReadableDatabase().rawQuery("SELECT set_days FROM settings", null);
		c.moveToFirst();
		int days = c.getInt(0);
		c.close();
		return days;
	}

	@Test
	public void menuOpensSettingsAndSaveStoresTheDaysAndReturns() {
		General_Settings settings = openSettings();
		EditText days = (EditText) settings.findViewById(R.id.edit_RemindBefore);
		assertEquals("5", days.getText().toString());

		// An empty entry must put an error on the field and keep the screen open. Only after 12 is
		// typed does save store it and go back to the main screen.
		days.setText("");
		settings.findViewById(R.id.btn_SaveSettings).performClick();
		assertEquals("Please enter a value", days.getError().toString());
		assertFalse(settings.isFinishing());

		days.setText("12");
		settings.findViewById(R.id.btn_SaveSettings).performClick();
		assertEquals(12, storedDays(settings));
		assertEquals(MainActivity.class.getName(), classOfNextStarted(settings));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingWithoutSaving() {
		General_Settings settings = openSettings();
		pressBack(settings);
		assertEquals("Are you sure want to move without saving?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(settings.isFinishing());

		answerYes();
		assertEquals(MainActivity.class.getName(), classOfNextStarted(settings));
		assertTrue(settings.isFinishing());
		// Answering yes leaves without saving, so the stored value is still the default of 5.
		assertEquals(5, storedDays(settings));
	}
}
