/*
 * Schema constants for a table that records, per message id and recipient, when the message was
 * delivered and when it was seen; both dates start out null.
 */
package com.rensatra.android.sara.Database.androidChat;

public class MessageTracker
{
    public static final String NAME = MessageTracker.class.getSimpleName().toLowerCase();
    public static final String UNIQUE_ID = "unique_id";
    public static final String ID = "id";
    public static final String RECIPIENT_ID = "recipient_id";
    public static final String SEEN_DATE = "seen_date";
    public static final String DELIVERY_DATE = "deliver_date";

    /**
     * DATETIME is not a SQLite storage type, so these date columns get numeric affinity and hold
     * whatever date form the writer stores.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + UNIQUE_ID + " integer primary key autoincrement , "
            + ID + " integer , "
            + RECIPIENT_ID + " integer NOT NULL                      , "
            + SEEN_DATE + " DATETIME DEFAULT NULL   , "
            + DELIVERY_DATE + " DATETIME DEFAULT NULL       "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    public static String[] Columns = new String[]{ ID };
}
