/*
 * Keeps the app's local SQLite store of sectors, companies, per-company contact details and image
 * attachments, on top of Android's SQLiteOpenHelper, which creates or upgrades the schema the
 * first time a database handle is asked for. Each data method opens the database, runs one insert,
 * update, delete or query, and query methods copy cursor rows into lists or model objects before
 * closing the cursor. Company detail rows are stored with selected set to "no",
 * updateCompanyDetail marks them "yes", and getSelectedCompanies filters on that flag. Attachments
 * are keyed by title plus the insertion time in milliseconds, so an Attachment read back through
 * getImages or getSelectedImages carries the key that deleteImage matches on.
 * getAllCompaniesSelected links the company table to the details table through their shared
 * objectId column.
 */
package com.dorsania.ezreach.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorsania.ezreach.model.Attachment;
import com.dorsania.ezreach.model.CompanyDetails;
import com.dorsania.ezreach.model.Sectors;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The name constants below are used both by the CREATE statements and by the query methods, so a
 * column renamed in its constant changes the schema and every query that uses it.
 */
public class DataHelper extends SQLiteOpenHelper {


    // Database Version
    private static final int DATABASE_VERSION = 1;

    private static final String LOG = DataHelper.class.getName();

    // Database Name
    static final String DATABASE_NAME = "srinivas.db";

    // Table Names
    private static final String TABLE_SECTOR = "sector";
    private static final String TABLE_COMPANY = "company";
    private static final String TABLE_ATTACHMENT = "attachment";
    private static final String TABLE_COMPANY_DETAILS = "company_details";

    //    Table Sector
    private static final String SECTOR_NAME = "sector_name";

    //    Table Company
    private static final String COMPANY_NAME = "company_name";

    //    Table Company Details
    private static final String SELECTED = "selected";
    private static final String CENTRAL_EMAIL_ID = "central_email_id";
    private static final String CHAT = "chat";
    private static final String CONTACT_OBJECT = "contact_object";
    private static final String EMAIL_OBJECT = "email_object";
    private static final String FB_PAGE = "fb_page";
    private static final String IVRS = "ivrs";
    private static final String PHONE_OBJECT = "phone_object";
    private static final String TWITTER_HANDLE = "twitter_handle";
    private static final String WEBSITE = "website";
    private static final String QUERY_FORM = "query_form";
    private static final String LOGO = "logo";

    //    Common column names
    private static final String KEY_ID = "_id";
    /**
     * Present in all four tables; it is the join key between company and company_details in
     * getAllCompaniesSelected and the owner key that getSelectedImages filters attachment rows by.
     */
    private static final String OBJECT_ID = "objectId";

//    Table Attachment
    private static final String ATTACHMENT_COLUMN_PATH = "path";
    private static final String ATTACHMENT_COLUMN_TITLE = "title";
    private static final String ATTACHMENT_COLUMN_DESCRIPTION = "description";
    /**
     * Filled with System.currentTimeMillis() by addImage; together with title it forms the
     * attachment primary key that deleteImage matches on.
     */
    private static final String ATTACHMENT_COLUMN_DATETIME = "datetime";

    // Table Create Statements
    // Sector Table create statement
    private static final String SQL_CREATE_SECTOR_ENTRY_TABLE = "CREATE TABLE " + TABLE_SECTOR + " ( "
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + OBJECT_ID + " STRING NOT NULL UNIQUE, "
            + SECTOR_NAME + " STRING NOT NULL , UNIQUE (" + OBJECT_ID + ") ON CONFLICT REPLACE);";
// Company table create statement
    private static final String SQL_CREATE_COMPANY_ENTRY_TABLE = "CREATE TABLE " + TABLE_COMPANY + " ( "
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + OBJECT_ID + " STRING NOT NULL UNIQUE, "
            + COMPANY_NAME + " STRING NOT NULL , UNIQUE (" + OBJECT_ID + ") );";

