/*
 * Collects a reminder's name, message, reminder date, alarm date, alarm time and repeat mode,
 * stores it through DBAdapter and schedules AlarmManager broadcasts to MyReceiver. Tapping the
 * reminder date field or the alarm date button opens a picker seeded with today. The alarm date
 * picker then opens the time picker straight away. Every pick lands in shared fields
 * (rDay/rMonth/rYear, aDay/aMonth/aYear, hour, min, date). Save validates the input, turns the
 * alarm fields into epoch milliseconds, writes the row with a fresh request code, reads it back by
 * that code to get its id, and only then schedules alarms. Back returns to MainActivity without
 * storing anything.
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

import java.util.Calendar;

public class Add_Reminder extends Activity {
	
	private DBAdapter dbAdapter;
	private Reminder reminder;
	private EditText edit_ReminderName;
	private EditText edit_ReminderDate;
	private EditText edit_ReminderMessage;
	private Button btn_reminderAlarmDate;
	private Button btn_ReminderRepeat;
	private Button btn_ReminderReset;
	private Button btn_ReminderSave;
	private TextView txt_ReminderAlarmTime;
	private TextView txt_ReminderAlarmDate;
	private TextView txt_ReminderAlarmRepeat;
	private String container;
	private int repeat = 0; // repeat: 0 = no repeat, 1 = daily, 2 = monthly, 3 = yearly
	/**
	 * Alarm moment in epoch milliseconds; 0 means no alarm is chosen, and setAlarm schedules
	 * nothing while it is 0.
	 */
	private long alarm = 0;
	/**
	 * Request code of the main PendingIntent, also stored on the row so setAlarm can look the row
	 * up; the one-off reminder-date alarm uses this value plus 1.
	 */
	private int reqCode = 0;
	private int min;
	private int hour;
	/**
	 * aDay also marks whether an alarm date was picked: Save refuses while it is 0, and Reset sets
	 * it back to 0.
	 */
	private int aDay, rDay;
	private int aMonth, rMonth;
	private int aYear, rYear;
	/**
	 * Reminder date at 09:00:00 in epoch milliseconds, set by updateReminderDate; it stays 0 until
	 * a reminder date is picked.
	 */
	private long date;
	private long autoDate;
	private Calendar cal_Rem;
	private Calendar cal_Alarm;
	private Supporter mSupporter;
	
	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog.
	 */
	private static final int ALARM_TIME_DIALOG = 0;
	private static final int ALARM_DATE_DIALOG = 1;
	private static final int REMINDER_DATE_DIALOG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_reminder);
		dbAdapter = new DBAdapter(this);
		reminder = new Reminder();
		// Optional extra stored unchanged on the reminder; it is null if the launching intent
		// lacks it.
		container = getIntent().getStringExtra("CONTAINER");
		mSupporter = new Supporter(this, dbAdapter);
		
		edit_ReminderName = (EditText) findViewById(R.id.edit_ReminderName);
		edit_ReminderDate = (EditText) findViewById(R.id.edit_ReminderDate);
		edit_ReminderMessage = (EditText) findViewById(R.id.edit_ReminderMessage);
		btn_reminderAlarmDate = (Button) findViewById(R.id.btn_ReminderAlarmDate);
		btn_ReminderSave = (Button) findViewById(R.id.btn_ReminderSave);
		btn_ReminderRepeat = (Button) findViewById(R.id.btn_ReminderAlarmRepeat);
		btn_ReminderReset = (Button) findViewById(R.id.btn_ReminderAlarmReset);
		txt_ReminderAlarmTime = (TextView) findViewById(R.id.text_ReminderAlarmTime);
		txt_ReminderAlarmDate = (TextView) findViewById(R.id.text_ReminderAlarmDate);
		txt_ReminderAlarmRepeat = (TextView) findViewById(R.id.text_ReminderAlarmRepeat);
		// Shows "Off" for the initial repeat value of 0 before the repeat dialog is ever used.
		updateRepeatAlarmDisplay();
		
		edit_ReminderDate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Seeds the reminder date picker with today, and this cal_Rem is the Calendar that
				// updateReminderDate later moves to the picked day.
				cal_Rem = Calendar.getInstance();
				rDay = cal_Rem.get(Calendar.DAY_OF_MONTH);
				rMonth = cal_Rem.get(Calendar.MONTH);
				rYear = cal_Rem.get(Calendar.YEAR);
				showDialog(REMINDER_DATE_DIALOG);
			}
		});
		
		btn_reminderAlarmDate.setOnClickListener(new View.OnClickListener() {		//Add a date for the alarm
			
			public void onClick(View v) {
				cal_Alarm = Calendar.getInstance();
				aDay = cal_Alarm.get(Calendar.DAY_OF_MONTH);
				aMonth = cal_Alarm.get(Calendar.MONTH);
				aYear = cal_Alarm.get(Calendar.YEAR);
				// Opens the alarm date picker; its listener then opens the time picker, so date
				// and time are picked in one flow.
				showDialog(ALARM_DATE_DIALOG);
			}
		});
		
		btn_ReminderRepeat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A new dialog is built on each tap, and the switch below preselects the radio
				// button that matches the current repeat value.
				final Dialog d = new Dialog(Add_Reminder.this);
				d.setContentView(R.layout.repeat_alarm);
				d.setTitle("Set Recurring");
				final RadioGroup rGroup = (RadioGroup) d.findViewById(R.id.rGroup_RepeatAlarm);
				final RadioButton radio_Off = (RadioButton) d.findViewById(R.id.radio_RepeatOff);
				final RadioButton radio_Daily = (RadioButton) d.findViewById(R.id.radio_RepeatDaily);
				final RadioButton radio_Month = (RadioButton) d.findViewById(R.id.radio_RepeatMonthly);
				final RadioButton radio_Year = (RadioButton) d.findViewById(R.id.radio_RepeatYearly);
				Button btn_RepeatOk = (Button) d.findViewById(R.id.btn_RepeatOk);
				Button btn_RepeatCancel = (Button) d.findViewById(R.id.btn_RepeatCancel);
				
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
					
					public void onClick(View v) {
						int checkedId = rGroup.getCheckedRadioButtonId();
						// -1 means no button is checked; then the dialog just closes and repeat
						// keeps its old value.
						if (checkedId != -1) {
							// Maps the checked radio id to its repeat code, then refreshes the
							// label before closing.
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
						} else 
							d.cancel();
					}
				});
				
				btn_RepeatCancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						d.cancel();
					}
				});
				
			}
		});
		
		btn_ReminderReset.setOnClickListener(new View.OnClickListener() {		//Reset button
			
			public void onClick(View v) {
				// Clears the alarm choice: aDay 0 makes Save ask for an alarm date again, and the
				// empty time label makes Save fall back to 09:00; the reminder date and text
				// fields are kept.
				repeat = 0;
				aDay = 0;
				hour = 0;
				min = 0;
				alarm = 0;
				updateRepeatAlarmDisplay();
				txt_ReminderAlarmDate.setText("");
				txt_ReminderAlarmTime.setText("");
			}
		});
		
		btn_ReminderSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure: name, reminder date,
				// message, then alarm date; nothing is stored unless all pass.
				if (edit_ReminderName.getText().length() == 0) {
					edit_ReminderName.requestFocus();
					edit_ReminderName.setError("Please enter a name");
				} else if (edit_ReminderDate.getText().length() == 0) {
					mSupporter.showToast(Add_Reminder.this, "Please select reminder date");
				} else if (edit_ReminderMessage.getText().length() == 0) {
					edit_ReminderMessage.requestFocus();
					edit_ReminderMessage.setError("Please enter a message");
				} else if (aDay == 0) {
					mSupporter.showToast(Add_Reminder.this, "Please select alarm date");
				} else {
					// An empty time label means no time was picked, so the alarm defaults to
					// 09:00; otherwise hour and min come from the time picker, e.g. aDay 15,
					// aMonth 2, hour 9, min 0 gives the 15th of the third month at 09:00:01 local
					// time.
					if (txt_ReminderAlarmTime.getText().length() == 0) {
						hour = 9;
						min = 0;
						Calendar c = Calendar.getInstance();
						c.set(Calendar.YEAR, aYear);
						c.set(Calendar.MONTH, aMonth);
						c.set(Calendar.DAY_OF_MONTH, aDay);
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, min);
						// Seconds are fixed at 1, while the milliseconds keep whatever
						// Calendar.getInstance() took from the current time.
						c.set(Calendar.SECOND, 1);
						alarm = c.getTimeInMillis();
					} else {
						Calendar c = Calendar.getInstance();
						c.set(Calendar.YEAR, aYear);
						c.set(Calendar.MONTH, aMonth);
						c.set(Calendar.DAY_OF_MONTH, aDay);
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, min);
						c.set(Calendar.SECOND, 1);
						alarm = c.getTimeInMillis();
					}
					// saveReminder both writes the row and schedules the alarm, so it must run
					// before the activity hands back to MainActivity and finishes.
					saveReminder();
					mSupporter.showToast(Add_Reminder.this, "Saved");
					Intent intent = new Intent(Add_Reminder.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
	}

	/**
	 * Called from the alarm date listener so the time picker opens right after a date is chosen;
	 * onCreateDialog reads the current hour and minute set here when it builds the picker.
	 */
	private void showAlarmTimePicker() {
		cal_Alarm = Calendar.getInstance();
		hour = cal_Alarm.get(Calendar.HOUR_OF_DAY);
		min = cal_Alarm.get(Calendar.MINUTE);
		showDialog(ALARM_TIME_DIALOG);
	}
	
	/**
	 * Values outside 0 to 3 leave the label unchanged.
	 */
	private void updateRepeatAlarmDisplay() {
		if (repeat == 0) {
			txt_ReminderAlarmRepeat.setText("Off");
		} else if (repeat == 1) {
			txt_ReminderAlarmRepeat.setText("Everyday");
		} else if (repeat == 2) {
			txt_ReminderAlarmRepeat.setText("Every month");
		} else if (repeat == 3) {
			txt_ReminderAlarmRepeat.setText("Every year");
		}
	}
	
	private void saveReminder() {
		reminder.setRem_Name(edit_ReminderName.getText().toString());
		reminder.setRem_Message(edit_ReminderMessage.getText().toString());
		reminder.setRem_AlarmTime(alarm);
		// The cast keeps only the low 32 bits of the current time, so the code can be negative; it
		// serves as both the database lookup key in setAlarm and the PendingIntent request code.
		reqCode = (int) System.currentTimeMillis();
		reminder.setRem_ReqCode(reqCode);
		// setAlarm reads this category back from the stored row and sends it as the TYPE extra.
		reminder.setRem_Category("reminder_item");
		reminder.setRem_Container(container);
		reminder.setRem_Date(edit_ReminderDate.getText().toString());
		reminder.setRem_Repeat(repeat);
		// The row must be written before setAlarm, which reads it back by reqCode to learn
		// the id the database assigned.
		dbAdapter.addReminder(reminder);
		setAlarm();
	}
	
	private void setAlarm() {
		if (alarm != 0) {
			Intent intent = new Intent(this, MyReceiver.class);
			// Looks up the new row by request code; its id and category travel to MyReceiver as
			// the ID and TYPE extras, with the code itself as RC.
			Reminder r = dbAdapter.getReminderId(reqCode);
			String r_Id = r.getRem_Id();
			String cat = r.getRem_Category();
			intent.putExtra("ID", r_Id);
			intent.putExtra("RC", reqCode);
			intent.putExtra("TYPE", cat);
			// The broadcast is keyed by MyReceiver and reqCode; anything that later cancels
			// it must rebuild a PendingIntent with the same receiver class and code.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					Add_Reminder.this, reqCode, intent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			
			// repeat 0 schedules a single wakeup at alarm and nothing else.
			if (repeat == 0) {
				am.set(AlarmManager.RTC_WAKEUP, alarm, pendingIntent);
				mSupporter.showToast(Add_Reminder.this, "Alarm set");
			}
			
			if (repeat == 1) {
				if(date > System.currentTimeMillis()) {		//Only schedule the reminder date if it is still ahead
					// The reminder-date alarm uses reqCode+1 so it becomes a separate
					// PendingIntent instead of replacing the repeating one, which carries the same
					// intent.
					PendingIntent pi = PendingIntent.getBroadcast(Add_Reminder.this, reqCode+1, intent, 0);
					AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
					amr.set(AlarmManager.RTC_WAKEUP, date, pi);
				}
				// Repeats every 86,400,000 ms, starting at alarm.
				am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY, pendingIntent);
				mSupporter.showToast(Add_Reminder.this, "Alarm set with daily repeat");
			}
			if (repeat == 2) {
				if(date > System.currentTimeMillis()) {		//Only schedule the reminder date if it is still ahead
					PendingIntent pi = PendingIntent.getBroadcast(Add_Reminder.this, reqCode+1, intent, 0);
					AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
					amr.set(AlarmManager.RTC_WAKEUP, date, pi);
				}
				// The monthly interval is a fixed 30 days, 2,592,000,000 ms, so successive alarms
				// fall 30 days apart rather than on the same day of each month; INTERVAL_DAY is a
				// long, so the product does not overflow.
				am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY*30, pendingIntent);
				mSupporter.showToast(Add_Reminder.this, "Alarm set with monthly repeat");
			}
			if (repeat == 3) {
				if(date > System.currentTimeMillis()) {		//Only schedule the reminder date if it is still ahead
					PendingIntent pi = PendingIntent.getBroadcast(Add_Reminder.this, reqCode+1, intent, 0);
					AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
					amr.set(AlarmManager.RTC_WAKEUP, date, pi);
				}
				// The yearly interval is a fixed 365 days, 31,536,000,000 ms.
				am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY*365, pendingIntent);
				mSupporter.showToast(Add_Reminder.this, "Alarm set with yearly repeat");
			}
		}
	}
	
	/**
	 * Shows the picked reminder date as day-month-year, adding 1 to the 0-based month (month 0
	 * prints as 1). It then moves cal_Rem, created by the tap that opened the picker, to that day
	 * at 09:00:00 and stores the result in date. The alarm's own hour and min are kept.
	 */
	private void updateReminderDate() {
		edit_ReminderDate.setText(new StringBuilder()
									  .append(rDay).append("-")
									  .append((rMonth + 1)).append("-")
									  .append(rYear));
		int hour=9;
		int min=0;
		cal_Rem.set(Calendar.DAY_OF_MONTH, rDay);
		cal_Rem.set(Calendar.MONTH, rMonth);
		cal_Rem.set(Calendar.YEAR, rYear);
		cal_Rem.set(Calendar.HOUR_OF_DAY, hour);
		cal_Rem.set(Calendar.MINUTE, min);
		cal_Rem.set(Calendar.SECOND, 0);
		date = cal_Rem.getTimeInMillis();
	}
	
	/**
	 * Minutes are not zero-padded, so 9:05 shows as "9 : 5"; Save only checks that this label is
	 * non-empty.
	 */
	private void updateTimeDisplay() {
		txt_ReminderAlarmTime.setText(new StringBuilder()
									  .append(hour).append(" : ")
									  .append(min));
	}
	
	private void updateDateDisplay() {
		txt_ReminderAlarmDate.setText(new StringBuilder()
									  .append(aDay).append("-")
									  .append((aMonth + 1)).append("-")
									  .append(aYear));
	}
	
	/**
	 * Stores the picked time in hour and min; Save uses them as soon as the label shown here is
	 * non-empty.
	 */
	private TimePickerDialog.OnTimeSetListener alarmTime = new TimePickerDialog.OnTimeSetListener() {
		
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hour = hourOfDay;
			min = minute;
			updateTimeDisplay();
		}
	};
	
	private DatePickerDialog.OnDateSetListener alarmDate = new DatePickerDialog.OnDateSetListener() {
		
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			aDay = dayOfMonth;
			aMonth = monthOfYear;
			aYear = year;
			updateDateDisplay();
			// Opens the time picker right after the alarm date is stored, so both are chosen
			// together.
			showAlarmTimePicker();
			cal_Alarm = Calendar.getInstance();
			cal_Alarm.set(Calendar.YEAR, year);
			cal_Alarm.set(Calendar.MONTH, monthOfYear);
			cal_Alarm.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		}
	};
	
	private DatePickerDialog.OnDateSetListener remDate = new DatePickerDialog.OnDateSetListener() {
		
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// rDay, rMonth and rYear must be set before updateReminderDate, which reads them; the
			// fresh cal_Rem built afterwards has no effect on date.
			rDay = dayOfMonth;
			rMonth = monthOfYear;
			rYear = year;
			updateReminderDate();
			cal_Rem = Calendar.getInstance();
			cal_Rem.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			cal_Rem.set(Calendar.MONTH, monthOfYear);
			cal_Rem.set(Calendar.YEAR, year);
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds each picker from the current fields. The Activity keeps the dialog for each id
		// after the first call, so later showDialog calls reuse it. An unknown id returns null.
		Dialog dialog = null;
		switch (id) {
		case ALARM_TIME_DIALOG:
			// false selects the 12-hour display.
			dialog = new TimePickerDialog(this, alarmTime, hour, min, false);
			break;
		case ALARM_DATE_DIALOG:
			dialog = new DatePickerDialog(this, alarmDate, aYear, aMonth, aDay);
			break;
		case REMINDER_DATE_DIALOG:
			dialog = new DatePickerDialog(this, remDate, rYear, rMonth, rDay);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainActivity and finishes without saving; super.onKeyDown still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Add_Reminder.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
