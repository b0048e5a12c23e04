/*
 * Edits one saved warranty row, picked by the "id" extra, on a form that holds text fields, two
 * photo slots, an alarm date and time, and a repeat mode with an end date. onCreate loads the row
 * when the type is "warranty_item" and keeps its old alarm time, request code, image bytes and
 * image names in the prev* fields. It then wires handlers and picker dialogs that all write shared
 * fields such as aDay, hour, min, repeat, tillDate and mListImagesToDelete. Save runs
 * updateWarranty, which works out the alarm time, writes the row, schedules alarms through
 * setNewAlarm and deletes queued image files. Save, Cancel and the back key each start moveToClass
 * with the container as FOLDER_NAME.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import ci.warranty.database.DBAdapter;
import ci.warranty.database.MyDBHelper;
import ci.warranty.model.Warranty;
import ci.warranty.receivers.MyReceiver;
import ci.warranty.utils.Supporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handlers talk to each other only through these fields. aDay also works as a flag: it is 0 until
 * the alarm-date button is tapped, and Reset sets it back to 0. updateWarranty and setNewAlarm
 * build a new alarm only when it is non-zero.
 */
public class UpdateWarranty extends Activity{
	/**
	 * Request code passed to the camera intent and checked again in onActivityResult.
	 */
	private static final int CAMERA_REQUEST = 1444;
	private int newReqCode = 0;
	private int repeat = 0;
	private long alarm = 0;
	private String imageFileName01 = "null";
	private String imageFileName02 = "null";
	private String container;
	private Class<?> moveToClass;
	/**
	 * The prev* fields hold the row as it was loaded. The old request code finds the alarms to
	 * cancel, and the old alarm time is kept when no new date is picked.
	 */
	private byte[] prevImage_01;
	private byte[] prevImage_02;
	private int prevReqCode;
	private int prevRepeat;
	private long prevAlarm;
	private String prevImageName01;
	private String prevImageName02;
	private DBAdapter mDBAdapter;
	private Button btn_UpWarrantySave;
	private ImageButton btn_UpWarrantyCapture;
	private Button btn_UpWarrantyAlarmDate;
	private Button btn_UpWarrantyAlarmRepeat;
	private EditText edit_UpWarrantyName;
	private EditText edit_UpWarrantyPurchaseDate;
	private EditText edit_UpWarrantyExpiryDate;
	private EditText edit_UpWarrantyServiceContact;
	private EditText edit_UpWarrantyPurchasedFrom;
	private EditText edit_WarrantyRepeatTillDate;
	private long expiry_Date;
	private TextView txt_UpWarrantyAlarmTime;
	private TextView txt_UpWarrantyAlarmDate;
	private TextView txt_UpWarrantyAlarmRepeat;
	private int pYear;
	private int pMonth;
	/**
	 * Day, month and year fields for the purchase, alarm, expiry and till pickers. Months are
	 * zero-based as in Calendar.
	 */
	private int pDay,aMonth,aDay,aYear,eYear,eMonth,eDay,tYear,tMonth,tDay;
	private int hour;
	private int min;
	private String alDate;
	private String alTime;
	private Calendar cal_Purchase,cal_Expiry,cal_Alarm,cal_Till;
	/**
	 * Ids given to showDialog and matched in onCreateDialog to pick the dialog to build.
	 */
	private static final int PURCHASE_DATE_DIALOG = 0;
	private static final int EXPIRY_DATE_DIALOG = 1;
	private static final int ALARM_TIME_DIALOG = 2;
	private static final int ALARM_DATE_DIALOG = 3;
	private static final int TILL_DATE_DIALOG=5;
	private byte[] img_01; 
	private byte[] img_02;
	private Warranty warranty;
	private ImageView image_UpWarranty1;
	private ImageView image_UpWarranty2;
	private Button btn_UpWarrantyReset;
	private Button btn_UpWarrantyCancel;
	private int itemId;
	private String itemType;
	private String itemIdString;
	private Supporter mSupporter;
	private MyDBHelper mDBHelper;
	/**
	 * Image names queued by the photo-slot click handlers. deleteImageFiles removes them only
	 * after the row has been saved.
	 */
	private List<String> mListImagesToDelete;
	private Bitmap pImage;
	private Bitmap bit_01 = null;
	private Bitmap bit_02 = null;
	/**
	 * End of the repeat, in epoch milliseconds at 08:00:01 local time on the chosen day. 0 means
	 * no end date is set.
	 */
	private long tillDate = 0;
	private Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the add_warranty_item layout, so the view ids below keep that layout's names.
		setContentView(R.layout.add_warranty_item);
		