    /**
     * This table has no _id column; its composite primary key on title and datetime means two rows
     * may share a title only if they were stored at different milliseconds, and a duplicate pair
     * makes insert fail and return -1.
     */
    private static final String SQL_CREATE_ATTACHMENT_ENTRY_TABLE = "CREATE TABLE "
            + TABLE_ATTACHMENT
            + " ("
            + ATTACHMENT_COLUMN_PATH + " TEXT" + ","
            + ATTACHMENT_COLUMN_TITLE + " TEXT" + ","
            + ATTACHMENT_COLUMN_DESCRIPTION + " TEXT" + ","
            + OBJECT_ID + " STRING NOT NULL" +", "
            +ATTACHMENT_COLUMN_DATETIME+" NUMERIC"+ ","
            + "PRIMARY KEY (title,datetime)"
            + " )";
    /**
     * In SQLite a declared type of STRING gets NUMERIC affinity, so text that looks like a number
     * is stored as a number here and in the other tables, while getString still hands it back as
     * text. The table-level UNIQUE on sector_name and company_name with ON CONFLICT REPLACE means
     * inserting a second row for the same pair deletes the old row and stores the new one under a
     * fresh _id.
     */
    private static final String SQL_CREATE_COMPANY_DETAIL_ENTRY_TABLE = "CREATE TABLE "
            + TABLE_COMPANY_DETAILS + " ( "
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CENTRAL_EMAIL_ID + " STRING, "
            + CHAT + " STRING, "
            + COMPANY_NAME + " STRING NOT NULL, "
            + CONTACT_OBJECT + " STRING, "
            + EMAIL_OBJECT + " STRING, "
            + FB_PAGE + " STRING, "
            + IVRS + " STRING, "
            + PHONE_OBJECT + " STRING, "
            + SECTOR_NAME + " STRING NOT NULL, "
            + TWITTER_HANDLE + " STRING, "
            + WEBSITE + " STRING, "
            + QUERY_FORM + " STRING, "
            + LOGO + " STRING, "
            + OBJECT_ID + " STRING NOT NULL, "
            + SELECTED + " STRING NOT NULL, UNIQUE (" + SECTOR_NAME + "," + COMPANY_NAME + ") ON CONFLICT REPLACE);";


