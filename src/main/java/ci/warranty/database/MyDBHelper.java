/*
 * Defines the SQLite schema of a local database named tracker, with five tables: folders,
 * warranties, bills, reminders and settings. It also hands that schema to Android's
 * SQLiteOpenHelper. The column-name constants are public so other code can build queries and
 * ContentValues with the same names the CREATE statements use. SQLiteOpenHelper calls onCreate the
 * first time the database file is opened and finds no file. It calls onUpgrade when
 * DATABASE_VERSION is higher than the stored version, and onUpgrade simply rebuilds the schema
 * through onCreate.
 */
package ci.warranty.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns no open database itself; callers get a connection through the inherited getReadableDatabase
 * or getWritableDatabase, which create or upgrade the file on first use.
 */
public class MyDBHelper extends SQLiteOpenHelper{

    // Database Info
    public static final String DATABASE_NAME = "tracker";
    /**
     * Raising this number makes every existing install run onUpgrade, which here wipes all stored
     * rows rather than migrating them.
     */
    public static final int DATABASE_VERSION = 1;

    // Table Names
    public static final String FOLDER_TABLE = "folder";
    /**
     * Table names are joined into SQL unquoted, so each must stay a plain identifier without
     * spaces or reserved words.
     */
    public static final String WAR_TABLE = "warranty";
    public static final String BILL_TABLE = "bill";
    public static final String REM_TABLE = "reminder";
    public static final String SET_TABLE = "settings";

    // Table Columns
    public static final String FOLDER_ID = "_id";
    public static final String FOLDER_NAME = "folder_name";
    public static final String FOLDER_CATEGORY = "category";
    public static final String FOLDER_CONTAINER = "container";

    /**
     * Every table names its key column _id, the name Android's CursorAdapter expects when a cursor
     * is bound to a list.
     */
    public static final String WAR_ID = "_id";
    public static final String WAR_NAME = "name";
    public static final String WAR_PDATE = "purchase_date";
    public static final String WAR_EDATE = "expiry_date";
    public static final String WAR_CONTACT = "service_contact";
    public static final String WAR_FROM = "purchased_from";
    public static final String WAR_CARD_01 = "card1";
    public static final String WAR_CARD_02 = "card2";
    /**
     * Holds the same literal, category, as the folder and bill category columns; these are
     * separate columns in separate tables, so a join across them would need table-qualified names.
     */
    public static final String WAR_CATEGORY = "category";
    public static final String WAR_CONTAINER = "container";
    public static final String WAR_ALARM = "alarmtime";
    public static final String WAR_REQCODE = "reqcode";
    public static final String WAR_REPEAT = "repeat";
    public static final String WAR_IMAGE_FILE_01 = "imagefilename01";
    public static final String WAR_IMAGE_FILE_02 = "imagefilename02";
    public static final String WAR_ALARMTILL = "alarmtill";

    public static final String BILL_ID = "_id";
    public static final String BILL_NAME = "bill_name";
    public static final String BILL_NUMBER = "bill_number";
    public static final String BILL_DATE = "bill_date";
    public static final String BILL_AMOUNT = "bill_amount";
    public static final String BILL_CONTACT = "bill_contact";
    public static final String BILL_IMAGE_01 = "bill_image_01";
    public static final String BILL_IMAGE_02 = "bill_image_02";
    public static final String BILL_CATEGORY = "category";
    /**
     * Bill columns carry a bill_ prefix except the key and category, so the constant, not a
     * guessed name, must be used in queries.
     */
    public static final String BILL_CONTAINER = "bill_container";
    public static final String BILL_ALARM = "bill_alarmtime";
    public static final String BILL_REQCODE = "bill_reqcode";
    public static final String BILL_REPEAT = "bill_repeat";
    public static final String BILL_IMGNAME_01 = "bill_imgname01";
    public static final String BILL_IMGNAME_02 = "bill_imgname02";
    public static final String BILL_ALARMTILL = "bill_alarmtill";

    public static final String REM_ID = "_id";
    public static final String REM_NAME = "reminder_name";
    public static final String REM_MESSAGE = "rem_message";
    public static final String REM_CATEGORY = "rem_category";
    public static final String REM_CONTAINER = "rem_container";
    public static final String REM_ALARM = "rem_alarm";
    public static final String REM_REQCODE = "rem_reqcode";
    public static final String REM_DATE = "rem_date";
    public static final String REM_REPEAT = "rem_repeat";

    public static final String SET_ID = "_id";
    public static final String SET_DAYS = "set_days";



    // Create Query
    public static final String FOLDER_TABLE_CREATION_QUERY =
            "CREATE TABLE "+FOLDER_TABLE+"("+
                    FOLDER_ID+" INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
                    FOLDER_NAME+" TEXT"+", "+
                    FOLDER_CATEGORY+" TEXT"+", "+
                    FOLDER_CONTAINER+" TEXT"+
                    ")";

