/*
 * Defines the SQLite schema of the sara_task_media table as string constants, whose rows carry a
 * task_id and media_id pair plus file length, URI, download id, name and timestamps, keyed locally
 * by an autoincrement unique_id.
 */
package com.rensatra.android.sara.Database.task;

@SuppressWarnings("StringBufferReplaceableByString")
public class sara_task_media {


    /**
     * The lowercased class name is the table name.
     */
    public static final String NAME = sara_task_media.class.getSimpleName().toLowerCase();

    public static final String TASK_ID = "task_id";
    public static final String MEDIA_ID = "media_id";
    public static final String length = "length";
    public static final String file_Uri = "file_Uri";
    public static final String file_DownloadId = "file_DownloadId";
    public static final String fileName = "fileName";
    public static final String createdAt = "createdAt";
    public static final String updatedAt = "updatedAt";

    public static final String UNIQUE_ID = "unique_id";

    /**
     * IF NOT EXISTS keeps an installed table unchanged, so a column change here only applies after
     * DROP_TABLE runs. The padding strings are whitespace in the SQL.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + NAME
            + " ( " + UNIQUE_ID + " integer primary key autoincrement "
            + ", " + TASK_ID + " integer"
            + "                           "
            + ", " + MEDIA_ID + " integer"
            + "                           "
            + ", " + length + " integer"
            + "                           "
            + ", " + file_Uri + " varchar default null"
            + "                           "
            + ", " + file_DownloadId + " NUMERIC DEFAULT NULL"
            + "     "
            + ", " + fileName + " integer"
            + "                           "

            + ", " + createdAt + " DATETIME DEFAULT NULL"
            + "             "

            + ", " + updatedAt + " DATETIME DEFAULT NULL"
            + "                "
            + "); "
            ;

    /**
     * IF EXISTS makes the drop a no-op when the table is missing.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
}
