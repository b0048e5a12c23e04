/*
 * Edits one stored bill: it loads the record named by the id extra, lets the user change its
 * fields, two photos, an alarm date and time, and a repeat mode with an end date, then writes the
 * record back and reschedules its alarms. The date, time and repeat dialogs write into shared
 * fields (the a*, b* and t* date parts, hour, min, repeat and tillDate), and the save path reads
 * them later. Saving calls updateBill, which fixes the alarm time and cancels the old alarms
 * first, then writes the row, then schedules new alarms and deletes queued image files. Cancel,
 * save and back all open MainActivity or Folder_List, depending on the container extra, and then
 * finish.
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
import android.provider.MediaStore;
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

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Bill;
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

public class UpdateBill extends Activity {

	private EditText mEdit_UpBillName, mEdit_UpBillNumber, mEdit_UpBillDate,
			mEdit_UpBillAmount, mEdit_UpBillQuery, edit_BillRepeatAlarmTillDate;
	private Button mBtn_UpBillAlarm, mBtn_UpBillAlarmRepeat, mBtn_UpBillCancel,
			mBtn_UpBillReset, mBtn_UpBillSave;
	private ImageButton mBtn_UpBillCapture;
	private ImageView mImage_UpBillImage1, mImage_UpBillImage2;
	private DBAdapter mDBAdapter;
	private Bill bill;
	/**
	 * Screen opened by cancel, save and back. It is MainActivity when container is "outer" and
	 * Folder_List for any other value, and container is passed along as FOLDER_NAME.
	 */
	private Class<?> moveToCls;

	/**
	 * The a*, b* and t* parts hold the alarm date, the bill date and the till date. Months are
	 * zero-based, as Calendar and DatePicker give them, so the displays add 1. aDay 0 means no
	 * alarm date was picked in this session, and the save path relies on that. repeat runs from 0
	 * (off) through 1 daily and 2 monthly to 3 yearly.
	 */
	private int aYear, aMonth, aDay, bYear, bMonth, bDay, hour, min,
			newReqCode, itemId, prevReqCode, repeat, prevRepeat, tYear, tMonth,
			tDay;
	private Calendar cal_Alarm, cal_Bill, cal_Till;
	/**
	 * alarm is the epoch-millisecond time that gets stored and scheduled. prevAlarm is the time
	 * loaded from the row, and 0 means no alarm.
	 */
	private long alarm, prevAlarm, billDate, bill_Date;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int BILL_DATE_DIALOG = 0;
	private static final int ALARM_DATE_DIALOG = 1;
	private static final int ALARM_TIME_DIALOG = 2;
	private static final int SHOW_DATE_DIALOG = 3;
	private static final int TILL_DATE_DIALOG = 5;

	private TextView mTxt_UpBillAlarmDate, mTxt_UpBillAlarmRepeat,
			mTxt_UpBillAlarmTime;
	/**
	 * Output slots of getFormattedDate. Callers read them right after the call.
	 */
	private String alDate, alTime;

	private Bitmap photo, pImage;

	private byte[] billImage01, billImage02, prevImage01, prevImage02;

	private String prevImageFileName01, prevImageFileName02;
	private static final int CAMERA_REQUEST = 44;
	/**
	 * File names queued by the image click handlers. They are deleted only at the end of
	 * updateBill, so leaving by cancel or back keeps the files.
	 */
	private List<String> mListImagesToDelete;
	private String itemType, itemIdString, imageName01 = "null",
			imageName02 = "null", container;
	private Supporter mSupporter;
	/**
	 * 0 means no end date. The repeat dialog's OK handler will not accept a repeat mode other than
	 * off while tillDate is 0.
	 */
	private long tillDate = 0;
	private Bitmap bit_01 = null, bit_02 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bill_item);

		mDBAdapter = new DBAdapter(this);

		// The id defaults to 0 when the extra is absent. Its string form is the key for
		// getBillDetails.
		itemId = getIntent().getIntExtra("id", 0);
		itemType = getIntent().getStringExtra("type");
		itemIdString = String.valueOf(itemId);
		container = getIntent().getStringExtra("container");

		mListImagesToDelete = new ArrayList<String>();

		mSupporter = new Supporter(this, mDBAdapter);

		// The container extra must be present, because equals is called on it directly. The same
		// holds for the type extra below.
		if (container.equals("outer")) {
			moveToCls = MainActivity.class;
		} else {
			moveToCls = Folder_List.class;
		}

		mEdit_UpBillName = (EditText) findViewById(R.id.edit_BillName);
		mEdit_UpBillNumber = (EditText) findViewById(R.id.edit_BillNumber);
		mEdit_UpBillDate = (EditText) findViewById(R.id.edit_BillDate);
		mEdit_UpBillAmount = (EditText) findViewById(R.id.edit_BillAmount);
		mEdit_UpBillQuery = (EditText) findViewById(R.id.edit_BillServiceContact);
		mBtn_UpBillAlarm = (Button) findViewById(R.id.btn_BillAlarmDate);
		mBtn_UpBillAlarmRepeat = (Button) findViewById(R.id.btn_BillAlarmRepeat);
		mBtn_UpBillCapture = (ImageButton) findViewById(R.id.btn_BillAlarmCapture);
		mBtn_UpBillCancel = (Button) findViewById(R.id.btn_BillCancel);
		mBtn_UpBillReset = (Button) findViewById(R.id.btn_BillReset);
		mBtn_UpBillSave = (Button) findViewById(R.id.btn_BillSave);
		mImage_UpBillImage1 = (ImageView) findViewById(R.id.image_Bill1);
		mImage_UpBillImage2 = (ImageView) findViewById(R.id.image_Bill2);
		mTxt_UpBillAlarmDate = (TextView) findViewById(R.id.text_BillAlarmDate);
		mTxt_UpBillAlarmRepeat = (TextView) findViewById(R.id.text_BillAlarmRepeat);
		mTxt_UpBillAlarmTime = (TextView) findViewById(R.id.text_BillAlarmTime);

		// Only the "bill_item" type loads a record. Any other type leaves the form empty and the
		// prev* fields at 0 or null.
		if (itemType.equals("bill_item")) {

			Bill bill = mDBAdapter.getBillDetails(itemIdString);
			mEdit_UpBillName.setText(bill.getBill_Name().toString());
			mEdit_UpBillNumber.setText(bill.getBill_Number().toString());
			mEdit_UpBillDate.setText(bill.getBill_Date().toString());
			mEdit_UpBillAmount.setText(bill.getBill_Amount().toString());
			mEdit_UpBillQuery.setText(bill.getBill_Query().toString());

			prevAlarm = bill.getAlarmTime();
			prevReqCode = bill.getRequestCode();
			prevImage01 = bill.getImage_Bill_01();
			prevImage02 = bill.getImage_Bill_02();

			prevImageFileName01 = bill.getBill_ImageName01();
			prevImageFileName02 = bill.getBill_ImageName02();

			imageName01 = prevImageFileName01;
			imageName02 = prevImageFileName02;

			// Stored image bytes are decoded back into the views. A null array leaves that view
			// empty, and the camera result fills the first empty view.
			if (prevImage01 != null) {
				pImage = BitmapFactory.decodeByteArray(prevImage01, 0,
						prevImage01.length);
				mImage_UpBillImage1.setImageBitmap(pImage);
			}
			if (prevImage02 != null) {
				pImage = BitmapFactory.decodeByteArray(prevImage02, 0,
						prevImage02.length);
				mImage_UpBillImage2.setImageBitmap(pImage);
			}

			prevRepeat = bill.getBill_Repeat();
			tillDate = bill.getBill_AlarmTill();
			repeat = prevRepeat;

			// A stored alarm of 0 shows blank date and time. Otherwise getFormattedDate fills
			// alDate and alTime for display.
			if (prevAlarm != 0) {

				getFormattedDate(prevAlarm);
				mTxt_UpBillAlarmDate.setText(alDate);
				mTxt_UpBillAlarmTime.setText(alTime);

			} else {
				mTxt_UpBillAlarmDate.setText("");
				mTxt_UpBillAlarmTime.setText("");
			}
			if (hour != 0) {
				updateAlarmDateDisplay();
				updateAlarmTimeDisplay();
			}

			// Shows the loaded repeat mode. A value outside 0 to 3 leaves the label unchanged.
			updateRepeatAlarmDisplay();

		}

		// Tapping a filled image clears it and queues a file name for deletion. The first tap
		// queues the loaded name and blanks prevImageFileName01, so a later tap, after a photo has
		// filled the slot again, queues imageName01 instead. Tapping an empty view does nothing.
		mImage_UpBillImage1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mImage_UpBillImage1.getDrawable() != null) {
					mImage_UpBillImage1.setImageDrawable(null);
					// A stored image name may be null.
					if (!"".equals(prevImageFileName01)) {
						mListImagesToDelete.add(prevImageFileName01);
						prevImageFileName01 = "";
					} else {
						mListImagesToDelete.add(imageName01);
					}
				}

			}
		});

		mImage_UpBillImage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mImage_UpBillImage2.getDrawable() != null) {
					mImage_UpBillImage2.setImageDrawable(null);
					if (!"".equals(prevImageFileName02)) {
						mListImagesToDelete.add(prevImageFileName02);
						prevImageFileName02 = "";
					} else {
						mListImagesToDelete.add(imageName02);
					}
				}

			}
		});

		// The picker values are set to today, not to the date already in the field.
		mEdit_UpBillDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				cal_Bill = Calendar.getInstance();

				bDay = cal_Bill.get(Calendar.DAY_OF_MONTH);
				bMonth = cal_Bill.get(Calendar.MONTH);
				bYear = cal_Bill.get(Calendar.YEAR);

				showDialog(SHOW_DATE_DIALOG);

			}
		});

		// Clearing the time text matters. If the chained time picker is dismissed, the empty text
		// makes setNewAlarmDateAndTime fall back to 09:00.
		mBtn_UpBillAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cal_Alarm = Calendar.getInstance();

				aDay = cal_Alarm.get(Calendar.DAY_OF_MONTH);
				aMonth = cal_Alarm.get(Calendar.MONTH);
				aYear = cal_Alarm.get(Calendar.YEAR);

				showDialog(ALARM_DATE_DIALOG);
				mTxt_UpBillAlarmTime.setText("");
			}
		});

		// confirmedRepeat captures repeat as it was when the dialog opened, so the OK handler can
		// roll back a choice it refuses.
		mBtn_UpBillAlarmRepeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(UpdateBill.this);
				final int confirmedRepeat = repeat;
				dialog.setTitle("Set Recurring");
				dialog.setContentView(R.layout.repeat_alarm_dialog);
				final RadioGroup rGroup = (RadioGroup) dialog
						.findViewById(R.id.rGroup_RepeatAlarm);

				final RadioButton radio_Off = (RadioButton) dialog
						.findViewById(R.id.radio_RepeatOff);
				final RadioButton radio_Daily = (RadioButton) dialog
						.findViewById(R.id.radio_RepeatDaily);
				final RadioButton radio_Month = (RadioButton) dialog
						.findViewById(R.id.radio_RepeatMonthly);
				final RadioButton radio_Year = (RadioButton) dialog
						.findViewById(R.id.radio_RepeatYearly);

				Button mBtn_RepeatOK = (Button) dialog
						.findViewById(R.id.btn_RepeatOk);
				Button mBtn_RepeatCancel = (Button) dialog
						.findViewById(R.id.btn_RepeatCancel);

				edit_BillRepeatAlarmTillDate = (EditText) dialog
						.findViewById(R.id.edit_WarrantyRepeatTillDate);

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

				default:
					break;
				}

				// Reuses getFormattedDate, which overwrites alDate. onCreate has already shown the
				// alarm date by this point.
				if (tillDate != 0) {
					getFormattedDate(tillDate);
					edit_BillRepeatAlarmTillDate.setText(alDate);
				} else {
					edit_BillRepeatAlarmTillDate.setText("");
				}

				dialog.show();

				// The till date field opens TILL_DATE_DIALOG. tillDatePicker then sets tillDate
				// and this field's text while the repeat dialog stays open.
				edit_BillRepeatAlarmTillDate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						cal_Till = Calendar.getInstance();

						tDay = cal_Till.get(Calendar.DAY_OF_MONTH);
						tMonth = cal_Till.get(Calendar.MONTH);
						tYear = cal_Till.get(Calendar.YEAR);
						showDialog(TILL_DATE_DIALOG);

					}
				});

				mBtn_RepeatOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Check which radio button has been checked
						int checkedId = rGroup.getCheckedRadioButtonId();

						// -1 means no radio button is checked. The dialog closes and repeat keeps
						// its value.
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

							if (repeat == 0) {
								updateRepeatAlarmDisplay();
								dialog.cancel();
							} else {
								// A repeating alarm needs an end date, so the dialog stays open
								// until a till date is picked, and repeat keeps its confirmed value.
								if (tillDate == 0) {
									repeat = confirmedRepeat;
									mSupporter.showToast(UpdateBill.this,
											"Select alarm till date");
								} else {
									updateRepeatAlarmDisplay();
									dialog.cancel();
								}
							}
						} else {
							dialog.cancel();
						}
					}
				});

				mBtn_RepeatCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

			}

		});

		// No output location is given, so the camera returns only a small bitmap in the "data"
		// extra, which onActivityResult reads.
		mBtn_UpBillCapture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent camIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(camIntent, CAMERA_REQUEST);

			}
		});

		// Leaves without saving. Queued deletions are dropped and the stored row is left
		// unchanged.
		mBtn_UpBillCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(UpdateBill.this, moveToCls);
				i.putExtra("FOLDER_NAME", container);
				startActivity(i);
				finish();
			}
		});

		// Reset cancels the alarms under prevReqCode at once, before any save. With aDay and
		// prevAlarm at 0, a later save stores alarm 0, keeps prevReqCode and schedules nothing.
		// tillDate is not cleared, and clearing the images here queues no file names.
		mBtn_UpBillReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hour = 0;
				min = 0;
				aDay = 0;
				alarm = 0;
				prevAlarm = 0;
				repeat = 0;
				cancelPreviousAlarm(prevReqCode);
				mTxt_UpBillAlarmDate.setText("");
				mTxt_UpBillAlarmTime.setText("");
				updateRepeatAlarmDisplay();

				mEdit_UpBillName.setText("");
				mEdit_UpBillNumber.setText("");
				mEdit_UpBillDate.setText("");
				mEdit_UpBillAmount.setText("");
				mEdit_UpBillQuery.setText("");
				mEdit_UpBillName.requestFocus();

				mImage_UpBillImage1.setImageDrawable(null);
				mImage_UpBillImage2.setImageDrawable(null);

			}
		});

		// The success toast is shown after updateBill returns, whatever the database call did.
		mBtn_UpBillSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				updateBill();
				mSupporter.showToast(UpdateBill.this,
						"Bill updated successfully");
				Intent intent = new Intent(UpdateBill.this, moveToCls);
				intent.putExtra("FOLDER_NAME", container);
				startActivity(intent);
				finish();

			}
		});

	}

	/**
	 * Each name maps to <external storage>/Android/WarrantyTracker/<name>.png. A missing file only
	 * prints the error line, and the loop goes on to the next name.
	 */
	private void deleteImageFiles(List<String> mList) {

		File root_path = Environment.getExternalStorageDirectory();
		File file = new File(root_path.getAbsoluteFile()
				+ "/Android/WarrantyTracker");
		File imgPath;

		for (int i = 0; i < mList.size(); i++) {

			String imgName = mList.get(i);

			imgPath = new File(file.getAbsoluteFile() + "/" + imgName + ".png");

			boolean deleted = imgPath.delete();

			if (deleted) {
				System.out.println("Image file deleted");
			} else {
				System.out.println("Error deleting image file");
			}

		}

	}

	/**
	 * Cancels the alarms saved under the previous request code. Slot +0 is the main alarm and +1
	 * the bill-date reminder, set for every repeat mode. Slot +2 is also cancelled unless the
	 * repeat is daily; that check reads the current repeat field.
	 */
	public void cancelPreviousAlarm(int pReqCode) {

		// Cancelling matches an alarm by request code and intent. Intent extras do not take part
		// in PendingIntent matching, so a bare intent to MyReceiver with the same code finds the
		// alarm set with ID, RC and TYPE extras.
		Intent stopIntent = new Intent(this, MyReceiver.class);
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this,
				pReqCode, stopIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(stopPendingIntent);

		Intent stopIntent2 = new Intent(this, MyReceiver.class);
		PendingIntent stopPendingIntent2 = PendingIntent.getBroadcast(this,
				pReqCode + 1, stopIntent2, 0);
		am.cancel(stopPendingIntent2);

		if (repeat != 1) {
			Intent stopIntent3 = new Intent(this, MyReceiver.class);
			PendingIntent stopPendingIntent3 = PendingIntent.getBroadcast(this,
					pReqCode + 2, stopIntent3, 0);
			AlarmManager amr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			amr.cancel(stopPendingIntent3);

		}

	}

	/**
	 * Builds a fresh Bill from the form rather than editing the loaded one, so every column is
	 * rewritten from what the screen shows now.
	 */
	private void updateBill() {

		// This runs first so that alarm is final and the old alarms are cancelled before the row
		// takes the new request code.
		setNewAlarmDateAndTime();

		bill = new Bill();

		bill.setBill_Name(mEdit_UpBillName.getText().toString());
		bill.setBill_Number(mEdit_UpBillNumber.getText().toString());
		bill.setBill_Date(mEdit_UpBillDate.getText().toString());
		bill.setBill_Amount(mEdit_UpBillAmount.getText().toString());
		bill.setBill_Query(mEdit_UpBillQuery.getText().toString());

		// Each photo is re-encoded from the view's bitmap as PNG, a lossless format, so the
		// quality of 100 has no effect. A cleared view stores null bytes.
		if (mImage_UpBillImage1.getDrawable() != null) {
			Bitmap bmp = ((BitmapDrawable) mImage_UpBillImage1.getDrawable())
					.getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			billImage01 = stream.toByteArray();
		} else {
			billImage01 = null;
		}

		if (mImage_UpBillImage2.getDrawable() != null) {
			Bitmap bmp = ((BitmapDrawable) mImage_UpBillImage2.getDrawable())
					.getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			billImage02 = stream.toByteArray();
		} else {
			billImage02 = null;
		}

		bill.setImage_Bill_01(billImage01);
		bill.setImage_Bill_02(billImage02);

		// Either the newly computed time or, when no date was picked, the loaded one.
		bill.setAlarmTime(alarm);

		// The request code is the current time in milliseconds cast to int, so only the low 32
		// bits are kept and it can be negative. The same value is stored with the bill and used as
		// the PendingIntent request code. It is also passed as the "RC" extra, so a later edit can
		// cancel these alarms by code. With no new alarm date the row keeps the code of the alarm
		// it still has.
		newReqCode = aDay != 0 ? (int) System.currentTimeMillis() : prevReqCode;

		bill.setRequestCode(newReqCode);
		bill.setBill_Repeat(repeat);

		// Both name columns are written as "nophoto" whatever was loaded. The pictures travel only
		// in the byte columns above.
		bill.setBill_ImageName01("nophoto");
		bill.setBill_ImageName02("nophoto");

		bill.setBill_AlarmTill(tillDate);

		// The row must be written before setNewAlarm, which finds the bill again by newReqCode to
		// get its id and category.
		mDBAdapter.updateBill(bill, itemId);

		setNewAlarm();
		deleteImageFiles(mListImagesToDelete);

	}

	/**
	 * Schedules alarms only when an alarm day was set in this session. The
	 * bill-date reminder fires at 09:00 on the date in the bill date field. If that date does not
	 * parse, today at 09:00 is used instead.
	 */
	public void setNewAlarm() {

		// The picker writes day and month without padding and adds a trailing space. parse reads
		// from the start and ignores the text left after the year, so that form still parses.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String date = mEdit_UpBillDate.getText().toString();
		Date s = null;
		try {
			s = sdf.parse(date);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// Calendar.getInstance gives the current time, so a failed parse leaves today's date.
		Calendar ed = Calendar.getInstance();
		if (s != null) {
			ed.setTime(s);
		}
		ed.set(Calendar.HOUR_OF_DAY, 9);
		ed.set(Calendar.MINUTE, 0);
		ed.set(Calendar.SECOND, 0);
		bill_Date = ed.getTimeInMillis();

		if (aDay != 0) {
			Intent newIntent = new Intent(this, MyReceiver.class);

			// Looks up the row just saved by its request code, so the receiver gets the bill id
			// and category as extras.
			Bill b = mDBAdapter.getBillId(newReqCode);
			String bId = b.getBill_Id();
			String cat = b.getBill_Category();

			newIntent.putExtra("ID", bId);
			newIntent.putExtra("RC", newReqCode);
			newIntent.putExtra("TYPE", cat);

			// Slot +0 carries the main alarm. Slot +1 reuses the same intent for the bill-date
			// reminder, matching the slots that cancelPreviousAlarm clears.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					newReqCode, newIntent, 0);
			AlarmManager amr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The four branches differ only in the period and the toast. Modes 2 and 3 use fixed
			// periods of 30 and 365 days rather than calendar months and years, so after a 31-day
			// month the alarm falls one day earlier in the month.
			if (repeat == 0) {
				amr.set(AlarmManager.RTC_WAKEUP, alarm, pendingIntent);
				mSupporter.showToast(this, "Alarm updated");
				// The bill-date reminder is set only while that date is still in the future.
				if (bill_Date > System.currentTimeMillis()) {
					PendingIntent pi = PendingIntent.getBroadcast(this,
							newReqCode + 1, newIntent, 0);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, bill_Date, pi);
				}
			}
			// If alarm is already in the past, AlarmManager fires the first repeat at once and
			// then keeps to the interval.
			if (repeat == 1) {
				amr.setRepeating(AlarmManager.RTC_WAKEUP, alarm,
						AlarmManager.INTERVAL_DAY, pendingIntent);
				mSupporter.showToast(this, "Alarm updated with daily repeat");
				if (bill_Date > System.currentTimeMillis()) {
					PendingIntent pi = PendingIntent.getBroadcast(this,
							newReqCode + 1, newIntent, 0);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, bill_Date, pi);
				}
			}

			if (repeat == 2) {
				amr.setRepeating(AlarmManager.RTC_WAKEUP, alarm,
						AlarmManager.INTERVAL_DAY * 30, pendingIntent);
				mSupporter.showToast(this,
						"Alarm updated with monthly repeat");
				if (bill_Date > System.currentTimeMillis()) {
					PendingIntent pi = PendingIntent.getBroadcast(this,
							newReqCode + 1, newIntent, 0);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, bill_Date, pi);
				}
			}
			if (repeat == 3) {
				amr.setRepeating(AlarmManager.RTC_WAKEUP, alarm,
						AlarmManager.INTERVAL_DAY * 365, pendingIntent);
				mSupporter.showToast(this, "Alarm updated with yearly repeat");
				if (bill_Date > System.currentTimeMillis()) {
					PendingIntent pi = PendingIntent.getBroadcast(this,
							newReqCode + 1, newIntent, 0);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, bill_Date, pi);
				}
			}
		}
	}

	/**
	 * Builds alarm from the picked date and the hour and min fields, with seconds set to 1.
	 * Milliseconds are not reset, so the current millisecond carries over. An empty time text
	 * forces 09:00, so picking the 14th in month index 2 and dismissing the time picker gives the
	 * 14th of March at 09:00:01. Both branches cancel the alarms under prevReqCode. With no picked
	 * date, alarm falls back to prevAlarm and nothing is cancelled.
	 */
	public void setNewAlarmDateAndTime() {

		if (aDay != 0) {
			if (mTxt_UpBillAlarmTime.getText().length() == 0) {
				hour = 9;
				min = 0;

				Calendar c = Calendar.getInstance();

				c.set(Calendar.YEAR, aYear);
				c.set(Calendar.MONTH, aMonth);
				c.set(Calendar.DAY_OF_MONTH, aDay);
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, min);
				c.set(Calendar.SECOND, 1);
				alarm = c.getTimeInMillis();

				cancelPreviousAlarm(prevReqCode);

			} else {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_MONTH, aDay);
				c.set(Calendar.MONTH, aMonth);
				c.set(Calendar.YEAR, aYear);
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, min);
				c.set(Calendar.SECOND, 1);
				alarm = c.getTimeInMillis();
				cancelPreviousAlarm(prevReqCode);
			}
		} else {
			alarm = prevAlarm;
		}
	}

	/**
	 * Same unpadded, space-ended form as the bill date, with the month shifted from zero-based.
	 */
	private void updateAlarmTillDateDisplay() {
		edit_BillRepeatAlarmTillDate.setText(new StringBuilder().append(tDay)
				.append("-").append(tMonth + 1).append("-").append(tYear)
				.append(" "));

	}

	/**
	 * Maps 0 to 3 to labels. Other values leave the label as it was.
	 */
	private void updateRepeatAlarmDisplay() {

		if (repeat == 0) {
			mTxt_UpBillAlarmRepeat.setText("Off");
		} else if (repeat == 1) {
			mTxt_UpBillAlarmRepeat.setText("Everyday");
		} else if (repeat == 2) {
			mTxt_UpBillAlarmRepeat.setText("Every month");
		} else if (repeat == 3) {
			mTxt_UpBillAlarmRepeat.setText("Every year");
		}
	}

	/**
	 * Writes its results into the alDate and alTime fields rather than returning them. Callers
	 * read those fields right after the call. "HH" is the 24-hour clock, so 21:05 shows as
	 * "21 : 05".
	 */
	public void getFormattedDate(long time) {
		Date date = new Date();
		date.setTime(time);

		alDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
		alTime = new SimpleDateFormat("HH : mm").format(date);

	}

	/**
	 * The date is not zero-padded: aDay 5 and aMonth 2 show as "5-3-" followed by the year.
	 */
	private void updateAlarmDateDisplay() {

		mTxt_UpBillAlarmDate.setText(new StringBuilder().append(aDay)
				.append("-").append(aMonth + 1).append("-").append(aYear));

	}

	/**
	 * The time is not padded either: hour 9 and min 5 show as "9 : 5", while getFormattedDate
	 * gives "09 : 05" for the loaded alarm.
	 */
	private void updateAlarmTimeDisplay() {
		mTxt_UpBillAlarmTime.setText(new StringBuilder().append(hour)
				.append(" : ").append(min));
	}

	/**
	 * Presets hour and min to now, but onCreateDialog reads them only the first time the time
	 * dialog is built.
	 */
	public void showAlarmTimePicker() {

		cal_Alarm = Calendar.getInstance();

		hour = cal_Alarm.get(Calendar.HOUR_OF_DAY);

		min = cal_Alarm.get(Calendar.MINUTE);

		showDialog(ALARM_TIME_DIALOG);
	}

	/**
	 * Stores the picked date and then opens the time picker, so picking an alarm is a two-step
	 * flow.
	 */
	private DatePickerDialog.OnDateSetListener alarmDatePicker = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			aDay = dayOfMonth;
			aMonth = monthOfYear;
			aYear = year;

			updateAlarmDateDisplay();
			showAlarmTimePicker();

			cal_Alarm = Calendar.getInstance();
			cal_Alarm.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			cal_Alarm.set(Calendar.MONTH, monthOfYear);
			cal_Alarm.set(Calendar.YEAR, year);
		}
	};

	/**
	 * Setting a time fills the time text, and that non-empty text makes setNewAlarmDateAndTime use
	 * hour and min instead of 09:00.
	 */
	private TimePickerDialog.OnTimeSetListener alarmTimePicker = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			hour = hourOfDay;
			min = minute;
			updateAlarmTimeDisplay();

			cal_Alarm = Calendar.getInstance();
			cal_Alarm.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal_Alarm.set(Calendar.MINUTE, minute);

		}
	};

	private void updateBillDateDisplay() {

		// This text is what setNewAlarm later parses for the 09:00 bill-date reminder.
		mEdit_UpBillDate.setText(new StringBuilder().append(bDay).append("-")
				.append(bMonth + 1).append("-").append(bYear).append(" "));

		// The bill date is kept at 09:00; the alarm's own hour and min are kept.
		int hour = 9;
		int min = 0;

		cal_Bill.set(Calendar.DAY_OF_MONTH, bDay);
		cal_Bill.set(Calendar.MONTH, bMonth);
		cal_Bill.set(Calendar.YEAR, bYear);
		cal_Bill.set(Calendar.HOUR_OF_DAY, hour);
		cal_Bill.set(Calendar.MINUTE, min);
		cal_Bill.set(Calendar.SECOND, 0);
		billDate = cal_Bill.getTimeInMillis();

	}

	/**
	 * Stores the picked bill date and rewrites the bill date field.
	 */
	private DatePickerDialog.OnDateSetListener billDatePicker = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			bDay = dayOfMonth;
			bMonth = monthOfYear;
			bYear = year;
			updateBillDateDisplay();

			cal_Bill = Calendar.getInstance();
			cal_Bill.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			cal_Bill.set(Calendar.MONTH, monthOfYear);
			cal_Bill.set(Calendar.YEAR, year);

		}
	};

	/**
	 * The till date is kept as 08:00:01 on the picked day. It is set here before the repeat
	 * dialog's OK handler checks it.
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

			int hr = 8;
			int mn = 0;

			Calendar c = Calendar.getInstance();

			c.set(Calendar.YEAR, tYear);
			c.set(Calendar.MONTH, tMonth);
			c.set(Calendar.DAY_OF_MONTH, tDay);
			c.set(Calendar.HOUR_OF_DAY, hr);
			c.set(Calendar.MINUTE, mn);
			c.set(Calendar.SECOND, 1);
			tillDate = c.getTimeInMillis();

		}
	};

	/**
	 * Activity keeps each managed dialog once it is built and calls onCreateDialog only the first
	 * time for each id. The field values passed here therefore set the initial picker position
	 * only on first use. The time picker is shown in 12-hour style, and an unknown id returns
	 * null.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case ALARM_DATE_DIALOG:
			dialog = new DatePickerDialog(this, alarmDatePicker, aYear, aMonth,
					aDay);
			break;

		case ALARM_TIME_DIALOG:
			dialog = new TimePickerDialog(this, alarmTimePicker, hour, min,
					false);
			break;

		case SHOW_DATE_DIALOG:
			dialog = new DatePickerDialog(this, billDatePicker, bYear, bMonth,
					bDay);
			break;

		case TILL_DATE_DIALOG:
			dialog = new DatePickerDialog(this, tillDatePicker, tYear, tMonth,
					tDay);
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * A photo fills image 1 if it is empty, otherwise image 2. When both hold images the photo is
	 * dropped with a toast. A result with no intent, as when the camera is backed out of, only
	 * shows the "Photo not taken" toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data == null) {
			mSupporter.showToast(this, "Photo not taken");
		} else {
			Bundle bundle = data.getExtras();

			if (bundle != null) {
				if (requestCode == CAMERA_REQUEST) {

					photo = (Bitmap) data.getExtras().get("data");

					try {
						if (mImage_UpBillImage1.getDrawable() == null) {
							mImage_UpBillImage1.setImageBitmap(photo);
							bit_01 = photo;
						} else if (mImage_UpBillImage2.getDrawable() == null) {
							mImage_UpBillImage2.setImageBitmap(photo);
							bit_02 = photo;
						} else {
							mSupporter.showToast(this,
									"First delete an image to replace");
						}
					} catch (Exception e) {
						e.printStackTrace();
						mSupporter.showToast(this, "Photo not taken");
					}
				}
			}
		}
	}

	public void saveImageToSD(String imageName) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);

		File root_path = Environment.getExternalStorageDirectory();
		File file = new File(root_path.getAbsoluteFile()
				+ "/Android/WarrantyTracker");
		File imgPath = new File(file.getAbsoluteFile() + "/" + imageName
				+ ".png");

		if (!file.exists()) {
			file.mkdirs();
		}
		try {

			imgPath.createNewFile();
			FileOutputStream fo = new FileOutputStream(imgPath);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back opens the return screen and finishes, then still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This handles the back button pressed event
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, moveToCls);
			intent.putExtra("FOLDER_NAME", container);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
