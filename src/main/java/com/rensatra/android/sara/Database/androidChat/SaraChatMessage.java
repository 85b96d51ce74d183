/*
 * Schema constants for a chat message table. Rows carry recipient and group ids and a message's
 * text, and replies store copies of the parent's id, sender, text and file path. Rows also hold
 * attached file details with download ids and paths, plus seen and delivered flags and dates.
 */
package com.rensatra.android.sara.Database.androidChat;

public class SaraChatMessage
{
    public static final String NAME = SaraChatMessage.class.getSimpleName().toLowerCase();
    /**
     * unique_id is the local autoincrement key, while id holds a separate value that can stay
     * null.
     */
    public static final String UNIQUE_ID = "unique_id";
    /**
     * Declared UNIQUE but DEFAULT NULL; SQLite lets many rows hold null here, so rows without an
     * id coexist, while inserting a second row with the same non-null id fails on the constraint.
     */
    public static final String ID = "id";
    public static final String SENDER_ID = "sender_id";
    public static final String RECIPIENT_ID = "recipient_id";
    public static final String GROUP_ID = "group_id";
    public static final String SENDER_SESSION_ID = "sender_session_id";
    public static final String CHAT_MESSAGE = "chat_message";
    public static final String PERENT_ID = "parent_id";
    public static final String FILE_NAME = "file_name";
    public static final String PERENT_FILE_PATH = "parent_file_path";
    public static final String FILE_URI = "file_uri";
    public static final String FILE_DOWNLOAD_ID = "file_DownloadId";
    public static final String PERENT_MESSAGE = "parent_message";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String CHAT_TYPE = "chat_type";
    public static final String FILE_PATH = "file_path";
    public static final String FILE_DOWNLOAD_PATH = "download_path";
    public static final String FILE_TYPE = "file_type";
    public static final String FILE_SIZE = "file_size";
    public static final String MEDIA_ID = "media_id";
    public static final String CREATED = "created";
    public static final String SEEN_DATE = "seen_date";
    public static final String SENT_DATE = "sent_date";
    public static final String IS_SEEN = "is_seen";
    public static final String IS_DELIVERD = "is_delivered";
    /**
     * Maps to "parentLogin_id", not a parent_ prefixed name like the other parent columns.
     */
    public static final String PERENT_SENDER_ID = "parentLogin_id";
    public static final String PERENT_SENDER_NAME = "parentSenderName";

    /**
     * Only sender_id is NOT NULL. message_type and chat_type default to 1, is_seen and
     * is_delivered to 0, and created to CURRENT_TIMESTAMP, so an insert with just sender_id yields
     * an unseen, undelivered row of type 1 stamped with the UTC insert time. Column order here
     * differs from the constant order above, which matters only for positional reads.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + UNIQUE_ID + " integer primary key autoincrement , "
            + ID + " INTEGER DEFAULT NULL UNIQUE       , "
            + SENDER_ID + " integer NOT NULL                  , "
            + RECIPIENT_ID + " integer DEFAULT NULL              , "
            + GROUP_ID + " integer DEFAULT NULL              , "
            + SENDER_SESSION_ID + " integer DEFAULT NULL              , "
            + CHAT_MESSAGE + " TEXT DEFAULT NULL                 , "
            + PERENT_ID + " integer DEFAULT NULL              , "
            + PERENT_SENDER_ID + " integer DEFAULT NULL              , "
            + PERENT_SENDER_NAME + " varchar DEFAULT NULL              , "
            + PERENT_MESSAGE + " TEXT DEFAULT NULL                 , "
            + MESSAGE_TYPE + " integer DEFAULT 1                 , "
            + CHAT_TYPE + " integer DEFAULT 1                 , "
            + FILE_NAME + " varchar DEFAULT NULL              , "
            + PERENT_FILE_PATH + " varchar DEFAULT NULL              , "
            + FILE_URI + " varchar DEFAULT NULL              , "
            + FILE_DOWNLOAD_ID + "  NUMERIC DEFAULT NULL               ,"
            + FILE_PATH + " varchar DEFAULT NULL              , "
            + FILE_DOWNLOAD_PATH + " varchar DEFAULT NULL              , "
            + FILE_TYPE + " varchar DEFAULT NULL              , "
            + FILE_SIZE + " integer DEFAULT NULL              , "
            + MEDIA_ID + " integer DEFAULT NULL              , "
            + CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
            + SEEN_DATE + " DATETIME DEFAULT NULL             , "
            + SENT_DATE + " DATETIME DEFAULT NULL             , "
            + IS_SEEN + " integer DEFAULT 0                 , "
            + IS_DELIVERD + " integer DEFAULT 0                    "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    /**
     * Projects 7 of the table's 27 columns: id, sender, session, text, parent id, message type and
     * media id; file, date and status fields need their own projection.
     */
    public static String[] Columns = new String[]{ ID,SENDER_ID ,  SENDER_SESSION_ID,CHAT_MESSAGE,PERENT_ID,  MESSAGE_TYPE, MEDIA_ID  };
}
