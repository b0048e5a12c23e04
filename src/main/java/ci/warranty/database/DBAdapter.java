/*
 * Stores and reads folders, warranties, reminders, bills and a remind-before setting in SQLite
 * tables reached through one helper. Every data method opens the database from the helper, runs a
 * single insert, update, delete or query, then closes its cursor and the database before
 * returning, so no connection is kept between calls. List reads turn rows into Track summaries by
 * column position, while detail reads fill whole model objects and return null when no row
 * matches. Items carry a container value: the literal outer marks the top level, and the ForFolder
 * methods filter by whatever container value they are given. getCount adds matches across the
 * warranty, bill and reminder tables for one container.
 */
package ci.warranty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.model.Settings;
import ci.warranty.model.Track;
import ci.warranty.model.Warranty;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no open database or cursor as state between calls; the helper is its only field.
 */
public class DBAdapter {

    /**
     * The helper every method asks for a readable or writable database, which the method then
     * closes itself.
     */
    public MyDBHelper mydbhelper;

    // -----CONSTRUCTOR FOR DATABASE HELPER-------//

    public DBAdapter(Context context) {
        // Each adapter builds its own helper from the given context.
        mydbhelper = new MyDBHelper(context);
    }

    // -----Operations for Folder------//

    // ----------INSERT Operation-------------//

    public void insertFolder(Track track) {
        // Every folder is stored with category folder and container outer, so folders always sit
        // at the top level; only the name comes from the track and no _id is put.
        String type = "folder";
        String cont = "outer";
        ContentValues cv = new ContentValues();
        cv.put("folder_name", track.getName());
        cv.put("category", type);
        cv.put("container", cont);
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.insert("folder", null, cv);
        db.close();
    }