		mDBAdapter = new DBAdapter(this);
		warranty = new Warranty();
		// Falls back to id 0 when the extra is missing, and the row is looked up with that value.
		itemId = getIntent().getIntExtra("id", 0);
		itemType = getIntent().getStringExtra("type");
		container = getIntent().getStringExtra("container");
		itemIdString = String.valueOf(itemId);
		mListImagesToDelete = new ArrayList<String>();
		mSupporter = new Supporter(this,mDBAdapter);

		// The intent must carry a container extra, or equals throws here. "outer" returns to
		// MainActivity, and any other value returns to Folder_List.
		if(container.equals("outer"))
			moveToClass = MainActivity.class;
		else
			moveToClass = Folder_List.class;
		edit_UpWarrantyName = (EditText) findViewById(R.id.edit_WarrantyName);
		edit_UpWarrantyPurchaseDate = (EditText) findViewById(R.id.edit_WarrantyPurchaseDate);
		edit_UpWarrantyExpiryDate = (EditText) findViewById(R.id.edit_WarrantyExpiryDate);
		edit_UpWarrantyServiceContact = (EditText) findViewById(R.id.edit_WarrantyServiceContact);
		edit_UpWarrantyPurchasedFrom = (EditText) findViewById(R.id.edit_WarrantyPurchasedFrom);
		btn_UpWarrantyAlarmDate = (Button) findViewById(R.id.btn_WarrantyAlarmDate);
		btn_UpWarrantyAlarmRepeat = (Button) findViewById(R.id.btn_WarrantyAlarmRepeat);
		btn_UpWarrantyCapture = (ImageButton) findViewById(R.id.btn_WarrantyAlarmCapture);
		txt_UpWarrantyAlarmDate = (TextView) findViewById(R.id.text_WarrantyAlarmDate);
		txt_UpWarrantyAlarmTime = (TextView) findViewById(R.id.text_WarrantyAlarmTime);
		txt_UpWarrantyAlarmRepeat = (TextView) findViewById(R.id.text_WarrantyAlarmRepeat);
		image_UpWarranty1 = (ImageView) findViewById(R.id.image_Warranty1);
		image_UpWarranty2 = (ImageView) findViewById(R.id.image_Warranty2);
		btn_UpWarrantyReset = (Button) findViewById(R.id.btn_WarrantyReset);
		btn_UpWarrantyCancel = (Button) findViewById(R.id.btn_WarrantyCancel);
		btn_UpWarrantySave = (Button) findViewById(R.id.btn_WarrantySave);
		
