/*
 * Tests for groups on the main list. They cover creating a group through the add dialog, refusing
 * an empty or taken name, opening a group into Folder_List with only its own items, adding an item
 * into it, deleting a group only when it is empty, and refusing to rename one. Each test stores
 * its data before it builds MainActivity, so the list is drawn from that data.
 */
package ci.warranty.warrantyreminder;

import static ci.warranty.warrantyreminder.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ci.warranty.model.Warranty;

/** A new group, opening a group, and deleting or renaming a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/** Add button, "New group", then the name typed and "Create" tapped; returns the dialog. */
	private static Dialog createGroup(MainActivity main, String name) {
		// The add button opens a list dialog, and its entry 0 opens the new-group dialog, which
		// then becomes the latest dialog.
		main.findViewById(R.id.btn_AddNew).performClick();
		pickFromList(0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edit_NewFolder)).setText(name);
		dlg.findViewById(R.id.btn_CreateFolder).performClick();
		// The dialog is returned so callers can check whether it closed and read the error on its
		// field.
		return dlg;
	}

	@Test
	public void newGroupIsStoredAndListed() {
		MainActivity main = main();
		Dialog dlg = createGroup(main, "Garage");

		// A valid name closes the dialog, and the new group shows a count of 0.
		assertTrue(!dlg.isShowing());
		ListView list = list(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Garage", text(row(list, 0), R.id.list_TitleRowMain));
		assertEquals("Contains 0 items", text(row(list, 0), R.id.list_ChildRowMain));
	}

	@Test
	public void emptyOrTakenGroupNameIsRefused() {
		storeGroup("Garage");
		MainActivity main = main();

		Dialog dlg = createGroup(main, "");
		// An empty name puts an error on the field and leaves the dialog open.
		assertEquals("Enter a name", ((EditText) dlg.findViewById(R.id.edit_NewFolder)).getError().toString());
		assertTrue(dlg.isShowing());

		createGroup(main, "Garage");
		assertEquals("Folder already exists, type a different name", toast());
		// A result of 1 means the duplicate attempt stored no second "Garage".
		assertEquals(1, db().checkFolderExists("Garage"));
	}

	@Test
	public void groupOpensWithItsOwnItemsAddsIntoItAndBackReturnsToMainList() {
		storeGroup("Garage");
		Warranty drill = warranty("Drill", "01-01-2030", "Garage", 1);
		// Month 11 is December, so the alarm is 24 December 2029 at 18:45.
		drill.setAlarmTime(time(2029, 11, 24, 18, 45));
		db().addWarranty(drill);
		// Fuel is in "outer", so it must not appear inside the group.
		storeBill("Fuel", "02-02-2030", "outer", 2);
		MainActivity main = main();
		tapRow(list(main), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Folder_List.class.getName(), open.getComponent().getClassName());

		// Folder_List is built from the very intent that MainActivity started, so it gets whatever
		// extras name the group.
		Folder_List group = Robolectric.buildActivity(Folder_List.class, open).setup().get();
		assertEquals("Garage", text(group.getWindow().getDecorView(), R.id.Title));
		ListView list = list(group);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Drill", text(row(list, 0), R.id.list_TitleRowMain));
		tapRow(list, 0);
		// The alarm is shown as day-month-year, then hour:minute.
		assertEquals("24-12-2029, 18:45",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_WarrantyAlarm));

		group.findViewById(R.id.btn_AddNew).performClick();
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		// Entry 1 of the group's three-entry dialog opens AddBill and passes the group's name as
		// CONTAINER, so the new bill lands in the group.
		pickFromList(1);
		Intent add = shadowOf(group).getNextStartedActivity();
		assertEquals(AddBill.class.getName(), add.getComponent().getClassName());
		assertEquals("Garage", add.getStringExtra("CONTAINER"));

		// A second instance is built because the first one has already had its next start read;
		// back on it starts MainActivity and finishes.
		Folder_List again = Robolectric.buildActivity(Folder_List.class, open).setup().get();
		pressBack(again);
		assertEquals(MainActivity.class.getName(), classOfNextStarted(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void emptyGroupIsDeletedAfterYesAndFullOneIsKept() {
		storeGroup("Empty");
		storeGroup("Full");
		storeWarranty("Drill", "01-01-2030", "Full", 1);
		// Full holds one warranty and one reminder, and the message counts both kinds: "Contains 2
		// items".
		storeReminder("Oil", "01-01-2030", "Full", 2);
		MainActivity main = main();
		ListView list = list(main);

		// Row 1 is Full, because Empty was stored first. A group with items gets a message instead
		// of being deleted.
		longPressAndPick(main, list, 1, R.id.context_Delete);
		assertEquals("Folder cannot be deleted\nContains 2 items",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		longPressAndPick(main, list, 0, R.id.context_Delete);
		answerYes();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Full", text(row(list, 0), R.id.list_TitleRowMain));
		// A result of 0 means no folder row named "Empty" remains.
		assertEquals(0, db().checkFolderExists("Empty"));
	}

	@Test
	public void groupCannotBeRenamed() {
		storeGroup("Garage");
		MainActivity main = main();
		longPressAndPick(main, list(main), 0, R.id.context_Edit);
		assertEquals("You are not allowed to rename a group", toast());
		// Edit on a group row shows a toast and starts no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
