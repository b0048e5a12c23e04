/*
 * Edits one stored reminder, chosen by the "id" extra: its name, message and reminder date, plus
 * an alarm date, time and repeat mode picked through dialogs. The picker callbacks write into
 * shared fields, and aDay stays 0 unless a new alarm date was picked on this screen. On save, the
 * alarm time is worked out and alarms under the old request code are cancelled. updateReminder
 * then writes the row, and setNewAlarm reads it back by its new request code to schedule
 * broadcasts to MyReceiver through AlarmManager. The screen then returns to MainActivity.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Reminder;
import ci.warranty.receivers.MyReceiver;
import ci.warranty.utils.Supporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Update_Reminder extends Activity {

	private DBAdapter dbadapter;
	private Supporter mSupporter;
	private Reminder reminder;
	/**
	 * Reminder date from its picker; the month is 0-based, as in Calendar.
	 */
	private int rDay, rMonth, rYear;
	/**
	 * Alarm date and time from the pickers; aDay of 0 means no new alarm date was picked.
	 */
	private int hour, min, aDay, aMonth, aYear;
	/**
	 * Repeat mode codes: 0 off, 1 daily, 2 monthly, 3 yearly.
	 */
	private int repeat = 0;
	private int newReqCode=0;
	private String itemIdString,itemType, alTime,alDate;
	private int itemId;
	private long autoDate;
	/**
	 * date holds the picked reminder date at 09:00 in millis and stays 0 until that picker is
	 * used.
	 */
	private long alarm=0,prevAlarm, date;
	/**
	 * Values read from the stored row, used to keep or cancel what is already scheduled.
	 */
	private int prevRepeat,prevReqCode;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int ALARM_TIME_DIALOG = 0;
	private static final int ALARM_DATE_DIALOG=1 ;
	private static final int REMINDER_DATE_DIALOG=2;

	private TextView txt_UpReminderAlarmTime,txt_UpReminderAlarmRepeat;
	private TextView txt_UpReminderAlarmDate;
	private EditText edit_UpReminderName, edit_ReminderDate,edit_UpReminderMessage;
	private Button btn_UpReminderAlarmDate,btn_UpReminderRepeat,btn_UpReminderAlarmReset, btn_UpReminderSave;
	private Calendar cal_Rem, cal_Alarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_reminder);
		
		dbadapter=new DBAdapter(this);
		reminder=new Reminder();
		mSupporter=new Supporter(this,dbadapter);
		
		// A missing extra gives id 0, which is then looked up like any other id.
		itemId = getIntent().getIntExtra("id", 0);
		itemIdString=String.valueOf(itemId);
		itemType = getIntent().getStringExtra("type");

		edit_UpReminderName=(EditText) findViewById(R.id.edit_ReminderName);
		edit_ReminderDate=(EditText) findViewById(R.id.edit_ReminderDate);
		edit_UpReminderMessage=(EditText) findViewById(R.id.edit_ReminderMessage);
		btn_UpReminderAlarmDate=(Button) findViewById(R.id.btn_ReminderAlarmDate);
		btn_UpReminderRepeat=(Button)findViewById(R.id.btn_ReminderAlarmRepeat);
		btn_UpReminderAlarmReset=(Button) findViewById(R.id.btn_ReminderAlarmReset);
		btn_UpReminderSave=(Button)findViewById(R.id.btn_ReminderSave);
		txt_UpReminderAlarmTime=(TextView) findViewById(R.id.text_ReminderAlarmTime);
		txt_UpReminderAlarmDate=(TextView) findViewById(R.id.text_ReminderAlarmDate);
		txt_UpReminderAlarmRepeat=(TextView) findViewById(R.id.text_ReminderAlarmRepeat);

		reminder = dbadapter.getReminderDetails(itemIdString);
		edit_UpReminderName.setText(reminder.getRem_Name());
		edit_ReminderDate.setText(reminder.getRem_Date());
		edit_UpReminderMessage.setText(reminder.getRem_Message());
		prevAlarm=reminder.getRem_AlarmTime();
		prevReqCode=reminder.getRem_ReqCode();

		// A stored alarm time of 0 means none, so both labels stay empty and save will ask for a
		// date.
		if (prevAlarm!=0) {
			getFormattedDate(prevAlarm);
			txt_UpReminderAlarmTime.setText(alTime);
			txt_UpReminderAlarmDate.setText(alDate);
		}
		prevRepeat=reminder.getRem_Repeat();
		repeat=prevRepeat;
		updateRepeatAlarmDisplay();

		//---Opens the reminder date picker starting at today---
		edit_ReminderDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is seeded with today, not with the stored reminder date.
				cal_Rem=Calendar.getInstance();
				rDay=cal_Rem.get(Calendar.DAY_OF_MONTH);
				rMonth=cal_Rem.get(Calendar.MONTH);
				rYear=cal_Rem.get(Calendar.YEAR);
				showDialog(REMINDER_DATE_DIALOG);
			}
		});

		//---Set new Alarm date---
		btn_UpReminderAlarmDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cal_Alarm=Calendar.getInstance();
				aDay=cal_Alarm.get(Calendar.DAY_OF_MONTH);
				aMonth=cal_Alarm.get(Calendar.MONTH);
				aYear=cal_Alarm.get(Calendar.YEAR);
				showDialog(ALARM_DATE_DIALOG);
			}
		});

		//----Repeat Alarm----
		btn_UpReminderRepeat.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				final Dialog d = new Dialog(Update_Reminder.this);
				d.setContentView(R.layout.repeat_alarm);
				d.setTitle("Set recurring");
				final RadioGroup rGroup = (RadioGroup) d.findViewById(R.id.rGroup_RepeatAlarm);
				final RadioButton radio_Off = (RadioButton) d.findViewById(R.id.radio_RepeatOff);
				final RadioButton radio_Daily = (RadioButton) d.findViewById(R.id.radio_RepeatDaily);
				final RadioButton radio_Month = (RadioButton) d.findViewById(R.id.radio_RepeatMonthly);
				final RadioButton radio_Year = (RadioButton) d.findViewById(R.id.radio_RepeatYearly);
				final Button btn_RepeatOk = (Button) d.findViewById(R.id.btn_RepeatOk);
				final Button btn_RepeatCancel = (Button) d.findViewById(R.id.btn_RepeatCancel);

				// Any stored value outside 0 to 3 leaves no button checked.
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
				d.show();

				btn_RepeatOk.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						int checkedId = rGroup.getCheckedRadioButtonId();
						// -1 means nothing is checked, so the dialog closes with repeat unchanged.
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
							updateRepeatAlarmDisplay();		
							d.cancel();
						} else {
							d.cancel();
						}
					}
				});

				btn_RepeatCancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						d.cancel();
					}
				});			
			}
		});
		
		//---Reset selected alarm---
		btn_UpReminderAlarmReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored alarm and cancels its broadcasts at once, before any save.
				// Because the date label is emptied, save then refuses until a new alarm date is
				// picked.
				alarm=0;
				prevAlarm=0;
				hour=0;
				min=0;
				aDay=0;
				repeat=0;
				prevRepeat=0;
				cancelPreviousAlarm(prevReqCode);
				txt_UpReminderAlarmDate.setText("");
				txt_UpReminderAlarmTime.setText("");
				updateRepeatAlarmDisplay();
			}
		});

		btn_UpReminderSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// The label is filled either from the stored alarm in onCreate or by the alarm
				// date picker.
				if (txt_UpReminderAlarmDate.getText().length()==0) {
					mSupporter.showToast(Update_Reminder.this, "Please select alarm date");
				}

				else {
					// A new date was picked, so the alarm is rebuilt from aYear, aMonth, aDay,
					// hour and min.
					if (aDay!=0) {
						// An empty time label counts as no time chosen, and the alarm defaults
						// to 09:00:01 on the picked day.
						if (txt_UpReminderAlarmTime.getText().length()==0) {
							hour=9; min=0;
							Calendar c = Calendar.getInstance();
							c.set(Calendar.YEAR,aYear);
							c.set(Calendar.MONTH,aMonth);
							c.set(Calendar.DAY_OF_MONTH,aDay);
							c.set(Calendar.HOUR_OF_DAY,hour);
							c.set(Calendar.MINUTE,min);
							c.set(Calendar.SECOND,1);
							alarm=c.getTimeInMillis();
							cancelPreviousAlarm(prevReqCode);
						}

						else {
							Calendar c = Calendar.getInstance();
							c.set(Calendar.YEAR,aYear);
							c.set(Calendar.MONTH,aMonth);
							c.set(Calendar.DAY_OF_MONTH,aDay);
							c.set(Calendar.HOUR_OF_DAY,hour);
							c.set(Calendar.MINUTE,min);
							c.set(Calendar.SECOND,1);
							alarm=c.getTimeInMillis();
							cancelPreviousAlarm(prevReqCode);
						}
					}

					else {
						// No new date, so the stored alarm time is written back unchanged.
						alarm=prevAlarm;
					}

					// The row must be written before setNewAlarm, which looks it up by the new
					// request code.
					updateReminder();
					mSupporter.showToast(Update_Reminder.this, "Reminder updated successfully");
					Intent intent = new Intent(Update_Reminder.this, MainActivity.class);
					startActivity(intent);
					finish();
				}			
			}
		});
	}

	//----Method to show alarm time picker---
	private void showAlarmTimePicker() {
		// hour and min are seeded with the current time, so they hold that value until the time
		// picker reports one.
		cal_Alarm=Calendar.getInstance();
		hour=cal_Alarm.get(Calendar.HOUR_OF_DAY);
		min=cal_Alarm.get(Calendar.MINUTE);
		showDialog(ALARM_TIME_DIALOG);
	}

	//---Callbacks for the reminder date and the alarm date and time pickers---
	private DatePickerDialog.OnDateSetListener reminderDate = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			rDay=dayOfMonth;
			rMonth=monthOfYear;
			rYear=year;
			// updateReminderDate works on the calendar created by the click listener and sets date
			// from it.
			updateReminderDate();

			cal_Rem=Calendar.getInstance();
			cal_Rem.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			cal_Rem.set(Calendar.MONTH,monthOfYear);
			cal_Rem.set(Calendar.YEAR , year); 
		}		
	};

	private TimePickerDialog.OnTimeSetListener alarmTime = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hour=hourOfDay;
			min=minute;
			updateAlarmTimeDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener alarmDate = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			aDay=dayOfMonth;
			aMonth=monthOfYear;
			aYear=year;
			updateAlarmDateDisplay();
			// Picking an alarm date opens the time picker straight away.
			showAlarmTimePicker();

			cal_Alarm = Calendar.getInstance();
			cal_Alarm.set(Calendar.YEAR,year);
			cal_Alarm.set(Calendar.MONTH,monthOfYear);
			cal_Alarm.set(Calendar.DAY_OF_MONTH,dayOfMonth);			
		}
	};

	//---Method to set repeat mode---	
	private void updateRepeatAlarmDisplay() {
		// Any other value leaves the label as it was.
		if (repeat==0)
			txt_UpReminderAlarmRepeat.setText("Off");
		else if (repeat==1)
			txt_UpReminderAlarmRepeat.setText("Everyday");
		else if (repeat==2)
			txt_UpReminderAlarmRepeat.setText("Every month");
		else if (repeat==3)
			txt_UpReminderAlarmRepeat.setText("Every year");		
	}
	
	//----Method to update the reminder in the database---
	private void updateReminder() {
		reminder.setRem_Name(edit_UpReminderName.getText().toString());
		reminder.setRem_Message(edit_UpReminderMessage.getText().toString());
		reminder.setRem_AlarmTime(alarm);		
		// The new request code is the current time in milliseconds cast to int, so only the low 32
		// bits are kept. It is stored with the row and read back by setNewAlarm, which uses it to
		// look the reminder up again and as the PendingIntent code. With no new alarm date the row
		// keeps the code of the alarm it still has.
		newReqCode = aDay!=0 ? (int) System.currentTimeMillis() : prevReqCode;
		reminder.setRem_ReqCode(newReqCode);
		reminder.setRem_Date(edit_ReminderDate.getText().toString());
		reminder.setRem_Repeat(repeat);
		// The row to overwrite is chosen by itemId, not by the request code.
		dbadapter.updateReminder(reminder, itemId);

		setNewAlarm();
	}

	//---Method to set the desired reminder alarm---
	private void setNewAlarm() {
		
		// aDay is non-zero only after the alarm date picker was used on this screen. Otherwise
		// nothing is scheduled and the row just keeps the earlier alarm time.
		if (aDay!=0) {
			Intent rIntent = new Intent(Update_Reminder.this, MyReceiver.class);
			// The row is found by its new request code to get its id and category for the
			// broadcast extras.
			Reminder r = dbadapter.getReminderId(newReqCode);
			String rId = r.getRem_Id();
			String cat = r.getRem_Category();

			rIntent.putExtra("ID", rId);
			rIntent.putExtra("RC", newReqCode);
			rIntent.putExtra("TYPE", cat);
			// The request code and target class must match those used in cancelPreviousAlarm.
			// Extras take no part in matching a PendingIntent, so later cancels still find this
			// one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(Update_Reminder.this, newReqCode, rIntent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

			if (repeat==0) {
				// A single wakeup at the alarm's wall-clock time.
				am.set(AlarmManager.RTC_WAKEUP, alarm, pendingIntent);
				mSupporter.showToast(Update_Reminder.this, "Alarm updated");			
			}

			if (repeat==1) {
				// The extra one-shot at the reminder date uses code newReqCode+1. It is only set
				// when date is in the future, and date is 0 unless the reminder date was picked on
				// this screen.
				if (date > System.currentTimeMillis()) {
					PendingIntent pi = PendingIntent.getBroadcast(Update_Reminder.this, newReqCode+1, rIntent, 0);
					AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
					amr.set(AlarmManager.RTC_WAKEUP,date, pi); 
				}

				am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, 
						AlarmManager.INTERVAL_DAY, pendingIntent);
				mSupporter.showToast(Update_Reminder.this, "Alarm updated with daily repeat");
			}

			if (repeat==2) {
				if (date > System.currentTimeMillis()) {
					PendingIntent pi = PendingIntent.getBroadcast(Update_Reminder.this, newReqCode+1, rIntent, 0);
					AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
					amr.set(AlarmManager.RTC_WAKEUP,date, pi); 
				}

				// The interval is a fixed 30 days, so an alarm on 1 March fires next on 31 March.
				am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, 
						AlarmManager.INTERVAL_DAY*30, pendingIntent);
				mSupporter.showToast(Update_Reminder.this, "Alarm updated with monthly repeat");
			}

			if (repeat==3) {	
				if (date > System.currentTimeMillis()) {
					PendingIntent pi = PendingIntent.getBroadcast(Update_Reminder.this, newReqCode+1, rIntent, 0);
					AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
					amr.set(AlarmManager.RTC_WAKEUP,date, pi); 
				}

				// The interval is a fixed 365 days, not one calendar year.
				am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, 
						AlarmManager.INTERVAL_DAY*365, pendingIntent);
				mSupporter.showToast(Update_Reminder.this, "Alarm updated with yearly repeat");
			}
		}	
	}	


	//---Method to cancel previously set alarms---
	public void cancelPreviousAlarm(int pReqCode) {

		// Both this Intent and the code must match the ones used when the alarm was set.
		Intent stopIntent = new Intent(Update_Reminder.this, MyReceiver.class);
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(Update_Reminder.this, pReqCode, stopIntent, 0);
		AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancelling with no matching alarm has no effect.
		am.cancel(stopPendingIntent);

		// The second code, pReqCode+1, belongs to the one-shot alarm set next to a repeating one.
		// It is cancelled whatever repeat is now, since repeat may already have been changed.
		Intent stopIntent2 = new Intent(Update_Reminder.this, MyReceiver.class);
		PendingIntent stopPendingIntent2 = PendingIntent.getBroadcast(Update_Reminder.this, pReqCode+1, stopIntent2, 0);
		AlarmManager amr=(AlarmManager) getSystemService(ALARM_SERVICE);
		amr.cancel(stopPendingIntent2);
	}

	//---Method to get previous alarm date and time---
	public void getFormattedDate(long time) {
		// Fills the alDate and alTime fields rather than returning them, using the default time
		// zone.
		Date date=new Date();	 		 
		date.setTime(time);
		// Day and month are padded to two digits, so 5 March shows as "05-03-…" here. The picker
		// labels show the same day as "5-3-…".
		alDate=new SimpleDateFormat("dd-MM-yyyy").format(date);
		// "HH" is the 24-hour clock, so 14:30 shows as "14:30".
		alTime=new SimpleDateFormat("HH:mm").format(date);
	}

	//----Method to update the selected Reminder Date---
	private void updateReminderDate() {
		// Calendar months start at 0, so 1 is added for display.
		edit_ReminderDate.setText(new StringBuilder().append(rDay).append("-").append(rMonth+1).append("-").append(rYear));
		// The reminder date is kept at 09:00; the alarm's own hour and min are kept.
		int hour=9, min=0;
		cal_Rem.set(Calendar.DAY_OF_MONTH,rDay);
		cal_Rem.set(Calendar.MONTH,rMonth);
		cal_Rem.set(Calendar.YEAR,rYear);
		cal_Rem.set(Calendar.HOUR_OF_DAY,hour);
		cal_Rem.set(Calendar.MINUTE,min);
		cal_Rem.set(Calendar.SECOND,0);
		// date feeds the one-shot alarm scheduled in setNewAlarm.
		date=cal_Rem.getTimeInMillis();
	}

	//----Method to update alarm time set for the new reminder---
	private void updateAlarmTimeDisplay() {
		// No zero padding, so 9:05 shows as "9 : 5". The label being non-empty is what makes save
		// use hour and min.
		txt_UpReminderAlarmTime.setText(
				new StringBuilder()
				.append(hour)
				.append(" : ")
				.append(min));		
	}

	//---Method to update the selected alarm date for reminder--- 
	private void updateAlarmDateDisplay() {
		txt_UpReminderAlarmDate.setText(
				new StringBuilder()
				.append(aDay)
				.append("-")
				.append(aMonth+1)
				.append("-")
				.append(aYear)
				);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this only the first time each id is shown. Later showDialog calls reuse
		// that dialog, so the seeded values apply only once.
		switch (id) {
		case ALARM_TIME_DIALOG:
			// false shows a 12-hour picker, but onTimeSet still reports hourOfDay as 0 to 23.
			return new TimePickerDialog(this, alarmTime, hour, min, false);

		case ALARM_DATE_DIALOG:
			return new DatePickerDialog(this, alarmDate, aYear, aMonth, aDay);

		case REMINDER_DATE_DIALOG:
			return new DatePickerDialog(this, reminderDate, rYear, rMonth, rDay);
		}
		// Unknown ids get no dialog.
		return null;
	}

	//--Method to go to the main activity when back button pressed from reminder page---
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving this way saves nothing, though alarms already cancelled by reset stay cancelled.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Update_Reminder.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		// super still runs after finish, which keeps the default back handling.
		return super.onKeyDown(keyCode, event);
	}
}
