/*
 * Collects a bill's name, number, date, amount, service contact and up to two camera photos,
 * stores them as a Bill through DBAdapter and schedules AlarmManager broadcasts to MyReceiver.
 * Date and time pickers write into day, month, year, hour and min fields that the listeners and
 * the save path share. Picking a bill date proposes an alarm date and fills those fields. Save
 * runs validateFields and then saveBill, which turns the shared fields into epoch millis in
 * setAlarmDateAndTime, writes the row, and lets setAlarm read that row back by the request code it
 * just stored. Cancel, Save and Back each return to the screen chosen from the CONTAINER extra.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Bill;
import ci.warranty.receivers.MyReceiver;
import ci.warranty.utils.Supporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddBill extends Activity {
	private Bill bill;
	private EditText mEdit_BillName, mEdit_BillNumber, mEdit_BillDate, mEdit_BillAmount, mEdit_BillServiceContact;
	private ImageButton mBtn_BillCapture;
	private ImageView mImage_Bill1, mImage_Bill2;
	private Button mBtn_BillAlarm, mBtn_BillAlarmRepeat, mBtn_BillCancel, mBtn_BillReset, mBtn_BillSave;
	private TextView mTxt_BillAlarmDate, mTxt_BillAlarmTime, mTxt_BillAlarmRepeat;
    /**
     * cal_Alarm stays null until a bill date or alarm date is picked; the alarm button's try block
     * depends on that to refuse an alarm before a bill date exists.
     */
    private Calendar cal_Alarm, cal_Bill, cal_Till;
    private byte[] billImage_01, billImage_02;
    /**
     * Epoch millis: billDate is the bill day at 09:00:00, and alarm is the moment saved with the
     * bill and handed to AlarmManager; alarm 0 means no alarm is scheduled.
     */
    private long billDate, alarm;
    private EditText edit_BillRepeatAlarmTillDate;
    
    private static final int CAMERA_REQUEST = 44;
    private Bitmap photo;
    
    private Class<?> moveToCls;
	private String container;
	
    /**
     * Months are zero-based as in Calendar, so every display adds 1; the b, a and t triples hold
     * the bill, alarm and till dates, and hour/min hold the alarm time.
     */
    private int bDay, bMonth, bYear, aDay, aMonth, aYear, tDay, tMonth, tYear, hour, min;
    /**
     * repeat codes: 0 off, 1 daily, 2 monthly, 3 yearly; the repeat dialog,
     * updateRepeatAlarmDisplay and setAlarm all read them this way.
     */
    private int reqCode = 0, repeat = 0;
    
    private DBAdapter mDBAdapter;
	private Supporter mSupporter;
	private String bill_ImgName01 = "null", bill_ImgName02 = "null";
	/**
	 * 0 means no till date was picked, and in that state the repeat dialog will not confirm a
	 * repeating alarm.
	 */
	private long tillDate = 0;
	/**
	 * The bitmaps behind the two image views; saveBill compresses these, not the views' drawables.
	 */
	private Bitmap bit_01 = null, bit_02 = null;
    
    /**
     * Ids passed to showDialog and resolved in onCreateDialog to the matching picker.
     */
    private static final int SHOW_DATE_DIALOG = 1;
    private static final int ALARM_DATE_DIALOG = 2;
    private static final int ALARM_TIME_DIALOG = 3;
    private static final int TILL_DATE_DIALOG = 4;
    
	private DatePickerDialog.OnDateSetListener billDatePicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			bDay = dayOfMonth;
			bMonth = monthOfYear;
			bYear = year;
			updateBillDateDisplay();
			
			// Builds d/M/yyyy with a one-based month, so dayOfMonth 5 and monthOfYear 2 give
			// "5/3/" followed by the year, which df parses back into a Date.
			String expDate =""+bDay+"/"+(bMonth+1)+"/"+bYear;
	        
	        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			
	        Date startDate = null;
	        try {
				startDate = df.parse(expDate);
				
				System.out.println(expDate);
				System.out.println(startDate.toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
	       
	        // default alarm date is one week before the bill date
	        Calendar c = Calendar.getInstance();
            c.setTime(startDate); 
            // Calendar.add rolls across month and year boundaries, so the 3rd of a month becomes a
            // day late in the previous month.
            c.add(Calendar.DATE, -7);
            
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String redDate =sdf.format(c.getTime());
            
            mTxt_BillAlarmDate.setText(redDate);
            // The date shown is the alarm date that Save uses, unless another one is picked.
            aDay = c.get(Calendar.DAY_OF_MONTH);
            aMonth = c.get(Calendar.MONTH);
            aYear = c.get(Calendar.YEAR);
            
            // Keeps the proposed alarm day as a Calendar, so a later press of the alarm button
            // opens its picker on that day.
            cal_Alarm = Calendar.getInstance();
			cal_Alarm.setTime(c.getTime());
			System.out.println("ALARM_DATE: "+cal_Alarm.getTime().toString());
			
			cal_Bill = Calendar.getInstance();
			cal_Bill.set(Calendar.DATE, dayOfMonth);
			cal_Bill.set(Calendar.MONTH, monthOfYear);
			cal_Bill.set(Calendar.YEAR, year);
			
		}
	};
	
	private DatePickerDialog.OnDateSetListener alarmDatePicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			aDay = dayOfMonth;
			aMonth = monthOfYear;
			aYear = year;
			
			updateAlarmDateDisplay();
			showAlarmTimePicker();
			
			// Replaces the calendar that showAlarmTimePicker just set to the current time, so the
			// next alarm-button press opens on the chosen day; the alarm itself is built later
			// from aDay/aMonth/aYear with hour/min.
			cal_Alarm = Calendar.getInstance();
			cal_Alarm.set(Calendar.DATE, dayOfMonth);
			cal_Alarm.set(Calendar.MONTH, monthOfYear);
			cal_Alarm.set(Calendar.YEAR, year);
			
		}
	};
	
	/**
	 * The till date is fixed at 08:00:01 on the chosen day; setAlarm does not read it, and
	 * saveBill stores it with the bill through setBill_AlarmTill.
	 */
	private DatePickerDialog.OnDateSetListener tillDatePicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			tDay = dayOfMonth;
			tMonth = monthOfYear;
			tYear = year;
			
			updateAlarmTillDateDisplay();
			cal_Till = Calendar.getInstance();
			cal_Till.set(Calendar.DATE, dayOfMonth);
			cal_Till.set(Calendar.MONTH, monthOfYear);
			cal_Till.set(Calendar.YEAR, year);
			
			int hr = 8, mn = 0;
			
			Calendar c = Calendar.getInstance();
	        c.set(Calendar.YEAR, tYear);
	        c.set(Calendar.MONTH, tMonth);
	        c.set(Calendar.DATE, tDay);
	        c.set(Calendar.HOUR_OF_DAY, hr);
			c.set(Calendar.MINUTE, mn);
			c.set(Calendar.SECOND, 1);	        
			
			tillDate = c.getTimeInMillis();
			
		}
	};
	
	private TimePickerDialog.OnTimeSetListener alarmTimePicker = new TimePickerDialog.OnTimeSetListener() {
		
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hour = hourOfDay;
			min = minute;

			// No zero padding: hour 9 and minute 5 display "9 : 5"; a non-empty label tells
			// setAlarmDateAndTime to use hour/min instead of the 9:00 default.
			mTxt_BillAlarmTime.setText(new StringBuilder().append(hour).append(" : ").append(min));
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bill_item);
		
		bill = new Bill();
	    mDBAdapter = new DBAdapter(this);
		
		// The CONTAINER extra is required, because equals is called on it; "outer" leads back to
		// MainActivity, and any other value leads to Folder_List with this value as FOLDER_NAME.
		container = getIntent().getStringExtra("CONTAINER");
		mSupporter = new Supporter(this, mDBAdapter);
		
		if (container.equals("outer")) {
			moveToCls = MainActivity.class;
		}
		else {
			moveToCls = Folder_List.class;
		}
		
		mEdit_BillName = (EditText) findViewById(R.id.edit_BillName);
		mEdit_BillNumber = (EditText) findViewById(R.id.edit_BillNumber);
		mEdit_BillDate = (EditText) findViewById(R.id.edit_BillDate);
		mEdit_BillAmount = (EditText) findViewById(R.id.edit_BillAmount);
		mEdit_BillServiceContact = (EditText) findViewById(R.id.edit_BillServiceContact);
		
		mImage_Bill1 = (ImageView) findViewById(R.id.image_Bill1);
		mImage_Bill2 = (ImageView) findViewById(R.id.image_Bill2);
		
		mBtn_BillAlarm = (Button) findViewById(R.id.btn_BillAlarmDate);
		mBtn_BillAlarmRepeat = (Button) findViewById(R.id.btn_BillAlarmRepeat);
		mBtn_BillCapture = (ImageButton) findViewById(R.id.btn_BillAlarmCapture);
		
		mBtn_BillCancel = (Button) findViewById(R.id.btn_BillCancel);
		mBtn_BillReset = (Button) findViewById(R.id.btn_BillReset);
		mBtn_BillSave = (Button) findViewById(R.id.btn_BillSave);
		
		mTxt_BillAlarmDate = (TextView) findViewById(R.id.text_BillAlarmDate);
		mTxt_BillAlarmTime = (TextView) findViewById(R.id.text_BillAlarmTime);
		mTxt_BillAlarmRepeat = (TextView) findViewById(R.id.text_BillAlarmRepeat);
		
		// Seeds the bill fields with today so the picker opens there; the cal_Bill created here is
		// the one that updateBillDateDisplay fills when a date is picked.
		mEdit_BillDate.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				
				cal_Bill = Calendar.getInstance();
		        
				bDay = cal_Bill.get(Calendar.DAY_OF_MONTH);
		        bMonth = cal_Bill.get(Calendar.MONTH);
		        bYear = cal_Bill.get(Calendar.YEAR);
				
				showDialog(SHOW_DATE_DIALOG);
			}
		});
		
		mBtn_BillAlarm.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View arg0) {
                // cal_Alarm is only set once a bill date has been chosen
                try {     
                	aDay = cal_Alarm.get(Calendar.DAY_OF_MONTH);
                	aMonth = cal_Alarm.get(Calendar.MONTH);
                	aYear = cal_Alarm.get(Calendar.YEAR);
					showDialog(ALARM_DATE_DIALOG);
					// The label is blanked while the picker is open, and alarmDatePicker fills it
					// again once a date is set.
					mTxt_BillAlarmDate.setText("");
				} 
                catch (Exception e) {
					mSupporter.showToast(AddBill.this, "Please select bill date");
				}
			}
		});
		
		mBtn_BillAlarmRepeat.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				
				// A new dialog is built on each press, and its radio buttons are preset from the
				// current repeat value.
				final Dialog dialog = new Dialog(AddBill.this);
				dialog.setContentView(R.layout.repeat_alarm_dialog);
				dialog.setTitle("Set Recurring");
				
				final RadioGroup rGroup = (RadioGroup)dialog.findViewById(R.id.rGroup_RepeatAlarm);
				final RadioButton radio_Off = (RadioButton)dialog.findViewById(R.id.radio_RepeatOff);
				final RadioButton radio_Daily = (RadioButton)dialog.findViewById(R.id.radio_RepeatDaily);
				final RadioButton radio_Month = (RadioButton)dialog.findViewById(R.id.radio_RepeatMonthly);
				final RadioButton radio_Year = (RadioButton)dialog.findViewById(R.id.radio_RepeatYearly);
				
				Button btn_RepeatOk = (Button)dialog.findViewById(R.id.btn_RepeatOk);
				Button btn_RepeatCancel = (Button)dialog.findViewById(R.id.btn_RepeatCancel);
				
				// The field reference is replaced on each press, so updateAlarmTillDateDisplay and
				// the till picker write into the dialog being shown now.
				edit_BillRepeatAlarmTillDate = (EditText)dialog.findViewById(R.id.edit_WarrantyRepeatTillDate);
				
				
				switch (repeat) {
					
					case 0:
						radio_Off.setChecked(true);
						break;
						
					case 1:
						radio_Daily.setChecked(true);
						break;
						
					case 2:
						radio_Month.setChecked(true);
						break;
						
					case 3:
						radio_Year.setChecked(true);
						break;
				}
				
				// Shows a till date chosen earlier, so reopening the dialog keeps it visible.
				if (tillDate != 0) {
    				
    				updateAlarmTillDateDisplay();
    				
    			}
				
				dialog.show();
	            
				edit_BillRepeatAlarmTillDate.setOnClickListener(new Button.OnClickListener() {
					
					public void onClick(View arg0) {
						
						cal_Till = Calendar.getInstance();
						
						tDay = cal_Till.get(Calendar.DAY_OF_MONTH);
				        tMonth = cal_Till.get(Calendar.MONTH);
				        tYear = cal_Till.get(Calendar.YEAR);
						
						showDialog(TILL_DATE_DIALOG);
						
					}
				});

	            btn_RepeatOk.setOnClickListener(new View.OnClickListener() {
	                
	            	public void onClick(View arg0) {
	            		
	            			int checkedId = rGroup.getCheckedRadioButtonId();

		        			// -1 means no radio button is checked; in that case the dialog simply
		        			// closes and repeat keeps its old value.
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
		        				}
		        				
		        				// Off is accepted at once; a repeating choice is accepted only
		        				// with a till date, otherwise the dialog stays open.
		        				if(repeat == 0) {
		        					updateRepeatAlarmDisplay();
			        					
			        				dialog.cancel();
			        			}
		        				else if(tillDate != 0) {
		        					
		        					updateRepeatAlarmDisplay();
		        					
		        					dialog.cancel();
		        				}
		        				else
		        				{
		        					// With no till date no repeat can have been confirmed, so it
		        					// stays Off until a till date is picked.
		        					repeat = 0;
		        					mSupporter.showToast(AddBill.this, "Select alarm till date");
		        				}
		        			}
		        			else { dialog.cancel(); }
	        			}
	        		});
	            
	            btn_RepeatCancel.setOnClickListener(new View.OnClickListener() {
	                
	            	public void onClick(View arg0) {
                    dialog.cancel();
                }
            });
			}
		});
		
		// The photo comes back in onActivityResult under CAMERA_REQUEST.
		mBtn_BillCapture.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				
				Intent camIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

				startActivityForResult(camIntent, CAMERA_REQUEST);
				
			}
			
		});
		
		mBtn_BillCancel.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
                
				// The screen returned to, and its FOLDER_NAME, are the same ones Save and Back
				// use.
				finish();
				Intent i = new Intent(AddBill.this, moveToCls);
				i.putExtra("FOLDER_NAME", container);
				startActivity(i);
				
			}
		});
		
		mBtn_BillReset.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
                
				// Zeroing aDay and alarm means a save after Reset schedules no alarm; tillDate,
				// cal_Alarm, billDate, bit_01 and bit_02 keep their values.
				hour = 0;
				min = 0;
				aDay = 0;
				alarm = 0;
				repeat = 0;
				
				mTxt_BillAlarmDate.setText("");
				mTxt_BillAlarmTime.setText("");
				updateRepeatAlarmDisplay();
				
				mEdit_BillName.setText("");
				mEdit_BillNumber.setText("");
				mEdit_BillDate.setText("");
				mEdit_BillAmount.setText("");
				mEdit_BillServiceContact.setText("");
				
				mEdit_BillName.requestFocus();
				// Clearing the views makes saveBill treat both photo slots as empty, and lets
				// onActivityResult fill them again.
				mImage_Bill1.setImageDrawable(null);
				mImage_Bill2.setImageDrawable(null);

			}
		});
		
		mBtn_BillSave.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
                
				// Nothing is written or scheduled unless name, number, date and amount are all
				// filled.
				boolean validation = validateFields();
				
				if (validation) {
					
					saveBill();
					
					mSupporter.showToast(AddBill.this, "Saved");
					
					Intent intent = new Intent(AddBill.this, moveToCls);
					intent.putExtra("FOLDER_NAME", container);
					startActivity(intent);
					
					finish();
				}
			}
			
		});
		
	}
	
	public void saveBill() {
		
		// Must run first, because alarm is copied into the bill below and setAlarm only schedules
		// when alarm is non-zero.
		setAlarmDateAndTime();
		
		bill.setBill_Name(this.mEdit_BillName.getText().toString());
		bill.setBill_Number(this.mEdit_BillNumber.getText().toString());
		bill.setBill_Date(this.mEdit_BillDate.getText().toString());
		bill.setBill_Amount(this.mEdit_BillAmount.getText().toString());
		bill.setBill_Query(this.mEdit_BillServiceContact.getText().toString());
		
		// ---------- bill picture ----------
		
		if(mImage_Bill1.getDrawable() != null) {
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bit_01.compress(Bitmap.CompressFormat.PNG,100, stream);
			
			billImage_01 = stream.toByteArray();
		}
		else
		{
			billImage_01 = null;
		}
		
		if(mImage_Bill2.getDrawable() != null) {
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bit_02.compress(Bitmap.CompressFormat.PNG,100, stream);
			
			billImage_02 = stream.toByteArray();
		}
		else
		{
			billImage_02 = null;
		}
		
		// ---------- Set image byte ----------
		
		bill.setImage_Bill_01(billImage_01);
		bill.setImage_Bill_02(billImage_02);
		
		bill.setBill_Category("bill_item");
		bill.setBill_Container(container);
		bill.setAlarmTime(alarm);
		
		// The cast keeps the low 32 bits of the millisecond clock, so the code can be negative; it
		// is both the row's request code and the PendingIntent request code.
		reqCode = (int)System.currentTimeMillis();
		bill.setRequestCode(reqCode);
		bill.setBill_Repeat(repeat);
		// ---------- Image Name ----------
		
		bill.setBill_ImageName01("nophoto");
		bill.setBill_ImageName02("nophoto");
		
		bill.setBill_AlarmTill(tillDate);
		
		// setAlarm must come after this call, since it reads the new row back to get its id and
		// category.
		mDBAdapter.addBill(bill);
		
		setAlarm();
	}
	
	public void setAlarmDateAndTime() {
		// aDay is 0 until a bill or alarm date is picked, and Reset sets it back to 0; an empty
		// alarm date label (a cancelled picker) means no alarm either. Both leave alarm unchanged.
		if (aDay != 0 && mTxt_BillAlarmDate.getText().length() != 0) {
			// Both branches build the same time except for the hour and minute: with no time
			// picked, alarm day aDay 24, aMonth 1 becomes 09:00:01 local time on that day;
			// milliseconds remain those of the current clock.
			if (mTxt_BillAlarmTime.getText().length() == 0) {
				hour = 9;
				min = 0;
				
				Calendar c = Calendar.getInstance();
		        c.set(Calendar.YEAR, aYear);
		        c.set(Calendar.MONTH, aMonth);
		        c.set(Calendar.DATE, aDay);
		        c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, min);
				c.set(Calendar.SECOND, 1);	        
				
				alarm = c.getTimeInMillis();
			}
			else {
				
				Calendar c = Calendar.getInstance();
		        c.set(Calendar.YEAR, aYear);
		        c.set(Calendar.MONTH, aMonth);
		        c.set(Calendar.DATE, aDay);
		        c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, min);
				c.set(Calendar.SECOND, 1);	        
				
				alarm = c.getTimeInMillis();
			}
		}
	}
	
	/**
	 * Schedules a broadcast to MyReceiver that carries the bill id, request code and category, so
	 * the receiver can identify this bill.
	 */
	public void setAlarm() {
		if (alarm != 0) {
			
			Intent intent = new Intent(this, MyReceiver.class);
			
			// The bill is looked up by reqCode, which only matches because saveBill stored it
			// with this code just before calling here.
			Bill b = mDBAdapter.getBillId(reqCode);			
			String b_Id = b.getBill_Id();
			String b_Cat = b.getBill_Category();
			
			intent.putExtra("ID", b_Id);
			intent.putExtra("RC", reqCode);
			intent.putExtra("TYPE", b_Cat);
			
			// Flags 0, keyed by reqCode, so each saved bill gets its own PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, reqCode, intent, 0);
			AlarmManager am = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
			
			// Off gives a single alarm; any repeat also adds a one-shot alarm at billDate if that
			// moment is still in the future, followed by the repeating alarm below.
			if(repeat == 0) {
    			
    			am.set(AlarmManager.RTC_WAKEUP, alarm, pendingIntent);			
    			mSupporter.showToast(this, "Alarm set");
    		}
    		else
    		{
    			// early alarm on the bill date itself
    			
    			if (billDate > System.currentTimeMillis()) {
    				
    				// The bill-date alarm uses reqCode + 1 so its pending intent stays
    				// distinct from the repeating one built with reqCode.
    				PendingIntent pi = PendingIntent.getBroadcast(this, (reqCode+1), intent, 0);
    				AlarmManager amr = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);			
    				amr.set(AlarmManager.RTC_WAKEUP, billDate, pi);
    			}
    		}
    			
    		if (repeat == 1) {					
    			am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY, pendingIntent);
    			mSupporter.showToast(this, "Alarm set with daily repeat");
    		}
    		
    		if (repeat == 2) {					
    			// 30 × 86,400,000 = 2,592,000,000 ms, a fixed 30-day step rather than a calendar
    			// month.
    			long monthOfDays = AlarmManager.INTERVAL_DAY * 30;
    			am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, monthOfDays, pendingIntent);
    			
    			mSupporter.showToast(this, "Alarm set with monthly repeat");
    		}
    		
    		if (repeat == 3) {					
    			// 365 × 86,400,000 = 31,536,000,000 ms, a fixed 365-day step.
    			long yearOfDays = AlarmManager.INTERVAL_DAY * 365;
    			am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, yearOfDays, pendingIntent);
    			
    			mSupporter.showToast(this, "Alarm set with yearly repeat");
    		}
		}
		
	}
	
	private void updateBillDateDisplay() {
		
		// Shown as day-month-year with a trailing space, for example "5-3-" and the year; saveBill
		// stores this text as the bill date.
		mEdit_BillDate.setText(new StringBuilder().append(bDay).append("-").append(bMonth + 1).append("-").append(bYear).append(" "));
		
		// Bill time defaults to 9:00:00; the alarm's own hour and min are kept.
		int hour = 9;
		int min = 0;
		
		cal_Bill.set(Calendar.DATE, bDay);
		cal_Bill.set(Calendar.MONTH, bMonth);
		cal_Bill.set(Calendar.YEAR, bYear);
		
		cal_Bill.set(Calendar.HOUR_OF_DAY, hour);
		cal_Bill.set(Calendar.MINUTE, min);
		cal_Bill.set(Calendar.SECOND, 0);
		
		// setAlarm compares this value with the current time to decide on the extra bill-day
		// alarm.
		billDate = cal_Bill.getTimeInMillis();
	}
	
	private void updateAlarmDateDisplay() {
		
		// A non-empty label is one of the two conditions setAlarmDateAndTime needs before it
		// builds an alarm.
		mTxt_BillAlarmDate.setText(new StringBuilder().append(aDay).append("-").append(aMonth + 1).append("-").append(aYear).append(" "));
	}
	
	private void showAlarmTimePicker() {
		
		cal_Alarm = Calendar.getInstance();
		
		// Seeds the time picker with the current time; alarmTimePicker overwrites hour and min
		// when a time is set.
		hour = cal_Alarm.get(Calendar.HOUR_OF_DAY);
        min = cal_Alarm.get(Calendar.MINUTE);
		
		showDialog(ALARM_TIME_DIALOG);
		
	}
	
	private void updateRepeatAlarmDisplay() {
		
		// Values outside 0 to 3 leave the label unchanged.
		if(repeat == 0) {
				
			mTxt_BillAlarmRepeat.setText("Off");
		}
		else if(repeat == 1) {
			
			mTxt_BillAlarmRepeat.setText("Everyday");
		}
		else if(repeat == 2) {
			
			mTxt_BillAlarmRepeat.setText("Every month");
		}
		else if(repeat == 3) {
			
			mTxt_BillAlarmRepeat.setText("Every year");
		}
	}
	
	private void updateAlarmTillDateDisplay() {
		
		// Writes into the till field of the repeat dialog opened most recently.
		edit_BillRepeatAlarmTillDate
				.setText(new StringBuilder().append(tDay).append("-")
						.append(tMonth + 1).append("-").append(tYear)
						.append(" "));
	}
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		// These dialogs are managed by the Activity, and an unknown id yields null.
		Dialog dialog;

		switch (id) {

		case SHOW_DATE_DIALOG:
			dialog = new DatePickerDialog(this, billDatePicker, bYear, bMonth,
					bDay);
			break;

		case ALARM_DATE_DIALOG:
			dialog = new DatePickerDialog(this, alarmDatePicker, aYear,
					aMonth, aDay);
			break;

		case ALARM_TIME_DIALOG:
			// false selects 12-hour display; hour is still kept as 0 to 23.
			dialog = new TimePickerDialog(this, alarmTimePicker, hour, min,
					false);
			break;
			
		case TILL_DATE_DIALOG:
			dialog = new DatePickerDialog(this, tillDatePicker, tYear, tMonth, tDay);
			break;

		default:
			dialog = null;
		}

		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
			// A cancelled capture usually returns no data, and that case only shows a toast;
			// resultCode is not checked.
			if (data == null) {
	        	
        		mSupporter.showToast(AddBill.this, "Photo not taken");
	        }
        	else
        	{
        		Bundle bundle = data.getExtras();

        	    if (bundle != null && requestCode == CAMERA_REQUEST) {    
	        
        	    	// With no output file requested, the camera returns a small bitmap under the
        	    	// "data" extra.
        	    	photo = (Bitmap) data.getExtras().get("data");
        		
	        		try {
	        		
		        		// Fills the first empty slot and then the second; a third photo is refused
		        		// and the stored ones are kept.
		        		if(mImage_Bill1.getDrawable() == null) {
		        			
		        			mImage_Bill1.setImageBitmap(photo);
		        			bit_01 = photo;
		        		}
		        		else if(mImage_Bill2.getDrawable() == null){
		        			
		        			mImage_Bill2.setImageBitmap(photo);
		        			bit_02 = photo;
		        		}
		        		else
		        		{
		        			mSupporter.showToast(AddBill.this, "You can take only a maximum of 2 photos");
		        		}
	        		}
	        		catch(Exception e){
	        			
	        			e.printStackTrace();
	        			mSupporter.showToast(AddBill.this, "Photo not taken");
	        		} 
        	    }	        
        	}
	        
	}
	
	@SuppressWarnings("unused")
	public void saveImageToSD(String imageName){
		
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
	        
	        File file = Supporter.getAppCommonPath();
	        File imgPath = new File( file.getAbsoluteFile() + "/" + imageName + ".png");
	        
	        if(!file.exists())
	             file.mkdirs();
	        
	        try {
	            
	        	imgPath.createNewFile();
	            FileOutputStream fo = new FileOutputStream(imgPath);
	                fo.write(bytes.toByteArray());
	                fo.close();
	        } 
	        catch (IOException e) {
	                e.printStackTrace();
	        }
	}
	
	private boolean validateFields() {
		
		
		boolean result = false;
		
		// Fields are checked in order, and only the first empty one gets focus and an error; the
		// service contact field is optional.
		if (mEdit_BillName.getText().length() == 0) {
			
			mEdit_BillName.requestFocus();
			mEdit_BillName.setError("Please enter a bill name");
		}
		
        else if (mEdit_BillNumber.getText().length() == 0) {
			
			mEdit_BillNumber.requestFocus();
			mEdit_BillNumber.setError("Please enter bill number");
		}
        
		else if (mEdit_BillDate.getText().length() == 0) {
			
			mEdit_BillDate.requestFocus();
			// The date field takes its value from a picker, so it gets a toast rather than an
			// inline error.
			Toast.makeText(this, "Please select bill date", Toast.LENGTH_SHORT).show();
		}
		
        else if (mEdit_BillAmount.getText().length() == 0) {
			
			mEdit_BillAmount.requestFocus();
			mEdit_BillAmount.setError("Please enter bill amount");
		}
        
        else {
        	
        	result = true;
        }
		
		return result;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back leads to the same screen as Cancel, and the key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intent = new Intent(AddBill.this, moveToCls);
			intent.putExtra("FOLDER_NAME", container);
			startActivity(intent);
			finish();
        }
		
		return super.onKeyDown(keyCode, event);
	}
}
