/*
 * Keeps the app's local SQLite store as one shared SQLiteOpenHelper. It creates the schema for
 * users, mail threads and messages, labels, attachments, drafts, outbox, address books, shift
 * locations, tasks and chat, and turns JSON arrays from the server into rows. Most writers first
 * read the target table's column names from an unread query cursor, copy only the JSON keys that
 * match a column, then add every key of an optional parent object before inserting or updating.
 * The count queries (idCheck, labelCheck and similar) choose between update and insert. Many
 * getters read the single users row with is_owner = 1 or the location table, and a few cache their
 * answer in instance fields. Callers share one object through getInstance, and logoutAll clears
 * the preferences and deletes the database file.
 */
package com.rensatra.android.sara.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Tabels.Contacts;
import com.rensatra.android.sara.Database.Tabels.DraftAttachments;
import com.rensatra.android.sara.Database.Tabels.DraftMails;
import com.rensatra.android.sara.Database.Tabels.OutBoxAttachments;
import com.rensatra.android.sara.Database.Tabels.OutBoxMail;
import com.rensatra.android.sara.Database.androidChat.MessageTracker;
import com.rensatra.android.sara.Database.androidChat.SaraChatGroup;
import com.rensatra.android.sara.Database.androidChat.SaraChatMessage;
import com.rensatra.android.sara.Database.androidChat.SaraUserChatGroup;
import com.rensatra.android.sara.Database.task.sara_task;
import com.rensatra.android.sara.Database.task.sara_task_assignee;
import com.rensatra.android.sara.Database.task.sara_task_media;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.activity.Compose;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.SocketSingleton;
import com.rensatra.android.sara.SyncAdapter.AlarmReceiver;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a SQLiteOpenHelper, it has onCreate run on the first open of the file and onUpgrade run when
 * the stored version is lower than DATABASE_VERSION. Every method here reaches the data through
 * getReadableDatabase or getWritableDatabase, which hand back the helper's cached connection
 * rather than opening a new one each time.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. onUpgrade
     * ignores oldVersion, so all of its statements run for any jump, for example from 290 straight
     * to 295.
     */
    private static final int DATABASE_VERSION = 295;
    private static final String DATABASE_NAME = "Sara";
    /**
     * Cache for getUserRole. Zero means not loaded yet, so an owner row whose stored role really
     * is 0 sends a query on every call.
     */
    private int userRole = 0;
    private Context context;
    /**
     * Single shared helper handed out by getInstance. It keeps a reference to the Context it was
     * built with, which is what the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private static Database sInstance = null;
    /**
     * Cache for getcountry_name. It stays null until the first successful read of the location
     * table, and nothing in this class clears it afterwards.
     */
    private String country_name = null;
    /**
     * Cache for getlongitude, filled on first read and kept for the life of this instance.
     */
    private Double longitude = null;
    /**
     * Cache for getLoginUserId. Zero means not yet read from the owner row.
     */
    private Integer uid = 0;
    /**
     * Opened once in the constructor from the "MyPrefs" file. getIsSaraMail, getAuthToken and the
     * current-email pair read and write it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Cache for getLeaveGrantCheckCount, with the same rule as userRole: a stored 0 is re-queried
     * on every call.
     */
    private int leaveGrantCheckCount = 0;

    /**
     * Drops the shared helper so the next getInstance builds a new one. The new helper has empty
     * caches for role, user id, country and longitude; the old object itself is not closed here.
     */
    public synchronized static void resetInstance() {
        sInstance = null;
    }

    /**
     * Lazily builds the shared helper on first use. Later calls return the same object even when a
     * different Context is passed, so only the first caller's Context is ever stored.
     */
    public static synchronized Database getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Database(context);
        }
        return sInstance;
    }

    /**
     * Builds the helper from a freshly reflected Compose instance used as its Context. If
     * reflection throws InstantiationException or IllegalAccessException, the trace is printed and
     * sInstance stays as it was, so the method returns null when no helper existed before.
     */
    public static synchronized Database getInstance(Class<Compose> composeClass) {
        if (sInstance == null) {
            try {
                sInstance = new Database(composeClass.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return sInstance;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Write-ahead logging lets reads on other connections go on
     * while a write transaction is open, which matters because nearly every method here wraps even
     * its reads in a transaction.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        sharedPreferences = context.getSharedPreferences("MyPrefs", 0);
        setWriteAheadLoggingEnabled(true);

    }

    /**
     * Table of people. The signed-in user is the one row with is_owner = 1, which every owner
     * getter filters on. app_index is the local primary key, and id is the server id that upserts
     * and the release query match on. status starts as 'working' and is set to 'release' by
     * insertWithCheckIdOrDelete.
     */
    private static final String CREATE_CHECK_TABLE = "\nCREATE TABLE `users` (\n" +
            "  `app_index` integer primary key NOT NULL,\n" +
            "  `id` integer NOT NULL,\n" +
            "  `login_id` integer DEFAULT NULL,\n" +
            "  `user_role` integer NOT NULL,\n" +
            "  `username` varchar(255)  DEFAULT NULL,\n" +
            "  `first_name` varchar(255)  DEFAULT NULL,\n" +
            "  `middle_name` varchar(255)  DEFAULT NULL,\n" +
            "  `last_name` varchar(255)  DEFAULT NULL,\n" +
            "  `display_name` varchar(100)  DEFAULT NULL,\n" +
            "  `login_email` varchar(255)  DEFAULT NULL,\n" +
            "  `password` varchar(255)  DEFAULT NULL,\n" +
            "  `department_name` varchar(255)  DEFAULT NULL,\n" +
            "  `designation_name` varchar(255)  DEFAULT NULL,\n" +
            "  `costcenter` varchar(255)  DEFAULT NULL,\n" +
            "  `register_via` varchar(20)  DEFAULT NULL,\n" +
            "  `google_id` varchar(255)  DEFAULT NULL,\n" +
            "  `mobile` varchar(30)  DEFAULT NULL,\n" +
            "  `phone` varchar(255)  DEFAULT NULL,\n" +
            "  `religion` varchar(100)  DEFAULT NULL,\n" +
            "  `nationality` varchar(255)  DEFAULT NULL,\n" +
            "  `avatar` varchar(255)  DEFAULT NULL,\n" +
            "  `status` varchar(255)  DEFAULT 'working',\n" +
            "  `avatar_version`  NUMERIC DEFAULT 0," +
            "  `dob` date DEFAULT NULL,\n" +
            "  `company_id` int(11) DEFAULT NULL,\n" +
            "  `company_name` varchar DEFAULT NULL,\n" +
            "  `company_logo` varchar DEFAULT NULL,\n" +
            "  `gender` varchar(10)  DEFAULT NULL,\n" +
            "  `present_street` varchar(255)  DEFAULT NULL,\n" +
            "  `present_city` varchar(255)  DEFAULT NULL,\n" +
            "  `present_state` int(11) DEFAULT NULL,\n" +
            "  `present_country` int(11) DEFAULT NULL,\n" +
            "  `present_latitude` float DEFAULT NULL,\n" +
            "  `present_longitude` float DEFAULT NULL,\n" +
            "  `address_is_same` tinyint(1) DEFAULT NULL,\n" +
            "  `permanent_street` varchar(255)  DEFAULT NULL,\n" +
            "  `permanent_city` varchar(255)  DEFAULT NULL,\n" +
            "  `permanent_state` int(11) DEFAULT NULL,\n" +
            "  `permanent_country` int(11) DEFAULT NULL,\n" +
            "  `permanent_latitude` float DEFAULT NULL,\n" +
            "  `permanent_longitude` float DEFAULT NULL,\n" +
            "  `marital_status` varchar(50)  DEFAULT NULL,\n" +
            "  `blood_group` varchar(50)  DEFAULT NULL,\n" +
            "  `identification_mark` varchar(255)  DEFAULT NULL,\n" +
            "  `user_rating_count` float DEFAULT NULL,\n" +
            "  `user_viewing_count` bigint(20) DEFAULT NULL,\n" +
            "  `isactive` tinyint(4) DEFAULT NULL,\n" +
            "  `admin_isactive` tinyint(4) DEFAULT NULL,\n" +
            "  `is_owner` tinyint(4) DEFAULT 0,\n" +
            "  `authtoken`  varchar(255)  DEFAULT NULL,\n" +
            "  `fcm`  varchar(255)  DEFAULT NULL,\n" +
            "  `devicetoken`  varchar(255)  DEFAULT NULL,\n" +
            "  `is_blocked` tinyint(4) DEFAULT 0,\n" +
            "  `createdAt` datetime DEFAULT NULL,\n" +
            "  `updatedAt` datetime DEFAULT NULL,\n" +
            "  `userCompanyPosition` integer DEFAULT 0, \n" +
            "  `employeeCompany` integer DEFAULT 0, \n" +
            "  `root_company` integer DEFAULT 0, \n" +
            "  `leaveOwnerCheckCount` integer DEFAULT 0, \n" +
            "  `leaveGrantCheckCount` integer DEFAULT 0, \n" +
            "  `totalAttendee` integer DEFAULT 0,\n" +
            "  `userCompanyID` integer DEFAULT 0 \n" +
            ")";
    /**
     * One row per mail thread, unique on threadId, which idCheck and the upserts key on. getColor
     * is NOT NULL with no default, so every insert must supply it; the single-object
     * storeThreadList draws it from colorArray. maillabel can hold several labels joined by
     * commas.
     */
    private static final String THREADLIST = "CREATE TABLE threadsList(" +
            "uniqid INTEGER PRIMARY KEY autoincrement," +
            "threadId INTEGER NOT NULL UNIQUE," +
            "saraEmail_id INTEGER NOT NULL," +
            "read tinyint(1) NOT NULL," +
            "is_starred tinyint(1) DEFAULT 0," +
            "internalDate  NUMERIC NOT NULL," +
            "maillabel varchar NOT NULL," +
            "mailCount INTEGER DEFAULT NULL," +
            "mailIDs INTEGER DEFAULT NULL," +
            "subject TEXT DEFAULT NULL," +
            "getColor INTEGER  NOT NULL," +
            "body TEXT DEFAULT NULL," +
            "attachmentLength INTEGER DEFAULT 0\n)";
    /**
     * Mail accounts of the user. unique_id is the local key used by getActiveUserMail and
     * getSaraEmail_id, while id is the server id used by getUserSignature, isAccountSynced and
     * setAccountSynced. isactive = 1 marks an account as synced.
     */
    private static final String CREATE_EMAIL_TABLE = "\nCREATE TABLE `email_ids` (\n" +
            "  `unique_id` integer primary key autoincrement NOT NULL,\n" +
            "  `id` integer NOT NULL,\n" +
            "  `domain_id` integer NOT NULL,\n" +
            "  `email` varchar NOT NULL,\n" +
            "  `domain_name` varchar DEFAULT NULL,\n" +
            "  `domain_logo` varchar DEFAULT NULL,\n" +
            "  `signature` TEXT DEFAULT NULL,\n" +
            "  `isactive` tinyint(4) DEFAULT 0,\n" +
            "  `display_name` varchar null\n" +
            ")";

    /**
     * Labels per mail account. A label is identified by the pair (saraEmail_id, id), which
     * labelCheck counts and storeLabelData uses as its update condition.
     */
    private static final String CREATE_LABEL_TABLE = "\nCREATE TABLE `mailLabels` (\n" +
            "  `unique_id` integer primary key autoincrement NOT NULL,\n" +
            "  `saraEmail_id` int(11)  NOT NULL,\n" +
            "  `id` integer  NOT NULL,\n" +
            "  `labelName` varchar  NULL    ,\n" +
            "  `labelKey` varchar  NULL    ,\n" +
            "  `labelIcon` varchar  NULL    ,\n" +
            "  `labelVisibility` varchar  NULL    ,\n" +
            "  `system_lock` varchar  NULL    ,\n" +
            "  `labelOrder` varchar  NULL    ,\n" +
            "  `createdAt` varchar  NULL    ,\n" +
            "  `updatedAt` varchar  NULL    \n" +
            ")";

    // Emails attachment table
    private static final String CREATE_EMAIL_ATTACHMENT_TABLE = "\nCREATE TABLE `emailAttachments` (\n" +
            "  `unique_id` integer primary key autoincrement NOT NULL,\n" +
            "  `id` INTEGER NOT NULL,\n" +
            "  `sara_message_id` INTEGER NULL,\n" +
            "  `saraEmail_id` INTEGER NOT NULL," +
            "  `internalDate`  NUMERIC DEFAULT NULL," +
            "  `contentType` varchar NULL,\n" +
            "  `fileName` varchar NULL,\n" +
            "  `length` INTEGER NULL,\n" +
            "  `store_path` TEXT DEFAULT NULL,\n" +
            "  `s3_store_path` TEXT DEFAULT NULL,\n" +
            "  `file_Uri` TEXT DEFAULT NULL,\n" +
            "  `file_DownloadId` NUMERIC DEFAULT NULL,\n" +
            "  `viewId` INTEGER DEFAULT NULL\n" +
            ")";
    // Create draft list table
    private static final String CREATE_DRAFT_TABLE = DraftMails.CREATE_TABLE;
    /**
     * Table definitions for drafts, their attachments and the outbox live in the Tabels classes.
     * This class only executes them in onCreate.
     */
    private static final String CREATE_DRAFT_ATTACHMENT_TABLE = DraftAttachments.CREATE_TABLE;

    // Outbox email table
    private static final String CREATE_OUTBOX_TABLE = OutBoxMail.CREATE_TABLE;
    /**
     * Outbox attachment definition, run in onCreate right after the outbox table itself.
     */
    private static final String CREATE_OUTBOX_ATTACHMENT_TABLE = OutBoxAttachments.CREATE_TABLE;
    /**
     * Address book shared by all mails. address is UNIQUE, so emailIdCheck finds at most one row
     * per address and reads the AUTOINCREMENT ids as that address's number.
     */
    private static final String CREATE_GLOBAL_EMAIL_ID_TABLE = "CREATE TABLE global_email_ids(" +
            "`ids` INTEGER PRIMARY KEY autoincrement," +
            "`name` varchar DEFAULT NULL," +
            "`address` varchar NOT NULL UNIQUE\n)";
    /**
     * Links a thread to addresses from global_email_ids. The storeThreadList methods write type 1
     * for senders and type 2 for recipients, and the single-object variant also writes 2 for
     * senders of threads labelled SENT.
     */
    private static final String CREATE_THREAD_EMAIL_ID_TABLE = "CREATE TABLE thread_email_ids(" +
            "`uniqid` INTEGER PRIMARY KEY autoincrement," +
            "`ids` INTEGER," +
            "`threadId` INTEGER," +
            "`type` INTEGER\n)";
    /**
     * Messages inside a thread. The columns read and references are quoted because both are SQL
     * keywords, which is also why every writer wraps ContentValues keys in backticks. The cascade
     * removes messages when their thread row is deleted, but SQLite enforces it only on
     * connections with foreign keys switched on.
     */
    private static final String CREATE_MAIL_THREADS_TABLE = "CREATE TABLE threadMails(" +
            "uniqid INTEGER PRIMARY KEY autoincrement," +
            "id INTEGER NOT NULL," +
            "threadId INTEGER NOT NULL  ," +
            "saraEmail_id INTEGER NOT NULL," +
            "messageId varchar NOT NULL," +
            "body varchar NOT NULL," +
            "read tinyint(1) NOT NULL," +
            "is_open tinyint(1) DEFAULT 0,"+
            "internalDate  NUMERIC DEFAULT NULL," +
            "maillabel varchar NOT NULL," +
            "html TEXT NULL," +
            "replyTo TEXT NULL," +
            "`references` TEXT NULL," +
            "FOREIGN KEY(threadId) REFERENCES threadsList(threadId) ON DELETE CASCADE)";
    /**
     * Links one message id to addresses. storeThreadMails writes type 1 for from, 2 for to, 3 for
     * cc and 4 for bcc.
     */
    private static final String CREATE_MAIL_THREADS_EMAIL_ID_TABLE = "CREATE TABLE threadMails_email_ids(" +
            "`uniqid` INTEGER PRIMARY KEY autoincrement," +
            "`id` INTEGER," +
            "`ids` INTEGER," +
            "`type` INTEGER\n)";
    /**
     * Shift and cost-centre data of the user. The getters scan every row and keep the last, so in
     * practice the table holds one row. starttime and endtime are compared as text by checkTime
     * and parsed as H:mm by the shift time getters.
     */
    private static final String CREATE_LOCATION_TABLE = "\nCREATE TABLE `location` (\n" +
            "  `id` integer primary key NOT NULL,\n" +
            "  `shift_id` integer NOT NULL,\n" +
            "  `starttime` time DEFAULT NULL,\n" +
            "  `endtime` time DEFAULT NULL,\n" +
            "  `halftime` time DEFAULT NULL,\n" +
            " `name` varchar DEFAULT NULL, \n" +
            " `costcenter_type` varchar DEFAULT NULL, \n" +
            " `location` varchar DEFAULT NULL, \n" +
            " `country_name` varchar DEFAULT NULL, \n" +
            " `state_name` varchar DEFAULT NULL, \n" +
            " `city_name` varchar DEFAULT NULL, \n" +
            " `attendance_type` NUMERIC DEFAULT 0, \n" +
            " `radius` NUMERIC DEFAULT 0.06, \n" +
            " `latitude` NUMERIC DEFAULT 0, \n" +
            "`longitude` NUMERIC DEFAULT 0 \n)";

    /**
     * Geofence points of a cost centre, replaced as a group by setCostcenterLocation. It uses IF
     * NOT EXISTS because onUpgrade runs the same statement on databases that may already have the
     * table.
     */
    private static final String COSTCENTER_LOCATION = "\nCREATE TABLE IF NOT EXISTS `costcenter_location` (\n" +
            "  `id` integer primary key NOT NULL,\n" +
            "  `cc_id` integer NOT NULL,\n" +
            " `radius` NUMERIC DEFAULT 0.06, \n" +
            " `latitude` NUMERIC DEFAULT 0, \n" +
            "`longitude` NUMERIC DEFAULT 0 \n)";


    /**
     * Contacts table definition taken from the Contacts class.
     */
    private static final String DG_CREATE_TABLE = Contacts.CREATE_TABLE;

    //FOR TASK MANAGEMENT
    private static final String CREATE_TABLE_TASK = sara_task.CREATE_TABLE;
    /**
     * The three task tables are created here and again at the top of onUpgrade. saveTaskList fills
     * the assignee table with one row per task and assignee pair.
     */
    private static final String CREATE_TABLE_TASK_ASSIGNEE = sara_task_assignee.CREATE_TABLE;
    /**
     * Media rows of tasks; nothing else in this class writes to this table.
     */
    private static final String CREATE_TABLE_TASK_MEDIA = sara_task_media.CREATE_TABLE;

    //chat
    private static final String CHAT_GROUP_TABLE = SaraChatGroup.CREATE_TABLE;
    /**
     * The newline inside the statement is only whitespace to SQLite. This index orders chat groups
     * by createdAt.
     */
    private static final String INDEX_CHAT_GROUP = "CREATE INDEX SaraChatGrou\non " + SaraChatGroup.NAME + " (createdAt);";
    /**
     * Speeds up the lookups by login_id in the users table, such as getFirstName.
     */
    private static final String INDEX_CHAT_LOGIN = "CREATE INDEX SaraUserLogin\non users (login_id);";

    /**
     * Chat message table from SaraChatMessage, written by storeChatData and
     * storeChatReceiveMessages.
     */
    private static final String CHAT_MESSAGE_TABLE = SaraChatMessage.CREATE_TABLE;
    /**
     * Composite index on sender, parent, sender session and media columns of chat messages. Only
     * queries that filter on sender_id, the leading column, can use it fully.
     */
    private static final String INDEX_CHAT_MESSAGE = "CREATE INDEX SaraChatMessag\non " + SaraChatMessage.NAME
            + " (sender_id,parent_id,sender_session_id,media_id);";

    /**
     * Per-recipient delivery table, filled by insertWithPrepare with one row per recipient of a
     * message.
     */
    private static final String CHAT_MESSAGE_TRACKER_TABLE = MessageTracker.CREATE_TABLE;
    /**
     * Index that checkMessage and the recipient queries use to filter on recipient_id.
     */
    private static final String INDEX_CHAT_MESSAGE_RECIPIENT = "CREATE INDEX SaraChatMessageRecipie\non " + MessageTracker.NAME + " (recipient_id);";

    /**
     * Membership of users in chat groups, counted by checkGroupUsers and written by
     * insertGroupUserDetails.
     */
    private static final String CHAT_USER_GROUP_TABLE = SaraUserChatGroup.CREATE_TABLE;
    /**
     * Covers the group_id plus login_id pair that checkGroupUsers filters on.
     */
    private static final String INDEX_CHAT_USER_GROUP = "CREATE INDEX SaraUserChatGro\non " + SaraUserChatGroup.NAME + " (group_id,login_id);";



    // colors randomly assigned to newly stored threads
    public static int[] colorArray = new int[]{
            R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5,
            R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10,
            R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15,
            R.color.color16
    };


    /**
     * Runs once when the database file is first created. Each table comes before the indexes built
     * on it, and threadsList comes before threadMails because threadMails declares a foreign key
     * into it. A failing statement throws, the helper's creation transaction is rolled back, and
     * the next open tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // run the SQL statements for tables creation
        sqLiteDatabase.execSQL(CREATE_CHECK_TABLE);
        // Thread list must exist before threadMails, which references its threadId.
        sqLiteDatabase.execSQL(THREADLIST);
        sqLiteDatabase.execSQL(CREATE_EMAIL_TABLE);
        sqLiteDatabase.execSQL(CREATE_LABEL_TABLE);
        sqLiteDatabase.execSQL(CREATE_EMAIL_ATTACHMENT_TABLE);
        sqLiteDatabase.execSQL(CREATE_DRAFT_TABLE);
        sqLiteDatabase.execSQL(CREATE_DRAFT_ATTACHMENT_TABLE);
        sqLiteDatabase.execSQL(CREATE_OUTBOX_TABLE);
        sqLiteDatabase.execSQL(CREATE_OUTBOX_ATTACHMENT_TABLE);
        sqLiteDatabase.execSQL(CREATE_GLOBAL_EMAIL_ID_TABLE);
        sqLiteDatabase.execSQL(CREATE_THREAD_EMAIL_ID_TABLE);
        sqLiteDatabase.execSQL(CREATE_MAIL_THREADS_TABLE);
        sqLiteDatabase.execSQL(CREATE_MAIL_THREADS_EMAIL_ID_TABLE);
        // The location table has no IF NOT EXISTS, so this only works on a fresh file, which is
        // the only case where onCreate runs.
        sqLiteDatabase.execSQL(CREATE_LOCATION_TABLE);
        sqLiteDatabase.execSQL(COSTCENTER_LOCATION);
        sqLiteDatabase.execSQL(DG_CREATE_TABLE);
        sqLiteDatabase.execSQL(CREATE_TABLE_TASK);
        sqLiteDatabase.execSQL(CREATE_TABLE_TASK_ASSIGNEE);
        sqLiteDatabase.execSQL(CREATE_TABLE_TASK_MEDIA);
        sqLiteDatabase.execSQL(CHAT_GROUP_TABLE);
        // Indexes follow their tables because CREATE INDEX fails on a table that does not exist
        // yet.
        sqLiteDatabase.execSQL(INDEX_CHAT_GROUP);
        sqLiteDatabase.execSQL(INDEX_CHAT_LOGIN);
        sqLiteDatabase.execSQL(CHAT_MESSAGE_TABLE);
        sqLiteDatabase.execSQL(INDEX_CHAT_MESSAGE);
        sqLiteDatabase.execSQL(CHAT_MESSAGE_TRACKER_TABLE);
        sqLiteDatabase.execSQL(INDEX_CHAT_MESSAGE_RECIPIENT);
        sqLiteDatabase.execSQL(CHAT_USER_GROUP_TABLE);
        sqLiteDatabase.execSQL(INDEX_CHAT_USER_GROUP);
    }

    /**
     * Brings any older schema forward without dropping data. Table creation and ALTER statements
     * run on every upgrade, whatever oldVersion is. Each ALTER sits in its own try, so the
     * duplicate column error SQLite raises for an existing column is only printed and the next
     * statement still runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // These three statements sit outside any try. An exception here leaves onUpgrade, so the
        // helper's version bump is rolled back and the upgrade is tried again on the next open.
        sqLiteDatabase.execSQL(sara_task.CREATE_TABLE);
        sqLiteDatabase.execSQL(sara_task_assignee.CREATE_TABLE);
        sqLiteDatabase.execSQL(sara_task_media.CREATE_TABLE);
        // A no-op on databases that already have the table, thanks to IF NOT EXISTS.
        sqLiteDatabase.execSQL("\nCREATE TABLE IF NOT EXISTS `costcenter_location` (\n" +
                "  `id` integer primary key NOT NULL,\n" +
                "  `cc_id` integer NOT NULL,\n" +
                " `radius` NUMERIC DEFAULT 0.06, \n" +
                " `latitude` NUMERIC DEFAULT 0, \n" +
                "`longitude` NUMERIC DEFAULT 0 \n)");


        // Adds columns introduced after the first release. On a database that already has the
        // column, SQLite throws and the catch swallows the error.
        try {
            sqLiteDatabase.execSQL("ALTER TABLE users ADD COLUMN employeeCompany INTEGER DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sqLiteDatabase.execSQL("ALTER TABLE users ADD COLUMN root_company INTEGER DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sqLiteDatabase.execSQL("ALTER TABLE users ADD COLUMN avatar_version NUMERIC DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default 'working' gives existing users a status that getAllContacts accepts right
        // after the upgrade.
        try {
            sqLiteDatabase.execSQL("ALTER TABLE users ADD COLUMN status varchar DEFAULT 'working'");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Adds the reminder column to the task table named by sara_task.NAME.
            sqLiteDatabase.execSQL(new StringBuilder().append("ALTER TABLE ").append(sara_task.NAME).append(" ADD COLUMN reminder varchar DEFAULT null").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts every element of the array as a new row, with no existence check, so running it
     * twice stores each element twice. Only keys matching a column are copied from the element,
     * then all parent keys are added as they are. All values go in as strings.
     */
    public void onlyStoreData(JSONArray jsonArray, String tableName, JSONObject parentJsonObject) {
        SQLiteDatabase sqliteDB = getWritableDatabase();
        sqliteDB.beginTransaction();
        String[] columns;
        // get table columns
        Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();

        int len = jsonArray.length();
        // loop all elements
        for (int i = 0; i < len; i++) {
            // One transaction per element. A failure rolls back only that element, and the
            // following break stops the remaining elements without touching earlier ones.
            sqliteDB.beginTransaction();
            try {
                JSONObject jsonObject;
                Iterator<?> keys;
                ContentValues cv;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    keys = jsonObject.keys();
                    cv = new ContentValues();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (nameCheck(columns, key)) {
                            // getString turns numbers and booleans into text. The column's type
                            // affinity then converts them back, so for example the JSON 7 is
                            // stored as an INTEGER 7 in an integer column.
                            String value = jsonObject.getString(key);
                            // Backticks let column names that are SQL keywords, such as read or
                            // references, pass through the INSERT that SQLiteDatabase builds from
                            // the keys.
                            cv.put("`" + key + "`", value);
                        }
                    }
                    //additional column values
                    if (parentJsonObject != null) {
                        // Parent keys are not filtered through nameCheck. A parent key that is not
                        // a column makes the insert fail, which the library logs and reports as -1
                        // rather than throwing, so the element is silently skipped.
                        Iterator<?> keys1 = parentJsonObject.keys();
                        while (keys1.hasNext()) {
                            String key = (String) keys1.next();
                            String value = parentJsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }
                    }
                    sqliteDB.insert(tableName, null, cv);
                    sqliteDB.setTransactionSuccessful();
                } catch (Exception e) {
                    break;
                }
            } finally {
                sqliteDB.endTransaction();
            }
        }

    }

    /**
     * Upserts tasks keyed on id and then their assignees. One transaction per task covers both the
     * task row and its assignee rows, and it is marked successful only after the assignee loop
     * finishes. If any step throws, including a task without a usercompanyId array, the method
     * returns and that task's row is rolled back along with the tasks not yet read.
     */
    public void saveTaskList(JSONArray jsonArray, String tableName, JSONObject parentJsonObject) {
        try {
            SQLiteDatabase sqliteDB = getWritableDatabase();
            sqliteDB.beginTransaction();
            String[] columns;
            // get table columns
            Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
            columns = cursor.getColumnNames();
            cursor.close();

            int len = jsonArray.length();
            // loop all elements
            for (int i = 0; i < len; i++) {
                sqliteDB.beginTransaction();
                try {
                    JSONObject jsonObject;
                    Iterator<?> keys;
                    int id = -1;
                    boolean exists;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        keys = jsonObject.keys();
                        try {
                            // An element without an id keeps -1. idCheck(-1) finds no row, so such
                            // a task is inserted with no id match.
                            id = jsonObject.getInt("id");
                        } catch (JSONException jsonException) {
                        }
                        // idCheck opens its own transaction inside this one. Android nests it, and
                        // its outcome only counts when the outer transaction commits.
                        exists = idCheck(id, "id", tableName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        if (exists) {
                            ContentValues cv = new ContentValues();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                if (nameCheck(columns, key)) {
                                    String value = jsonObject.getString(key);
                                    cv.put("`" + key + "`", value);
                                }
                            }
                            //additional column values
                            if (parentJsonObject != null) {
                                Iterator<?> keys1 = parentJsonObject.keys();
                                while (keys1.hasNext()) {
                                    String key = (String) keys1.next();
                                    String value = parentJsonObject.getString(key);
                                    cv.put("`" + key + "`", value);
                                }
                            }
                            // The quoted id still matches an INTEGER column, because SQLite
                            // applies the column's affinity to the text literal before comparing.
                            sqliteDB.update(tableName, cv, "id='" + id + "'", null);
                            Log.e(VolleyLog.TAG, "insertWithCheckId:update " + cv.toString());
                        } else {
                            ContentValues cv = new ContentValues();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                if (nameCheck(columns, key)) {
                                    String value = jsonObject.getString(key);
                                    cv.put("`" + key + "`", value);
                                }
                            }
                            //additional column values
                            if (parentJsonObject != null) {
                                Iterator<?> keys1 = parentJsonObject.keys();
                                while (keys1.hasNext()) {
                                    String key = (String) keys1.next();
                                    String value = parentJsonObject.getString(key);
                                    cv.put("`" + key + "`", value);
                                }
                            }
                            Log.e(VolleyLog.TAG, "insertWithCheckId: " + cv.toString());
                            sqliteDB.insert(tableName, null, cv);
                        }
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        // Each entry of usercompanyId becomes one assignee row carrying the task's
                        // reason and date fields. The cast expects integer entries; any other type
                        // throws and ends the method.
                        JSONArray usercompanyId = jsonObject.getJSONArray("usercompanyId");
                        int usercompanyIdlen = usercompanyId.length();
                        for (int j = 0; j < usercompanyIdlen; j++) {
                            ContentValues cv = new ContentValues();
                            cv.put("id", id);
                            cv.put("assign_to", (Integer) usercompanyId.get(j));
                            cv.put("assignee_reason", jsonObject.getString("assignee_reason"));
                            cv.put("complete_date", jsonObject.getString("complete_date"));
                            cv.put("senior_reason", jsonObject.getString("senior_reason"));
                            // Example: task 12 with usercompanyId [3, 5], where only (12, 3)
                            // exists. The pair (12, 3) is updated and (12, 5) is inserted.
                            if (!checkAssignee(id, (Integer) usercompanyId.get(j))) {
                                sqliteDB.insert(sara_task_assignee.NAME, null, cv);
                            } else sqliteDB.update(sara_task_assignee.NAME, cv, "id = '" + id +
                                    "' AND assign_to = " + usercompanyId.get(j), null);

                        }
                        sqliteDB.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } finally {
                    sqliteDB.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts assignee rows for one task and assignee pair. Only exactly one row counts as present,
     * so both 0 and 2 or more give false and lead saveTaskList to insert.
     */
    private boolean checkAssignee(int taskId, int assigneeId) {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select count(id) from " + sara_task_assignee.NAME + " where assign_to = " + assigneeId + " AND id = " + taskId, null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        Integer value;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0); // get final result
                    return (value == 1);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else cursor.close();

        return false;

    }

    /**
     * Case-sensitive linear search of the column list. For example, the key "ID" does not match
     * the column "id", so that value is dropped silently. The loop variable is unused; the
     * explicit index c walks the same array.
     */
    private boolean nameCheck(String[] columns, String key) {
        int c = 0;
        for (String value : columns) {
            if (key.equals(columns[c])) {
                return true;
            }
            c++;
        }
        return false;
    }

    /**
     * Overwrites the whole maillabel of one thread with labelName, so any labels already stored
     * for it are replaced rather than extended.
     */
    public void addLabel(String labelName, int threadId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = jsonObject.put("maillabel", labelName);
            updateGenericData(jsonObject, "threadsList", "threadId=" + threadId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * threadId here is a comma-separated list that is pasted into IN(...). For example, "12,15"
     * updates threads 12 and 15, and an empty string yields IN() and matches nothing.
     */
    public void addLabel(String labelName, String threadId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = jsonObject.put("maillabel", labelName);
            updateGenericData(jsonObject, "threadsList", "threadId IN(" + threadId + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one row built only from the keys of jsonObject that are columns of tableName. There
     * is no parent merge and no existence check; callers use checkGroupUsers first when duplicates
     * matter.
     */
    public void insertGroupUserDetails(JSONObject jsonObject, String tableName) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            Cursor cursor = sqLiteDatabase.query(tableName, null, null, null, null, null, null);
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            String[] columns = cursor.getColumnNames();
            cursor.close();
            try {

                Iterator<?> keys = jsonObject.keys();
                ContentValues values = new ContentValues();
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (nameCheck(columns, key)) {
                            String value = jsonObject.getString(key);
                            values.put("`" + key + "`", value);
                        }
                    }
                    Log.e(VolleyLog.TAG, "insertWithCheckId: " + values.toString());
                    sqLiteDatabase.beginTransaction();
                    sqLiteDatabase.insert(tableName, null, values);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when exactly one membership row links the group and the login id. A missing pair
     * gives false, and so do duplicate rows.
     */
    public boolean checkGroupUsers(int group_id, int user_id) {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select count(unique_id) from " + SaraUserChatGroup.NAME + " where group_id = " + group_id + " AND login_id = " + user_id, null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        Integer value;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0);                    // get final result
                    return (value == 1);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else cursor.close();

        return false;

    }

    /**
     * True only when exactly one tracker row exists for this message and recipient pair. The
     * answer guides whether a delivery record is new.
     */
    public boolean checkMessage(int messageId, int recipientId) {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select count(unique_id) from " + MessageTracker.NAME + " where id = " + messageId + " AND recipient_id = " + recipientId, null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        Integer value;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0);                    // get final result
                    return (value == 1);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else cursor.close();

        return false;

    }


    /**
     * Signed-in means exactly one owner row. An empty table, or two rows flagged as owner, both
     * give false, and so does any exception.
     */
    public boolean checkLogin() {
        try {

            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.rawQuery("select count(id) from users where is_owner = 1", null);
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            Integer value;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0);                    // get final result
                    cursor.close();
                    return (value == 1);
                } else {
                    cursor.close();
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }


    }

    /**
     * Counts location rows whose shift window contains time. The comparison is textual, so the
     * values must share zero-padded H:mm form: "09:30" falls between "09:00" and "18:00", but
     * "9:30" sorts after "18:00" and is not counted. The loop just takes the single count row.
     */
    public int checkTime(String time) {
        int total = 0;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  count(id) as total FROM location where starttime <= ? and endtime >= ?", new String[]{time, time});
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                total = cursor.getInt(0);
            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return total;
    }

    /**
     * Generic existence test, true only when exactly one row has the column name equal to id. Both
     * name and tableName go straight into the SQL text, so they must be real identifiers. Any
     * exception is printed and gives false.
     */
    public boolean idCheck(int id, String name, String tableName) {
        try {

            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.rawQuery("select count(" + name + ") from " + tableName + " where " + name + " = " + id, null);
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            Integer value;
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0);                    // get final result
                    cursor.close();
                    return (value == 1);
                } else {
                    cursor.close();
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Stores the attachments of one new mail. parentJsonObject must carry the mail's id,
     * saraEmail_id and internalDate. If that mail id already appears in the id column of
     * emailAttachments, every attachment is skipped, so a mail's attachments are written only on
     * the first sync that sees them. Returns false when an element cannot be read or inserted.
     */
    private boolean storeDataAttach(JSONArray jsonArray, JSONObject parentJsonObject) throws JSONException {
        // Declared outside the loop, so an element without inline_attachment inherits the flag of
        // the previous element. A first element without the key counts as inline because of this
        // initial true.
        Boolean inline_attachment = true;
        SQLiteDatabase sqliteDB = getReadableDatabase();
        String[] columns;
        sqliteDB.beginTransaction();
        // get table columns
        Cursor cursor = sqliteDB.query("emailAttachments", null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();


        // The parent's id is the mail id that every attachment row of the mail carries in its id
        // column, so one matching row means the mail was stored before.
        Boolean isNew = !idCheck(parentJsonObject.getInt("id"), "id", "emailAttachments");

        int len = jsonArray.length();

        // loop all elements
        for (int i = 0; i < len; i++) {
            sqliteDB.beginTransaction();
            try {
                JSONObject jsonObject;
                Iterator<?> keys;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    Log.e(VolleyLog.TAG, "storeDataAttach: " + jsonObject);
                    keys = jsonObject.keys();
                    if (jsonObject.has("inline_attachment")) {
                        inline_attachment = jsonObject.getInt("inline_attachment") == 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // only attachments of a new mail that are not inline get stored
                if (!isNew || inline_attachment) {
                    // continue inside the try still runs the finally block, which ends the
                    // element's transaction without marking it successful. Nothing had been
                    // written, so nothing is lost.
                    continue;
                }
                try {
                    ContentValues cv = new ContentValues();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (nameCheck(columns, key)) {
                            String value = jsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }

                    }
                    //additional column values
                    Iterator<?> keys1 = parentJsonObject.keys();
                    while (keys1.hasNext()) {
                        String key = (String) keys1.next();
                        String value = parentJsonObject.getString(key);
                        cv.put("`" + key + "`", value);
                    }
                    Log.e(VolleyLog.TAG, "insertWithCheckId: " + cv.toString());
                    sqliteDB.insert("emailAttachments", null, cv);
                    sqliteDB.setTransactionSuccessful();
                } catch (Exception e) {
                    return false;
                }
            } finally {
                sqliteDB.endTransaction();
            }
        }

        return true;
    }

    /**
     * Inserts draft attachments whose id is not already in tableName, adding parent keys when
     * given. Existing ids are skipped, not updated. The first unreadable or failing element stops
     * the loop.
     */
    private void storeDraftAttach(JSONArray jsonArray, String tableName, JSONObject parentJsonObject) {
        SQLiteDatabase sqliteDB = getReadableDatabase();
        String[] columns;
        sqliteDB.beginTransaction();
        // get table columns
        Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();
        int len = jsonArray.length();

        // loop all elements
        for (int i = 0; i < len; i++) {
            sqliteDB.beginTransaction();
            try {
                JSONObject jsonObject;
                Iterator<?> keys;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    keys = jsonObject.keys();

                    // An existing attachment id skips the element. The finally block still closes
                    // the transaction opened for it.
                    if (idCheck(jsonObject.getInt("id"), "id", tableName)) {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                try {
                    ContentValues cv = new ContentValues();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (nameCheck(columns, key)) {
                            String value = jsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }

                    }
                    //additional column values
                    if (parentJsonObject != null) {
                        Iterator<?> keys1 = parentJsonObject.keys();
                        while (keys1.hasNext()) {
                            String key = (String) keys1.next();
                            String value = parentJsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }
                    }
                    Log.e(VolleyLog.TAG, "insertWithCheckId: " + cv.toString());
                    sqliteDB.insert(tableName, null, cv);
                    sqliteDB.setTransactionSuccessful();
                } catch (Exception e) {
                    break;
                }
            } finally {
                sqliteDB.endTransaction();
            }
        }

    }


    /**
     * Upserts each element of jsonArray, keyed by the column named in key. Elements without that
     * key get id -1, which normally matches no row, so they are inserted. It returns false on the
     * first element that fails, after earlier elements were already committed. A failure before
     * the loop is printed and still returns true.
     */
    public boolean insertWithCheckId(JSONArray jsonArray, String tableName, JSONObject parentJsonObject, String key) {

        int id = -1;
        SQLiteDatabase sqliteDB;

        try {
            sqliteDB = getWritableDatabase();
            String[] columns;

            sqliteDB.beginTransaction();
            // get table columns
            Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
            columns = cursor.getColumnNames();
            cursor.close();


            int len = jsonArray.length();

            // loop all elements
            for (int i = 0; i < len; i++) {

                try {
                    // Each element has its own transaction, so a failure at element i leaves
                    // elements 0 to i-1 committed.
                    sqliteDB.beginTransaction();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<?> keys = jsonObject.keys();
                    id = -1;
                    try {
                        id = jsonObject.getInt(key);
                    } catch (JSONException jsonException) {
                    }


                    if (idCheck(id, key, tableName)) {
                        try {
                            ContentValues cv = new ContentValues();
                            while (keys.hasNext()) {
                                String keyl = (String) keys.next();
                                if (nameCheck(columns, keyl)) {
                                    String value = jsonObject.getString(keyl);
                                    cv.put("`" + keyl + "`", value);
                                }
                            }
                            //additional column values
                            if (parentJsonObject != null) {
                                Iterator<?> keys1 = parentJsonObject.keys();
                                while (keys1.hasNext()) {
                                    String keyl = (String) keys1.next();
                                    String value = parentJsonObject.getString(keyl);
                                    cv.put("`" + keyl + "`", value);
                                }
                            }
                            // The key column name comes from the caller and is written straight
                            // into the condition. For example, key "id" and id 5 give id='5'.
                            sqliteDB.update(tableName, cv, key + "='" + id + "'", null);
                            sqliteDB.setTransactionSuccessful();
                            Log.e(VolleyLog.TAG, "insertWithCheckId:update " + cv.toString());
                        } catch (Exception e) {
                            return false;
                        }
                    } else {
                        try {
                            ContentValues cv = new ContentValues();
                            while (keys.hasNext()) {
                                String keyl = (String) keys.next();

                                if (nameCheck(columns, keyl)) {
                                    String value = jsonObject.getString(keyl);
                                    cv.put("`" + keyl + "`", value);

                                }
                            }
                            //additional column values
                            if (parentJsonObject != null) {
                                Iterator<?> keys1 = parentJsonObject.keys();
                                while (keys1.hasNext()) {
                                    String keyl = (String) keys1.next();
                                    String value = parentJsonObject.getString(keyl);
                                    cv.put("`" + keyl + "`", value);
                                }
                            }
                            Log.e(VolleyLog.TAG, "insertWithCheckId: " + cv.toString());
                            sqliteDB.insert(tableName, null, cv);
                            sqliteDB.setTransactionSuccessful();
                        } catch (Exception e) {
                            return false;
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    return false;
                } finally {

                    sqliteDB.endTransaction();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    //delete if not match
    public boolean insertWithCheckIdOrDelete(JSONArray jsonArray, String tableName, JSONObject parentJsonObject, String key) {
        String receivedIds = "";
        int id = -1;
        String releaseQuery;
        SQLiteDatabase sqliteDB;

        try {
            sqliteDB = getWritableDatabase();
            sqliteDB.beginTransaction();
            String[] columns = null;
            // get table columns
            Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
            columns = cursor.getColumnNames();
            cursor.close();


            int len = jsonArray.length();

            // loop all elements
            for (int i = 0; i < len; i++) {

                try {
                    sqliteDB.beginTransaction();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<?> keys = jsonObject.keys();
                    id = -1;
                    try {
                        id = jsonObject.getInt(key);
                        // Builds the id list for the release query. For example, ids 4, 7 and 9
                        // give "4,7,9". An element missing the key adds nothing, and if it is the
                        // last element the list ends with a comma.
                        if (i != len - 1) {
                            receivedIds = receivedIds + id + ",";
                        } else {
                            receivedIds = receivedIds + id;
                        }
                    } catch (JSONException jsonException) {
                    }


                    if (idCheck(id, key, tableName)) {
                        try {
                            ContentValues cv = new ContentValues();
                            while (keys.hasNext()) {
                                String keyl = (String) keys.next();
                                if (nameCheck(columns, keyl)) {
                                    String value = jsonObject.getString(keyl);
                                    cv.put("`" + keyl + "`", value);
                                }
                            }
                            //additional column values
                            if (parentJsonObject != null) {
                                Iterator<?> keys1 = parentJsonObject.keys();
                                while (keys1.hasNext()) {
                                    String keyl = (String) keys1.next();
                                    String value = parentJsonObject.getString(keyl);
                                    cv.put("`" + keyl + "`", value);
                                }
                            }
                            sqliteDB.update(tableName, cv, key + "='" + id + "'", null);
                            sqliteDB.setTransactionSuccessful();
                            Log.e(VolleyLog.TAG, "insertWithCheckId:update " + cv.toString());
                        } catch (Exception e) {
                            return false;
                        }
                    } else {
                        try {
                            ContentValues cv = new ContentValues();
                            while (keys.hasNext()) {
                                String keyl = (String) keys.next();

                                if (nameCheck(columns, keyl)) {
                                    String value = jsonObject.getString(keyl);
                                    cv.put("`" + keyl + "`", value);

                                }
                            }
                            //additional column values
                            if (parentJsonObject != null) {
                                Iterator<?> keys1 = parentJsonObject.keys();
                                while (keys1.hasNext()) {
                                    String keyl = (String) keys1.next();
                                    String value = parentJsonObject.getString(keyl);
                                    cv.put("`" + keyl + "`", value);
                                }
                            }
                            Log.e(VolleyLog.TAG, "insertWithCheckId: " + cv.toString());
                            sqliteDB.insert(tableName, null, cv);
                            sqliteDB.setTransactionSuccessful();
                        } catch (Exception e) {
                            return false;
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    return false;
                } finally {

                    sqliteDB.endTransaction();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // users of the company missing from the received ids are marked as released
            releaseQuery = "UPDATE users \nSET status = 'release' \nWHERE id  NOT IN (" + receivedIds + ") AND employeeCompany = " + getEmployeeCompany();
            Log.e(VolleyLog.TAG, "insertWithCheckIdOrDelete: " + releaseQuery);
            sqliteDB = getWritableDatabase();
            sqliteDB.beginTransaction();
            sqliteDB.execSQL(releaseQuery);
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
            // Writes the id and status of every user to the log after the release, so the result
            // can be checked in logcat.
            getTableAsString("users");
        }

        return true;
    }

    /**
     * Logs id and status of every row of tableName, so it only works on tables that have both
     * columns, such as users.
     */
    public void getTableAsString(String tableName) {
        Log.d(VolleyLog.TAG, "getTableAsString called");
        String tableString = String.format("Table %s:\n", tableName);
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,status FROM " + tableName, null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            do {
                for (String name : columnNames) {
                    tableString += String.format("%s: %s\n", name,
                            cursor.getString(cursor.getColumnIndex(name)));
                }
                tableString += "\n";

            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e(VolleyLog.TAG, "getTableAsString: " + tableString);
    }

    /**
     * Runs SELECT of the given columns joined by commas. The WHERE keyword is always added, so
     * where must be a real condition, with "1" used to select all rows. The open cursor is
     * returned and the caller must close it.
     */
    public Cursor getGenericData(String[] columns, String tableName, String where) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            builder.append(columns[i]);
            if (i != columns.length - 1) {
                builder.append(",");
            }
        }
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select " + builder + " from " + tableName + " where " + where + ";", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        return cursor;
    }

    /**
     * Stores one delivery row per recipient for the message whose id comes from parentJsonObject.
     * The whole batch runs in one transaction, so a JSON or SQL error rolls back all recipients.
     * INSERT OR REPLACE overwrites an existing row only where the new row collides with a
     * uniqueness constraint of the table.
     */
    public void insertWithPrepare(JSONArray jsonArray, String tableName, JSONObject
            parentJsonObject, Boolean send) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();

                String sql = "INSERT OR REPLACE INTO " + tableName + " ( id, recipient_id,seen_date,deliver_date ) VALUES ( ?, ?, ?, ? )";

                int len = jsonArray.length();

                SQLiteStatement s = db.compileStatement(sql);
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Every row gets the same message id from the parent, while recipient and
                    // dates come from each element.
                    s.bindString(1, parentJsonObject.getString("id"));
                    s.bindString(2, jsonObject.getString("recipient_id"));
                    s.bindString(3, jsonObject.getString("seen_date"));
                    s.bindString(4, jsonObject.getString("deliver_date"));
                    s.execute();
                    // Clearing the bindings after each execute keeps one row's values from
                    // reaching the next row.
                    s.clearBindings();
                    Log.e(VolleyLog.TAG, "insertWithPrepare: " + s.toString());
                }

                db.setTransactionSuccessful();

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                // The broadcast goes out from the finally block, so listeners are told even when
                // the batch failed and was rolled back.
                if (send) context.sendBroadcast(new Intent().setAction("chatRece"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the messages of a thread and links their addresses. A message whose id already exists
     * is skipped entirely, including its addresses and attachments. A new message is inserted in
     * its own transaction. Then its from, to, cc and bcc entries are resolved to global_email_ids
     * numbers and linked with types 1 to 4, and its attachments go to storeDataAttach.
     */
    public void storeThreadMails(JSONArray jsonArray, JSONObject parentJsonObject) {

        SQLiteDatabase sqliteDB = getWritableDatabase();
        String[] columns;

        sqliteDB.beginTransaction();
        // get table columns
        Cursor cursor = sqliteDB.query("threadMails", null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();


        int len = jsonArray.length();
        // loop all elements
        for (int i = 0; i < len; i++) {
            sqliteDB.beginTransaction();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<?> keys = jsonObject.keys();
                int id = jsonObject.getInt("id");
                if (idCheck(id, "id", "threadMails")) {
                    // This method has no finally block, so every exit from the element's
                    // transaction ends it by hand, before continue here and before return below.
                    sqliteDB.endTransaction();
                    continue;
                }
                ContentValues cv = new ContentValues();
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (nameCheck(columns, key)) {
                            String value = jsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }
                    }
                    //additional column values
                    if (parentJsonObject != null) {
                        Iterator<?> keys1 = parentJsonObject.keys();
                        while (keys1.hasNext()) {
                            String key = (String) keys1.next();
                            String value = parentJsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }
                    }
                    Log.e(VolleyLog.TAG, "insertWithCheckId: " + cv.toString());
                    sqliteDB.insert("threadMails", null, cv);
                    sqliteDB.setTransactionSuccessful();
                } catch (Exception e) {
                    sqliteDB.endTransaction();
                    return;
                }

                // The message row is committed here. The address links and attachments that follow
                // run in their own transactions, so a failure among them does not undo the
                // message.
                sqliteDB.endTransaction();

                // Unlike to, cc and bcc, this read of from is not in its own try. A message
                // without a from array reaches the outer catch, and the loop stops for all later
                // messages.
                JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("from");
                int len1 = jsonArray1.length();
                // loop all elements
                for (int j = 0; j < len1; j++) {
                    try {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                        // emailIdCheck returns 0 only when it fails. AUTOINCREMENT numbers start
                        // at 1, so 0 never names a real address and is skipped.
                        int ids = emailIdCheck(jsonObject1.getString("address"), jsonObject1.getString("name"));
                        if (ids != 0)
                            insertWithCheckId(new JSONObject().put("ids", ids).put("id", jsonArray.getJSONObject(i).getInt("id")).put("type", 1), "threadMails_email_ids", new JSONObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("to");
                    int len2 = jsonArray2.length();
                    // loop all elements
                    for (int j = 0; j < len2; j++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        int ids2 = emailIdCheck(jsonObject2.getString("address"), jsonObject2.getString("name"));
                        if (ids2 != 0)
                            insertWithCheckId(new JSONObject().put("ids", ids2).put("id", jsonArray.getJSONObject(i).getInt("id")).put("type", 2), "threadMails_email_ids", new JSONObject());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray jsonArray3 = jsonArray.getJSONObject(i).getJSONArray("cc");
                    int len3 = jsonArray3.length();
                    // loop all elements
                    for (int j = 0; j < len3; j++) {
                        JSONObject jsonObject3 = jsonArray3.getJSONObject(j);
                        int ids3 = emailIdCheck(jsonObject3.getString("address"), jsonObject3.getString("name"));
                        if (ids3 != 0)
                            insertWithCheckId(new JSONObject().put("ids", ids3).put("id", jsonArray.getJSONObject(i).getInt("id")).put("type", 3), "threadMails_email_ids", new JSONObject());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray jsonArray4 = jsonArray.getJSONObject(i).getJSONArray("bcc");
                    int len4 = jsonArray4.length();
                    // loop all elements
                    for (int j = 0; j < len4; j++) {
                        JSONObject jsonObject4 = jsonArray4.getJSONObject(j);
                        int ids4 = emailIdCheck(jsonObject4.getString("address"), jsonObject4.getString("name"));
                        if (ids4 != 0)
                            insertWithCheckId(new JSONObject().put("ids", ids4).put("id", jsonArray.getJSONObject(i).getInt("id")).put("type", 4), "threadMails_email_ids", new JSONObject());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The attachment parent carries the message id, the account's saraEmail_id
                    // from parentJsonObject and the message's internalDate. A parentJsonObject
                    // without saraEmail_id throws inside this try and only skips the attachments.
                    if (jsonArray.getJSONObject(i).has("attachments")) {
                        if (jsonArray.getJSONObject(i).getJSONArray("attachments").length() > 0)
                            storeDataAttach(jsonArray.getJSONObject(i).getJSONArray("attachments"), new JSONObject().put("id", id).put("saraEmail_id", parentJsonObject.getInt("saraEmail_id")).put("internalDate", jsonObject.getLong("internalDate")));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

                e.printStackTrace();
                break;
            }

        }


    }

    /**
     * Upserts drafts keyed on sara_message_id, then stores each draft's draftData.attachments
     * through storeDraftAttach with the same parent values. The first element that cannot be read
     * stops the loop.
     */
    public void storeDraftList(JSONArray jsonArray, JSONObject parentJsonObject) {

        String tableName = DraftMails.NAME;

        SQLiteDatabase sqliteDB = getWritableDatabase();
        String[] columns;
        sqliteDB.beginTransaction();

        // get table columns
        Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();


        int len = jsonArray.length();
        // loop all elements
        for (int i = 0; i < len; i++) {

            sqliteDB.beginTransaction();
            try {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<?> keys = jsonObject.keys();
                // A draft without sara_message_id throws here, and the outer catch ends the loop.
                int id = jsonObject.getInt("sara_message_id");

                if (idCheck(id, "sara_message_id", tableName)) {
                    ContentValues cv = new ContentValues();
                    try {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (nameCheck(columns, key)) {
                                String value = jsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }
                        }
                        //additional column values
                        if (parentJsonObject != null) {
                            Iterator<?> keys1 = parentJsonObject.keys();
                            while (keys1.hasNext()) {
                                String key = (String) keys1.next();
                                String value = parentJsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }
                        }

                        sqliteDB.update(tableName, cv, "sara_message_id='" + id + "'", null);
                        sqliteDB.setTransactionSuccessful();
                        Log.e(VolleyLog.TAG, "insertWithCheckId:update " + cv.toString());
                    } catch (Exception e) {
                        Log.e(VolleyLog.TAG, "Exception data: " + jsonObject.toString());
                        e.printStackTrace();
                        return;
                    }
                } else {
                    ContentValues cv = new ContentValues();
                    try {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (nameCheck(columns, key)) {
                                String value = jsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }
                        }
                        //additional column values
                        if (parentJsonObject != null) {
                            Iterator<?> keys1 = parentJsonObject.keys();
                            while (keys1.hasNext()) {
                                String key = (String) keys1.next();
                                String value = parentJsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }
                        }
                        Log.e(VolleyLog.TAG, "insertWithCheckId: " + cv.toString());
                        sqliteDB.insert(tableName, null, cv);
                        sqliteDB.setTransactionSuccessful();
                    } catch (Exception e) {
                        return;
                    }

                }

                Log.e(VolleyLog.TAG, "storeDraftList: " + jsonArray);
                // The draft row is committed before its attachments are stored, so an attachment
                // failure leaves the draft in place.
                sqliteDB.endTransaction();

                try {
                    JSONObject jsonObjectAtt = jsonArray.getJSONObject(i);
                    // Drafts without draftData or without an attachments array only print a
                    // JSONException; the draft itself stays stored.
                    JSONArray jsonArrayAtt = jsonObjectAtt.getJSONObject("draftData").getJSONArray("attachments");

                    storeDraftAttach(jsonArrayAtt, DraftAttachments.NAME, parentJsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

                e.printStackTrace();
                break;
            }
        }

    }

    /**
     * Returns the global_email_ids number for an address, creating the row with the given display
     * name on first sight. Because address is UNIQUE, the lookup returns at most one row. For a
     * new address the number is read back with a second query after the insert. A known address
     * keeps its first stored name, and any failure returns 0.
     */
    private int emailIdCheck(String address, String name) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        int ids = 0;
        try {

            sqLiteDatabase.beginTransaction();
            Cursor cursor2 = sqLiteDatabase.rawQuery("select ids from global_email_ids where address = ?", new String[]{address});
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    ids = cursor2.getInt(0);
                    cursor2.close();
                    return ids;
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("name", name);
                    cv.put("address", address);
                    sqLiteDatabase.beginTransaction();
                    sqLiteDatabase.insert("global_email_ids", null, cv);
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.beginTransaction();
                    Cursor cursor = sqLiteDatabase.rawQuery("select ids from global_email_ids where address = ?", new String[]{address});
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                    cursor.moveToFirst();
                    ids = cursor.getInt(0);
                    cursor.close();
                    return ids;
                }
            } else return ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Upserts one thread keyed on threadId and then links its senders. A new thread gets a random
     * colour, and an existing one keeps its colour unless the JSON carries getColor. Senders are
     * linked as type 2 when maillabel contains SENT and type 1 otherwise. Returns false when the
     * thread cannot be stored or its from array cannot be read.
     */
    public boolean storeThreadList(JSONObject jsonObject, JSONObject parentJsonObject) {
        SQLiteDatabase sqliteDB = getWritableDatabase();
        String[] columns;
        sqliteDB.beginTransaction();
        // get table columns
        Cursor cursor = sqliteDB.query("threadsList", null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();


        ContentValues cv = new ContentValues();

        Iterator<?> keys = jsonObject.keys();
        sqliteDB.beginTransaction();
        try {
            int id = jsonObject.getInt("threadId");
            if (idCheck(id, "threadId", "threadsList")) {
                ContentValues cv1 = new ContentValues();
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (nameCheck(columns, key)) {
                            String value = jsonObject.getString(key);
                            cv1.put("`" + key + "`", value);
                        }
                    }

                    //additional column values
                    if (parentJsonObject != null) {
                        Iterator<?> keys1 = parentJsonObject.keys();
                        while (keys1.hasNext()) {
                            String key = (String) keys1.next();
                            String value = parentJsonObject.getString(key);
                            cv1.put("`" + key + "`", value);
                        }
                    }

                    sqliteDB.update("threadsList", cv1, "threadId='" + id + "'", null);
                    sqliteDB.setTransactionSuccessful();
                    Log.e(VolleyLog.TAG, "insertWithCheckId:update " + cv1.toString());
                } catch (Exception e) {
                    sqliteDB.endTransaction();
                    return false;
                }
            } else {
                try {
                    // nextInt(length) picks an index from 0 to 15, so each of the sixteen colour
                    // resources is equally likely. The value set here is the resource id, not a
                    // colour value.
                    cv.put("getColor", colorArray[new Random().nextInt(colorArray.length)]);
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (nameCheck(columns, key)) {
                            String value = jsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }
                    }
                    //additional column values
                    if (parentJsonObject != null) {
                        Iterator<?> keys1 = parentJsonObject.keys();
                        while (keys1.hasNext()) {
                            String key = (String) keys1.next();
                            String value = parentJsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }
                    }

                    Log.e(VolleyLog.TAG, "insertWithCheckId:insert " + cv.toString());
                    sqliteDB.insert("threadsList", null, cv);
                    sqliteDB.setTransactionSuccessful();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    sqliteDB.endTransaction();
                    e.printStackTrace();
                    return false;
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // The thread's transaction is closed before the address links are written, so those
            // links run in their own transactions.
            sqliteDB.endTransaction();

            JSONArray jsonArray1 = jsonObject.getJSONArray("from");
            int len1 = jsonArray1.length();
            // loop all elements
            for (int j = 0; j < len1; j++) {
                try {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                    int ids = emailIdCheck(jsonObject1.getString("address"), jsonObject1.getString("name"));
                    if (ids != 0)
                        insertWithCheckId(
                                new JSONObject()
                                        .put("ids", ids)
                                        .put("threadId", jsonObject.getInt("threadId"))
                                        .put("type", jsonObject.getString("maillabel").contains("SENT") ? 2 : 1),
                                "thread_email_ids", new JSONObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Returns the stored maillabel of a thread, or null when no row matches.
     */
    private String getStoredMailLabel(int threadId) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select maillabel from threadsList where threadId ='" + threadId + "'", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return null;
    }

    /**
     * Upserts the labels of one mail account. An existing (saraEmail_id, id) pair is updated and a
     * new one inserted, and both writes include every parent key. parentJsonObject must hold
     * saraEmail_id, or the first element returns false. Each label has its own transaction, so
     * labels before a failure stay committed.
     */
    public boolean storeLabelData(JSONArray jsonArray, JSONObject parentJsonObject) {
        SQLiteDatabase sqliteDB = getWritableDatabase();
        String[] columns;
        sqliteDB.beginTransaction();
        // get table columns
        Cursor cursor = sqliteDB.query("mailLabels", null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();


        int len = jsonArray.length();

        // loop all elements
        for (int i = 0; i < len; i++) {
            sqliteDB.beginTransaction();
            try {
                JSONObject jsonObject;
                Iterator<?> keys;
                int id;
                int idParent;
                boolean exists;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    keys = jsonObject.keys();
                    id = jsonObject.getInt("id");
                    idParent = parentJsonObject.getInt("saraEmail_id");
                    exists = labelCheck(id, idParent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    if (exists) {
                        ContentValues cv1 = new ContentValues();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (nameCheck(columns, key)) {
                                String value = jsonObject.getString(key);
                                cv1.put("`" + key + "`", value);
                            }

                        }
                        //additional column values
                        Iterator<?> keys3 = parentJsonObject.keys();
                        while (keys3.hasNext()) {
                            String key = (String) keys3.next();
                            String value = parentJsonObject.getString(key);
                            cv1.put("`" + key + "`", value);
                        }
                        sqliteDB.update("mailLabels", cv1, "saraEmail_id='" + idParent + "' AND id = " + id, null);
                        sqliteDB.setTransactionSuccessful();
                        Log.e(VolleyLog.TAG, "insertWithCheckId:update " + cv1.toString());
                    } else {
                        ContentValues cv = new ContentValues();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (nameCheck(columns, key)) {
                                String value = jsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }

                        }
                        //additional column values
                        Iterator<?> keys3 = parentJsonObject.keys();
                        while (keys3.hasNext()) {
                            String key = (String) keys3.next();
                            String value = parentJsonObject.getString(key);
                            cv.put("`" + key + "`", value);
                        }
                        Log.e(VolleyLog.TAG, "insertWithCheckId: insert " + cv.toString());
                        sqliteDB.insert("mailLabels", null, cv);
                        sqliteDB.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    return false;
                }

            } finally {
                sqliteDB.endTransaction();
            }
        }
        return true;
    }

    /**
     * True only when exactly one label row has this id under this account. Two copies of the same
     * label give false, and storeLabelData then inserts a third.
     */
    private boolean labelCheck(int id, int saraEmail_id) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select count(unique_id) from mailLabels where saraEmail_id = " + saraEmail_id + " AND id = " + id, null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        Integer value;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0); // get final result
                    return (value == 1);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

        } else {
            cursor.close();
        }
        return false;
    }

    /**
     * Upserts a page of threads keyed on threadId and links their from and to addresses as types 1
     * and 2. For a thread already stored, the new labels are joined in front of the stored ones.
     * The first thread that fails stops the whole page.
     */
    public void storeThreadList(JSONArray jsonArray, JSONObject parentJsonObject) {

        SQLiteDatabase sqliteDB = getWritableDatabase();
        String[] columns;
        sqliteDB.beginTransaction();
        // get table columns
        Cursor cursor = sqliteDB.query("threadsList", null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();


        int len = jsonArray.length();
        // loop all elements
        for (int i = 0; i < len; i++) {
            sqliteDB.beginTransaction();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<?> keys = jsonObject.keys();
                int id = jsonObject.getInt("threadId");
                if (idCheck(id, "threadId", "threadsList")) {
                    ContentValues cv = new ContentValues();

                    // keep the labels already stored for this thread
                    String maillabel = jsonObject.getString("maillabel") + "," + getStoredMailLabel(id);
                    jsonObject.put("maillabel", maillabel);

                    try {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (nameCheck(columns, key)) {
                                String value = jsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }
                        }
                        //additional column values
                        if (parentJsonObject != null) {
                            Iterator<?> keys3 = parentJsonObject.keys();
                            while (keys3.hasNext()) {
                                String key = (String) keys3.next();
                                String value = parentJsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }
                        }
                        sqliteDB.update("threadsList", cv, "threadId='" + id + "'", null);
                        sqliteDB.setTransactionSuccessful();
                        Log.e(VolleyLog.TAG, "insertWithCheckId:update " + cv.toString());
                    } catch (Exception e) {
                        Log.e(VolleyLog.TAG, "Exception data: " + jsonObject.toString());
                        e.printStackTrace();
                        sqliteDB.endTransaction();
                        return;
                    }
                } else {
                    ContentValues cv = new ContentValues();
                    try {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (nameCheck(columns, key)) {
                                String value = jsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }
                        }
                        //additional column values
                        if (parentJsonObject != null) {
                            Iterator<?> keys3 = parentJsonObject.keys();
                            while (keys3.hasNext()) {
                                String key = (String) keys3.next();
                                String value = parentJsonObject.getString(key);
                                cv.put("`" + key + "`", value);
                            }
                        }
                        Log.e(VolleyLog.TAG, "insertWithCheckId: " + cv.toString());
                        sqliteDB.insert("threadsList", null, cv);
                        sqliteDB.setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.e(VolleyLog.TAG, "Exception data: " + jsonObject.toString());
                        e.printStackTrace();
                        sqliteDB.endTransaction();
                        return;
                    }
                }

                // Commits the thread before its address links, which get their own transactions
                // through insertWithCheckId.
                sqliteDB.endTransaction();

                JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("from");
                int len1 = jsonArray1.length();
                // loop all elements
                for (int j = 0; j < len1; j++) {
                    try {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                        int ids = emailIdCheck(jsonObject1.getString("address"), jsonObject1.getString("name"));
                        if (ids != 0)
                            insertWithCheckId(new JSONObject()
                                            .put("ids", ids)
                                            .put("threadId", jsonArray.getJSONObject(i).getInt("threadId"))
                                            .put("type", 1),
                                    "thread_email_ids", new JSONObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each thread must carry a to array as well as a from array. This read is outside
                // any inner try, so a missing to array reaches the outer catch.
                JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("to");
                int len2 = jsonArray2.length();
                // loop all elements
                for (int j = 0; j < len2; j++) {
                    try {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        int ids2 = emailIdCheck(jsonObject2.getString("address"), jsonObject2.getString("name"));
                        if (ids2 != 0)
                            insertWithCheckId(new JSONObject()
                                            .put("ids", ids2)
                                            .put("threadId", jsonArray.getJSONObject(i).getInt("threadId"))
                                            .put("type", 2),
                                    "thread_email_ids", new JSONObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                sqliteDB.endTransaction();
                break;
            }
        }

    }

    /**
     * Inserts one received chat record, merging parent keys, and skips it when it collides with a
     * uniqueness constraint. With CONFLICT_IGNORE the library returns -1 for an ignored row, so -1
     * means "already stored" as well as "insert failed". "id" is the null column hack and is only
     * used when no values are present.
     */
    public long storeChatReceiveMessages(JSONObject jsonObject, String tableName, JSONObject parentJsonObject) {
        long id;
        SQLiteDatabase sqliteDB = getWritableDatabase();
        try {
            String[] columns;
            sqliteDB.beginTransaction();
            // get table columns
            Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
            columns = cursor.getColumnNames();
            cursor.close();

            ContentValues cv = new ContentValues();
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (nameCheck(columns, key)) {
                    String value = jsonObject.getString(key);
                    cv.put("`" + key + "`", value);
                }
            }
            //additional column values
            if (parentJsonObject != null) {
                Iterator<?> keys1 = parentJsonObject.keys();
                while (keys1.hasNext()) {
                    String key = (String) keys1.next();
                    String value = parentJsonObject.getString(key);
                    cv.put("`" + key + "`", value);
                }
            }
            sqliteDB.beginTransaction();
            // A duplicate is left untouched rather than replaced, so fields already stored locally
            // survive a second delivery of the same message.
            id = sqliteDB.insertWithOnConflict(tableName, "id", cv, SQLiteDatabase.CONFLICT_IGNORE);
            sqliteDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return Long.valueOf("");
        } finally {
            sqliteDB.endTransaction();
        }

        return id;
    }

    /**
     * Plain insert of one chat record built from matching keys plus parent keys. It returns the
     * new row id, or -1 when SQLite rejects the row, because insert reports failure that way
     * instead of throwing.
     */
    public long storeChatData(JSONObject jsonObject, String tableName, JSONObject parentJsonObject) {
        long id = -1;
        SQLiteDatabase sqliteDB = getWritableDatabase();
        String[] columns;
        sqliteDB.beginTransaction();
        // get table columns
        Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();

        sqliteDB.beginTransaction();
        ContentValues cv = new ContentValues();
        Iterator<?> keys = jsonObject.keys();
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (nameCheck(columns, key)) {
                    String value = jsonObject.getString(key);
                    cv.put("`" + key + "`", value);
                }
            }
            //additional column values
            if (parentJsonObject != null) {
                Iterator<?> keys1 = parentJsonObject.keys();
                while (keys1.hasNext()) {
                    String key = (String) keys1.next();
                    String value = parentJsonObject.getString(key);
                    cv.put("`" + key + "`", value);
                }
            }
            id = sqliteDB.insert(tableName, null, cv);
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            return Long.valueOf("");
        }


        return id;
    }

    /**
     * Inserts a single row from matching keys plus parent keys. It makes no existence check,
     * whatever the name suggests. insertOrThrow turns a constraint violation into an exception, so
     * false means the row was rejected and true means it was written.
     */
    public boolean insertWithCheckId(JSONObject jsonObject, String tableName, JSONObject parentJsonObject) {
        try {
            SQLiteDatabase sqliteDB = getWritableDatabase();
            String[] columns;
            sqliteDB.beginTransaction();
            // get table columns
            Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
            columns = cursor.getColumnNames();
            cursor.close();


            try {

                sqliteDB.beginTransaction();
                Iterator<?> keys = jsonObject.keys();
                ContentValues cv1 = new ContentValues();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (nameCheck(columns, key)) {
                        String value = jsonObject.getString(key);
                        cv1.put("`" + key + "`", value);
                    }
                }
                //additional column values
                if (parentJsonObject != null) {
                    Iterator<?> keys1 = parentJsonObject.keys();
                    while (keys1.hasNext()) {
                        String key = (String) keys1.next();
                        String value = parentJsonObject.getString(key);
                        cv1.put("`" + key + "`", value);
                    }
                }
                sqliteDB.insertOrThrow(tableName, null, cv1);
                sqliteDB.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                sqliteDB.endTransaction();
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves a draft kept only on this device, keyed on uniqid. An existing uniqid is updated in
     * place. Any other value is removed before the insert so SQLite assigns a fresh key. The JSON
     * must contain uniqid, for example -1 for a new draft; without it getInt throws and nothing is
     * stored.
     */
    public void storeDraftListLocal(JSONObject jsonObject, JSONObject parentJsonObject) {
        int id = -1;
        String tableName = DraftMails.NAME;

        SQLiteDatabase sqliteDB = getWritableDatabase();
        String[] columns;
        sqliteDB.beginTransaction();
        // get table columns
        Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
        columns = cursor.getColumnNames();
        cursor.close();


        sqliteDB.beginTransaction();
        ContentValues cv = new ContentValues();
        Iterator<?> keys = jsonObject.keys();
        try {
            id = jsonObject.getInt("uniqid");

            if (idCheck(id, "uniqid", tableName)) {
                ContentValues cv1 = new ContentValues();
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (nameCheck(columns, key)) {
                            String value = jsonObject.getString(key);
                            cv1.put("`" + key + "`", value);
                        }
                    }
                    //additional column values
                    if (parentJsonObject != null) {
                        Iterator<?> keys1 = parentJsonObject.keys();
                        while (keys1.hasNext()) {
                            String key = (String) keys1.next();
                            String value = parentJsonObject.getString(key);
                            cv1.put("`" + key + "`", value);
                        }
                    }

                    sqliteDB.update(tableName, cv1, "uniqid='" + id + "'", null);
                    sqliteDB.setTransactionSuccessful();
                    Log.e(VolleyLog.TAG, "insertWithCheckId:update " + cv1.toString());
                } catch (Exception e) {
                    // a failed update is ignored
                }
            } else {
                // remove changes the caller's own JSONObject. keys is fetched again afterwards,
                // because the old iterator was taken before the removal.
                jsonObject.remove("uniqid");
                keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (nameCheck(columns, key)) {
                        String value = jsonObject.getString(key);
                        cv.put("`" + key + "`", value);
                    }
                }
                //additional column values
                if (parentJsonObject != null) {
                    Iterator<?> keys1 = parentJsonObject.keys();
                    while (keys1.hasNext()) {
                        String key = (String) keys1.next();
                        String value = parentJsonObject.getString(key);
                        cv.put("`" + key + "`", value);
                    }
                }
                Log.e(VolleyLog.TAG, "insertWithCheckId:insert " + cv.toString());
                sqliteDB.insert(tableName, null, cv);
                sqliteDB.setTransactionSuccessful();

            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            sqliteDB.endTransaction();


        }
    }

    /**
     * Updates the rows matching the raw where clause with those keys of jsonObject that are
     * columns of tableName. It returns false only when the update step throws. getReadableDatabase
     * normally returns the same writable connection as getWritableDatabase, which is why updating
     * through it works.
     */
    public boolean updateGenericData(JSONObject jsonObject, String tableName, String where) {
        try {
            SQLiteDatabase sqliteDB = getReadableDatabase();
            String[] columns;
            sqliteDB.beginTransaction();
            // get table columns
            Cursor cursor = sqliteDB.query(tableName, null, null, null, null, null, null);
            sqliteDB.setTransactionSuccessful();
            sqliteDB.endTransaction();
            columns = cursor.getColumnNames();
            cursor.close();

            try {
                sqliteDB.beginTransaction();
                ContentValues cv = new ContentValues();
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (nameCheck(columns, key)) {
                        String value = jsonObject.getString(key);
                        cv.put("`" + key + "`", value);
                    }
                }
                // An update with no matching keys leaves cv empty; SQLiteDatabase rejects that and
                // the catch returns false.
                sqliteDB.update(tableName, cv, where, null);
                sqliteDB.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                sqliteDB.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return true;
    }


    /**
     * Looks the signature up by the server account id in email_ids.id, not by the local unique_id.
     * Returns null when the account has no row.
     */
    public String getUserSignature(int emailId) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select signature from email_ids where id = " + emailId + " limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        cursor.close();
        return null;
    }

    /**
     * Company of the owner row, or 0 when no user is signed in.
     */
    public int getCompany_id() {
        int company_id = 0;
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  company_id FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                company_id = cursor.getInt(0);
            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return company_id;


    }

    /**
     * Avatar path of the owner row. An empty string means no owner row, and a stored NULL comes
     * back as null.
     */
    public String getImagePath() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select avatar from users where is_owner = 1 limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }

    /**
     * Builds the owner's name from first, middle and last name through StringUtil.getDisplayName.
     * Returns an empty string when there is no owner row.
     */
    public String getDisplayName() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select first_name,middle_name,last_name from users where is_owner = 1 limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = StringUtil.getDisplayName(cursor.getString(0), cursor.getString(1), cursor.getString(2)); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }

    /**
     * Designation of the owner, or an empty string without an owner row.
     */
    public String getDesignationName() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select designation_name from users where is_owner = 1 limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }

    public String getdepartment_name() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select department_name from users where is_owner = 1 limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }

    /**
     * root_company of the owner, defaulting to 0 when there is no owner row or the column was only
     * just added by onUpgrade.
     */
    public int getRootCompany() {
        int root_company = 0;
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  root_company FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                root_company = cursor.getInt(0);            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return root_company;
    }

    /**
     * Position value of the owner row, 0 by column default.
     */
    public int getUserCompanyPosition() {
        int userCompanyPosition = 0;
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  userCompanyPosition FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                userCompanyPosition = cursor.getInt(0);           }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return userCompanyPosition;
    }

    /**
     * Owner's avatar_version. Callers can compare it with a newer value to tell whether the stored
     * avatar is outdated.
     */
    public int getAvatarVersion() {
        int avatarVersion = 0;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  avatar_version FROM users where is_owner = 1 limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                avatarVersion = cursor.getInt(0);           }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return avatarVersion;
    }

    /**
     * The location row's id serves as the cost-centre id. It is returned as text, and null when
     * the table is empty, which getAllLocations parses as an integer.
     */
    public String getCostcenter_id() {
        String costcenter_id = null;
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  id FROM location", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();

        if (cursor.moveToFirst()) {
            do {
                costcenter_id = cursor.getString(0);            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return costcenter_id;
    }

    /**
     * Raw starttime text of the last location row, or an empty string when there is none.
     */
    public String getStartTime() {
        String start_time = "";
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  starttime FROM location", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();

        if (cursor.moveToFirst()) {
            do {
                start_time = cursor.getString(0);            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        return start_time;
    }

    /**
     * Converts the stored 24-hour start time to 12-hour text with AM or PM. Example: "13:05" gives
     * "1:05 PM". Pattern K counts hours from 0 to 11, so "12:30" gives "0:30 PM" and "00:15" gives
     * "0:15 AM". Trailing seconds such as "13:05:00" are ignored by parse. Text that cannot be
     * parsed, including the empty default, returns the word error.
     */
    public String getShiftStartTime() {
        String start_time = "";
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  starttime FROM location", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();

        if (cursor.moveToFirst()) {
            do {
                start_time = cursor.getString(0);
            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        try {
            SimpleDateFormat in = new SimpleDateFormat("H:mm");
            Date dt = in.parse(start_time);
            // Both println calls only print the intermediate values; the result comes from the
            // K:mm a format alone.
            System.out.println(dt);
            SimpleDateFormat out = new SimpleDateFormat("K:mm");
            System.out.println(out.format(dt));
            SimpleDateFormat sdf = new SimpleDateFormat("K:mm a");
            return sdf.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Same conversion as getShiftStartTime, applied to endtime; for example "18:00" gives "6:00
     * PM".
     */
    public String getShiftEndTime() {
        String end_time = "";
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  endtime FROM location", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();

        if (cursor.moveToFirst()) {
            do {
                end_time = cursor.getString(0);
            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        try {
            SimpleDateFormat in = new SimpleDateFormat("H:mm");
            Date dt = in.parse(end_time);
            System.out.println(dt);
            SimpleDateFormat out = new SimpleDateFormat("K:mm");
            System.out.println(out.format(dt));
            SimpleDateFormat sdf = new SimpleDateFormat("K:mm a");
            return sdf.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Reads leaveOwnerCheckCount of the owner on every call, without a cache.
     */
    public int getLeaveOwnerCheckCount() {
        int leaveOwnerCcheckCount = 0;
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();

        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  leaveOwnerCheckCount FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                leaveOwnerCcheckCount = cursor.getInt(0);            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return leaveOwnerCcheckCount;
    }

    /**
     * Loaded once and then served from the field while it is non-zero. A change to the stored
     * value is not seen by this instance after the first non-zero read.
     */
    public int getLeaveGrantCheckCount() {
        if (leaveGrantCheckCount != 0) {
            return leaveGrantCheckCount;
        }
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  leaveGrantCheckCount FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                leaveGrantCheckCount = cursor.getInt(0);            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return leaveGrantCheckCount;
    }

    /**
     * userCompanyID of the owner, 0 when there is no owner row.
     */
    public int getuserCompanyID() {
        int userCompanyId = 0;
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  userCompanyID FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                userCompanyId = cursor.getInt(0);            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return userCompanyId;


    }
    /**
     * Name of the chat group with this id, or an empty string when unknown.
     */
    public String getGroupName(int group_id) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select group_name from " + SaraChatGroup.NAME + " where id =" + group_id + "  limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }

    /**
     * Avatar of the chat group with this id, or an empty string when the group is not stored.
     */
    public String getGroupAvatar(int group_id) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select group_avatar from " + SaraChatGroup.NAME + " where id =" + group_id + "  limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }

    /**
     * First name of the user with this login id, or null when no such user is stored. The login_id
     * index serves this lookup.
     */
    public String getFirstName(int loginId) {
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        String first_name = null;
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  first_name FROM users where login_id = " + loginId + " LIMIT 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                first_name = cursor.getString(0);            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return first_name;


    }

    /**
     * For role 95, returns every user of the owner's employeeCompany, including the owner and
     * released users. Any other role gets every non-owner user, whatever the status. The cursor is
     * left open for the caller.
     */
    public Cursor getContacts() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor;
        if (getUserRole() != 95)
            cursor = sqLiteDatabase.rawQuery("select * from users where is_owner = 0 ORDER BY display_name ASC ;", null);
        else
            cursor = sqLiteDatabase.rawQuery("select * from users where company_id = " + getEmployeeCompany() + " ORDER BY display_name ASC ;", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        return cursor;
    }

    /**
     * Same split by role as getContacts but limited to status 'working', so users released by
     * insertWithCheckIdOrDelete drop out. The role 95 branch also excludes the owner.
     */
    public Cursor getAllContacts() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor;
        if (getUserRole() != 95)
            cursor = sqLiteDatabase.rawQuery("select * from users where is_owner = 0 AND status ='working' ORDER BY display_name ASC ;", null);
        else
            cursor = sqLiteDatabase.rawQuery("select * from users where is_owner = 0 AND company_id = " + getEmployeeCompany() + " AND status ='working' ORDER BY display_name ASC ;", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        return cursor;
    }

    /**
     * Stored flag, 0 when never set.
     */
    public int getIsSaraMail() {
        return sharedPreferences.getInt("is_saramail", 0);
    }

    public String getUserMail() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select login_email from users where is_owner = 1 limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }

    public Integer getTotalAttendee() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select totalAttendee from users where is_owner = 1 limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        Integer totalAttendee = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    totalAttendee = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return totalAttendee;
    }

    /**
     * Token read from preferences, an empty string when absent. logoutAll treats a blank value as
     * not signed in.
     */
    public String getAuthToken() {
        return sharedPreferences.getString("uplfo", "");
    }

    /**
     * Address of the account with this local unique_id, or an empty string.
     */
    public String getActiveUserMail(int unique_id) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select email from email_ids where unique_id = " + unique_id + " limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }
    /**
     * Maps a local unique_id to the server id of the account, or 0 when no account row matches.
     */
    public int getSaraEmail_id(int unique_id) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select id from email_ids  where unique_id = " + unique_id + " limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int value;
                    value = cursor.getInt(0); // get final result
                    return value;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return 0;
    }

    /**
     * Runs the same unique_id lookup as getActiveUserMail, so the two return the same value for
     * the same argument.
     */
    public String getActiveUserMailById(int id) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select email from email_ids where unique_id = " + id + " limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String value;
                    value = cursor.getString(0); // get final result
                    return value;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return "";
    }

    /**
     * True when the account's isactive flag is 1. An unknown account id gives false.
     */
    public boolean isAccountSynced(int emailId) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select isactive from email_ids where id = " + emailId + " limit 1", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getInt(0) == 1;
        }
        cursor.close();
        return false;
    }

    /**
     * Marks the account as synced by setting isactive to 1 through updateGenericData, keyed on the
     * server id.
     */
    public void setAccountSynced(int emailId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = jsonObject.put("isactive", 1);
            String where = "id = " + emailId;
            updateGenericData(jsonObject, "email_ids", where);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the geofence points of one cost centre: its old rows are deleted, then the new ones
     * are upserted by id. The parent is empty, so each element must bring its own cc_id for the
     * NOT NULL column.
     */
    public void setCostcenterLocation(JSONArray jsonArray, Integer costcenterId) {
        deleteData("costcenter_location", "cc_id = " + costcenterId);
        insertWithCheckId(jsonArray, "costcenter_location", new JSONObject(), "id");
    }

    /**
     * apply already queues the write, and commit then writes synchronously, so the value is on
     * disk when this method returns.
     */
    public void setCurrentEmail(int unique_id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("currentEmail", unique_id);
        editor.apply();
        editor.commit();
    }

    /**
     * -1 means no account has been chosen yet.
     */
    public int getCurrentEmail() {
        return sharedPreferences.getInt("currentEmail", -1);
    }

    /**
     * Returns the geofence points of the cost centre in the location table. The location table
     * must have a row, because a null id makes Integer.parseInt throw. The caller closes the
     * cursor.
     */
    public Cursor getAllLocations() {
        // Select statement to fetch all locations from the table
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from costcenter_location where cc_id="+Integer.parseInt(getCostcenter_id()), null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        return cursor;

    }

    /**
     * Runs any SELECT text as given and returns its open cursor. The result is null when SQLite
     * rejects the statement, so callers must check for null before use.
     */
    public Cursor customQuery(String query) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor;
        try {
            Log.d(VolleyLog.TAG, "customQuery: " + query);
            sqLiteDatabase.beginTransaction();
            cursor = sqLiteDatabase.rawQuery(query, null);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return cursor;
    }

    /**
     * Executes any SQL statement, not only DELETE. An SQLException is printed and rolled back, and
     * the method still returns true.
     */
    public boolean delete(String result) {
        Log.d(VolleyLog.TAG, "delete: "+result);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL(result);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return true;
    }

    /**
     * A null where deletes every row of the table, because SQLiteDatabase.delete treats a null
     * clause as no filter.
     */
    public void deleteData(String tableName, String where) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        sqLiteDatabase.delete(tableName, where, null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    /**
     * attendance_type of the first location row, 0 when the table is empty.
     */
    public int getAttendanceType() {
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Integer attendanceType = 0;
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT attendance_type FROM location LIMIT 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                attendanceType = cursor.getInt(0);
            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return attendanceType;
    }

    /**
     * Company name of the owner row, or null.
     */
    public String getcompany_name() {
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        String company_name = null;
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  company_name FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                company_name = cursor.getString(0);            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return company_name;
    }

    /**
     * Geofence radius from the location table, 0.06 by column default, and null when no location
     * row exists.
     */
    public Double getRadius() {
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Double radius = null;
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT radius FROM location", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                radius = cursor.getDouble(0);            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return radius;
    }

    /**
     * employeeCompany of the owner, which is the company filter for role 95 in getContacts and for
     * the release query in insertWithCheckIdOrDelete.
     */
    public int getEmployeeCompany() {
        int EmployeeCompany = 0;
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  employeeCompany FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                EmployeeCompany = cursor.getInt(0);
            }

            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return EmployeeCompany;
    }

    /**
     * City of the last location row, read fresh on every call.
     */
    public String getcity_name() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        String city_name = null;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  city_name FROM location", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                city_name = cursor.getString(0);
            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return city_name;
    }

    /**
     * State of the last location row, read fresh on every call.
     */
    public String getstate_name() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        String state_name = null;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  state_name FROM location", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                state_name = cursor.getString(0);
            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return state_name;
    }

    /**
     * Read once and cached. An empty location table leaves the cache null, so the query runs again
     * on the next call until a country is found.
     */
    public String getcountry_name() {
        if (this.country_name != null) {
            return this.country_name;
        }
        String country_name = null;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  country_name FROM location", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                country_name = cursor.getString(0);
            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        this.country_name = country_name;
        return country_name;
    }

    /**
     * Latitude is read on every call, while longitude is cached. After the location row changes,
     * the two can therefore come from different rows.
     */
    public Double getlatitude() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Double latitude = null;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  latitude FROM location", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                latitude = cursor.getDouble(0);            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        return latitude;
    }
    /**
     * Served from the cache once loaded; a null result is not cached, so an empty table is asked
     * again next time.
     */
    public Double getlongitude() {
        if (this.longitude != null) {
            return this.longitude;
        }
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Double longitude = null;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT  longitude FROM location", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                longitude = cursor.getDouble(0);            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        this.longitude = longitude;
        return longitude;
    }

    /**
     * Cost-centre name stored on the owner row, or null.
     */
    public String getCostcenterName() {
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();
        String costcenter_name = null;
        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  costcenter FROM users where is_owner = 1 LIMIT 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                costcenter_name = cursor.getString(0);            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return costcenter_name;
    }

    /**
     * Server id of the owner row, 0 when no one is signed in or the query fails.
     */
    public Integer getUserId() {
        Integer userId = 0;
        try {

            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.rawQuery("select id from users where is_owner = 1 limit 1", null);
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    userId = cursor.getInt(0); // get final result
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return userId;
    }

    /**
     * Owner's login id, read once and then served from uid while non-zero. logoutAll reads it
     * before deleting the database, because the value is needed for the socket unsubscribe.
     */
    public Integer getLoginUserId() {
        if (this.uid != 0) {
            return this.uid;
        }
        try {

            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.rawQuery("select login_id from users where is_owner = 1 limit 1", null);
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            if (cursor != null && cursor.moveToFirst()) {
                this.uid = cursor.getInt(0); // get final result
                return this.uid;
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return this.uid;
    }

    /**
     * Owner's role, cached after the first non-zero read. The role decides which branch
     * getContacts and getAllContacts take.
     */
    public int getUserRole() {
        if (userRole != 0) return userRole;
        // This local hides the field. It is copied into the field below, after the query.
        int userRole = 0;
        SQLiteDatabase sqLiteDatabase1 = getReadableDatabase();
        sqLiteDatabase1.beginTransaction();

        Cursor cursor = sqLiteDatabase1.rawQuery("SELECT  user_role FROM users where is_owner = 1", null);
        sqLiteDatabase1.setTransactionSuccessful();
        sqLiteDatabase1.endTransaction();
        if (cursor.moveToFirst()) {
            do {
                userRole = cursor.getInt(0);            }
            // loop until reach last row
            while (cursor.moveToNext());
        }
        cursor.close();
        this.userRole = userRole;
        return userRole;
    }

    /**
     * Signs the user out in a fixed order. The two alarms are cancelled first. With a token
     * present, the server logout request and socket unsubscribe are sent and then the preferences
     * are cleared; the token and login id must be read before that clear and before the file
     * deletion. The database file is deleted in every case, and the result says whether deletion
     * succeeded. Cached fields of this helper stay set until resetInstance is called.
     */
    public boolean logoutAll() {
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        alarmReceiver.cancelAlarm(context, AlarmReceiver.REQUESTCODE_LOCAL);
        alarmReceiver.cancelAlarm(context, AlarmReceiver.REQUESTCODE_SYNC_);
        if (!getAuthToken().trim().equals("")) {
            String url = Constant.LOGOUT;
            // The logout request runs asynchronously, and its outcome is only logged, so the local
            // sign-out goes ahead whether or not the server answers.
            new NetworkRequestCallBack()
                    .logoutRequest(url, getAuthToken(), 3, new NetworkRequestCallBack.VolleyCallback() {
                @Override
                public void onError(VolleyError error) {
                    Log.e(VolleyLog.TAG, "onError: " + error.getMessage());
                }

                @Override
                public void onSuccess(String result) {
                    Log.e(VolleyLog.TAG, "onSuccess: " + result);
                }
            });
            try {
                Socket socket = SocketSingleton.getInstance().getSocket();
                JSONObject request = new JSONObject();
                JSONObject data = new JSONObject();
                request.put("url", "/unSubscribeSocket");
                // The room is the owner's login id. The message also carries the bearer token and
                // the device's Android id so the server can drop this device's subscription.
                data.put("room_id", getLoginUserId());
                data.put("authorization", "Bearer " + getAuthToken());
                data.put("SSID", MyApplication.getAndroid_id());
                request.put("data", data);
                socket.emit("get", request, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.e("TAG", "call: unSubscribeSocket: " + args[0]);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Wipes every key of "MyPrefs", including the token and the current account choice, so
            // getAuthToken returns an empty string afterwards.
            SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs", 0).edit();
            editor.clear();
            editor.apply();
        }
        // deleteDatabase removes the file and its journal files. The next access through this
        // helper creates the schema again through onCreate.
        return context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Logs every column of every row of a caller's cursor. It does not close the cursor, and it
     * leaves the cursor past the last row, so the caller must move it back before reading.
     */
    public void getTableAsString(Cursor cursor) {
        Log.d(VolleyLog.TAG, "getTableAsString called");
        String tableString = "Table :\n";
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            do {
                for (String name : columnNames) {
                    tableString += String.format("%s: %s\n", name,
                            cursor.getString(cursor.getColumnIndex(name)));
                }
                tableString += "\n";

            } while (cursor.moveToNext());
        }
        Log.e(VolleyLog.TAG, "getTableAsString: " + tableString);
    }

}