    /**
     * Purchase, expiry and alarm times are declared INTEGER, and each scanned card is stored twice
     * over: as raw bytes in a BLOB column and as a file name in a TEXT column.
     */
    public static final String WARRANTY_TABLE_CREATION_QUERY =
            "CREATE TABLE "+WAR_TABLE+" ("+
                    WAR_ID+" INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
                    WAR_NAME+" TEXT"+", "+
                    WAR_PDATE+" INTEGER"+", "+
                    WAR_EDATE+" INTEGER"+", "+
                    WAR_CONTACT+" INTEGER"+", "+
                    WAR_FROM+" TEXT"+", "+
                    WAR_CARD_01+" BLOB"+", "+
                    WAR_CARD_02+" BLOB"+", "+
                    WAR_CATEGORY+" TEXT"+", "+
                    WAR_CONTAINER+" TEXT"+", "+
                    WAR_ALARM+" INTEGER"+", "+
                    WAR_REQCODE+" INTEGER"+", "+
                    WAR_REPEAT+" INTEGER"+", "+
                    WAR_IMAGE_FILE_01+" TEXT"+", "+
                    WAR_IMAGE_FILE_02+" TEXT"+", "+
                    WAR_ALARMTILL+" INTEGER"+
                    ")";

    /**
     * The SQL places bill_amount before bill_date, the reverse of the constant order above, so
     * anything that reads columns by position instead of by name must follow this order.
     */
    public static final String BILL_TABLE_CREATION_QUERY =
            "CREATE TABLE "+BILL_TABLE+" ("+
                    BILL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
                    BILL_NAME+" TEXT"+", "+
                    BILL_NUMBER+" TEXT"+", "+
                    BILL_AMOUNT+" INTEGER"+", "+
                    BILL_DATE+" INTEGER"+", "+
                    BILL_CONTACT+" INTEGER"+", "+
                    BILL_IMAGE_01+" BLOB"+", "+
                    BILL_IMAGE_02+" BLOB"+", "+
                    BILL_CATEGORY+" TEXT"+", "+
                    BILL_CONTAINER+" TEXT"+", "+
                    BILL_ALARM+" INTEGER"+", "+
                    BILL_REQCODE+" INTEGER"+", "+
                    BILL_REPEAT+" INTEGER"+", "+
                    BILL_IMGNAME_01+" TEXT"+", "+
                    BILL_IMGNAME_02+" TEXT"+", "+
                    BILL_ALARMTILL+" INTEGER"+
                    ")";

    /**
     * The reminder table has no image columns, only text fields plus alarm, request code, date and
     * repeat integers.
     */
    public static final String REM_TABLE_CREATION_QUERY =
            "CREATE TABLE "+REM_TABLE+" ("+
                    REM_ID+" INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
                    REM_NAME+" TEXT"+", "+
                    REM_MESSAGE+" TEXT"+", "+
                    REM_CATEGORY+" TEXT"+", "+
                    REM_CONTAINER+" TEXT"+", "+
                    REM_ALARM+" INTEGER"+", "+
                    REM_REQCODE+" INTEGER"+", "+
                    REM_DATE+" INTEGER"+", "+
                    REM_REPEAT+" INTEGER"+
                    ")";

    /**
     * The settings table holds a single integer column besides the key; nothing in the schema
     * limits it to one row.
     */
    public static final String SET_TABLE_CREATION_QUERY =
            "CREATE TABLE "+SET_TABLE+" ("+
                    SET_ID+" INTEGER PRIMARY KEY AUTOINCREMENT"+", "+
                    SET_DAYS+" INTEGER"+
                    ")";


    /**
     * Passing null as the CursorFactory gives the default cursor type; no file is opened or
     * created until a database is first requested.
     */
    public MyDBHelper(Context context){
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database file exists yet. Each statement is a plain CREATE TABLE without
     * IF NOT EXISTS, so it would fail if the table were already present; onUpgrade drops every
     * table first to avoid that.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table declares a foreign key, so the creation order of these five statements carries
        // no dependency.
        db.execSQL(FOLDER_TABLE_CREATION_QUERY);
        db.execSQL(WARRANTY_TABLE_CREATION_QUERY);
        db.execSQL(BILL_TABLE_CREATION_QUERY);
        db.execSQL(REM_TABLE_CREATION_QUERY);
        db.execSQL(SET_TABLE_CREATION_QUERY);
    }

    /**
     * Runs when DATABASE_VERSION is higher than the version stored in the existing database file.
     * The tables are dropped and created again with the current schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping discards every stored folder, warranty, bill, reminder and setting; oldVersion
        // and newVersion are not consulted, so any version jump loses all data.
        db.execSQL("DROP TABLE IF EXISTS "+FOLDER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+WAR_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+BILL_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+REM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+SET_TABLE);
        // Rebuilding through onCreate keeps the schema defined in one place, so the upgraded
        // tables always match the CREATE queries above.
        onCreate(db);
    }
}
