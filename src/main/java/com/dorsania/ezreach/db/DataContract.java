/*
 * Holds the constant names for the app's database: a content authority and base URI, and for each
 * of four tables its content URI, its directory and single-item MIME types, its table name and its
 * column names. Each nested entry class builds its URI by appending its path segment to
 * BASE_CONTENT_URI, and its table name uses the same text as that segment. Implementing
 * BaseColumns adds the standard _ID and _COUNT column names to every entry.
 */
package com.dorsania.ezreach.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines table and column names for the app database.
 */
public class DataContract {
    public static final String CONTENT_AUTHORITY = "com.example.commingappwithparse";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Path segments appended to BASE_CONTENT_URI and also reused inside each entry's MIME type
     * strings.
     */
    public static final String PATH_Sector = "sector";

    public static final String PATH_Company = "company";

    public static final String PATH_Company_Details = "company_details";

    public static final String PATH_Attachment = "attachment";

    /* Inner class that defines the table contents of the sector table */
    public static final class SectorEntry implements BaseColumns {

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_Sector).build();

        /**
         * Directory type for a set of rows,
         * vnd.android.cursor.dir/com.example.commingappwithparse/sector; CONTENT_ITEM_TYPE below
         * is the same with vnd.android.cursor.item, for a single row.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_Sector;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_Sector;

        public static final String TABLE_NAME = "sector";

        public static final String COLUMN_SECTOR_NAME = "sector_name";

        /**
         * All four tables use the column name objectId, alongside the _ID column from BaseColumns.
         */
        public static final String COLUMN_OBJECT_ID = "objectId";

    }

    public static final class CompanyEntry implements BaseColumns {

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_Company).build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_Company;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_Company;

        public static final String TABLE_NAME = "company";

        public static final String COLUMN_COMPANY_NAME = "company_name";

        public static final String COLUMN_OBJECT_ID = "objectId";

    }

    /**
     * Column names follow the Parse fields that SplashScreenActivity reads, such as
     * CENTRAL_EMAIL_ID and FB_PAGE, in lower case, with email_object and selected added.
     */
    public static final class CompanyDetailEntry implements BaseColumns {

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_Company_Details).build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_Company_Details;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_Company_Details;

        public static final String TABLE_NAME = "company_details";

        public static final String COLUMN_OBJECT_ID = "objectId";

        public static final String COLUMN_COMPANY_NAME = "company_name";

        public static final String COLUMN_CENTRAL_EMAIL_ID = "central_email_id";

        public static final String COLUMN_CHAT = "chat";

        public static final String COLUMN_CONTACT_OBJECT = "contact_object";

        public static final String COLUMN_EMAIL_OBJECT = "email_object";

        public static final String COLUMN_FB_PAGE = "fb_page";

        public static final String COLUMN_QUERY_FORM = "query_form";

        public static final String COLUMN_SECTOR_NAME = "sector_name";

        public static final String COLUMN_TWITTER_HANDLE = "twitter_handle";

        public static final String COLUMN_WEBSITE = "website";

        public static final String COLUMN_IVRS = "ivrs";

        public static final String COLUMN_PHONE_OBJECT = "phone_object";

        public static final String COLUMN_LOGO = "logo";

        public static final String COLUMN_SELECTED = "selected";

    }

    /**
     * Attachment rows carry a company name, an objectId, a path, a description, a datetime and a
     * title.
     */
    public static final class AttachmentEntry implements BaseColumns {

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_Attachment).build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_Attachment;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_Attachment;

        public static final String TABLE_NAME = "attachment";

        public static final String COLUMN_COMPANY_NAME = "company_name";

        public static final String COLUMN_OBJECT_ID = "objectId";

        public static final String COLUMN_PATH = "path";

        public static final String COLUMN_DESCRIPTION = "description";

        public static final String COLUMN_DATETIME = "datetime";

        public static final String COLUMN_TITLE = "title";

    }
}