    /**
     * Returns how many folder rows have exactly this name: 0 means none, and more than 1 is
     * possible because insertFolder does not check first.
     */
    public int checkFolderExists(String name) {
        int result = 0;
        String query = "SELECT * FROM folder WHERE folder_name = ?";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        // String.valueOf turns a null name into the text null, so a null argument looks for a
        // folder with that literal name instead of throwing.
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(name)});
        if (cursor != null)
            result = cursor.getCount();
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }

    // -----------GET ALL Operations for FOLDER-----------//

    public List<Track> getFolderItems() {
        List<Track> list = new ArrayList<>();
        String query = "SELECT * FROM folder";
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false on an empty result, so a table with no folders gives an empty list,
        // never null.
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                // Reads by position: 0 is _id, 1 the name, 2 the category and 3 the container, so
                // reordering the folder table's columns would scramble these fields.
                track.setId(cursor.getString(0));
                track.setName(cursor.getString(1));
                track.setItem_type(cursor.getString(2));
                track.setContainer(cursor.getString(3));
                list.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // -----Operations for Warranty------//

    // ----------INSERT Operation-------------//

    public void addWarranty(Warranty warranty) {

        // Each model field goes to its column by name; _id is left out of the values.
        ContentValues cv = new ContentValues();
        cv.put("name", warranty.getWarranty_Name());
        cv.put("purchase_date", warranty.getWarranty_PurchaseDate());
        cv.put("expiry_date", warranty.getWarranty_ExpiryDate());
        cv.put("service_contact", warranty.getWarranty_Contact());
        cv.put("purchased_from", warranty.getWarranty_PurchasedFrom());
        cv.put("card1", warranty.getImage_Warranty_01());
        cv.put("card2", warranty.getImage_Warranty_02());
        cv.put("category", warranty.getWarranty_Category());
        cv.put("container", warranty.getWarranty_Container());
        cv.put("alarmtime", warranty.getAlarmTime());
        cv.put("reqcode", warranty.getRequestCode());
        cv.put("repeat", warranty.getWarranty_Repeat());
        cv.put("imagefilename01", warranty.getWarranty_ImageName01());
        cv.put("imagefilename02", warranty.getWarranty_ImageName02());
        cv.put("alarmtill", warranty.getAlarmTill());
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.insert("warranty", null, cv);
        db.close();
    }

    // ---------Get all items from warranty folder----------//

    public List<Track> getWarrantyItems() {
        List<Track> list = new ArrayList<>();
        String cont = "outer";
        // Only top-level warranties, whose container is the literal outer, are returned here;
        // items filed under any other container need getWarrantyForFolder.
        String query = "SELECT * FROM warranty WHERE container = '" + cont +"'";
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                track.setId(cursor.getString(0));
                track.setName(cursor.getString(1));
                // Positions follow the layout getWarrantyDetails also reads: images at 6 and 7,
                // category at 8 and container at 9, so the Track's item type is the warranty's
                // category.
                track.setItem_type(cursor.getString(8));
                track.setContainer(cursor.getString(9));
                list.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // ----------GET ALL Operations of a particular FOLDER-----------//

    public List<Track> getWarrantyForFolder(String cont) {
        List<Track> list = new ArrayList<>();
        String query = "SELECT * FROM warranty WHERE container = ?";
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        // Returns every warranty whose container equals the given value; no match gives an empty
        // list.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cont)});
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                track.setId(cursor.getString(0));
                track.setName(cursor.getString(1));
                track.setItem_type(cursor.getString(8));
                track.setContainer(cursor.getString(9));
                list.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // ----------GET Operation-------------//

    public Warranty getWarrantyDetails(String id) {
        // No such row gives null, as in every lookup below.
        String query = "SELECT * FROM warranty WHERE _id = ?";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(id)});
        Warranty war = null;
        // Only the first matching row is read. Columns 8 and 9, category and container, are not
        // copied, so those fields stay unset on the returned Warranty.
        if (cursor != null && cursor.moveToFirst()) {
            war = new Warranty();
            war.setWarranty_Id(cursor.getString(0));
            war.setWarranty_Name(cursor.getString(1));
            war.setWarranty_PurchaseDate(cursor.getString(2));
            war.setWarranty_ExpiryDate(cursor.getString(3));
            war.setWarranty_Contact(cursor.getString(4));
            war.setWarranty_PurchasedFrom(cursor.getString(5));
            war.setImage_Warranty_01(cursor.getBlob(6));
            war.setImage_Warranty_02(cursor.getBlob(7));
            // Alarm time and alarm end are read as long values, while the request code and repeat
            // are read as int.
            war.setAlarmTime(cursor.getLong(10));
            war.setRequestCode(cursor.getInt(11));
            war.setWarranty_Repeat(cursor.getInt(12));
            war.setWarranty_ImageName01(cursor.getString(13));
            war.setWarranty_ImageName02(cursor.getString(14));
            war.setAlarmTill(cursor.getLong(15));
        }
        cursor.close();
        sqLiteDatabase.close();
        return war;
    }

    // --------------Get Id based on request code------------------//
    public Warranty getWarrantyId(int reqCode) {
        // When several warranties share this request code, only the first row the query returns is
        // used.
        String query = "SELECT * FROM warranty WHERE reqcode = '" + reqCode + "'";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        Warranty war = null;
        if (cursor != null && cursor.moveToFirst()) {
            war = new Warranty();
            war.setWarranty_Id(cursor.getString(0));
            // Only the id, category, expiry date and alarm end are filled; every other field keeps
            // the Warranty default.
            war.setWarranty_Category(cursor.getString(8));
            war.setWarranty_ExpiryDate(cursor.getString(3));
            war.setAlarmTill(cursor.getLong(15));
        }
        cursor.close();
        sqLiteDatabase.close();
        return war;
    }

    // --------------Get Expiry Date ------------------//
    public Warranty getWarrantyExpiry(String id, String container) {
        // Both the id and the container must match, so an id looked up under the wrong container
        // finds no row, and null is returned.
        String query = "SELECT * FROM warranty WHERE _id = ? AND container = ?";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(container)});
        Warranty war = null;
        if (cursor != null && cursor.moveToFirst()) {
            war = new Warranty();
            // Only the expiry date is copied, so the returned object carries nothing else from the
            // row.
            war.setWarranty_ExpiryDate(cursor.getString(3));
        }
        cursor.close();
        sqLiteDatabase.close();
        return war;
    }

    // --------------Count Items------------------//

    public int getCount(String container) {
        // Adds up matching rows from the warranty, bill and reminder tables, each with its own
        // container column. For example 2 warranties, 1 bill and 0 reminders in outer give 3.
        // Folder rows are never counted.
        int count = 0;
        String[] args = new String[]{String.valueOf(container)};
        String query = "SELECT * FROM warranty WHERE container = ?";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, args);
        if (cursor != null)
            count = count + cursor.getCount();
        cursor.close();

        String query2 = "SELECT * FROM bill WHERE bill_container = ?";
        // The same argument array and the same open database are reused, and each cursor is closed
        // before the next query replaces it.
        cursor = sqLiteDatabase.rawQuery(query2, args);
        if (cursor != null)
            count = count + cursor.getCount();
        cursor.close();

        String query3 = "SELECT * FROM reminder WHERE rem_container = ?";
        cursor = sqLiteDatabase.rawQuery(query3, args);
        if (cursor != null)
            count = count + cursor.getCount();
        cursor.close();

        sqLiteDatabase.close();

        return count;

    }

    // ---------------UPDATE Operation----------------//

    public void updateWarranty(Warranty warranty, int id) {
        // Category and container are not put, so an update keeps the item's stored category and
        // folder; columns missing from the values keep what is stored.
        String itemid = String.valueOf(id);
        ContentValues cv = new ContentValues();
        cv.put("name", warranty.getWarranty_Name());
        cv.put("purchase_date", warranty.getWarranty_PurchaseDate());
        cv.put("expiry_date", warranty.getWarranty_ExpiryDate());
        cv.put("service_contact", warranty.getWarranty_Contact());
        cv.put("purchased_from", warranty.getWarranty_PurchasedFrom());
        // Both images are written on every update, so a null image in the model writes NULL over
        // the stored one.
        cv.put("card1", warranty.getImage_Warranty_01());
        cv.put("card2", warranty.getImage_Warranty_02());
        cv.put("alarmtime", warranty.getAlarmTime());
        cv.put("reqcode", warranty.getRequestCode());
        cv.put("repeat", warranty.getWarranty_Repeat());
        cv.put("imagefilename01", warranty.getWarranty_ImageName01());
        cv.put("imagefilename02", warranty.getWarranty_ImageName02());
        cv.put("alarmtill", warranty.getAlarmTill());
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        // The int id becomes the where argument; when no row has this _id nothing changes and no
        // row is inserted.
        db.update("warranty", cv, "_id=?", new String[]{itemid});
        db.close();
    }

    // ------------------DELETE Operation-------------------//

    public void deleteWarrantyItem(String id) {
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        // Removes only the warranty row; nothing in this method touches an alarm scheduled for it.
        db.delete("warranty", "_id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // ------------------DELETE Operation for Folder---------------//

    public void deleteFolder(String id) {
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        // Removes only the folder row; warranty, bill and reminder rows whose container holds its
        // value are left as they are.
        db.delete("folder", "_id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    //-----------------------------------OPERATIONS FOR REMINDER--------------------------------------//
    // ----------INSERT Operation-------------//

    public void addReminder(Reminder reminder) {

        // Column order does not matter here because values are keyed by name; getReminderDetails
        // reads the same columns back by position, alarm at 5 and request code at 6.
        ContentValues cv = new ContentValues();
        cv.put("reminder_name", reminder.getRem_Name());
        cv.put("rem_message", reminder.getRem_Message());
        cv.put("rem_category", reminder.getRem_Category());
        cv.put("rem_container", reminder.getRem_Container());
        cv.put("rem_alarm", reminder.getRem_AlarmTime());
        cv.put("rem_reqcode", reminder.getRem_ReqCode());
        cv.put("rem_date", reminder.getRem_Date());
        cv.put("rem_repeat", reminder.getRem_Repeat());
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.insert("reminder", null, cv);
        db.close();
    }

    // ---------Get all items from reminder folder----------//

    public List<Track> getReminderItems() {
        List<Track> list = new ArrayList<>();
        String cont = "outer";
        // Top-level reminders only, matched on the literal outer in rem_container.
        String query = "SELECT * FROM reminder WHERE rem_container = '" + cont + "'";
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                track.setId(cursor.getString(0));
                track.setName(cursor.getString(1));
                // The reminder table keeps category at 3 and container at 4, unlike the 8 and 9
                // used for warranties and bills.
                track.setItem_type(cursor.getString(3));
                track.setContainer(cursor.getString(4));
                list.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // ----------GET ALL Operations of a particular FOLDER-----------//

    public List<Track> getReminderForFolder(String cont) {
        List<Track> list = new ArrayList<>();
        String query = "SELECT * FROM reminder WHERE rem_container = ?";
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        // Returns every reminder in the given container; no match gives an empty list.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cont)});
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                track.setId(cursor.getString(0));
                track.setName(cursor.getString(1));
                track.setItem_type(cursor.getString(3));
                track.setContainer(cursor.getString(4));
                list.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // ----------GET Operation for REMINDER-------------//

    public Reminder getReminderDetails(String id) {
        String query = "SELECT * FROM reminder WHERE _id = ?";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(id)});
        Reminder rem = null;
        // All nine columns are copied here, including category and container, unlike the warranty
        // and bill detail reads.
        if (cursor != null && cursor.moveToFirst()) {
            rem = new Reminder();
            rem.setRem_Id(cursor.getString(0));
            rem.setRem_Name(cursor.getString(1));
            rem.setRem_Message(cursor.getString(2));
            rem.setRem_Category(cursor.getString(3));
            rem.setRem_Container(cursor.getString(4));
            rem.setRem_AlarmTime(cursor.getLong(5));
            rem.setRem_ReqCode(cursor.getInt(6));
            rem.setRem_Date(cursor.getString(7));
            rem.setRem_Repeat(cursor.getInt(8));
        }
        cursor.close();
        sqLiteDatabase.close();
        return rem;
    }

    // --------------Get Id based on request code for Reminder------------------//
    public Reminder getReminderId(int reqCode) {
        // When several reminders share this request code, only the first row returned is used.
        String query = "SELECT * FROM reminder WHERE rem_reqcode = '" + reqCode + "'";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        Reminder rem = null;
        if (cursor != null && cursor.moveToFirst()) {
            rem = new Reminder();
            rem.setRem_Id(cursor.getString(0));
            // Only the id, category and date are filled; the rest keeps Reminder defaults.
            rem.setRem_Category(cursor.getString(3));
            rem.setRem_Date(cursor.getString(7));
        }
        cursor.close();
        sqLiteDatabase.close();
        return rem;
    }

    // ------------------DELETE Operation for Reminder-------------------//

    public void deleteReminderItem(String id) {
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.delete("reminder", "_id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // --------------Get Date based on container------------------//
    public Reminder getReminderDate(String id, String container) {
        // Both the id and rem_container must match, or null is returned.
        String query = "SELECT * FROM reminder WHERE _id = ? AND rem_container = ?";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(container)});
        Reminder rem = null;
        if (cursor != null && cursor.moveToFirst()) {
            rem = new Reminder();
            rem.setRem_Date(cursor.getString(7));
        }
        cursor.close();
        sqLiteDatabase.close();
        return rem;
    }

    // -----------------UPDATE Opertion for Reminder-----------------//

    public void updateReminder(Reminder reminder, int id) {

        // Category and container are not put, so updating a reminder never moves it or changes its
        // category.
        String itemid = String.valueOf(id);
        ContentValues cv = new ContentValues();
        cv.put("reminder_name", reminder.getRem_Name());
        cv.put("rem_message", reminder.getRem_Message());
        cv.put("rem_alarm", reminder.getRem_AlarmTime());
        cv.put("rem_reqcode", reminder.getRem_ReqCode());
        cv.put("rem_date", reminder.getRem_Date());
        cv.put("rem_repeat", reminder.getRem_Repeat());
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.update("reminder", cv, "_id=?", new String[]{itemid});
        db.close();
    }

    // -----Operations for Settings------//

    // ----------INSERT Operation-------------//

    public void insertRemindBefore(Settings settings) {
        // Each call adds a new settings row; updateRemindBefore only ever edits the row whose _id
        // is 1.
        ContentValues cv = new ContentValues();
        cv.put("set_days", settings.getDays_Remind());
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.insert("settings", null, cv);
        db.close();
    }

    // -----------------UPDATE Opertion for Settings-----------------//

    public void updateRemindBefore(Settings settings) {
        // The id is fixed at 1. If no row has that id, the update changes nothing and inserts
        // nothing.
        String itemid = String.valueOf(1);
        ContentValues cv = new ContentValues();
        cv.put("set_days", settings.getDays_Remind());
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.update("settings", cv, "_id=?", new String[]{itemid});
        db.close();
    }
    // -----Insert Operations for Bill------//

    public void addBill(Bill bill) {
        // The bill_contact column holds the model's query field; date is put before amount here,
        // but since values are keyed by name the table layout still has amount at 3 and date at 4.
        ContentValues cv = new ContentValues();
        cv.put("bill_name", bill.getBill_Name());
        cv.put("bill_number", bill.getBill_Number());
        cv.put("bill_date", bill.getBill_Date());
        cv.put("bill_amount", bill.getBill_Amount());
        cv.put("bill_contact", bill.getBill_Query());
        cv.put("bill_image_01", bill.getImage_Bill_01());
        cv.put("bill_image_02", bill.getImage_Bill_02());
        cv.put("category", bill.getBill_Category());
        cv.put("bill_container", bill.getBill_Container());
        cv.put("bill_alarmtime", bill.getAlarmTime());
        cv.put("bill_reqcode", bill.getRequestCode());
        cv.put("bill_repeat", bill.getBill_Repeat());
        cv.put("bill_imgname01", bill.getBill_ImageName01());
        cv.put("bill_imgname02", bill.getBill_ImageName02());
        cv.put("bill_alarmtill", bill.getBill_AlarmTill());
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.insert("bill", null, cv);
        db.close();
    }

      // --------------Get Id based on request code for Bill------------------//
    public Bill getBillId(int reqCode) {
        // When several bills share this request code, only the first row returned is used.
        String query = "SELECT * FROM bill WHERE bill_reqcode = '" + reqCode + "'";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        Bill bill = null;
        if (cursor != null && cursor.moveToFirst()) {
            bill = new Bill();
            bill.setBill_Id(cursor.getString(0));
            bill.setBill_Category(cursor.getString(8));
            // Only the id, category, bill date and alarm end are filled; the date comes from
            // column 4.
            bill.setBill_Date(cursor.getString(4));
            bill.setBill_AlarmTill(cursor.getLong(15));
        }
        cursor.close();
        sqLiteDatabase.close();
        return bill;
    }


    // ----------GET Operation for BILL-------------//

    public Bill getBillDetails(String id) {
        String query = "SELECT * FROM bill WHERE _id = ?";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(id)});
        Bill bill = null;
        // Bill positions match the warranty layout for images, category, container and alarm
        // fields, with amount at 3 and date at 4. Category and container are not copied onto the
        // Bill.
        if (cursor != null && cursor.moveToFirst()) {
            bill = new Bill();
            bill.setBill_Id(cursor.getString(0));
            bill.setBill_Name(cursor.getString(1));
            bill.setBill_Number(cursor.getString(2));
            bill.setBill_Amount(cursor.getString(3));
            bill.setBill_Date(cursor.getString(4));
            bill.setBill_Query(cursor.getString(5));
            bill.setImage_Bill_01(cursor.getBlob(6));
            bill.setImage_Bill_02(cursor.getBlob(7));
            bill.setAlarmTime(cursor.getLong(10));
            bill.setRequestCode(cursor.getInt(11));
            bill.setBill_Repeat(cursor.getInt(12));
            bill.setBill_ImageName01(cursor.getString(13));
            bill.setBill_ImageName02(cursor.getString(14));
            bill.setBill_AlarmTill(cursor.getLong(15));
        }
        cursor.close();
        sqLiteDatabase.close();
        return bill;
    }

    // ---------Get all items from Bill folder----------//

    public List<Track> getBillItems() {
        List<Track> list = new ArrayList<>();
        String cont = "outer";
        // Top-level bills only, matched on the literal outer in bill_container.
        String query = "SELECT * FROM bill WHERE bill_container = '" + cont + "'";
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                track.setId(cursor.getString(0));
                track.setName(cursor.getString(1));
                track.setItem_type(cursor.getString(8));
                track.setContainer(cursor.getString(9));
                list.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // ----------GET Operation-------------//

    public Bill getBillDate(String id, String container) {
        // Both the id and bill_container must match; only the bill date is copied, and no match
        // gives null.
        String query = "SELECT * FROM bill WHERE _id = ? AND bill_container = ?";
        SQLiteDatabase sqLiteDatabase = mydbhelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(container)});
        Bill bill = null;
        if (cursor != null && cursor.moveToFirst()) {
            bill = new Bill();
            bill.setBill_Date(cursor.getString(4));
        }
        cursor.close();
        sqLiteDatabase.close();
        return bill;
    }

    // ----------GET ALL Operations of a particular FOLDER-----------//

    public List<Track> getBillForFolder(String cont) {
        List<Track> list = new ArrayList<>();
        // Returns every bill in the given container; no match gives an empty list.
        String query = "SELECT * FROM bill WHERE bill_container = ?";
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cont)});
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                track.setId(cursor.getString(0));
                track.setName(cursor.getString(1));
                track.setItem_type(cursor.getString(8));
                track.setContainer(cursor.getString(9));
                list.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // ------------------DELETE Operation-------------------//

    public void deleteBillItem(String id) {
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        // Removes only the bill row with this _id; an unknown id deletes nothing.
        db.delete("bill", "_id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // ---------------UPDATE Operation for BILL----------------//

    public void updateBill(Bill bill, int id) {

        // Category and container are not put, so updating a bill keeps its stored folder and
        // category; both images are always rewritten.
        String itemid = String.valueOf(id);
        ContentValues cv = new ContentValues();
        cv.put("bill_name", bill.getBill_Name());
        cv.put("bill_number", bill.getBill_Number());
        cv.put("bill_date", bill.getBill_Date());
        cv.put("bill_amount", bill.getBill_Amount());
        cv.put("bill_contact", bill.getBill_Query());
        cv.put("bill_image_01", bill.getImage_Bill_01());
        cv.put("bill_image_02", bill.getImage_Bill_02());
        cv.put("bill_alarmtime", bill.getAlarmTime());
        cv.put("bill_reqcode", bill.getRequestCode());
        cv.put("bill_repeat", bill.getBill_Repeat());
        cv.put("bill_imgname01", bill.getBill_ImageName01());
        cv.put("bill_imgname02", bill.getBill_ImageName02());
        cv.put("bill_alarmtill", bill.getBill_AlarmTill());
        SQLiteDatabase db = mydbhelper.getWritableDatabase();
        db.update("bill", cv, "_id=?", new String[]{itemid});
        db.close();
    }
}
