/*
 * Schema constants for a table that ties file URIs to an outbox row through outbox_id and keeps an
 * integer status for each file.
 */
package com.rensatra.android.sara.Database.Tabels;

public class OutBoxAttachments
{
    public static final String NAME = OutBoxAttachments.class.getSimpleName().toLowerCase();
    public static final String _ID = "_id";
    public static final String OUTBOX_ID = "outbox_id";
    public static final String FILE_URI = "fileUri";
    public static final String STATUS = "status";

    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + _ID + " integer primary key autoincrement, "
            + OUTBOX_ID + " integer NOT NULL, "
            + STATUS + " integer NOT NULL, "
            + FILE_URI + " varchar  NOT NULL  "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    /**
     * Omits status, which is NOT NULL, so inserts must add it separately and queries with this
     * projection don't read it.
     */
    public static String[] Columns = new String[]{ _ID,OUTBOX_ID,FILE_URI   };
}
