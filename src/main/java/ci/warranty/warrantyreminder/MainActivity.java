/*
 * Shows the app's main screen: one list of groups, warranties, bills and reminders, read from the
 * database through DBAdapter and stacked in that order. onCreate adds a default settings row on
 * first run, builds the list, and wires the add button, the detail dialogs opened by a tap, and
 * the context menu opened by a long press. The field track holds the row last tapped or
 * long-pressed, and onContextItemSelected acts on it. Each delete cancels the item's alarms,
 * removes its row and rebuilds the list through refreshList. Most navigation starts another
 * activity and then finishes this one.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ci.warranty.database.DBAdapter;
import ci.warranty.database.MyDBHelper;
import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.model.Settings;
import ci.warranty.model.Track;
import ci.warranty.model.Warranty;
import ci.warranty.receivers.MyReceiver;
import ci.warranty.utils.Supporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {
	private ImageButton btn_AddNew,btn_About;
	private ListView list_Main;
	private DBAdapter dbadapter;
	/**
	 * Combined backing list handed to MyListAdapter. It is cleared and refilled in place, so the
	 * adapter and this field always share one list object.
	 */
	private List<Track> lists;
	private List<Track> folder_List;
	private List<Track> warranty_List;
	private List<Track> bill_List;
	private List<Track> reminder_List;
	private ListAdapter adapter;
	/**
	 * Row last tapped or long-pressed. The long-press listener sets it before the context menu
	 * opens, and onContextItemSelected and its delete dialogs read it later.
	 */
	private Track track;
	private Warranty warranty;
	private Bill bill;
	private Settings settings;
	private Supporter mSupporter;
	private MyDBHelper myDBHelper;
	/**
	 * Request code of the item being deleted, or the code made for a sample warranty. It passes
	 * the value on to cancelPreviousAlarm or to the new Warranty.
	 */
	private int reqCode = 0;
	/**
	 * Repeat mode that cancelPreviousAlarm reads to decide whether to cancel the third alarm. Each
	 * delete handler sets it just before that call. loadSampleData copies whatever value it holds
	 * at the time.
	 */
	private int repeat;
	/**
	 * Holds the last decoded first image of a warranty or bill. The detail dialogs share it, and
	 * the image click listeners read it when clicked, so they show whatever was decoded most
	 * recently.
	 */
	private BitmapDrawable bm_01 = null;
	private BitmapDrawable bm_02 = null;
	/**
	 * Choices in the add dialog, in the same order as the switch cases 0 to 3 in the click
	 * handler.
	 */
	private String[] list = { "New group", "Warranty", "Bill dues", "Other reminders" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		btn_AddNew = (ImageButton) findViewById(R.id.btn_AddNew);
		btn_About = (ImageButton) findViewById(R.id.btn_About);
		list_Main = (ListView) findViewById(R.id.list_Main);
		list_Main.setEmptyView(findViewById(R.id.text_ListEmpty));

		dbadapter = new DBAdapter(MainActivity.this);
		myDBHelper = new MyDBHelper(MainActivity.this);
		mSupporter = new Supporter(MainActivity.this, dbadapter);
		// Reads the settings table through a separate helper connection. An empty table means
		// first run, so one row is added with a remind-before value of 5.
		String q = "SELECT * FROM settings";
		SQLiteDatabase db = myDBHelper.getWritableDatabase();
		
		Cursor cur = db.rawQuery(q, null);
		if(cur.getCount() == 0){
			System.out.println("Database is empty");
			settings = new Settings();
			settings.setDays_Remind(5);
			dbadapter.insertRemindBefore(settings);
			System.out.println("Sample data inserted");
		}else{
			System.out.println("Database is not empty");
		}
		// The cursor is closed before its database, and both are closed before DBAdapter does its
		// own reads below.
		cur.close();
		db.close();
		
		// Builds the first list in the fixed order groups, warranties, bills, reminders.
		// refreshList keeps the same order, so each reload places rows the same way.
		lists = new ArrayList<Track>();

		folder_List = dbadapter.getFolderItems();
		warranty_List = dbadapter.getWarrantyItems();
		bill_List = dbadapter.getBillItems();
		reminder_List = dbadapter.getReminderItems();
		lists.addAll(folder_List);
		lists.addAll(warranty_List);
		lists.addAll(bill_List);
		lists.addAll(reminder_List);

		// The adapter also receives dbadapter, so it can do its own lookups while drawing rows.
		adapter = new MyListAdapter(MainActivity.this, android.R.layout.simple_list_item_1, lists,dbadapter);
		list_Main.setAdapter(adapter);

		btn_AddNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The add button opens a chooser. Index 0 creates a group inline; the other
				// indexes start a separate add screen.
				AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
				ad.setTitle("Select");
				ad.setItems(list, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						switch (arg1) {
						case 0:// create new group
							final Dialog dlg = new Dialog(MainActivity.this);
							dlg.setContentView(R.layout.add_new_folder);
							dlg.setTitle("Group name");
							dlg.show();

							final Button btn_CreateFolder = (Button) dlg.findViewById(R.id.btn_CreateFolder);
							final Button btn_CancelFolder = (Button) dlg.findViewById(R.id.btn_CancelFolder);
							final EditText edit_Folder = (EditText) dlg.findViewById(R.id.edit_NewFolder);

							btn_CreateFolder.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String name = edit_Folder.getText().toString();
									// An empty name keeps the dialog open and marks the field with
									// an error, so nothing is inserted.
									if (name.length() == 0) {
										edit_Folder.requestFocus();
										edit_Folder.setError("Enter a name");
									} else {

										track = new Track();
										track.setName(name);
										track.setItem_type("folder");
										// Top-level items use the container "outer". Items inside
										// a group use the group's name as their container, as the
										// sample data shows.
										track.setContainer("outer");
										// The existing-name check returns a count. A positive
										// count shows a toast and clears the field but leaves the
										// dialog open. Only an exact 0 inserts the group and
										// closes the dialog. For example, typing a name already
										// stored once gives 1, so the user must retype.
										int folder = dbadapter.checkFolderExists(name);
										if (folder > 0) {
											mSupporter.showToast(MainActivity.this, "Folder already exists, type a different name");
											edit_Folder.setText("");
										}
										if (folder == 0) {
											dbadapter.insertFolder(track);
											// The shared list is emptied before the reloaded rows
											// are appended, so no row appears twice.
											if (lists.size() != 0) {
												lists.clear();
											}
											folder_List = dbadapter.getFolderItems();
											warranty_List = dbadapter.getWarrantyItems();
											reminder_List = dbadapter.getReminderItems();
											lists.addAll(folder_List);
											lists.addAll(warranty_List);
											lists.addAll(bill_List);
											lists.addAll(reminder_List);

											// A new adapter is set so the ListView redraws from
											// the refilled list.
											adapter = new MyListAdapter(MainActivity.this, android.R.layout.simple_list_item_1, lists,dbadapter);
											list_Main.setAdapter(adapter);
											dlg.dismiss();
										}
									}
								}
							});

							btn_CancelFolder.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dlg.dismiss();
								}
							});
							break;

						case 1:// Add warranty
							// "outer" as CONTAINER tells the add screen to put the new warranty at
							// top level. This activity then finishes, so it leaves the back stack.
							Intent intent2 = new Intent(MainActivity.this,
									AddWarranty.class);
							intent2.putExtra("CONTAINER", "outer");
							startActivity(intent2);
							finish();
							break;

						case 2:// add bill due
							Intent intent3 = new Intent(MainActivity.this,
									AddBill.class);
							intent3.putExtra("CONTAINER", "outer");
							startActivity(intent3);
							finish();
							break;
							
						case 3:// add reminder
							Intent intent4 = new Intent(MainActivity.this,
									Add_Reminder.class);
							intent4.putExtra("CONTAINER", "outer");
							startActivity(intent4);
							finish();
							break;
						}
					}
				}); // end AlertDialog.setItems
				AlertDialog md = ad.create();
				md.show();
			}
		});

		btn_About.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The about screen replaces this one: it is started and this activity is finished.
				Intent i = new Intent(MainActivity.this, AboutUsActivity.class);
				startActivity(i);
				finish();
			}});
		
		list_Main.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list_Main, View view,
					int position, long id) {
				// The row comes back as a Track from the adapter and is kept in the shared field.
				// Its item type picks exactly one of the four branches below. A type matching none
				// of them does nothing.
				track = (Track) list_Main.getItemAtPosition(position);
				String type = track.getItem_type();
				System.out.println("TYPE: " + type);
				if (type.equals("folder")) {
					// A group opens its own list screen, which receives the group name, because
					// items inside a group store that name as their container.
					Intent intent = new Intent(MainActivity.this,Folder_List.class);
					intent.putExtra("FOLDER_NAME", track.getName());
					finish();
					startActivity(intent);
				}
				
				// For Warranty Dialog
				if (type.equals("warranty_item")) {
					String itemId = track.getId();
					final Dialog dlg = new Dialog(MainActivity.this);
					dlg.setTitle("Warranty details");
					dlg.setContentView(R.layout.warranty_details);
					
					// Reads the full warranty by the row's string id to fill the detail dialog.
					warranty = dbadapter.getWarrantyDetails(itemId);

					TextView txt_Name = (TextView) dlg.findViewById(R.id.text_WarrantyName);
					TextView txt_Purchase = (TextView) dlg.findViewById(R.id.text_WarrantyPurDate);
					TextView txt_Expiry = (TextView) dlg.findViewById(R.id.text_WarrantyExpDate);
					TextView txt_Contact = (TextView) dlg.findViewById(R.id.text_WarrantyContact);
					TextView txt_From = (TextView) dlg.findViewById(R.id.text_WarrantyPurFrom);
					TextView txt_Alarm = (TextView) dlg.findViewById(R.id.text_WarrantyAlarm);
					
					final ImageView img_Warranty01 = (ImageView) dlg.findViewById(R.id.imgView_ShowWarranty01);
					final ImageView img_Warranty02 = (ImageView) dlg.findViewById(R.id.imgView_ShowWarranty02);

					txt_Name.setText(warranty.getWarranty_Name());
					txt_Purchase.setText(warranty.getWarranty_PurchaseDate());
					txt_Expiry.setText(warranty.getWarranty_ExpiryDate());
					txt_Contact.setText(warranty.getWarranty_Contact());
					txt_From.setText(warranty.getWarranty_PurchasedFrom());

					final byte[] image_01 = warranty.getImage_Warranty_01();
					final byte[] image_02 = warranty.getImage_Warranty_02();
					
					// An alarm time of 0 means no alarm is set, so "Off" is shown. Any other value
					// is formatted as a date and time.
					long alarmTime = warranty.getAlarmTime();
					if(alarmTime != 0){						
						txt_Alarm.setText(getFormattedDateFromTimestamp(alarmTime));
					}else{
						txt_Alarm.setText("Off");
					}

					// Image bytes are decoded only when stored. The result overwrites bm_01, which
					// the enlarge listener later shows. Without the image, the view keeps its
					// layout default.
					if (image_01 != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						bm_01 = new BitmapDrawable(BitmapFactory.decodeByteArray(image_01, 0, image_01.length, options));
						img_Warranty01.setImageDrawable(bm_01);
						System.out.println("IMAGE01PRESENT");
					}else{
						System.out.println("IMAGE01NOTPRESENT");
					}
					if (image_02 != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						bm_02 = new BitmapDrawable(BitmapFactory.decodeByteArray(image_02, 0, image_02.length, options));
						img_Warranty02.setImageDrawable(bm_02);
						System.out.println("IMAGE02PRESENT");
					}else{
						System.out.println("IMAGE02NOTPRESENT");
					}

					// The click checks the captured byte array rather than the field. A warranty
					// without a first image therefore shows a toast instead of an enlarged
					// picture.
					img_Warranty01.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(image_01 != null){
								final Dialog d = new Dialog(MainActivity.this,R.style.Theme_CustomDialog);
								d.setContentView(R.layout.image_view_dialog);
								ImageView imageView = (ImageView) d.findViewById(R.id.image_Dialog);
								imageView.setImageDrawable(bm_01);
								d.show();
							}else{
								mSupporter.showToast(MainActivity.this, "No image found");
							}
						}});
					
					img_Warranty02.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(image_02 != null){
								final Dialog d = new Dialog(MainActivity.this,R.style.Theme_CustomDialog);
								d.setContentView(R.layout.image_view_dialog);
								ImageView imageView = (ImageView) d.findViewById(R.id.image_Dialog);
								imageView.setImageDrawable(bm_02);
								d.show();
							}else{
								mSupporter.showToast(MainActivity.this, "No image found");
							}
						}});
					
					
					dlg.show();
				}
				// For Bill Dialog
				if (type.equals("bill_item")) {
					String item_Id = track.getId();
					// Same pattern as the warranty dialog: fields are read by id, "Off" shows for
					// an alarm time of 0, images are decoded only when present, and an image click
					// enlarges it.
					final Dialog dlg = new Dialog(MainActivity.this);
					dlg.setTitle("Bill details");
					dlg.setContentView(R.layout.bill_details);
					dlg.show();

					bill = dbadapter.getBillDetails(item_Id);

					TextView txt_BillName = (TextView) dlg.findViewById(R.id.text_BillName);
					TextView txt_BillNumber = (TextView) dlg.findViewById(R.id.text_BillNumber);
					TextView txt_BillDate = (TextView) dlg.findViewById(R.id.text_BillDate);
					TextView txt_BillAmount = (TextView) dlg.findViewById(R.id.text_BillAmount);
					TextView txt_BillQuery = (TextView) dlg.findViewById(R.id.text_BillQuery);
					TextView txt_BillAlarm = (TextView) dlg.findViewById(R.id.text_BillAlarm);

					final ImageView img_Bill01 = (ImageView) dlg.findViewById(R.id.imgView_ShowBill01);
					final ImageView img_Bill02 = (ImageView) dlg.findViewById(R.id.imgView_ShowBill02);

					// Each getter's result has toString called on it before display.
					txt_BillName.setText(bill.getBill_Name().toString());
					txt_BillNumber.setText(bill.getBill_Number().toString());
					txt_BillDate.setText(bill.getBill_Date().toString());
					txt_BillAmount.setText(bill.getBill_Amount().toString());
					txt_BillQuery.setText(bill.getBill_Query().toString());
					
					long alarmTime = bill.getAlarmTime();
					if(alarmTime != 0){						
						txt_BillAlarm.setText(getFormattedDateFromTimestamp(alarmTime));
					}else{
						txt_BillAlarm.setText("Off");
					}
					
					final byte[] image_01 = bill.getImage_Bill_01();
					final byte[] image_02 = bill.getImage_Bill_02();
					
					// The stored image names are read here only to print them to the log.
					String imageName01 = bill.getBill_ImageName01();
					String imageName02 = bill.getBill_ImageName02();
					
					System.out.println(new StringBuilder("Bill_Image_Name01: ").append(imageName01).toString());
					System.out.println(new StringBuilder("Bill_Image_Name02: ").append(imageName02).toString());
					
					if(image_01 != null){
						BitmapFactory.Options options = new BitmapFactory.Options();
						bm_01 = new BitmapDrawable(BitmapFactory.decodeByteArray(image_01, 0, image_01.length, options));
						img_Bill01.setImageDrawable(bm_01);
						System.out.println("IMAGE01PRESENT");
					}else{
						System.out.println("IMAGE01NOTPRESENT");
					}
					
					if(image_02 != null){
						BitmapFactory.Options options = new BitmapFactory.Options();
						bm_02 = new BitmapDrawable(BitmapFactory.decodeByteArray(image_02, 0, image_02.length, options));
						img_Bill02.setImageDrawable(bm_02);
						System.out.println("IMAGE02PRESENT");
					}else{
						System.out.println("IMAGE02NOTPRESENT");
					}
					
					img_Bill01.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(image_01 != null){
								final Dialog d = new Dialog(MainActivity.this, R.style.Theme_CustomDialog);
								d.setContentView(R.layout.image_view_dialog);
								ImageView imageView = (ImageView) d.findViewById(R.id.image_Dialog);
								imageView.setImageDrawable(bm_01);
								d.show();
							}else{
								mSupporter.showToast(MainActivity.this, "No image found");
							}
						}});
					
					img_Bill02.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(image_02 != null){
								final Dialog d = new Dialog(MainActivity.this, R.style.Theme_CustomDialog);
								d.setContentView(R.layout.image_view_dialog);
								ImageView imageView = (ImageView) d.findViewById(R.id.image_Dialog);
								imageView.setImageDrawable(bm_02);
								d.show();
							}else{
								mSupporter.showToast(MainActivity.this, "No image found");
							}
						}});
					
				}
				//For Reminder Dialog
				if (type.equals("reminder_item")) {
					// A reminder shows only its name, message and date, with no images or alarm
					// line.
					String itemId = track.getId();
					final Dialog dlg = new Dialog(MainActivity.this);
					dlg.setContentView(R.layout.reminder_details);
					dlg.setTitle("Reminder details");
					Reminder reminder = dbadapter.getReminderDetails(itemId);

					TextView txt_Title = (TextView) dlg.findViewById(R.id.text_ReminderName);
					TextView txt_Message = (TextView) dlg.findViewById(R.id.text_ReminderMessage);
					TextView txt_Date = (TextView) dlg.findViewById(R.id.text_ReminderDate);

					txt_Title.setText(reminder.getRem_Name());
					txt_Message.setText(reminder.getRem_Message());
					txt_Date.setText(reminder.getRem_Date());
					dlg.show();
				}
			}
		});

		list_Main.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> list_Main, View view, int position, long id) {
				// Stores the pressed row for the context menu, then registers the list for it.
				// Returning false leaves the event unconsumed, so the list's normal long-press
				// handling still opens the menu.
				track = (Track) list_Main.getItemAtPosition(position);
				registerForContextMenu(list_Main);
				return false;
			}
		});
	}

	/**
	 * Returns true only when the external storage state equals MEDIA_MOUNTED, meaning mounted with
	 * read and write access.
	 */
	public static boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState()
		.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Blocking alert: it cannot be cancelled, and its only button finishes the activity.
	 */
	private void SDCardAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
		alert.setTitle("SD Card required");
		alert.setIcon(R.drawable.warning_small);
		alert.setMessage("You need SD Card to run this application.");
		alert.setCancelable(false);
		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,int arg1) {
						MainActivity.this.finish();
					}
				});
		alert.show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.contextmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Both menu actions act on the row stored in track by the long-press listener.
		switch (item.getItemId()) {
		case R.id.context_Edit:
			String id = track.getId();
			final String itemType = track.getItem_type();
			String cont = track.getContainer();
			// The string id must be numeric, or parseInt throws NumberFormatException. The update
			// screens receive it as an int under "id".
			int i = Integer.parseInt(id);
			// edit folder
			if (itemType.equals("folder")) {
				// Groups have no edit screen, so choosing edit on one only shows a toast.
				mSupporter.showToast(MainActivity.this,"You are not allowed to rename a group");
			}
			// edit warranty
			if (itemType.equals("warranty_item")) {
				// Each item type opens its own update screen with the id, type and container, and
				// this activity finishes.
				Intent intent = new Intent(MainActivity.this,UpdateWarranty.class);
				intent.putExtra("id", i);
				intent.putExtra("type", itemType);
				intent.putExtra("container", cont);
				startActivity(intent);
				finish();
			}
			// Edit bill
			if (itemType.equals("bill_item")) {
				Intent intent = new Intent(MainActivity.this, UpdateBill.class);
				intent.putExtra("id", i);
				intent.putExtra("type", itemType);
				intent.putExtra("container", cont);
				startActivity(intent);
				finish();
			}
			//Edit reminder
			if(itemType.equals("reminder_item")){
				Intent remIntent = new Intent(MainActivity.this, Update_Reminder.class);
				remIntent.putExtra("id", i);
				remIntent.putExtra("type", itemType);
				remIntent.putExtra("container", cont);
				startActivity(remIntent);
				finish();
			}
			break;

		case R.id.context_Delete:
			// The type and id are copied into finals because the dialog callbacks run later and
			// capture them.
			final String type = track.getItem_type();
			final String itemId = track.getId();
			// Delete warranty
			if (type.equals("warranty_item")) {
				AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
				ad.setTitle("Delete item");
				ad.setMessage("Are you sure want to delete this item?");
				ad.setIcon(R.drawable.warning_small);
				ad.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,int arg1) {
						// The warranty is read before it is deleted, because its request code and
						// repeat mode come from the stored row and are gone once it is removed.
						// Alarms are cancelled first, then the row is deleted, then the list is
						// rebuilt.
						Warranty w = dbadapter.getWarrantyDetails(itemId);
						reqCode = w.getRequestCode();
						repeat = w.getWarranty_Repeat();
						cancelPreviousAlarm(reqCode);
						dbadapter.deleteWarrantyItem(itemId);
						refreshList();
						mSupporter.showToast(MainActivity.this, "Deleted");
					}
				});

				ad.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				ad.show();
			}
			
			// Delete folder
			if (type.equals("folder")) {
				final String name = track.getName();
				final String folderId = track.getId();
				// Counts the items whose container is this group's name. Only a group with 0 items
				// gets a delete confirmation. For a group holding 3 items, the warning reads
				// "Contains 3 items" and nothing is deleted.
				final int num = dbadapter.getCount(name);
				if (num == 0) {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							MainActivity.this);
					ad.setTitle("Delete item");
					ad.setMessage("Are you sure want to delete this item?");
					ad.setIcon(R.drawable.warning_small);
					ad.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dbadapter.deleteFolder(folderId);
									refreshList();
									mSupporter.showToast(MainActivity.this,
											"Deleted");
								}
							});

					ad.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					ad.show();
				}
				if (num > 0) {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							MainActivity.this);
					ad.setTitle("Warning");
					ad.setMessage("Folder cannot be deleted\n" + "Contains "
							+ num + " items");
					ad.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					ad.show();
				}
			}

			// Delete bill
			if (type.equals("bill_item")) {
				AlertDialog.Builder ad = new AlertDialog.Builder(
						MainActivity.this);
				ad.setTitle("Delete item");
				ad.setMessage("Are you sure want to delete this item?");
				ad.setIcon(R.drawable.warning_small);
				ad.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								// Same order as for warranties: read the bill for its request code
								// and repeat mode, cancel its alarms, delete the row, then
								// refresh.
								Bill b = dbadapter.getBillDetails(itemId);
								reqCode = b.getRequestCode();
								repeat = b.getBill_Repeat();
								cancelPreviousAlarm(reqCode);
								dbadapter.deleteBillItem(itemId);
								refreshList();
								mSupporter.showToast(MainActivity.this,
										"Deleted");
							}
						});

				ad.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				ad.show();
			}
			
			// Delete reminder
			if (type.equals("reminder_item")) {
				AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
				ad.setTitle("Delete item");
				ad.setMessage("Are you sure want to delete this item?");
				ad.setIcon(R.drawable.warning_icon_large);
				ad.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,int arg1) {
								// Read the stored reminder so its request code
								// and repeat mode pick the alarms to cancel.
								Reminder r = dbadapter.getReminderDetails(itemId);
								reqCode = r.getRem_ReqCode();
								repeat = r.getRem_Repeat();
								cancelPreviousAlarm(reqCode);
								dbadapter.deleteReminderItem(itemId);
								refreshList();
								mSupporter.showToast(MainActivity.this,"Deleted");
							}
						});
				ad.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				ad.show();
			}
			break;
		}
		// Returning false for both actions lets other menu handling run as well.
		return false;
	}

	/**
	 * Reloads all four item types from the database into the shared list, in the same order as
	 * onCreate, and sets a fresh adapter. Delete handlers call it after removing a row.
	 */
	public void refreshList() {
		if (lists.size() != 0) {
			lists.clear();
		}
		folder_List = dbadapter.getFolderItems();
		warranty_List = dbadapter.getWarrantyItems();
		bill_List = dbadapter.getBillItems();
		reminder_List = dbadapter.getReminderItems();
		lists.addAll(folder_List);
		lists.addAll(warranty_List);
		lists.addAll(bill_List);
		lists.addAll(reminder_List);
		adapter = new MyListAdapter(MainActivity.this,android.R.layout.simple_list_item_1, lists,dbadapter);
		
		list_Main.setAdapter(adapter);
	}

	/**
	 * Cancels up to three broadcasts to MyReceiver at pReqCode, pReqCode+1 and pReqCode+2. A
	 * PendingIntent matches by request code and intent target, not by extras, so the intent only
	 * needs the same receiver class. The base code and the one-off alarm at +1, which the edit
	 * screens set for every repeat mode, are always cancelled. With base 1000: repeat 1 cancels
	 * 1000 and 1001, and any other repeat cancels all three.
	 */
	public void cancelPreviousAlarm(int pReqCode) {
		Intent stopIntent = new Intent(MainActivity.this,MyReceiver.class);
		// Flags 0 makes getBroadcast return a PendingIntent matching the request code and receiver
		// class, which is enough for AlarmManager.cancel to find the scheduled alarm.
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(MainActivity.this, pReqCode, stopIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(stopPendingIntent);

		Intent stopIntent2 = new Intent(MainActivity.this,MyReceiver.class);
		PendingIntent stopPendingIntent2 = PendingIntent.getBroadcast(MainActivity.this, pReqCode + 1,stopIntent2, 0);
		am.cancel(stopPendingIntent2);
		// repeat is the field, not a parameter, so every caller sets it before calling. The delete
		// handlers do this from the stored item.
		if (repeat != 1) {
			Intent stopIntent3 = new Intent(MainActivity.this,MyReceiver.class);
			PendingIntent stopPendingIntent3 = PendingIntent.getBroadcast(MainActivity.this, pReqCode + 2,stopIntent3, 0);
			AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
			amr.cancel(stopPendingIntent3);
		}
	}

	private void createAppCommonPath(){
		// mkdirs also creates any missing parent folders. A thrown exception is caught and
		// printed, so the activity keeps running even if the folder cannot be made.
		File file = Supporter.getAppCommonPath();
		try{
			if(!file.exists()){
				file.mkdirs();
				System.out.println("Path created in SD card");
			}else{
				System.out.println("Path already exists");
			}
		}catch(Exception e){
			System.out.println("Can't create path: " + e.getMessage());
		}
	}
	/**
	 * Loads few sample/dummy data to database
	 */
	private void loadSampleData(){
		// Builds two sample warranties and one sample group. The first warranty sits at top level.
		// The second has container "Sample Group 1", which places it inside the group created
		// here.
		Warranty w = new Warranty();
		w.setWarranty_Name("Sample Item 1");		
		Calendar cal = Calendar.getInstance();
		w.setWarranty_PurchaseDate(getCurrentTime(cal));
		// Adds one year to the purchase date for the expiry date. Both dates are rendered by
		// getCurrentTime as day-month-year. With the calendar's default lenient setting, a 29
		// February purchase rolls over to 1 March in the next year.
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)+1);
		w.setWarranty_ExpiryDate(getCurrentTime(cal));
		w.setWarranty_Contact("9876543210");
		w.setWarranty_PurchasedFrom("ABC Company");
		
		Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.sample_warranty_card_01);		
		ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
		// PNG compression of the drawable gives the image bytes stored in the row. saveImageToSD
		// also writes the bitmap to a file under the same name that the warranty records.
		bm1.compress(Bitmap.CompressFormat.PNG, 100, stream1);
		byte[] ib1 = stream1.toByteArray();
		saveImageToSD("sample_warranty_card_01", bm1);
		
		Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.sample_warranty_card_02);		
		ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
		bm2.compress(Bitmap.CompressFormat.PNG, 100, stream2);
		byte[] ib2 = stream2.toByteArray();
		saveImageToSD("sample_warranty_card_02", bm2);
		
		w.setImage_Warranty_01(ib1);
		w.setImage_Warranty_02(ib2);
		w.setWarranty_Category("warranty_item");
		w.setWarranty_Container("outer");
		
		// An alarm time of 0 makes the detail dialog show "Off" for this sample.
		w.setAlarmTime(0);
		// Casting the millisecond clock to int keeps only its low 32 bits, so the request code can
		// be negative.
		reqCode = (int) System.currentTimeMillis();
		w.setRequestCode(reqCode);
		w.setWarranty_Repeat(this.repeat);
		
		w.setWarranty_ImageName01("sample_warranty_card_01");
		w.setWarranty_ImageName02("sample_warranty_card_02");
		w.setAlarmTill(0);
		dbadapter.addWarranty(w);
		
		Track t = new Track();
		t.setName("Sample Group 1");
		t.setItem_type("folder");
		t.setContainer("outer");
		dbadapter.insertFolder(t);
		
		Warranty wt = new Warranty();
		wt.setWarranty_Name("Sample Item 2");		
		Calendar cal2 = Calendar.getInstance();
		wt.setWarranty_PurchaseDate(getCurrentTime(cal2));
		cal2.set(Calendar.YEAR, cal2.get(Calendar.YEAR)+1);
		wt.setWarranty_ExpiryDate(getCurrentTime(cal2));
		wt.setWarranty_Contact("0123456789");
		wt.setWarranty_PurchasedFrom("XYZ Company");
		
		// The second warranty reuses the two bitmaps already decoded and compresses them again.
		// The files saved above serve both samples, since the image names match.
		ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
		bm1.compress(Bitmap.CompressFormat.PNG, 100, stream3);
		byte[] ib3 = stream3.toByteArray();
		
		ByteArrayOutputStream stream4 = new ByteArrayOutputStream();
		bm2.compress(Bitmap.CompressFormat.PNG, 100, stream4);
		byte[] ib4 = stream4.toByteArray();
		
		wt.setImage_Warranty_01(ib3);
		wt.setImage_Warranty_02(ib4);
		wt.setWarranty_Category("warranty_item");
		wt.setWarranty_Container("Sample Group 1");
		
		wt.setAlarmTime(0);
		reqCode = (int) System.currentTimeMillis();
		wt.setRequestCode(reqCode);
		wt.setWarranty_Repeat(this.repeat);
		
		wt.setWarranty_ImageName01("sample_warranty_card_01");
		wt.setWarranty_ImageName02("sample_warranty_card_02");
		wt.setAlarmTill(0);
		dbadapter.addWarranty(wt);
	}
	
	/**
	 * Formats whatever instant the given calendar holds, not necessarily the current time, as
	 * "dd-MM-yyyy".
	 */
	public String getCurrentTime(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		return sdf.format(cal.getTime());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu's only item, Settings, opens General_Settings, which returns here when "id" is 1.
		Intent intent = new Intent(MainActivity.this, General_Settings.class);
		intent.putExtra("id", 1);
		startActivity(intent);
		finish();
		return true;
	}
	
	/**
	 * "HH" is the 24-hour field, so 14:30 prints as "05-01-2024, 14:30".
	 */
	public String getFormattedDateFromTimestamp(long timestampInMilliSeconds) 
	{
		Date date = new Date();
		date.setTime(timestampInMilliSeconds);
		// Formats in the device's default time zone, so the same timestamp can print differently
		// on devices set to different zones.
		String formatted  = new SimpleDateFormat("dd-MM-yyyy, HH:mm").format(date);
		return formatted;
	}
	
	/**
	 * Writes the bitmap as a PNG named after imageName into the app's common folder, creating the
	 * folder first if missing. The quality argument 100 has no effect on PNG, which is lossless.
	 */
	public void saveImageToSD(String imageName, Bitmap b){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File file = Supporter.getAppCommonPath();
        File imgPath = new File(file.getAbsoluteFile() + "/" + imageName + ".png");
        
        if(!file.exists())
        	file.mkdirs();
        
        try {
        	// createNewFile does nothing when the file already exists, and FileOutputStream then
        	// truncates it, so saving under an existing name replaces that image.
        	imgPath.createNewFile();
			FileOutputStream fo = new FileOutputStream(imgPath);			
			fo.write(bytes.toByteArray());
	        fo.close();
	        
		} catch (IOException e) {
			e.printStackTrace();
		}
        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens an exit confirmation and consumes the key, so the screen stays until the
		// question is answered.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
			ad.setTitle("Exit?");
			ad.setIcon(R.drawable.warning_small);
			ad.setMessage("Are you sure want to exit?");
			ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					MainActivity.this.finish();
				}
			});
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ad.show();
			return true;
		}
		// Other keys get the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}	
}
