/*
 * Defines the SQLite schema of the sara_task_assignee table as string constants: its name, its
 * column names and its CREATE and DROP statements, with unique_id as the local autoincrement key
 * and the remaining columns holding assignment status, reasons, remarks and dates.
 */
package com.rensatra.android.sara.Database.task;

@SuppressWarnings("StringBufferReplaceableByString")
public class sara_task_assignee {


    /**
     * Lowercasing the class name gives the table name, so the two must change together.
     */
    public static final String NAME = sara_task_assignee.class.getSimpleName().toLowerCase();
    public static final String ID = "id";

    public static final String assign_to = "assign_to";
    public static final String status = "status";
    public static final String assignee_reason = "assignee_reason";
    public static final String senior_reason = "senior_reason";
    public static final String senior_remark = "senior_remark";

    public static final String complete_date = "complete_date";
    public static final String createdAt = "createdAt";
    public static final String updatedAt = "updatedAt";

    public static final String UNIQUE_ID = "unique_id";

    /**
     * Lists only ID; this static array is neither final nor copied, so callers share and can
     * change it.
     */
    public static String[] Columns = new String[]{
            ID
    };

    /**
     * IF NOT EXISTS leaves an existing table untouched, so schema edits here need DROP_TABLE first
     * to take effect. status defaults to 0 and the text and date columns default to NULL, so a row
     * needs only the values it knows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + NAME
            + " ( " + UNIQUE_ID + " integer primary key autoincrement "
            + ", " + ID + " integer"
            + "                           "

            + ", " + assign_to + " integer"
            + "                           "

            + ", " + status + " integer  DEFAULT 0"
            + "                "

            + ", " + assignee_reason + " TEXT  DEFAULT NULL"
            + "                "

            + ", " + senior_reason + " TEXT  DEFAULT NULL"
            + "                "

            + ", " + senior_remark + " TEXT  DEFAULT NULL"
            + "                "


            + ", " + createdAt + " DATETIME DEFAULT NULL"
            + "             "

            + ", " + updatedAt + " DATETIME DEFAULT NULL"
            + "             "

            + ", " + complete_date + " DATETIME DEFAULT NULL"
            + "                "
            + "); "
            ;

    /**
     * Does nothing when the table does not exist.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
}
