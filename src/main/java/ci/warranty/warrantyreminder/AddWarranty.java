/*
 * Collects a new warranty item on a form and stores it: name, shop and contact text, purchase and
 * expiry dates chosen in date pickers, up to two camera thumbnails, and an optional reminder with
 * repeat settings. Picker callbacks keep their chosen values in shared int and long fields.
 * onCreateDialog reads those fields to seed the pickers, and saveWarranty reads them to build the
 * Warranty. Picking an expiry date also computes expiry_Date and suggests an alarm one week
 * earlier, and the alarm-date button only works after that. Save inserts the row through
 * DBAdapter, then schedules broadcasts to MyReceiver with AlarmManager, then returns to the list
 * screen chosen from the CONTAINER extra.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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
import ci.warranty.database.MyDBHelper;
import ci.warranty.model.Warranty;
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

/**
 * Every exit path (Save, Cancel and Back) starts moveToCls with the CONTAINER value passed on as
 * FOLDER_NAME, so the list screen reopens on the container the item was added to.
 */
public class AddWarranty extends Activity {

    // ---- Warranty Item ----
    private EditText edit_WarrantyName, edit_WarrantyPurchaseDate,
            edit_WarrantyExpiryDate, edit_WarrantyServiceContact,
            edit_WarrantyPurchasedFrom, edit_WarrantyRepeatTillDate;
    private Button btn_WarrantyAlarmDate, btn_WarrantyAlarmRepeat,
            btn_WarrantyReset, btn_WarrantyCancel, btn_WarrantySave;
    private ImageButton btn_WarrantyCapture;
    private TextView txt_WarrantyAlarmDate, txt_WarrantyAlarmRepeat,
            txt_WarrantyAlarmTime;

    /**
     * Date parts are held as the pickers give them, with zero-based months, so the display code
     * adds 1. aDay also acts as a flag: 0 means no alarm date is set, and then Save schedules
     * nothing. The repeat codes are 0 Off, 1 daily, 2 monthly and 3 yearly, matching the radio
     * buttons and the branches in setAlarm.
     */
    private int tDay, tMonth, tYear, pDay, pMonth, pYear, eDay, eMonth, eYear,
            aDay, aMonth, aYear, hour, min, repeat = 0;

    /**
     * expiry_Date holds epoch milliseconds at 09:00 on the expiry day. alarm stays 0 until
     * setAlarmDateAndTime fills it at save time, and a 0 there makes setAlarm do nothing.
     */
    private long expiry_Date, alarm = 0, repeatTillDate;
    /**
     * cal_Alarm stays null until an expiry date is picked, and the alarm-date button depends on
     * that null to reach its toast.
     */
    private Calendar cal_Alarm, cal_Purchase, cal_Expiry, cal_Till;
    /**
     * These dialog ids are passed to showDialog and matched in onCreateDialog, and each one gets
     * its own picker and listener.
     */
    private static final int PURCHASE_DATE_DIALOG = 1;
    private static final int EXPIRY_DATE_DIALOG = 2;
    private static final int ALARM_TIME_DIALOG = 3;
    private static final int ALARM_DATE_DIALOG = 4;
    private static final int TILL_DATE_DIALOG = 5;
    /**
     * Request code for the camera intent; onActivityResult only places a photo when the result
     * comes back with this code.
     */
    private static final int CAMERA_REQUEST = 1444;

    private ImageView image_Warranty1, image_Warranty2;
    /**
     * PNG bytes encoded at save time from bit_01 and bit_02 and handed to the Warranty. Each is
     * null when its image view shows nothing.
     */
    private byte[] warranty_01, warranty_02;
    /**
     * The most recent camera bitmap, which saveImageToSD also encodes.
     */
    private Bitmap photo;

    private Class<?> moveToCls;
    private Warranty warranty;
    private DBAdapter mDBAdapter;
    private MyDBHelper mDBHelper;
    private Supporter mSupporter;