    /**
     * Passing null as the cursor factory selects the default cursors; the database file is not
     * opened here but on the first getWritableDatabase or getReadableDatabase call.
     */
    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called once, when the database file does not exist yet, inside the open helper's
     * transaction; the four tables have no foreign keys between them, so the order of creation
     * does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(SQL_CREATE_SECTOR_ENTRY_TABLE);
        db.execSQL(SQL_CREATE_COMPANY_ENTRY_TABLE);
        db.execSQL(SQL_CREATE_ATTACHMENT_ENTRY_TABLE);
        db.execSQL(SQL_CREATE_COMPANY_DETAIL_ENTRY_TABLE);

    }

    /**
     * Called when DATABASE_VERSION is raised above the version recorded in the file; every table
     * is dropped and the empty schema rebuilt, so stored sectors, companies, details and
     * attachments are discarded rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SECTOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTACHMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY_DETAILS);

        // create new tables
        onCreate(db);
    }

    /*
 * Creating a Sector
 */
    public long insertSector(String sector_name, String object_id) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        // Returns the new row's _id, or -1 when the insert fails, for instance when sector_name is
        // null and breaks its NOT NULL rule.
        ContentValues values = new ContentValues();
        values.put(SECTOR_NAME, sector_name);
        values.put(OBJECT_ID, object_id);

        // insert row
        return db.insert(TABLE_SECTOR, null, values);
    }

    /**
     * Reads every sector sorted by name; only the name is copied into each Sectors object, so
     * callers get neither objectId nor _id from this list.
     */
    public List<Sectors> getAllSectors() {
        List<Sectors> sectorList = new LinkedList<Sectors>();
        Cursor c;


        // get all sectors by executing raw SQL query
        String selectQuery = "select * from " + TABLE_SECTOR+ " order by "+SECTOR_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        c = db.rawQuery(selectQuery, null);

        // loop through all rows and add to list
        if (c.moveToFirst()) {
            // An empty table skips this do-while entirely because moveToFirst returned false, and
            // the method returns an empty list.
            do {
                Sectors sector = new Sectors();
                sector.setSECTOR_NAME(c.getString(c.getColumnIndex(SECTOR_NAME)));
                sectorList.add(sector);
            } while (c.moveToNext());

        }
        c.close();
        Log.d("getAllSectors()",sectorList.toString());
        return sectorList;
    }

    /*
 * Creating a Company
 */
    public long insertCompany(String company_name, String object_id) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        // Here objectId is UNIQUE with no conflict clause, so inserting an objectId that already
        // exists fails and returns -1 instead of replacing the stored row.
        ContentValues values = new ContentValues();
        values.put(COMPANY_NAME, company_name);
        values.put(OBJECT_ID, object_id);

        // insert row
        return db.insert(TABLE_COMPANY, null, values);
    }

    /**
     * Collects the objectId of every company row; with no ORDER BY the ids come in whatever order
     * SQLite returns them.
     */
    public ArrayList<String> getAllCompanyObjectIds() {
        ArrayList<String> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_COMPANY, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the while loop
        // never runs and the list stays empty.
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            array_list.add(res.getString(res.getColumnIndex(OBJECT_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns the number of rows removed, 0 or 1 since objectId is unique; matching
     * company_details rows are kept, but they drop out of getAllCompaniesSelected because its join
     * needs the company row.
     */
    public int deleteCompany(String object_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_COMPANY,
                OBJECT_ID + " = ? ",
                new String[]{object_id});
    }
// Attachments part
    //-----------------------
    public long addImage(Attachment entry,String objectId) {
        // The datetime held by the passed Attachment is not used; the row is stamped with the
        // current time instead, so a caller learns the stored key only by reading the row back.
        // The return value is the new row's rowid, or -1 on failure.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ATTACHMENT_COLUMN_PATH, entry.getPath());
        cv.put(ATTACHMENT_COLUMN_TITLE, entry.getTitle());
        cv.put(ATTACHMENT_COLUMN_DESCRIPTION, entry.getDescription());
        cv.put(OBJECT_ID, objectId);

        // Example: two images titled "a" added within the same millisecond t both get the key (a,
        // t), so the second insert fails and returns -1.
        cv.put(ATTACHMENT_COLUMN_DATETIME, System.currentTimeMillis());

        return db.insert(TABLE_ATTACHMENT, null, cv);
    }
    //delete a element
    public void deleteImage(Attachment entry) {

        // Matches both halves of the primary key, so at most one row is removed; entry must come
        // from getImages or getSelectedImages, whose cursorToAttachment fills datetime from the
        // stored column.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = ATTACHMENT_COLUMN_TITLE + "=? AND " + ATTACHMENT_COLUMN_DATETIME + "=?";
        // The millisecond value is bound as text; the NUMERIC affinity of the datetime column
        // converts it to a number for the comparison, so the text "1500" matches a stored 1500.
        String[] whereArgs = {entry.getTitle(), String.valueOf(entry.getDatetimeLong())};
        // The count of deleted rows is dropped, so deleting an entry that is already gone has no
        // visible effect.
        db.delete(TABLE_ATTACHMENT, where, whereArgs);
    }

    //get all entries, newest first
    public List<Attachment> getImages() {
        // Passing null for columns and selection to query selects every column of every attachment
        // row, whatever object it belongs to.
        SQLiteDatabase db = this.getWritableDatabase();
        List<Attachment> entries = new ArrayList<>();
        Cursor cursor = db.query(TABLE_ATTACHMENT, null, null, null, null, null, ATTACHMENT_COLUMN_DATETIME + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            entries.add(cursorToAttachment(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return entries;
    }

    //get the entries of one object order by datetime
    public List<Attachment> getSelectedImages(String object_id) {
        // Unlike getImages, rows here come oldest first because the ORDER BY has no DESC.
        SQLiteDatabase db = this.getWritableDatabase();
        List<Attachment> entries = new ArrayList<>();
        // a null id is matched as the text "null"
        Cursor cursor = db.rawQuery("select * from " + TABLE_ATTACHMENT+" where "+OBJECT_ID+"=? order by " + ATTACHMENT_COLUMN_DATETIME,
                new String[]{String.valueOf(object_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            entries.add(cursorToAttachment(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return entries;
    }
    /**
     * Reads the row the cursor is on without moving it; objectId is not copied, so the returned
     * Attachment does not record which object owns it, while datetime is read as a long so
     * deleteImage can bind it back.
     */
    private Attachment cursorToAttachment(Cursor cursor) {
        Attachment entry = new Attachment();
        entry.setPath(cursor.getString(cursor.getColumnIndex(ATTACHMENT_COLUMN_PATH)));
        entry.setTitle(cursor.getString(cursor.getColumnIndex(ATTACHMENT_COLUMN_TITLE)));
        entry.setDatetime(cursor.getLong(cursor.getColumnIndex(ATTACHMENT_COLUMN_DATETIME)));
        entry.setDescription(cursor.getString(cursor.getColumnIndex(ATTACHMENT_COLUMN_DESCRIPTION)));
        return entry;
    }

    /*
 * Creating a Company Details
 */
    public long insertCompanyDetail(CompanyDetails companyDetails) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        // selected is always stored as "no" here; because of the ON CONFLICT REPLACE rule,
        // re-inserting a sector and company name pair that already exists replaces the old row,
        // turning a "yes" back into "no" and giving it a new _id. A null company or sector name
        // breaks NOT NULL and makes insert return -1.
        ContentValues values = new ContentValues();
        values.put(CENTRAL_EMAIL_ID, companyDetails.getCENTRAL_EMAIL_ID());
        values.put(CHAT, companyDetails.getCHAT());
        values.put(COMPANY_NAME, companyDetails.getCOMPANY_NAME());
        values.put(CONTACT_OBJECT, companyDetails.getCONTACT_OBJECT());
        values.put(EMAIL_OBJECT, companyDetails.getEMAIL_OBJECT());
        values.put(FB_PAGE, companyDetails.getFB_PAGE());
        values.put(IVRS, companyDetails.getIVRS());
        values.put(PHONE_OBJECT, companyDetails.getPHONE_OBJECT());
        values.put(SECTOR_NAME, companyDetails.getSECTOR_NAME());
        values.put(TWITTER_HANDLE, companyDetails.getTWITTER_HANDLE());
        values.put(WEBSITE, companyDetails.getWEBSITE());
        values.put(QUERY_FORM, companyDetails.getQUERY_FORM());
        values.put(LOGO, companyDetails.getCLogo());
        values.put(OBJECT_ID, companyDetails.getObjectId());
        values.put(SELECTED, "no");

        // insert row
        return db.insert(TABLE_COMPANY_DETAILS, null, values);
    }

    /**
     * Rewrites every column, including sector_name and objectId, of all rows whose company_name
     * equals the given name, and marks them selected; the count returned by update is dropped and
     * true is returned even when no row matched.
     */
    public boolean updateCompanyDetail(CompanyDetails companyDetails) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CENTRAL_EMAIL_ID, companyDetails.getCENTRAL_EMAIL_ID());
        values.put(CHAT, companyDetails.getCHAT());
        values.put(COMPANY_NAME, companyDetails.getCOMPANY_NAME());
        values.put(CONTACT_OBJECT, companyDetails.getCONTACT_OBJECT());
        values.put(EMAIL_OBJECT, companyDetails.getEMAIL_OBJECT());
        values.put(FB_PAGE, companyDetails.getFB_PAGE());
        values.put(IVRS, companyDetails.getIVRS());
        values.put(PHONE_OBJECT, companyDetails.getPHONE_OBJECT());
        values.put(SECTOR_NAME, companyDetails.getSECTOR_NAME());
        values.put(TWITTER_HANDLE, companyDetails.getTWITTER_HANDLE());
        values.put(WEBSITE, companyDetails.getWEBSITE());
        values.put(QUERY_FORM, companyDetails.getQUERY_FORM());
        values.put(LOGO, companyDetails.getCLogo());
        values.put(OBJECT_ID, companyDetails.getObjectId());
        values.put(SELECTED, "yes");
        // Because rows are matched by company name alone, a name stored under two sectors has both
        // rows rewritten with this object's sector and other fields.
        db.update(TABLE_COMPANY_DETAILS, values, COMPANY_NAME + " = ? ",
                new String[]{companyDetails.getCOMPANY_NAME()});
        return true;
    }

    /**
     * Only updateCompanyDetail sets selected to "yes"; rows are returned in no guaranteed order.
     */
    public List<CompanyDetails> getSelectedCompanies() {
        List<CompanyDetails> companyDetailsList = new LinkedList<CompanyDetails>();

        // get all selected companies by executing raw SQL query
        String selectQuery = "select * from " + TABLE_COMPANY_DETAILS + " where " + SELECTED + "='yes'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);

        // loop through all rows and add to list
        if (res.moveToFirst()) {
            // Each column is looked up by name and copied into a fresh CompanyDetails; _id is not
            // read, so the objects carry objectId but not the row id.
            do {
                CompanyDetails companyDetails = new CompanyDetails();
                companyDetails.setCENTRAL_EMAIL_ID(res.getString(res.getColumnIndex(CENTRAL_EMAIL_ID)));
                companyDetails.setCONTACT_OBJECT(res.getString(res.getColumnIndex(CONTACT_OBJECT)));
                companyDetails.setCHAT(res.getString(res.getColumnIndex(CHAT)));
                companyDetails.setCOMPANY_NAME(res.getString(res.getColumnIndex(COMPANY_NAME)));
                companyDetails.setEMAIL_OBJECT(res.getString(res.getColumnIndex(EMAIL_OBJECT)));
                companyDetails.setFB_PAGE(res.getString(res.getColumnIndex(FB_PAGE)));
                companyDetails.setQUERY_FORM(res.getString(res.getColumnIndex(QUERY_FORM)));
                companyDetails.setSECTOR_NAME(res.getString(res.getColumnIndex(SECTOR_NAME)));
                companyDetails.setTWITTER_HANDLE(res.getString(res.getColumnIndex(TWITTER_HANDLE)));
                companyDetails.setWEBSITE(res.getString(res.getColumnIndex(WEBSITE)));
                companyDetails.setIVRS(res.getString(res.getColumnIndex(IVRS)));
                companyDetails.setPHONE_OBJECT(res.getString(res.getColumnIndex(PHONE_OBJECT)));
                companyDetails.setCLogo(res.getString(res.getColumnIndex(LOGO)));
                companyDetails.setObjectId(res.getString(res.getColumnIndex(OBJECT_ID)));
                companyDetailsList.add(companyDetails);
            } while (res.moveToNext());

        }
        res.close();
        Log.d("getSelectedCompanies()",companyDetailsList.toString());
        return companyDetailsList;
    }

    /**
     * Rows are sorted by company name; since sector and company name are unique together, each
     * company name appears at most once in the result.
     */
    public List<CompanyDetails> getOneSectorCompanies(String sector_name) {
        List<CompanyDetails> companyDetailsList = new LinkedList<CompanyDetails>();

        // get the companies of one sector by executing raw SQL query
            String selectQuery = "select * from " + TABLE_COMPANY_DETAILS + " where " + SECTOR_NAME + "=? order by "+COMPANY_NAME;
            SQLiteDatabase db = this.getWritableDatabase();
            // a null name is matched as the text "null"
            Cursor res = db.rawQuery(selectQuery, new String[]{String.valueOf(sector_name)});
            // loop through all rows and add to list
            if (res.moveToFirst()) {
                // Same column-by-column copy as in getSelectedCompanies; an unknown sector name
                // yields an empty list because moveToFirst returns false.
                do {
                    CompanyDetails companyDetails = new CompanyDetails();
                    companyDetails.setCENTRAL_EMAIL_ID(res.getString(res.getColumnIndex(CENTRAL_EMAIL_ID)));
                    companyDetails.setCONTACT_OBJECT(res.getString(res.getColumnIndex(CONTACT_OBJECT)));
                    companyDetails.setCHAT(res.getString(res.getColumnIndex(CHAT)));
                    companyDetails.setCOMPANY_NAME(res.getString(res.getColumnIndex(COMPANY_NAME)));
                    companyDetails.setEMAIL_OBJECT(res.getString(res.getColumnIndex(EMAIL_OBJECT)));
                    companyDetails.setFB_PAGE(res.getString(res.getColumnIndex(FB_PAGE)));
                    companyDetails.setQUERY_FORM(res.getString(res.getColumnIndex(QUERY_FORM)));
                    companyDetails.setSECTOR_NAME(res.getString(res.getColumnIndex(SECTOR_NAME)));
                    companyDetails.setTWITTER_HANDLE(res.getString(res.getColumnIndex(TWITTER_HANDLE)));
                    companyDetails.setWEBSITE(res.getString(res.getColumnIndex(WEBSITE)));
                    companyDetails.setIVRS(res.getString(res.getColumnIndex(IVRS)));
                    companyDetails.setPHONE_OBJECT(res.getString(res.getColumnIndex(PHONE_OBJECT)));
                    companyDetails.setCLogo(res.getString(res.getColumnIndex(LOGO)));
                    companyDetails.setObjectId(res.getString(res.getColumnIndex(OBJECT_ID)));
                    companyDetailsList.add(companyDetails);
                } while (res.moveToNext());
            }
            res.close();
        Log.d("getOneSectorCompanies()",companyDetailsList.toString());
        return companyDetailsList;
    }
/**
 * Returns every details row sorted by company name; a company filed under two sectors appears once
 * for each sector.
 */
public List<CompanyDetails> getAllCompanies() {
        List<CompanyDetails> companyDetailsList = new ArrayList<>();

        // get all companies by executing raw SQL query
            String selectQuery = "select * from " + TABLE_COMPANY_DETAILS+" order by "+COMPANY_NAME;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor res = db.rawQuery(selectQuery, null);
            // loop through all rows and add to list
            if (res.moveToFirst()) {
                // Same column-by-column copy as in getSelectedCompanies, appended to the list in
                // sorted order.
                do {
                    CompanyDetails companyDetails = new CompanyDetails();
                    companyDetails.setCENTRAL_EMAIL_ID(res.getString(res.getColumnIndex(CENTRAL_EMAIL_ID)));
                    companyDetails.setCONTACT_OBJECT(res.getString(res.getColumnIndex(CONTACT_OBJECT)));
                    companyDetails.setCHAT(res.getString(res.getColumnIndex(CHAT)));
                    companyDetails.setCOMPANY_NAME(res.getString(res.getColumnIndex(COMPANY_NAME)));
                    companyDetails.setEMAIL_OBJECT(res.getString(res.getColumnIndex(EMAIL_OBJECT)));
                    companyDetails.setFB_PAGE(res.getString(res.getColumnIndex(FB_PAGE)));
                    companyDetails.setQUERY_FORM(res.getString(res.getColumnIndex(QUERY_FORM)));
                    companyDetails.setSECTOR_NAME(res.getString(res.getColumnIndex(SECTOR_NAME)));
                    companyDetails.setTWITTER_HANDLE(res.getString(res.getColumnIndex(TWITTER_HANDLE)));
                    companyDetails.setWEBSITE(res.getString(res.getColumnIndex(WEBSITE)));
                    companyDetails.setIVRS(res.getString(res.getColumnIndex(IVRS)));
                    companyDetails.setPHONE_OBJECT(res.getString(res.getColumnIndex(PHONE_OBJECT)));
                    companyDetails.setCLogo(res.getString(res.getColumnIndex(LOGO)));
                    companyDetails.setObjectId(res.getString(res.getColumnIndex(OBJECT_ID)));
                    companyDetailsList.add(companyDetails);
                } while (res.moveToNext());
            }
            res.close();
        Log.d("getAllCompanies()",companyDetailsList.toString());
        return companyDetailsList;
    }

    /**
     * Returns a single CompanyDetails for the name; when several sectors hold the same name, each
     * row overwrites the fields of the same object.
     */
    public CompanyDetails getOneCompany(String company_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Every matching row has the same company_name, so this ORDER BY does not decide which row
        // is read last.
        String selectQuery = "select * from " + TABLE_COMPANY_DETAILS + " where " + COMPANY_NAME + "=? order by "+COMPANY_NAME;
        // a null name is matched as the text "null"
        Cursor res = db.rawQuery(selectQuery, new String[]{String.valueOf(company_name)});
        // loop through all rows, keeping the last one
        if (res != null )
        {
            res.moveToFirst();
        }
        CompanyDetails companyDetails= new CompanyDetails();
        try {
            // If no row matches, moveToFirst has returned false and the cursor has no current row,
            // so the first getString throws; the finally block still closes the cursor before the
            // exception leaves the method.
            do{
                companyDetails.setCENTRAL_EMAIL_ID(res.getString(res.getColumnIndex(CENTRAL_EMAIL_ID)));
                companyDetails.setCONTACT_OBJECT(res.getString(res.getColumnIndex(CONTACT_OBJECT)));
                companyDetails.setCHAT(res.getString(res.getColumnIndex(CHAT)));
                companyDetails.setCOMPANY_NAME(res.getString(res.getColumnIndex(COMPANY_NAME)));
                companyDetails.setEMAIL_OBJECT(res.getString(res.getColumnIndex(EMAIL_OBJECT)));
                companyDetails.setFB_PAGE(res.getString(res.getColumnIndex(FB_PAGE)));
                companyDetails.setQUERY_FORM(res.getString(res.getColumnIndex(QUERY_FORM)));
                companyDetails.setSECTOR_NAME(res.getString(res.getColumnIndex(SECTOR_NAME)));
                companyDetails.setTWITTER_HANDLE(res.getString(res.getColumnIndex(TWITTER_HANDLE)));
                companyDetails.setWEBSITE(res.getString(res.getColumnIndex(WEBSITE)));
                companyDetails.setIVRS(res.getString(res.getColumnIndex(IVRS)));
                companyDetails.setPHONE_OBJECT(res.getString(res.getColumnIndex(PHONE_OBJECT)));
                companyDetails.setCLogo(res.getString(res.getColumnIndex(LOGO)));
                companyDetails.setObjectId(res.getString(res.getColumnIndex(OBJECT_ID)));
            }while (res.moveToNext());
        } finally {
            res.close();
        }
        Log.d("getOneCompany()",companyDetails.toString());
        return companyDetails;
    }
    /**
     * Returns the details rows whose objectId also exists in the company table; a details row with
     * no company row is left out, and several details rows sharing one objectId each appear. With
     * no ORDER BY the rows come in no set order.
     */
    public List<CompanyDetails> getAllCompaniesSelected(){
        List<CompanyDetails> companyDetailsList = new LinkedList<CompanyDetails>();

        // get the details of the companies stored in the company table
        String selectQuery = "select CD.* from "+TABLE_COMPANY_DETAILS+
                " CD INNER JOIN "+TABLE_COMPANY+" CE ON CE."+OBJECT_ID+" = CD."+OBJECT_ID;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        // getCount runs the join to count its rows before the loop; the number is only written to
        // the log.
        Log.d(DataHelper.class.getCanonicalName(),Integer.toString(res.getCount()));

        // loop through all rows and add to list
        if (res.moveToFirst()) {
            // Same column-by-column copy as in getSelectedCompanies; only the CD columns are
            // selected, so the column names resolve to the details table.
            do {
                CompanyDetails companyDetails = new CompanyDetails();
                companyDetails.setCENTRAL_EMAIL_ID(res.getString(res.getColumnIndex(CENTRAL_EMAIL_ID)));
                companyDetails.setCONTACT_OBJECT(res.getString(res.getColumnIndex(CONTACT_OBJECT)));
                companyDetails.setCHAT(res.getString(res.getColumnIndex(CHAT)));
                companyDetails.setCOMPANY_NAME(res.getString(res.getColumnIndex(COMPANY_NAME)));
                companyDetails.setEMAIL_OBJECT(res.getString(res.getColumnIndex(EMAIL_OBJECT)));
                companyDetails.setFB_PAGE(res.getString(res.getColumnIndex(FB_PAGE)));
                companyDetails.setQUERY_FORM(res.getString(res.getColumnIndex(QUERY_FORM)));
                companyDetails.setSECTOR_NAME(res.getString(res.getColumnIndex(SECTOR_NAME)));
                companyDetails.setTWITTER_HANDLE(res.getString(res.getColumnIndex(TWITTER_HANDLE)));
                companyDetails.setWEBSITE(res.getString(res.getColumnIndex(WEBSITE)));
                companyDetails.setIVRS(res.getString(res.getColumnIndex(IVRS)));
                companyDetails.setPHONE_OBJECT(res.getString(res.getColumnIndex(PHONE_OBJECT)));
                companyDetails.setCLogo(res.getString(res.getColumnIndex(LOGO)));
                companyDetails.setObjectId(res.getString(res.getColumnIndex(OBJECT_ID)));
                companyDetailsList.add(companyDetails);
            } while (res.moveToNext());

        }
        res.close();
        Log.d("getAllCompaniesSelected()",companyDetailsList.toString());
        return companyDetailsList;
    }
}
