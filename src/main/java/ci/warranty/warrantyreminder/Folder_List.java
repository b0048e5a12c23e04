/*
 * Shows every warranty, bill and reminder stored under one folder name in a single list, and lets
 * the user view, add, edit or delete those entries. onCreate reads the folder name from the
 * launching intent, loads the three item kinds from DBAdapter and appends them to the one lists
 * instance that backs MyListAdapter. A tap opens a details dialog chosen by the row's item type. A
 * long press stores the row in the track field, which onContextItemSelected reads later to open an
 * update screen or to delete the item. Deleting first cancels the item's alarms by request code,
 * then reloads all three kinds and binds a fresh adapter.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.model.Track;
import ci.warranty.model.Warranty;
import ci.warranty.receivers.MyReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Folder_List extends Activity {

	private ListView list_Folder;
	private TextView txt_Title;
    private ImageButton btn_FolderAddNew, btn_About;
    private String folderName;
	/**
	 * Labels for the add-new chooser. Their positions 0, 1 and 2 are the which values that the
	 * chooser's switch maps to AddWarranty, AddBill and Add_Reminder, so reordering them changes
	 * which screen each label opens.
	 */
	private String [] items = {"Warranty", "Bill dues", "Other reminders"};
	private ListAdapter folder_Adapter;
	/**
	 * lists is the single list the adapter displays: warranty rows first, then bill rows, then
	 * reminder rows. The three per-kind lists only hold the latest query results used to fill it.
	 */
	private List<Track> list_Warranty, list_Bill, list_Reminder, lists;	
	
	// Alarm request code
	private int reqCode;
	
	private DBAdapter dbadapter;
	private Warranty warranty;
	/**
	 * Row picked by the latest tap or long press. The context menu handlers read it afterward, so
	 * a long press must set it before a menu item is chosen.
	 */
	private Track track;
	
	/**
	 * Decoded images of the most recently opened details dialog. They are fields so the image
	 * click listeners can show what the dialog decoded. An item without an image leaves the
	 * earlier value in place, so the listeners test the byte arrays instead of these fields.
	 */
	private BitmapDrawable bm_01 = null, bm_02 = null; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The FOLDER_NAME extra is required: the title line calls toString on it, so a missing
		// extra throws there.
		folderName = this.getIntent().getStringExtra("FOLDER_NAME");
		dbadapter = new DBAdapter(this);
		
		txt_Title = (TextView) findViewById(R.id.Title);
		txt_Title.setText(folderName.toString());
		
		btn_FolderAddNew = (ImageButton) findViewById(R.id.btn_AddNew);
		btn_About = (ImageButton) findViewById(R.id.btn_About);
		list_Folder = (ListView) findViewById(R.id.list_Main);
		// This one list instance is kept for the life of the screen; the delete handler clears and
		// refills it in place.
		lists = new ArrayList<Track>();
		
		//  Empty View
		
		list_Folder.setEmptyView(findViewById(R.id.text_ListEmpty));
				
		// Get all the items for this folder
	    list_Warranty = dbadapter.getWarrantyForFolder(folderName);
	    list_Bill = dbadapter.getBillForFolder(folderName);
	    list_Reminder = dbadapter.getReminderForFolder(folderName);
	    
	    // The About button from activity_main is hidden here; only the add button stays active.
	    btn_About.setVisibility(View.GONE);
	    
	    // Assign all the lists to one list
	    lists.addAll(list_Warranty);
	    lists.addAll(list_Bill);
	    lists.addAll(list_Reminder);
	    
	    // Rows appear in the order the three addAll calls appended them, so all warranties come
	    // before any bill or reminder.
	    folder_Adapter = new MyListAdapter(this, android.R.layout.simple_list_item_1, lists, dbadapter);
	    
	    list_Folder.setAdapter(folder_Adapter);
	    
	    btn_FolderAddNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder ad = new AlertDialog.Builder(Folder_List.this);
				ad.setTitle("Select");
				ad.setItems(items, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						// Each choice passes the folder name as CONTAINER and finishes this
						// screen, so it does not stay on the back stack beneath the add screen.
						switch(which) {
						
						case 0: 
							Intent intent2 = new Intent(Folder_List.this, AddWarranty.class);
							intent2.putExtra("CONTAINER", folderName);
							startActivity(intent2);
							finish();
							break;
						case 1: 
							Intent intent3 = new Intent(Folder_List.this, AddBill.class);
							intent3.putExtra("CONTAINER", folderName);
							startActivity(intent3);
							finish();
							break;
						case 2: 
							Intent intent4 = new Intent(Folder_List.this, Add_Reminder.class);
							intent4.putExtra("CONTAINER", folderName);
							startActivity(intent4);
							finish();
							break;
						}
						
					}
				});
				AlertDialog dlg = ad.create();
				dlg.show();
			}
		});
	    
	    
	    list_Folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list_Folder, View view, int position, long id) {
				// The adapter's items are Track objects. The type string selects one of three
				// independent branches below, and a type that matches none of them opens nothing.
				// The type must be non-null for equals to be called on it.
				track = (Track) list_Folder.getItemAtPosition(position);
				
				String type = track.getItem_type();
				
				if(type.equals("warranty_item")) {
					
					String itemId = track.getId();
					
					// Create the dialog for the item
					Dialog dlg = new Dialog(Folder_List.this);
					dlg.setTitle("Warranty details");
					dlg.setContentView(R.layout.warranty_details);
					
					// Get the details of the items from the database
			
					warranty = dbadapter.getWarrantyDetails(itemId);
					
					TextView txt_Name = (TextView)dlg.findViewById(R.id.text_WarrantyName);
					TextView txt_Purchase = (TextView)dlg.findViewById(R.id.text_WarrantyPurDate);
					TextView txt_Expiry = (TextView)dlg.findViewById(R.id.text_WarrantyExpDate);
					TextView txt_Contact = (TextView)dlg.findViewById(R.id.text_WarrantyContact);
					TextView txt_From = (TextView)dlg.findViewById(R.id.text_WarrantyPurFrom);
					TextView txt_Alarm = (TextView)dlg.findViewById(R.id.text_WarrantyAlarm);
					
					ImageView img_Warranty01 = (ImageView)dlg.findViewById(R.id.imgView_ShowWarranty01);
					ImageView img_Warranty02 = (ImageView)dlg.findViewById(R.id.imgView_ShowWarranty02);

					
						txt_Name.setText(warranty.getWarranty_Name());
						txt_Purchase.setText(warranty.getWarranty_PurchaseDate());
						txt_Expiry.setText(warranty.getWarranty_ExpiryDate());
						txt_Contact.setText(warranty.getWarranty_Contact());
						txt_From.setText(warranty.getWarranty_PurchasedFrom());
					
						// Get the alarm time if it is set
						
						long alarmTime = warranty.getAlarmTime();
						// An alarm time of 0 means no alarm is set and is shown as Off. Any other
						// value is an epoch time in milliseconds, formatted by
						// getFormattedDateFromTimestamp.
						if(alarmTime != 0) {
							txt_Alarm.setText(getFormattedDateFromTimestamp(alarmTime));
						}
						else 
							txt_Alarm.setText("Off");
					
						// Get the image names from the warranty
						String imageName01 = warranty.getWarranty_ImageName01();
						String imageName02 = warranty.getWarranty_ImageName02();
						System.out.println("IMAGE_NAME_01: " + imageName01);
						System.out.println("IMAGE_NAME_02: " + imageName02);
						
						// Get the images if they are present
						final byte[] image_01 = warranty.getImage_Warranty_01();
						final byte[] image_02 = warranty.getImage_Warranty_02();
						
						if(image_01 != null) {
							
							// Setting the first image
							final BitmapFactory.Options options = new BitmapFactory.Options();
							// Decodes the stored bytes with default options into a full-size
							// bitmap. The result is kept in bm_01 so the click handler below can
							// show it again without decoding a second time.
							bm_01 = new BitmapDrawable(BitmapFactory.decodeByteArray(image_01, 0, image_01.length, options));
							img_Warranty01.setImageDrawable(bm_01);
							System.out.println("IMAGE01PRESENT");
						}
						else
						{
							System.out.println("IMAGE01NOTPRESENT");
						}
						
						if(image_02 != null) {
							
							// Setting the second image
							final BitmapFactory.Options options = new BitmapFactory.Options();
							bm_02 = new BitmapDrawable(BitmapFactory.decodeByteArray(image_02,  0, image_02.length, options));
							img_Warranty02.setImageDrawable(bm_02);
							System.out.println("IMAGE02PRESENT");
						}
						else
						{
							System.out.println("IMAGE02NOTPRESENT");
						}
						
						// Displaying the images and setting the click listener on images
						
						img_Warranty01.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Tests this item's own bytes, captured as a final local, rather
								// than the shared field, so an item without a first image shows
								// the toast.
								if(image_01 != null) {
									// The enlarged image opens in a separate dialog styled by
									// Theme_CustomDialog, stacked over the details dialog.
									Dialog d = new Dialog(Folder_List.this, R.style.Theme_CustomDialog);
									d.setContentView(R.layout.image_view_dialog);
									ImageView imageView = (ImageView)d.findViewById(R.id.image_Dialog);
									imageView.setImageDrawable(bm_01);
									d.show();
								}
								else
									Toast.makeText(Folder_List.this, "No image found", Toast.LENGTH_SHORT).show();
							}
						});
						
						img_Warranty02.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(image_02 != null) {
									Dialog d = new Dialog(Folder_List.this, R.style.Theme_CustomDialog);
									d.setContentView(R.layout.image_view_dialog);
									ImageView imageView = (ImageView)d.findViewById(R.id.image_Dialog);
									imageView.setImageDrawable(bm_02);
									d.show();
								}
								else {
									Toast.makeText(Folder_List.this, "No image found", Toast.LENGTH_SHORT).show();
								}
							}
						});
						
						
						
                    	dlg.show();
				}
				
				if(type.equals("bill_item")) {
					
					// Create the dialog for showing details
				
					String item_Id = track.getId();
					// Unlike the warranty branch, show is called before the views are filled. They
					// are filled later in the same click callback, so the values are in place once
					// it returns.
					Dialog dlg = new Dialog(Folder_List.this);
					dlg.setTitle("Bill details");
					dlg.setContentView(R.layout.bill_details);
					dlg.show();
					
					// Get the details of the items from the database
					
					Bill bill = dbadapter.getBillDetails(item_Id);
					
					TextView txt_BillName = (TextView)dlg.findViewById(R.id.text_BillName);
					TextView txt_BillNumber = (TextView)dlg.findViewById(R.id.text_BillNumber);
					TextView txt_BillDate = (TextView)dlg.findViewById(R.id.text_BillDate);
					TextView txt_BillAmount = (TextView)dlg.findViewById(R.id.text_BillAmount);
					TextView txt_BillQuery = (TextView)dlg.findViewById(R.id.text_BillQuery);
					TextView txt_BillAlarm = (TextView)dlg.findViewById(R.id.text_BillAlarm);
					
					ImageView img_Bill01 = (ImageView)dlg.findViewById(R.id.imgView_ShowBill01);
					ImageView img_Bill02 = (ImageView)dlg.findViewById(R.id.imgView_ShowBill02);
					
					
						// Each Bill getter result is passed through toString, so every one of
						// these five values must be non-null or this throws.
						txt_BillName.setText(bill.getBill_Name().toString());
						txt_BillNumber.setText(bill.getBill_Number().toString());
						txt_BillDate.setText(bill.getBill_Date().toString());
						txt_BillAmount.setText(bill.getBill_Amount().toString());
						txt_BillQuery.setText(bill.getBill_Query().toString());
								
						// Get the alarm time if it is set
						
						long alarmTime = bill.getAlarmTime();
						// Same rule as for warranties: 0 shows Off, and anything else is formatted
						// as a date and time.
						if(alarmTime != 0){
							txt_BillAlarm.setText(getFormattedDateFromTimestamp(alarmTime));
						}
						else
							txt_BillAlarm.setText("Off");
						
						// Get the images if they are present
						
						final byte[] image_01 = bill.getImage_Bill_01();
						final byte[] image_02 = bill.getImage_Bill_02();
						
						String imageName01 = bill.getBill_ImageName01();
						String imageName02 = bill.getBill_ImageName02();
						System.out.println("Bill_Image_Name01: " + imageName01);
						System.out.println("Bill_Image_Name02: " + imageName02);
						
						if(image_01 != null) {
							
							// Setting the first image
							final BitmapFactory.Options options = new BitmapFactory.Options();
							// This replaces whatever bm_01 held from an earlier warranty or bill
							// dialog.
							bm_01 = new BitmapDrawable(BitmapFactory.decodeByteArray(image_01,  0, image_01.length, options));
							img_Bill01.setImageDrawable(bm_01);
							System.out.println("IMAGE01PRESENT");
						}
						else
						{
							System.out.println("IMAGE01NOTPRESENT");
						}
						
						if(image_02 != null) {
							// Setting the second image
							final BitmapFactory.Options options = new BitmapFactory.Options();
							bm_02 = new BitmapDrawable(BitmapFactory.decodeByteArray(image_02, 0, image_02.length, options));
							img_Bill02.setImageDrawable(bm_02);
							System.out.println("IMAGE02PRESENT");
						}
						else
						{
							System.out.println("IMAGE02NOTPRESENT");
						}
						
						// Displaying the images and setting the click listener on images
						
						img_Bill01.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(image_01 != null) {
									Dialog d = new Dialog(Folder_List.this, R.style.Theme_CustomDialog);
									d.setContentView(R.layout.image_view_dialog);
									ImageView imageView = (ImageView)d.findViewById(R.id.image_Dialog);
									imageView.setImageDrawable(bm_01);
									d.show();
								}
								else
									Toast.makeText(Folder_List.this, "No image found", Toast.LENGTH_SHORT).show();
							}
						});
						
						img_Bill02.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(image_02 != null) {
									Dialog d = new Dialog(Folder_List.this, R.style.Theme_CustomDialog);
									d.setContentView(R.layout.image_view_dialog);
									ImageView imageView = (ImageView)d.findViewById(R.id.image_Dialog);
									imageView.setImageDrawable(bm_02);
									d.show();
								}
								else {
									Toast.makeText(Folder_List.this, "No image found", Toast.LENGTH_SHORT).show();
								}	
							}
						});
				}
				
				if(type.equals("reminder_item")) {
					
					// Get the details of the item from the database
					
					String itemId = track.getId();
					
				// Reminders have no alarm or image views. Only the name, the message and the
				// stored date string are shown, exactly as getReminderDetails returns them.
				Dialog dlg = new Dialog(Folder_List.this);
				dlg.setContentView(R.layout.reminder_details);
					
				dlg.setTitle("Reminder details");
					
				// Get the reminder details from the database
				Reminder reminder = dbadapter.getReminderDetails(itemId);
				TextView txt_Title= (TextView)dlg.findViewById(R.id.text_ReminderName);
				TextView txt_Message= (TextView)dlg.findViewById(R.id.text_ReminderMessage);
				TextView txt_Date = (TextView)dlg.findViewById(R.id.text_ReminderDate);
					
					txt_Title.setText(reminder.getRem_Name());
					txt_Message.setText(reminder.getRem_Message());
					txt_Date.setText(reminder.getRem_Date());
					
					dlg.show();
				}
			}
		});
	    
	    list_Folder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			
			@Override
			public boolean onItemLongClick(AdapterView<?> list_Folder, View view,
					int position, long id) {
				
				// Registering inside the handler and returning false leaves the long press
				// unconsumed. The list then goes on to open its context menu, which reaches
				// onCreateContextMenu because registration has just happened.
				track = (Track)list_Folder.getItemAtPosition(position);
				registerForContextMenu(list_Folder);
				
				return false;
			}
		});
	    
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Inflates the shared contextmenu resource. list_Folder is the only view registered, from
		// the long-press handler.
		getMenuInflater().inflate(R.menu.contextmenu, menu);
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		
		case R.id.context_Edit : 
			
			int i;
			
			String id = track.getId();
			String type = track.getItem_type();
			String cont = track.getContainer();
			
			// The id string must parse as an int, because the update screens receive it as an int
			// extra named id. A non-numeric id throws NumberFormatException here.
			i = Integer.parseInt(id);
			
			if(type.equals("warranty_item")) {
				// Each update screen receives id, type and container, and this screen finishes.
				// The list is therefore rebuilt from the database the next time it is opened.
				Intent intent = new Intent(Folder_List.this, UpdateWarranty.class);
				intent.putExtra("id", i);
				intent.putExtra("type", type);
				intent.putExtra("container", cont);
				startActivity(intent);
				finish();
			}
			
			if(type.equals("bill_item")) {
				Intent intent = new Intent(Folder_List.this, UpdateBill.class);
				intent.putExtra("id", i);
				intent.putExtra("type", type);
				intent.putExtra("container", cont);
				startActivity(intent);
				finish();
			}
			
			if(type.equals("reminder_item")) {
				Intent rIntent = new Intent(Folder_List.this, Update_Reminder.class);
				rIntent.putExtra("id", i);
				rIntent.putExtra("type", type);
				rIntent.putExtra("container", cont);
				startActivity(rIntent);
				finish();
			}
			break;
		
		case R.id.context_Delete : 
			
			// The row's values are copied into finals, so the Yes handler acts on the row chosen
			// now even if track changes before the user answers.
			final String itemType = track.getItem_type();
			final String itemId = track.getId();
			final String container = track.getContainer();
			
			AlertDialog.Builder ad = new AlertDialog.Builder(Folder_List.this);
			
			ad.setTitle("Delete item");
			ad.setMessage("Are you sure want to delete this item?");
			ad.setIcon(R.drawable.warning_small);
			ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
					if(itemType.equals("warranty_item")){						
						
						Warranty w = dbadapter.getWarrantyDetails(itemId);
						
						// The request code stored with the item is read before the row is deleted,
						// because it can no longer be looked up afterward. The alarms are
						// cancelled first, then the row is removed. reqCode keeps the last code
						// handled.
						reqCode = w.getRequestCode();
						cancelPreviousAlarm(reqCode);						
						dbadapter.deleteWarrantyItem(itemId);
					}
					
					if(itemType.equals("bill_item")){				
						
						Bill b = dbadapter.getBillDetails(itemId);
						
						reqCode = b.getRequestCode();
						cancelPreviousAlarm(reqCode);
						dbadapter.deleteBillItem(itemId);
					}
					
					if(itemType.equals("reminder_item")){
						
						Reminder r = dbadapter.getReminderDetails(itemId);
						reqCode = r.getRem_ReqCode();
						
						cancelPreviousAlarm(reqCode);		
						dbadapter.deleteReminderItem(itemId);
					}
					
					// The list is cleared in place and refilled using the deleted item's
					// container, so it shows the same folder without the removed row.
					if(lists.size() != 0) {
						lists.clear();
					}
					
					list_Warranty = dbadapter.getWarrantyForFolder(container);
					list_Bill = dbadapter.getBillForFolder(container);
					list_Reminder = dbadapter.getReminderForFolder(container);
					
					lists.addAll(list_Warranty);
					lists.addAll(list_Bill);
					lists.addAll(list_Reminder);
					
					// A new adapter is built over the same lists instance and set on the list
					// view, which redraws the rows.
					folder_Adapter = new MyListAdapter(Folder_List.this, android.R.layout.simple_list_item_1, lists, dbadapter);
					
					list_Folder.setAdapter(folder_Adapter);
					
					Toast.makeText(Folder_List.this, "Deleted", Toast.LENGTH_SHORT).show();
				}
			});
			
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			ad.show();		
			break;
		}
			
		// Every selection, handled or not, returns false, so the selection is never reported as
		// consumed.
		return false;
	}
	
	/**
	 * Cancels the alarm scheduled under pReqCode and the one-off alarm beside it under pReqCode+1,
	 * if any. It does nothing if no alarm matches.
	 */
	public void cancelPreviousAlarm(int pReqCode) {
		
		Intent stopIntent = new Intent(this, MyReceiver.class);
		// PendingIntents are matched by request code together with an intent that is equal under
		// Intent.filterEquals, which ignores extras. This bare intent to MyReceiver can therefore
		// match an alarm that was scheduled with extras. Flag 0 returns the existing PendingIntent
		// when one matches.
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, pReqCode, stopIntent, 0);
		
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(stopPendingIntent);
		Intent stopIntent2 = new Intent(this, MyReceiver.class);
		// The same lookup is repeated for the neighbouring code. For example, with pReqCode 40,
		// codes 40 and 41 are both cancelled.
		PendingIntent stopPendingIntent2 = PendingIntent.getBroadcast(this, pReqCode + 1, stopIntent2, 0);
		am.cancel(stopPendingIntent2);
		
	}
	
	// To display the epoch time in formatted date 
	
	public String getFormattedDateFromTimestamp(long timestampInMilliSeconds)
	   {
	      // Formats in the device's default time zone and locale, as day-month-year followed by
	      // hours and minutes.
	      Date date = new Date();
	      date.setTime(timestampInMilliSeconds);
	      // HH is the 24-hour clock, so 13:05 and 01:05 stay apart.
	      String formattedDate=new SimpleDateFormat("dd-MM-yyyy, HH:mm").format(date);
	      return formattedDate;
	   }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back relaunches MainActivity and finishes this screen instead of returning to whatever
		// launched it. The key is still passed to super afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