		// Only "warranty_item" rows are loaded. For any other type the form stays blank and every
		// prev* field keeps its default of 0 or null.
		if(itemType.equals("warranty_item")){
			warranty = mDBAdapter.getWarrantyDetails(itemIdString);
			
			edit_UpWarrantyName.setText(warranty.getWarranty_Name());
			edit_UpWarrantyPurchaseDate.setText(warranty.getWarranty_PurchaseDate());
			edit_UpWarrantyExpiryDate.setText(warranty.getWarranty_ExpiryDate());
			edit_UpWarrantyServiceContact.setText(warranty.getWarranty_Contact());
			edit_UpWarrantyPurchasedFrom.setText(warranty.getWarranty_PurchasedFrom());
			prevAlarm = warranty.getAlarmTime();
			prevReqCode = warranty.getRequestCode();
			prevImage_01 = warranty.getImage_Warranty_01();
			prevImage_02 = warranty.getImage_Warranty_02();
			prevImageName01 = warranty.getWarranty_ImageName01();
			prevImageName02 = warranty.getWarranty_ImageName02();
			// The current names start as the stored ones, so the click handlers can fall back to
			// them after the first removal.
			imageFileName01 = prevImageName01;
			imageFileName02 = prevImageName02;
			// Stored bytes are decoded into the slots. From here on a non-null drawable means the
			// slot holds a photo, and updateWarranty and onActivityResult both rely on that.
			if (prevImage_01 != null) {
				Bitmap img01 = BitmapFactory.decodeByteArray(prevImage_01, 0,prevImage_01.length);
				image_UpWarranty1.setImageBitmap(img01);
			}
			if (prevImage_02 != null) {
				Bitmap img02 = BitmapFactory.decodeByteArray(prevImage_02, 0,prevImage_02.length);
				image_UpWarranty2.setImageBitmap(img02);
			}
			prevRepeat = warranty.getWarranty_Repeat();
			repeat = prevRepeat;
			tillDate = warranty.getAlarmTill();
			// An alarm time of 0 means the row has no alarm. Otherwise getFormattedDate fills
			// alDate and alTime before they are shown.
			if (prevAlarm != 0) {
				getFormattedDate(prevAlarm);
				txt_UpWarrantyAlarmTime.setText(alTime);
				txt_UpWarrantyAlarmDate.setText(alDate);
			} else {
				txt_UpWarrantyAlarmDate.setText("");
				txt_UpWarrantyAlarmTime.setText("");
			}
			// Shows the stored repeat mode as text before any edit.
			updateRepeatAlarmDisplay();		
		}
		image_UpWarranty1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first removal queues the stored file name and blanks it. Later removals in
				// the same slot queue the current imageFileName01 instead. A stored name may be null.
				if (image_UpWarranty1.getDrawable() != null) {
					image_UpWarranty1.setImageDrawable(null);
					if(!"".equals(prevImageName01)){
						mListImagesToDelete.add(prevImageName01);
						prevImageName01 = "";
					}
					else
						mListImagesToDelete.add(imageFileName01);
				}
			}

		});
		// Same queueing rule as the first slot, applied to prevImageName02 and imageFileName02.
		image_UpWarranty2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (image_UpWarranty2.getDrawable() != null) {
					image_UpWarranty2.setImageDrawable(null);
					if(!"".equals(prevImageName02)){
						mListImagesToDelete.add(prevImageName02);
						prevImageName02 = "";
					}
					else
						mListImagesToDelete.add(imageFileName02);
				}
			}

		});

		// Seeds the picker with today's date, which also makes aDay non-zero even if the picker is
		// then dismissed. Clearing the time text tells setAlarmDateAndTime to use 09:00 unless the
		// time picker sets a value.
		btn_UpWarrantyAlarmDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cal_Alarm = Calendar.getInstance();
				aDay = cal_Alarm.get(Calendar.DAY_OF_MONTH);
				aMonth = cal_Alarm.get(Calendar.MONTH);
				aYear = cal_Alarm.get(Calendar.YEAR);
				showDialog(ALARM_DATE_DIALOG);
				txt_UpWarrantyAlarmTime.setText("");
			}
		});
		
		btn_UpWarrantyAlarmRepeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog d = new Dialog(UpdateWarranty.this);
				// The repeat value in force when the dialog opened. Ok restores it when a
				// repeating mode has no till date.
				final int confirmedRepeat = repeat;
				d.setContentView(R.layout.repeat_alarm_dialog);
				d.setTitle("Set Recurring");
				final RadioGroup rGroup = (RadioGroup) d
						.findViewById(R.id.rGroup_RepeatAlarm);
				final RadioButton radio_Off = (RadioButton) d
						.findViewById(R.id.radio_RepeatOff);
				final RadioButton radio_Daily = (RadioButton) d
						.findViewById(R.id.radio_RepeatDaily);
				final RadioButton radio_Month = (RadioButton) d
						.findViewById(R.id.radio_RepeatMonthly);
				final RadioButton radio_Year = (RadioButton) d
						.findViewById(R.id.radio_RepeatYearly);
				
				Button btn_RepeatOk = (Button) d.findViewById(R.id.btn_RepeatOk);
				Button btn_RepeatCancel = (Button) d.findViewById(R.id.btn_RepeatCancel);
				edit_WarrantyRepeatTillDate= (EditText) d.findViewById(R.id.edit_WarrantyRepeatTillDate);
				
				// Values 0 to 3 mean off, daily, monthly and yearly. Any other value leaves no
				// button checked.
				switch(repeat)
				{
				case 0 : radio_Off.setChecked(true);
						break;
				case 1 : radio_Daily.setChecked(true);
						break;
				case 2 : radio_Month.setChecked(true);
						break;
				case 3 : radio_Year.setChecked(true);
						break;
				default: break;
				}
				// getFormattedDate overwrites both alDate and alTime. Only the date part is used
				// for the till field.
				if(tillDate != 0){
					getFormattedDate(tillDate);
					edit_WarrantyRepeatTillDate.setText(alDate);
				}
				else{
					edit_WarrantyRepeatTillDate.setText("");
				}
					
				d.show();
				// The till picker updates tillDate right away, before Ok, so closing the dialog
				// with Cancel does not undo a date picked there.
				edit_WarrantyRepeatTillDate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						cal_Till = Calendar.getInstance();
						tDay = cal_Till.get(Calendar.DAY_OF_MONTH);
						tMonth = cal_Till.get(Calendar.MONTH);
						tYear = cal_Till.get(Calendar.YEAR);
						showDialog(TILL_DATE_DIALOG);
					}
				});
				
				btn_RepeatOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int checkedId = rGroup.getCheckedRadioButtonId();
						// -1 means no button is checked, and the dialog just closes with repeat
						// unchanged.
						if (checkedId != -1) {
							switch (checkedId) {
							case R.id.radio_RepeatOff:
								repeat = 0;
								break;
							case R.id.radio_RepeatDaily:
								repeat = 1;
								break;
							case R.id.radio_RepeatMonthly:
								repeat = 2;
								break;
							case R.id.radio_RepeatYearly:
								repeat = 3;
								break;
							default:
								break;

							}
							// Any repeat other than off needs a till date. Without one the dialog
							// stays open after the toast, and repeat keeps its confirmed value.
							if(repeat == 0){
								updateRepeatAlarmDisplay();
								d.cancel();
							}
							else{
								if(tillDate == 0){
									repeat = confirmedRepeat;
									mSupporter.showToast(UpdateWarranty.this, "Please select alarm till date");
								}
								else{
										updateRepeatAlarmDisplay();
										d.cancel();
								}
							}
						} else {
							d.cancel();
						}
					}
				});
				// Closes without touching repeat. tillDate keeps any value the till picker already
				// wrote.
				btn_RepeatCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						d.cancel();
					}
				});
			}
		});


		btn_UpWarrantyCapture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera app returns a small bitmap in the "data" extra, which
				// onActivityResult reads under CAMERA_REQUEST.
				Intent camIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(camIntent, CAMERA_REQUEST);
			}
		});

		// Nothing has been written to the database yet, so leaving here keeps the stored row as it
		// was.
		btn_UpWarrantyCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(UpdateWarranty.this,moveToClass);
				i.putExtra("FOLDER_NAME", container);
				startActivity(i);
			}

		});

		// repeat is zeroed before cancelPreviousAlarm, so that cancel covers prevReqCode,
		// prevReqCode+1 and prevReqCode+2.
		btn_UpWarrantyReset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zeroing aDay makes a later save keep alarm = prevAlarm, which is now 0, and
				// reuse prevReqCode. setNewAlarm then schedules nothing.
				hour = 0;
				min = 0;
				aDay = 0;
				alarm = 0;
				prevAlarm = 0;
				repeat = 0;
				cancelPreviousAlarm(prevReqCode);
				txt_UpWarrantyAlarmDate.setText("");
				txt_UpWarrantyAlarmTime.setText("");
				updateRepeatAlarmDisplay();
				edit_UpWarrantyName.setText("");
				edit_UpWarrantyPurchaseDate.setText("");
				edit_UpWarrantyExpiryDate.setText("");
				edit_UpWarrantyServiceContact.setText("");
				edit_UpWarrantyPurchasedFrom.setText("");
				edit_UpWarrantyName.requestFocus();
				// Emptying the slots makes updateWarranty store null for both images.
				image_UpWarranty1.setImageDrawable(null);
				image_UpWarranty2.setImageDrawable(null);
			}

		});

		btn_UpWarrantySave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateWarranty runs before navigation, so the row and the alarms are updated
				// before the next screen starts.
				updateWarranty();
				mSupporter.showToast(UpdateWarranty.this,"Warranty updated successfully");
				Intent i = new Intent(UpdateWarranty.this, moveToClass);
				i.putExtra("FOLDER_NAME", container);
				startActivity(i);
				finish();
			}
		});

		edit_UpWarrantyPurchaseDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Seeds the purchase picker with today's date. The managed dialog is built
					// once in onCreateDialog, so later taps reuse the first dialog.
					cal_Purchase = Calendar.getInstance();
					pDay = cal_Purchase.get(Calendar.DAY_OF_MONTH);
					pMonth = cal_Purchase.get(Calendar.MONTH);
					pYear = cal_Purchase.get(Calendar.YEAR);
				showDialog(PURCHASE_DATE_DIALOG);
			}
		});

		edit_UpWarrantyExpiryDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// Seeds the expiry picker with today's date, in the same way as the purchase
					// picker.
					cal_Expiry = Calendar.getInstance();
					eDay = cal_Expiry.get(Calendar.DAY_OF_MONTH);
					eMonth = cal_Expiry.get(Calendar.MONTH);
					eYear = cal_Expiry.get(Calendar.YEAR);
				showDialog(EXPIRY_DATE_DIALOG);
			}
		});

	}
	
	/**
	 * Builds <external storage>/Android/WarrantyTracker/<name>.png for each queued name. A null
	 * name turns into "null.png" through string concatenation. A failed delete, such as a missing
	 * file, is only logged, and the loop goes on.
	 */
	private void deleteImageFiles(List<String> mList){
		File root_path = Environment.getExternalStorageDirectory();
		File file = new File(root_path.getAbsoluteFile()+"/Android/WarrantyTracker");
		for(int i=0;i<mList.size();i++)
		{
			String imgName = mList.get(i);
			File imgPath = new File(file.getAbsoluteFile()+"/"+imgName+".png");
			boolean deleted = imgPath.delete();
			if(deleted)
				System.out.println("Image file deleted");
			else
				System.out.println("Error deleting image file");
		}
	}

	/**
	 * setAlarmDateAndTime must run first because it sets alarm and cancels the old alarms. The row
	 * is written before setNewAlarm, which finds it again by newReqCode.
	 */
	public void updateWarranty(){

		setAlarmDateAndTime();
		warranty.setWarranty_Name(edit_UpWarrantyName.getText().toString());
		warranty.setWarranty_PurchaseDate(edit_UpWarrantyPurchaseDate.getText().toString());
		warranty.setWarranty_ExpiryDate(edit_UpWarrantyExpiryDate.getText().toString());
		warranty.setWarranty_Contact(edit_UpWarrantyServiceContact.getText().toString());
		warranty.setWarranty_PurchasedFrom(edit_UpWarrantyPurchasedFrom.getText().toString());
		// A filled slot is re-encoded as PNG. The quality of 100 has no effect on lossless PNG. An
		// empty slot stores null.
		if (image_UpWarranty1.getDrawable() != null) {
			Bitmap bit01 = ((BitmapDrawable)image_UpWarranty1.getDrawable()).getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bit01.compress(Bitmap.CompressFormat.PNG, 100, stream);
			img_01 = stream.toByteArray();
		}
		else
			img_01 = null;

		if (image_UpWarranty2.getDrawable() != null) {
			Bitmap bit02 = ((BitmapDrawable)image_UpWarranty2.getDrawable()).getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bit02.compress(Bitmap.CompressFormat.PNG, 100, stream);
			img_02 = stream.toByteArray();
		}
		else
			img_02 = null;

		warranty.setImage_Warranty_01(img_01);
		warranty.setImage_Warranty_02(img_02);
		warranty.setAlarmTime(alarm);
		// The millisecond clock is narrowed to int, which keeps only its low 32 bits. The result
		// can be negative. It serves as the PendingIntent request code and as the key that
		// setNewAlarm uses to find this row. With no new alarm date the row keeps the code of the
		// alarm it still has.
		newReqCode = aDay != 0 ? (int)System.currentTimeMillis() : prevReqCode;
		warranty.setRequestCode(newReqCode);
		warranty.setWarranty_Repeat(repeat);
		// Both image-name columns are written as the literal "nophoto". The pictures themselves go
		// into the row as bytes.
		warranty.setWarranty_ImageName01("nophoto");
		warranty.setWarranty_ImageName02("nophoto");
		warranty.setAlarmTill(tillDate);

		// itemId picks the row to overwrite.
		mDBAdapter.updateWarranty(warranty, itemId);
		
		setNewAlarm();
		// Runs after the row is updated, so queued files are removed only once the new state is
		// saved.
		deleteImageFiles(mListImagesToDelete);
		}
	
	/**
	 * Builds the alarm time from the picked date. With no time shown it uses 09:00:01, so picking
	 * 5 March 2024 and skipping the time gives 09:00:01 that day. The time text is cleared by the
	 * date button, so a non-empty text means the time picker set hour and min afterwards. Both
	 * branches cancel the alarms under prevReqCode. With no date picked the old alarm time is
	 * kept.
	 */
	public void setAlarmDateAndTime(){

		if(aDay != 0){
			if(txt_UpWarrantyAlarmTime.getText().length() == 0)
			{
					hour = 9;
					min = 0;
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, aYear);
					c.set(Calendar.MONTH, aMonth);
					c.set(Calendar.DAY_OF_MONTH, aDay);
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, min);
					c.set(Calendar.SECOND,1);
					alarm = c.getTimeInMillis();
					cancelPreviousAlarm(prevReqCode);
			}
			else
			{
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_MONTH, aDay);
				c.set(Calendar.MONTH, aMonth);
				c.set(Calendar.YEAR, aYear);
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, min);
				c.set(Calendar.SECOND,1);
				alarm = c.getTimeInMillis();
				cancelPreviousAlarm(prevReqCode);	
			}
		}
		else
		{
			alarm = prevAlarm;
		}
	}
	
	/**
	 * The expiry text is read in dd-MM-yyyy form, for example "05-03-2024". The expiry reminder
	 * fires at 09:00:00 on that day; an empty expiry, which the add screen allows, leaves today.
	 */
	public void setNewAlarm(){
		
		// The picker writes unpadded text such as "5-3-2024". SimpleDateFormat still parses it,
		// because field widths are ignored when separators split the fields. A parse failure is
		// only printed and leaves s null.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String date = edit_UpWarrantyExpiryDate.getText().toString();
		Date s = null;
		try {
			s = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar ed = Calendar.getInstance();
		if (s != null) {
			ed.setTime(s);
		}
		ed.set(Calendar.HOUR_OF_DAY, 9);
		ed.set(Calendar.MINUTE, 0);
		ed.set(Calendar.SECOND,0);
		
		expiry_Date = ed.getTimeInMillis();
		
		// Nothing is scheduled unless an alarm date was chosen in this session.
		if(aDay != 0){
			Intent newIntent = new Intent(this, MyReceiver.class);
			// The row is fetched by newReqCode, so updateWarranty must have written it first. Its
			// id, the request code and its category go to MyReceiver as extras. Flags 0 reuse any
			// matching PendingIntent.
			Warranty w = mDBAdapter.getWarrantyId(newReqCode);
			String wId = w.getWarranty_Id();
			String cat = w.getWarranty_Category();
			newIntent.putExtra("ID",wId);
			newIntent.putExtra("RC",newReqCode);
			newIntent.putExtra("TYPE",cat);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, newReqCode, newIntent, 0);
			AlarmManager amr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			// The expiry-day reminder uses the request code following the main alarm's
			if(repeat == 0)
			{
				// Fires once at alarm and wakes the device.
				amr.set(AlarmManager.RTC_WAKEUP, alarm,
					pendingIntent);
				mSupporter.showToast(this,"Alarm updated");
				// The expiry reminder is scheduled only while 09:00 on the expiry day is still in
				// the future. If that time has passed, only the main alarm is set.
				if(expiry_Date > System.currentTimeMillis())
				{
					PendingIntent pi = PendingIntent.getBroadcast(this, newReqCode+1, newIntent, 0);
					AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, expiry_Date, pi);
				}
			}
			// repeat holds one value, so at most one of these blocks runs. Values outside 0 to 3
			// schedule nothing.
			if(repeat == 1)
			{
				// Repeats every 24 hours from the first alarm time.
				amr.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY, pendingIntent);
				mSupporter.showToast(this,"Alarm updated with daily repeat");
				if(expiry_Date > System.currentTimeMillis())
				{
					PendingIntent pi = PendingIntent.getBroadcast(this, newReqCode+1, newIntent, 0);
					AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, expiry_Date, pi);
				}
			}
			if(repeat == 2)
			{
				// The monthly interval is a fixed 30 days. It drifts against calendar months.
				amr.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY*30, pendingIntent);
				mSupporter.showToast(this,"Alarm updated with monthly repeat");
				if(expiry_Date > System.currentTimeMillis())
				{
					PendingIntent pi = PendingIntent.getBroadcast(this, newReqCode+1, newIntent, 0);
					AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, expiry_Date, pi);
				}
			}
			if(repeat == 3)
			{
				// The yearly interval is a fixed 365 days, so leap years are not followed.
				amr.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY*365, pendingIntent);
				mSupporter.showToast(this,"Alarm updated with yearly repeat");
				if(expiry_Date > System.currentTimeMillis())
				{
					PendingIntent pi = PendingIntent.getBroadcast(this, newReqCode+1, newIntent, 0);
					AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, expiry_Date, pi);
				}
			}
		}
	}
	
	/**
	 * Results are returned through the alDate and alTime fields rather than a return value. "HH"
	 * is the 24-hour clock, so 14:30 shows as "14:30".
	 */
	public void getFormattedDate(long time) {
		// Both outputs use the device's default time zone. For example, 5 March 2024 at 09:00
		// gives alDate "05-03-2024" and alTime "09:00".
		Date date = new Date();
		date.setTime(time);
		alDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
		alTime = new SimpleDateFormat("HH:mm").format(date);
	}

	/**
	 * Seeds the time picker with the current hour and minute. If the picker is dismissed, the time
	 * text stays empty and the 09:00 default applies.
	 */
	public void showAlarmTimePicker(){
		cal_Alarm = Calendar.getInstance();
		hour = cal_Alarm.get(Calendar.HOUR_OF_DAY);
		min = cal_Alarm.get(Calendar.MINUTE);
		showDialog(ALARM_TIME_DIALOG);
	}
	
	/**
	 * Adds one to the zero-based month, so tMonth 2 on day 5 of 2024 shows "5-3-2024 " with a
	 * trailing space. No zero padding is added.
	 */
	private void updateAlarmTillDateDisplay() {
		edit_WarrantyRepeatTillDate
				.setText(new StringBuilder()
						.append(tDay).append("-")
						.append(tMonth + 1).append("-")
						.append(tYear).append(" "));
	}
	
	/**
	 * Writes unpadded day-month-year, and this text is what gets saved as the purchase date.
	 */
	private void updatePurchaseDateDisplay() {
		edit_UpWarrantyPurchaseDate
				.setText(new StringBuilder()
						.append(pDay).append("-")
						.append(pMonth + 1).append("-")
						.append(pYear));
	}

	/**
	 * Writes the expiry text that setNewAlarm later parses as dd-MM-yyyy.
	 */
	private void updateExpiryDateDisplay() {
		edit_UpWarrantyExpiryDate
				.setText(new StringBuilder()
						.append(eDay).append("-")
						.append(eMonth + 1).append("-")
						.append(eYear));
	}
	
	/**
	 * Shows only the picked date. The alarm itself is built from aDay, aMonth and aYear in
	 * setAlarmDateAndTime.
	 */
	private void updateAlarmDateDisplay() {
		txt_UpWarrantyAlarmDate
				.setText(new StringBuilder()
						.append(aDay).append("-")
						.append(aMonth + 1).append("-")
						.append(aYear));
	}

	/**
	 * Unpadded, so 9 and 5 show as "9 : 5", unlike the "HH:mm" form that getFormattedDate
	 * produces.
	 */
	private void updateAlarmTimeDisplay() {
		txt_UpWarrantyAlarmTime
				.setText(new StringBuilder().append(hour).append(" : ")
						.append(min));
	}
	
	/**
	 * A value outside 0 to 3 leaves the text as it was.
	 */
	private void updateRepeatAlarmDisplay() {
		if(repeat==0)
			txt_UpWarrantyAlarmRepeat
				.setText("Off");
		else if(repeat==1)
			txt_UpWarrantyAlarmRepeat
				.setText("Everyday");
		else if(repeat==2)
			txt_UpWarrantyAlarmRepeat
				.setText("Every month");
		else if(repeat==3)
			txt_UpWarrantyAlarmRepeat
				.setText("Every year");
	}

	/**
	 * The saved purchase date comes from the displayed text. cal_Purchase only records the picked
	 * fields.
	 */
	private DatePickerDialog.OnDateSetListener purchaseDate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			pDay = dayOfMonth;
			pMonth = monthOfYear;
			pYear = year;
			updatePurchaseDateDisplay();
			cal_Purchase = Calendar.getInstance();
			cal_Purchase.set(Calendar.YEAR, year);
			cal_Purchase.set(Calendar.MONTH, monthOfYear);
			cal_Purchase.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		}

	};

	private DatePickerDialog.OnDateSetListener expiryDate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			eDay = dayOfMonth;
			eMonth = monthOfYear;
			eYear = year;
			updateExpiryDateDisplay();
			cal_Expiry = Calendar.getInstance();
			cal_Expiry.set(Calendar.YEAR, year);
			cal_Expiry.set(Calendar.MONTH, monthOfYear);
			cal_Expiry.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		}
	};

	private TimePickerDialog.OnTimeSetListener alarmTime = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hour = hourOfDay;
			min = minute;
			updateAlarmTimeDisplay();
		}
	};

	/**
	 * Picking a date opens the time picker right away, so a date and time are usually chosen
	 * together.
	 */
	private DatePickerDialog.OnDateSetListener alarmDate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			aDay = dayOfMonth;
			aMonth = monthOfYear;
			aYear = year;
			updateAlarmDateDisplay();
			showAlarmTimePicker();
			cal_Alarm = Calendar.getInstance();
			cal_Alarm.set(Calendar.YEAR, year);
			cal_Alarm.set(Calendar.MONTH, monthOfYear);
			cal_Alarm.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		}
	};
	
	/**
	 * Stores the end as 08:00:01 on the picked day. For example, 5 March 2024 gives that day at
	 * 08:00:01 local time.
	 */
	private DatePickerDialog.OnDateSetListener tillDatePicker = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			tDay = dayOfMonth;
			tMonth = monthOfYear;
			tYear = year;
			updateAlarmTillDateDisplay();
			cal_Till = Calendar.getInstance();
			cal_Till.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			cal_Till.set(Calendar.MONTH, monthOfYear);
			cal_Till.set(Calendar.YEAR, year);
			
			Calendar c = Calendar.getInstance();
			int hr=8,mn=0;
			c.set(Calendar.YEAR, tYear);
			c.set(Calendar.MONTH, tMonth);
			c.set(Calendar.DAY_OF_MONTH, tDay);
			c.set(Calendar.HOUR_OF_DAY, hr);
			c.set(Calendar.MINUTE, mn);
			c.set(Calendar.SECOND,1);
			
			tillDate = c.getTimeInMillis();
		}
	};

	/**
	 * Called once per id by showDialog. An id outside the five constants returns null. The time
	 * picker uses 12-hour mode.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog pickerDialog = null;
		switch (id) {
		case PURCHASE_DATE_DIALOG:
			pickerDialog = new DatePickerDialog(this, purchaseDate, pYear,
					pMonth, pDay);
			break;
		case EXPIRY_DATE_DIALOG:
			pickerDialog = new DatePickerDialog(this, expiryDate, eYear,
					eMonth, eDay);
			break;
		case ALARM_TIME_DIALOG:
			pickerDialog = new TimePickerDialog(this, alarmTime, hour, min,
					false);
			break;
		case ALARM_DATE_DIALOG:
			pickerDialog = new DatePickerDialog(this, alarmDate, aYear,
					aMonth, aDay);
			break;
		case TILL_DATE_DIALOG:
			pickerDialog = new DatePickerDialog(this, tillDatePicker, tYear,
					tMonth, tDay);
			break;
		}
		return pickerDialog;
	}

	/**
	 * This cancels the main alarm at pReqCode and pReqCode+1, the expiry reminder, which
	 * setNewAlarm sets for every repeat mode. It also cancels pReqCode+2 unless repeat is daily.
	 */
	public void cancelPreviousAlarm(int pReqCode)
	{
		// PendingIntent matching ignores extras, so this plain intent also matches the ones
		// setNewAlarm built with ID, RC and TYPE. Only the request code has to match.
		Intent stopIntent = new Intent(this, MyReceiver.class);
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, pReqCode, stopIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(stopPendingIntent);

		Intent stopIntent2 = new Intent(this, MyReceiver.class);
		PendingIntent stopPendingIntent2 = PendingIntent.getBroadcast(this, pReqCode+1, stopIntent2, 0);
		am.cancel(stopPendingIntent2);

		if(repeat != 1)
		{
			Intent stopIntent3 = new Intent(this, MyReceiver.class);
			PendingIntent stopPendingIntent3 = PendingIntent.getBroadcast(this, pReqCode+2, stopIntent3, 0);
			AlarmManager amr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			amr.cancel(stopPendingIntent3);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the camera gives null data and a toast. A result with no extras is
		// dropped without a message.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (requestCode == CAMERA_REQUEST) {
					photo = (Bitmap) data.getExtras().get("data");

					try {						
						// A new photo fills the first empty slot, then the second. When both are
						// full, the user is asked to delete one first.
						if (image_UpWarranty1.getDrawable() == null) {
							image_UpWarranty1.setImageBitmap(photo);
							bit_01 = photo;
							}
						else if (image_UpWarranty2.getDrawable() == null) {
							image_UpWarranty2.setImageBitmap(photo);
							bit_02 = photo;
							}
						else
							mSupporter.showToast(UpdateWarranty.this,"First delete an image to replace");
						} 
					catch (Exception ex) {
						ex.printStackTrace();
						mSupporter.showToast(UpdateWarranty.this,"Photo not taken");
					} 
					}
			}
		}
		else{
			mSupporter.showToast(UpdateWarranty.this,"Photo not taken");
		}
	}

	/**
	 * Writes the current camera bitmap to WarrantyTracker/<imageName>.png and creates the folder
	 * if needed. photo must be non-null here. An IO failure is only printed.
	 */
	public void saveImageToSD(String imageName){
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		File root_path = Environment.getExternalStorageDirectory();
		File file = new File(root_path.getAbsoluteFile()+"/Android/WarrantyTracker");
		File imgPath = new File(file.getAbsoluteFile()+"/"+imageName+".png");
		if(!file.exists())
			file.mkdirs();
		try
		{
			imgPath.createNewFile();
			FileOutputStream fo = new FileOutputStream(imgPath);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back goes to the same screen as Cancel without saving. The event still goes on to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(this,moveToClass);
			intent.putExtra("FOLDER_NAME", container);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