    private String container, imageFileName01 = "null", imageFileName02 = "null";
    /**
     * Set once per save. It tags the database row, keys the lookup in setAlarm, travels as the RC
     * extra and is the PendingIntent request code.
     */
    private int reqCode = 0;
    /**
     * Epoch milliseconds for 08:00:01 on the repeat-till day. A value of 0 means no till date was
     * picked, and then the repeat dialog refuses a repeating choice.
     */
    private long tillDate = 0;
    /**
     * Each bitmap is set together with its image view, so saveWarranty can encode it whenever that
     * view has a drawable.
     */
    private Bitmap bit_01 = null, bit_02 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_warranty_item);

        mDBAdapter = new DBAdapter(this);
        mDBHelper = new MyDBHelper(this);
        warranty = new Warranty();
        container = getIntent().getStringExtra("CONTAINER");

        mSupporter = new Supporter(this, mDBAdapter);

        // The value "outer" sends the user back to MainActivity. Any other value goes to
        // Folder_List, which receives the same string as FOLDER_NAME.
        if (container.equals("outer")) {
            moveToCls = MainActivity.class;
        } else {
            moveToCls = Folder_List.class;
        }

        edit_WarrantyName = (EditText) findViewById(R.id.edit_WarrantyName);
        edit_WarrantyPurchaseDate = (EditText) findViewById(R.id.edit_WarrantyPurchaseDate);
        edit_WarrantyExpiryDate = (EditText) findViewById(R.id.edit_WarrantyExpiryDate);
        edit_WarrantyServiceContact = (EditText) findViewById(R.id.edit_WarrantyServiceContact);
        edit_WarrantyPurchasedFrom = (EditText) findViewById(R.id.edit_WarrantyPurchasedFrom);
        btn_WarrantyAlarmDate = (Button) findViewById(R.id.btn_WarrantyAlarmDate);
        btn_WarrantyAlarmRepeat = (Button) findViewById(R.id.btn_WarrantyAlarmRepeat);
        btn_WarrantyCapture = (ImageButton) findViewById(R.id.btn_WarrantyAlarmCapture);
        txt_WarrantyAlarmDate = (TextView) findViewById(R.id.text_WarrantyAlarmDate);
        txt_WarrantyAlarmTime = (TextView) findViewById(R.id.text_WarrantyAlarmTime);
        txt_WarrantyAlarmRepeat = (TextView) findViewById(R.id.text_WarrantyAlarmRepeat);
        image_Warranty1 = (ImageView) findViewById(R.id.image_Warranty1);
        image_Warranty2 = (ImageView) findViewById(R.id.image_Warranty2);
        btn_WarrantyReset = (Button) findViewById(R.id.btn_WarrantyReset);
        btn_WarrantyCancel = (Button) findViewById(R.id.btn_WarrantyCancel);
        btn_WarrantySave = (Button) findViewById(R.id.btn_WarrantySave);

        // Add listener to edit_Purchase
        edit_WarrantyPurchaseDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog(PURCHASE_DATE_DIALOG);
            }
        });

        // The purchase picker starts at today, because onCreateDialog reads these parts when it
        // first builds that dialog.
        cal_Purchase = Calendar.getInstance();
        pDay = cal_Purchase.get(Calendar.DATE);
        pMonth = cal_Purchase.get(Calendar.MONTH);
        pYear = cal_Purchase.get(Calendar.YEAR);

        // Add listener to edit_Expiry
        edit_WarrantyExpiryDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // cal_Expiry must exist before the picker callback runs, because
                // updateExpiryDisplay writes the chosen day and 09:00 into this same Calendar.
                cal_Expiry = Calendar.getInstance();
                eDay = cal_Expiry.get(Calendar.DATE);
                eMonth = cal_Expiry.get(Calendar.MONTH);
                eYear = cal_Expiry.get(Calendar.YEAR);

                showDialog(EXPIRY_DATE_DIALOG);
            }
        });

        // Capture image on button click
        btn_WarrantyCapture.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // With no output location given, the camera app returns a small thumbnail bitmap
                // in the result's "data" extra, and onActivityResult reads it from there.
                Intent camIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                startActivityForResult(camIntent, CAMERA_REQUEST);

            }
        });

        // Add alarm date
        btn_WarrantyAlarmDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before an expiry date is picked, cal_Alarm is null, so the first get throws. The
                // catch then shows the toast and the picker never opens.
                try {

                    // These lines copy cal_Alarm's date into the a* fields that onCreateDialog
                    // uses as the picker's starting date.
                    aDay = cal_Alarm.get(Calendar.DATE);
                    aMonth = cal_Alarm.get(Calendar.MONTH);
                    aYear = cal_Alarm.get(Calendar.YEAR);

                    System.out.println(aDay + "-" + (aMonth + 1) + "-" + aYear);

                    // After the time text is cleared, save falls back to the 08:00 default unless
                    // the time picker, which opens once a date is chosen, sets a time again.
                    showDialog(ALARM_DATE_DIALOG);

                    // Clear the Text_alarm time
                    txt_WarrantyAlarmTime.setText("");
                } catch (Exception e) {
                    mSupporter.showToast(AddWarranty.this,
                            "Please select expiry date");
                }
            }
        });

        // Add alarm repeat
        btn_WarrantyAlarmRepeat.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Popup dialog to choose the repeat interval and till date
                final Dialog d = new Dialog(AddWarranty.this);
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
                Button btn_RepeatOk = (Button) d
                        .findViewById(R.id.btn_RepeatOk);
                Button btn_RepeatCancel = (Button) d
                        .findViewById(R.id.btn_RepeatCancel);
                // Reassigning the field makes updateAlarmTillDateDisplay write into whichever
                // repeat dialog is open right now.
                edit_WarrantyRepeatTillDate = (EditText) d
                        .findViewById(R.id.edit_WarrantyRepeatTillDate);

                // Check the radio button of the current repeat setting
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

                // tillDate lasts between dialogs, so reopening refills the field from tDay, tMonth
                // and tYear. With tillDate at 0 the field keeps its layout default.
                if (tillDate != 0) {
                    updateAlarmTillDateDisplay();
                }

                d.show();

                edit_WarrantyRepeatTillDate
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                // The till-date picker is seeded with today's date.
                                cal_Till = Calendar.getInstance();
                                tDay = cal_Till.get(Calendar.DATE);
                                tMonth = cal_Till.get(Calendar.MONTH);
                                tYear = cal_Till.get(Calendar.YEAR);

                                showDialog(TILL_DATE_DIALOG);
                            }
                        });

                btn_RepeatOk.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {

                        // getCheckedRadioButtonId returns -1 when no button is checked. In that
                        // case the dialog just closes and repeat keeps its previous value.
                        int checkedId = rGroup.getCheckedRadioButtonId();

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

                            // Off needs no till date, so it is accepted at once. tillDate keeps
                            // whatever value it had and is still stored at save.
                            if (repeat == 0) {
                                updateRepeatAlarmDisplay();
                                d.cancel();
                            } else {
                                // Any repeating choice needs a till date. The dialog stays open
                                // until one is picked. With no till date no repeat can have been
                                // confirmed, so repeat stays Off meanwhile.
                                if (tillDate == 0) {
                                    repeat = 0;
                                    mSupporter.showToast(AddWarranty.this,
                                            "Please select alarm till date");
                                } else {
                                    updateRepeatAlarmDisplay();
                                    d.cancel();
                                }

                            }

                        } else {
                            d.cancel();
                        }

                    }
                });

                btn_RepeatCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        d.cancel();
                    }
                });
            }
        });

        // ---- Handle on buttons ----

        // Cancel adding warranty
        btn_WarrantyCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // finish only marks the activity to close; the lines after it still run and start
                // the list activity.
                AddWarranty.this.finish();

                Intent intent = new Intent(AddWarranty.this, moveToCls);
                intent.putExtra("FOLDER_NAME", container);
                startActivity(intent);
            }
        });

        // Reset the fields
        btn_WarrantyReset.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With aDay and alarm at zero, setAlarmDateAndTime skips its work and setAlarm
                // schedules nothing until a new alarm date is chosen. tillDate, the photos and the
                // stored date parts are left unchanged.
                hour = 0;
                min = 0;
                aDay = 0;
                alarm = 0;
                repeat = 0;

                txt_WarrantyAlarmDate.setText("");
                txt_WarrantyAlarmTime.setText("");
                updateRepeatAlarmDisplay();

                edit_WarrantyName.setText("");
                edit_WarrantyPurchaseDate.setText("");
                edit_WarrantyExpiryDate.setText("");
                edit_WarrantyServiceContact.setText("");
                edit_WarrantyPurchasedFrom.setText("");

                edit_WarrantyName.requestFocus();
            }
        });

        // Save the details and go back to the calling list activity
        btn_WarrantySave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The whole save runs first (database insert, then alarm scheduling), and only
                // then come the toast and the navigation.
                saveWarranty();

                mSupporter.showToast(AddWarranty.this, "Saved");

                Intent i = new Intent(AddWarranty.this, moveToCls);
                i.putExtra("FOLDER_NAME", container);
                startActivity(i);

                AddWarranty.this.finish();

            }
        });

    } // ---- End onCreate ----

    /**
     * The picked parts are stored before the display update, because updatePurchaseDisplay formats
     * from these fields and not from cal_Purchase.
     */
    private android.app.DatePickerDialog.OnDateSetListener purchaseDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            pDay = dayOfMonth;
            pMonth = monthOfYear;
            pYear = year;

            updatePurchaseDisplay();

            cal_Purchase = Calendar.getInstance();
            cal_Purchase.set(Calendar.YEAR, year);
            cal_Purchase.set(Calendar.MONTH, monthOfYear);
            cal_Purchase.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
    };

    /**
     * Sets the expiry text and expiry_Date, then derives the default alarm date one week earlier
     * and seeds cal_Alarm with it.
     */
    private android.app.DatePickerDialog.OnDateSetListener expiryDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            eDay = dayOfMonth;
            eMonth = monthOfYear;
            eYear = year;

            // This call must come after the e* fields are set. It also computes expiry_Date.
            updateExpiryDisplay();

            // monthOfYear is zero-based, so 1 is added. Day 5 of month index 0 gives "5/1/"
            // followed by the year, and the dd/MM/yyyy pattern still parses it.
            String expDate = eDay + "/" + (eMonth + 1) + "/" + eYear;

            DateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");

            Date startDate = null;
            try {
                startDate = df1.parse(expDate);
                System.out.println(expDate);
                System.out.println(startDate.toString());

            } catch (ParseException e1) {

                e1.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(startDate);
            // Calendar rolls across month and year boundaries. An expiry on day 3, following a
            // 31-day month, gives an alarm on day 27 of that previous month.
            c.add(Calendar.DATE, -7); // Alarm defaults to a week before the expiry date

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String redDate = sdf.format(c.getTime());

            // Only the date text is filled here. The time text is left alone, so save uses 08:00
            // unless a time is picked.
            txt_WarrantyAlarmDate.setText(redDate);

            // The suggested alarm date is kept as cal_Alarm, and the alarm-date picker reads its
            // starting date from it. It is also the alarm date that Save uses, unless another one
            // is picked.
            aDay = c.get(Calendar.DATE);
            aMonth = c.get(Calendar.MONTH);
            aYear = c.get(Calendar.YEAR);
            cal_Alarm = Calendar.getInstance();
            cal_Alarm.setTime(c.getTime());

            System.out.println("ALARM_DATE: "
                    + cal_Alarm.getTime().toString());

            // cal_Expiry is rebuilt after expiry_Date was already computed, so it carries the
            // current time of day instead of 09:00.
            cal_Expiry = Calendar.getInstance();
            cal_Expiry.set(Calendar.YEAR, year);
            cal_Expiry.set(Calendar.MONTH, monthOfYear);
            cal_Expiry.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        }

    };

    /**
     * Stores the picked time in hour and min. setAlarmDateAndTime uses them whenever the time text
     * is not empty.
     */
    private TimePickerDialog.OnTimeSetListener alarmTime = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            hour = hourOfDay;
            min = minute;

            // The hour and minute are padded to two digits separately: 7 and 5 show as "07 : 05",
            // 14 and 5 as "14 : 05", and 14 and 30 as "14 : 30".
            if (hour < 10 && min >= 10) {
                txt_WarrantyAlarmTime.setText(new StringBuilder().append("0")
                        .append(hour).append(" : ").append(min));

            } else if (hour >= 10 && min < 10) {
                txt_WarrantyAlarmTime.setText(new StringBuilder().append(hour)
                        .append(" : ").append("0").append(min));
            } else if (hour < 10 && min < 10) {
                txt_WarrantyAlarmTime.setText(new StringBuilder().append("0")
                        .append(hour).append(" : ").append("0").append(min));
            } else {
                txt_WarrantyAlarmTime.setText(new StringBuilder().append(hour)
                        .append(" : ").append(min));

            }
        }
    };

    /**
     * aDay, aMonth and aYear keep the chosen date for save. showAlarmTimePicker then replaces
     * cal_Alarm with the current time to seed the time picker.
     */
    private DatePickerDialog.OnDateSetListener alarmDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            aDay = dayOfMonth;
            aMonth = monthOfYear;
            aYear = year;

            cal_Alarm = Calendar.getInstance();
            cal_Alarm.set(Calendar.YEAR, year);
            cal_Alarm.set(Calendar.MONTH, monthOfYear);
            cal_Alarm.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date d = cal_Alarm.getTime();
            updateAlarmDateDisplay(d);

            showAlarmTimePicker();
        }
    };

    /**
     * The till moment is fixed at 08:00:01 on the chosen day. tillDate is what the repeat OK
     * button checks and what save stores as AlarmTill.
     */
    private android.app.DatePickerDialog.OnDateSetListener tillDatePicker = new DatePickerDialog.OnDateSetListener() {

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

            Calendar c = Calendar.getInstance(); // creates calendar
            c.set(Calendar.YEAR, tYear);
            c.set(Calendar.MONTH, tMonth);
            c.set(Calendar.DATE, tDay);
            c.set(Calendar.HOUR_OF_DAY, hr); // sets calendar time/date
            c.set(Calendar.MINUTE, mn);
            c.set(Calendar.SECOND, 1);

            tillDate = c.getTimeInMillis();

        }
    };

    /**
     * The time picker starts at the current hour and minute. The saved alarm date comes from aDay,
     * aMonth and aYear, so overwriting cal_Alarm here leaves that date unchanged.
     */
    public void showAlarmTimePicker() {
        cal_Alarm = Calendar.getInstance();

        hour = cal_Alarm.get(Calendar.HOUR_OF_DAY);
        min = cal_Alarm.get(Calendar.MINUTE);
        showDialog(ALARM_TIME_DIALOG);
    }

    // Update the date text
    private void updateAlarmTillDateDisplay() {
        // The till date shows as d-M-yyyy with a trailing space. Day 9 of month index 11 shows as
        // "9-12-", then the year, then a space.
        edit_WarrantyRepeatTillDate.setText(new StringBuilder().append(tDay)
                .append("-").append(tMonth + 1).append("-").append(tYear)
                .append(" "));
    }

    private void updatePurchaseDisplay() {
        // This text, not a Calendar, is what saveWarranty stores as the purchase date.
        edit_WarrantyPurchaseDate.setText(new StringBuilder().append(pDay)
                .append("-").append(pMonth + 1).append("-").append(pYear)
                .append(" "));
    }

    private void updateExpiryDisplay() {
        edit_WarrantyExpiryDate.setText(new StringBuilder().append(eDay)
                .append("-").append(eMonth + 1).append("-").append(eYear)
                .append(" "));

        // Expiry is fixed at 09:00:00 on the chosen day. The alarm's own hour and min are kept.
        int hour = 9;
        int min = 0;

        // c is the same object as cal_Expiry, so setting its fields changes cal_Expiry too.
        Calendar c = cal_Expiry;
        c.set(Calendar.DATE, eDay);
        c.set(Calendar.MONTH, eMonth);
        c.set(Calendar.YEAR, eYear);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);

        // Epoch milliseconds in the device's default time zone. setAlarm compares this with the
        // current time to decide whether to add the expiry alarm.
        expiry_Date = c.getTimeInMillis();

    }

    // Update the date and time text
    private void updateAlarmDateDisplay(Date s) {

        // The alarm date is zero-padded as dd/MM/yyyy, unlike the d-M-yyyy text in the other
        // fields. Day 5 of month index 2 shows as "05/03/" followed by the year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fDate = sdf.format(s);

        txt_WarrantyAlarmDate.setText(fDate);
    }

    // Update value on repeat alarm text
    private void updateRepeatAlarmDisplay() {
        // Any value outside 0 to 3 leaves the previous text in place.
        if (repeat == 0) {
            txt_WarrantyAlarmRepeat.setText("Off");
        } else if (repeat == 1) {
            txt_WarrantyAlarmRepeat.setText("Everyday");
        } else if (repeat == 2) {
            txt_WarrantyAlarmRepeat.setText("Every month");
        } else if (repeat == 3) {
            txt_WarrantyAlarmRepeat.setText("Every year");
        }

    }

    /**
     * The Activity calls this only the first time each id is shown and reuses that dialog
     * afterwards. The starting date or time therefore comes from the fields as they were on that
     * first call. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
            case PURCHASE_DATE_DIALOG:
                dialog = new DatePickerDialog(this, purchaseDate, pYear, pMonth,
                        pDay);
                break;
            case EXPIRY_DATE_DIALOG:
                dialog = new DatePickerDialog(this, expiryDate, eYear, eMonth, eDay);
                break;
            case ALARM_TIME_DIALOG:
                // false selects the 12-hour view, but the listener still receives hourOfDay in the
                // range 0 to 23.
                dialog = new TimePickerDialog(this, alarmTime, hour, min, false);
                break;
            case ALARM_DATE_DIALOG:
                dialog = new DatePickerDialog(this, alarmDate, aYear, aMonth,
                        aDay);
                break;
            case TILL_DATE_DIALOG:
                dialog = new DatePickerDialog(this, tillDatePicker, tYear,
                        tMonth, tDay);
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a null Intent gets the toast. resultCode is not checked, and a result with null
        // extras or another request code is silently ignored.
        if (data == null) {
            mSupporter.showToast(AddWarranty.this, "Photo not taken");
        } else {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (requestCode == CAMERA_REQUEST) {

                    // The thumbnail is kept in photo as well as being placed in the first empty
                    // image view.
                    photo = (Bitmap) data.getExtras().get("data");

                    try {
                        // Put the photo into the first free image view
                        if (image_Warranty1.getDrawable() == null) {
                            image_Warranty1.setImageBitmap(photo);

                            // bit_01 and bit_02 are set only together with their views, so
                            // saveWarranty can treat a non-null drawable as a bitmap to encode.
                            bit_01 = photo;

                        } else if (image_Warranty2.getDrawable() == null) {
                            image_Warranty2.setImageBitmap(photo);

                            bit_02 = photo;

                        } else {
                            // no more than 2 photos permitted
                            mSupporter.showToast(AddWarranty.this,
                                    "You can take only a maximun of 2 photots");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mSupporter.showToast(AddWarranty.this, "Photo not taken");
                    }
                }
            }
        }
    }

    // Save photos taken as a file to SD card
    public void saveImageToSD(String imageName) {

        // Create byte array from bitmap and pass to byte array to save as a
        // file
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect. The whole image is
        // encoded in memory before any file is touched.
        photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        File root_path = Environment.getExternalStorageDirectory();
        // Files go under Android/WarrantyTracker in the external storage root, named imageName
        // plus ".png". The folder is created on first use.
        File file = new File(root_path.getAbsoluteFile()
                + "/Android/WarrantyTracker");

        File imgPath = new File(file.getAbsoluteFile() + "/" + imageName
                + ".png");

        if (!file.exists())
            file.mkdirs();

        try {
            // createNewFile returns false if the file already exists, and the stream then
            // overwrites it. Any IOException is printed, and the method returns normally.
            imgPath.createNewFile();
            FileOutputStream fo = new FileOutputStream(imgPath);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the chosen alarm date and time into epoch milliseconds in alarm. With aDay at 0 (no
     * date picked, or after Reset), alarm keeps its value. An empty time text gives 08:00:01;
     * otherwise hour and min from the time picker are used, so 18 and 45 give 18:45:01 on the
     * chosen day.
     */
    public void setAlarmDateAndTime() {

        if (aDay != 0) {

            if (txt_WarrantyAlarmTime.getText().length() == 0) {
                hour = 8;
                min = 0;

                Calendar c = Calendar.getInstance(); // creates calendar
                c.set(Calendar.YEAR, aYear);
                c.set(Calendar.MONTH, aMonth);
                c.set(Calendar.DATE, aDay);
                c.set(Calendar.HOUR_OF_DAY, hour); // sets calendar time/date
                c.set(Calendar.MINUTE, min);
                c.set(Calendar.SECOND, 1);

                alarm = c.getTimeInMillis();
            } else {
                Calendar c = Calendar.getInstance(); // creates calendar
                c.set(Calendar.YEAR, aYear);
                c.set(Calendar.MONTH, aMonth);
                c.set(Calendar.DATE, aDay);
                c.set(Calendar.HOUR_OF_DAY, hour); // sets calendar time/date
                c.set(Calendar.MINUTE, min);
                c.set(Calendar.SECOND, 1);

                alarm = c.getTimeInMillis();
            }

        }
    }

    /**
     * Text fields are stored as typed, including the d-M-yyyy display strings for the two dates.
     * Both image names are fixed to "nophoto", so photos travel only as PNG byte arrays.
     */
    public void saveWarranty() {

        setAlarmDateAndTime();

        warranty.setWarranty_Name(edit_WarrantyName.getText().toString());
        warranty.setWarranty_PurchaseDate(edit_WarrantyPurchaseDate.getText()
                .toString());
        warranty.setWarranty_ExpiryDate(edit_WarrantyExpiryDate.getText()
                .toString());

        warranty.setWarranty_Contact(edit_WarrantyServiceContact.getText()
                .toString());
        warranty.setWarranty_PurchasedFrom(edit_WarrantyPurchasedFrom.getText()
                .toString());

        if (image_Warranty1.getDrawable() != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit_01.compress(Bitmap.CompressFormat.PNG, 100, stream);
            warranty_01 = stream.toByteArray();
        } else {
            warranty_01 = null;
        }

        if (image_Warranty2.getDrawable() != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit_02.compress(Bitmap.CompressFormat.PNG, 100, stream);
            warranty_02 = stream.toByteArray();
        } else {
            warranty_02 = null;
        }

        warranty.setImage_Warranty_01(warranty_01);
        warranty.setImage_Warranty_02(warranty_02);

        // The fixed category is read back from the saved row in setAlarm and sent to the receiver
        // as TYPE.
        warranty.setWarranty_Category("warranty_item");

        // If we are saving warranty, it would go to outer/folder
        warranty.setWarranty_Container(container);

        warranty.setAlarmTime(alarm);
        // The cast keeps the low 32 bits of the current time in milliseconds, so the code can be
        // negative.
        reqCode = (int) System.currentTimeMillis();
        warranty.setRequestCode(reqCode);
        warranty.setWarranty_Repeat(repeat);

        warranty.setWarranty_ImageName01("nophoto");
        warranty.setWarranty_ImageName02("nophoto");

        warranty.setAlarmTill(tillDate);

        mDBAdapter.addWarranty(warranty);

        // This must run after addWarranty, because setAlarm looks up the new row's id by
        // reqCode.
        setAlarm();

    }

    /**
     * Does nothing when alarm is 0. Otherwise it loads the saved row by reqCode and puts its id
     * and category into the broadcast. Repeat 0 schedules a single alarm. Repeat 1 to 3 schedules
     * a repeating alarm starting at alarm, plus a separate one-shot at expiry_Date if expiry is
     * still ahead.
     */
    public void setAlarm() {

        if (alarm != 0) {
            Intent intent = new Intent(AddWarranty.this, MyReceiver.class);

            Warranty w = mDBAdapter.getWarrantyId(reqCode);
            String w_Id = w.getWarranty_Id();
            String cat = w.getWarranty_Category();

            intent.putExtra("ID", w_Id);
            intent.putExtra("RC", reqCode);
            intent.putExtra("TYPE", cat);

            // The receiver gets the row id, the request code and the category. The same
            // reqCode identifies this PendingIntent if it has to be cancelled later.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    AddWarranty.this, reqCode, intent, 0);

            // Get the AlarmManager service
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            // Set repeat according to user's choice
            if (repeat == 0) {
                // RTC_WAKEUP uses wall-clock milliseconds and wakes the device. An alarm time
                // already in the past fires right away.
                am.set(AlarmManager.RTC_WAKEUP, alarm, pendingIntent);
                mSupporter.showToast(AddWarranty.this, "Alarm set");
            }

            // Alarm set on user's chosen date
            if (repeat == 1) {
                // Alarm set on expiry date
                if (expiry_Date > System.currentTimeMillis()) {

                    // Repeating modes also add a one-shot alarm at the expiry moment, 09:00 on the
                    // expiry day, but only if that moment is still in the future. It uses
                    // reqCode + 1 so it does not replace the main PendingIntent.
                    PendingIntent pi = PendingIntent.getBroadcast(
                            AddWarranty.this, reqCode + 1, intent, 0);
                    AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // set the alarm for particular time
                    amr.set(AlarmManager.RTC_WAKEUP, expiry_Date, pi);
                }

                // The first firing is at alarm, then one every 86,400,000 ms. If alarm is already
                // past, the first firing comes immediately.
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY,
                        pendingIntent);

                mSupporter.showToast(AddWarranty.this, "Alarm set with daily repeat");
            }
            // Alarm set on user's chosen date
            if (repeat == 2) {
                // Alarm set on expiry date
                if (expiry_Date > System.currentTimeMillis()) {
                    PendingIntent pi = PendingIntent.getBroadcast(
                            AddWarranty.this, reqCode + 1, intent, 0);
                    AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // set the alarm for particular time
                    amr.set(AlarmManager.RTC_WAKEUP, expiry_Date, pi);
                }

                // A "month" here is a fixed 30 days, so it drifts from calendar months.
                long monthlyInterval = AlarmManager.INTERVAL_DAY * 30;

                // 30 × 86,400,000 gives 2,592,000,000 ms, which is above the int range, so the
                // interval has to be a long.
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarm,
                        monthlyInterval, pendingIntent);

                mSupporter.showToast(AddWarranty.this, "Alarm set with monthly repeat");
            }

            // Alarm set on user's chosen date
            if (repeat == 3) {
                // Alarm set on expiry date
                if (expiry_Date > System.currentTimeMillis()) {
                    PendingIntent pi = PendingIntent.getBroadcast(
                            AddWarranty.this, reqCode + 1, intent, 0);
                    AlarmManager amr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // set the alarm for particular time
                    amr.set(AlarmManager.RTC_WAKEUP, expiry_Date, pi);
                }

                // A "year" is a fixed 365 days, with no adjustment for leap years.
                long yearlyInterval = AlarmManager.INTERVAL_DAY * 365;

                // 365 × 86,400,000 gives 31,536,000,000 ms between firings.
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarm, yearlyInterval,
                        pendingIntent);

                mSupporter.showToast(AddWarranty.this, "Alarm set with yearly repeat");
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the same list target as Cancel and finishes this screen. The key event is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(AddWarranty.this, moveToCls);
            intent.putExtra("FOLDER_NAME", container);
            startActivity(intent);

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
