/*
 * Schema constants for a table of draft attachments, each row linked to a draft through
 * sara_message_id and described by file name, content type, URI, download id, storage path and
 * length. CREATE_TABLE is built from the same constants that callers use as column keys, so the
 * keys and the real column names stay in step.
 */
package com.rensatra.android.sara.Database.Tabels;

public class DraftAttachments
{
    public static final String NAME = DraftAttachments.class.getSimpleName().toLowerCase();
    /**
     * The autoincrement key is "uniqid"; "id" below is a separate required integer.
     */
    public static final String _ID = "uniqid";
    public static final String ID = "id";
    public static final String DRAFT_ID = "sara_message_id";
    public static final String LOCAL_ID = "sara_local_id";
    public static final String SARAEMAIL_ID = "saraEmail_id";
    public static final String FILE_NAME = "filename";
    public static final String CONTENT_TYPE = "contentType";
    public static final String FILE_URI = "fileUri";
    public static final String ATTACHMETN_LENGTH = "length";
    public static final String FILE_DOWNLOAD_ID= "file_DownloadId";
    public static final String attachment_path="store_path";
    /**
     * Inserts must supply id, sara_message_id, filename, store_path and length, because these are
     * NOT NULL and SQLite rejects a row that leaves them out.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + _ID + " integer primary key autoincrement, "
            + ID + " integer NOT NULL, "
            +LOCAL_ID+" integer, "
            +DRAFT_ID+" integer NOT NULL, "
            + SARAEMAIL_ID + " integer, "
            + FILE_NAME + " varchar NOT NULL, "
            + CONTENT_TYPE + " varchar DEFAULT NULL, "
            + FILE_URI + " varchar  DEFAULT NULL, "
            +FILE_DOWNLOAD_ID+ " NUMERIC DEFAULT NULL,"
            +attachment_path+" TEXT NOT NULL, "
            + ATTACHMETN_LENGTH + " INTEGER NOT NULL "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    /**
     * Lists every column except store_path, so a query with this projection returns no stored
     * path.
     */
    public static String[] Columns = new String[]{ _ID,ID,LOCAL_ID,DRAFT_ID ,SARAEMAIL_ID ,   FILE_NAME ,CONTENT_TYPE, FILE_URI,FILE_DOWNLOAD_ID,ATTACHMETN_LENGTH  };
}
