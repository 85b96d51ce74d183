/*
 * Schema constants for a table of draft messages, with thread and message ids, a saraEmail_id,
 * subject, body, an internal date, a draftData text column and an attachment count.
 */
package com.rensatra.android.sara.Database.Tabels;

public class DraftMails
{
    public static final String NAME = DraftMails.class.getSimpleName().toLowerCase();
    /**
     * "uniqid" is the local autoincrement key, separate from the sara_message_id value.
     */
    public static final String _ID = "uniqid";
    public static final String THREAD_ID = "threadId";
    public static final String DRAFT_ID = "sara_message_id";
    public static final String SARAEMAIL_ID = "saraEmail_id";
    public static final String SUBJECT = "subject";
    public static final String BODY = "body";
    public static final String INTERNALDATE = "internalDate";
    public static final String DRAFT_DATA = "draftData";
    public static final String ATTACHMETN_LENGTH = "attachmentsLength";

    /**
     * internalDate is the only NOT NULL column, so every insert must set it, while all the others
     * may be left null.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + _ID + " integer primary key autoincrement, "
            + THREAD_ID + " integer, "
            + DRAFT_ID + " integer, "
            + SARAEMAIL_ID  + " integer, "
            + SUBJECT + " TEXT, "
            + BODY + " TEXT, "
            + INTERNALDATE + " NUMERIC NOT NULL,"
            + DRAFT_DATA+" TEXT, "
            + ATTACHMETN_LENGTH + " integer  "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    /**
     * Matches the CREATE_TABLE columns one for one and in the same order.
     */
    public static String[] Columns = new String[]{ _ID, THREAD_ID, DRAFT_ID, SARAEMAIL_ID, SUBJECT, BODY, INTERNALDATE, DRAFT_DATA, ATTACHMETN_LENGTH    };
}
