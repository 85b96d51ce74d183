/*
 * Defines the SQLite schema of the sara_task table as string constants: the table name, one
 * constant per column name, and ready-made CREATE and DROP statements. Other code can run
 * CREATE_TABLE and DROP_TABLE and use the column constants as keys, so a column renamed here
 * changes both the schema and every lookup that uses the constant.
 */
package com.rensatra.android.sara.Database.task;

@SuppressWarnings("StringBufferReplaceableByString")
public class sara_task {


    /**
     * The table name comes from the class name lowercased, so renaming the class renames the table
     * and leaves any old table under the previous name.
     */
    public static final String NAME = sara_task.class.getSimpleName().toLowerCase();
    /**
     * ID is a plain integer column with no uniqueness constraint, so the schema accepts repeated
     * ids; only unique_id is the primary key.
     */
    public static final String ID = "id";

    public static final String task_type = "task_type";
    public static final String reminder = "reminder";
    public static final String created_by = "created_by";
    public static final String final_status = "final_status";
    public static final String is_active = "is_active";
    public static final String is_seen = "is_seen";
    public static final String allotment_type = "allotment_type";

    public static final String task_heading = "task_heading";
    public static final String task_description = "task_description";
    public static final String end_date = "end_date";
    public static final String createdAt = "createdAt";
    public static final String start_date = "start_date";
    public static final String updatedAt = "updatedAt";

    public static final String UNIQUE_ID = "unique_id";

    /**
     * Holds only the ID column. The array is public, static and not final, so any caller can
     * replace or change it.
     */
    public static String[] Columns = new String[]{
            ID
    };

    /**
     * IF NOT EXISTS keeps an existing table as it is, so a column added to this string only
     * reaches an installed database after DROP_TABLE runs first. The blank padding strings are
     * whitespace that SQLite ignores. task_heading is NOT NULL, so an insert without it fails.
     * is_seen starts at 0 when omitted.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + NAME
            + " ( " + UNIQUE_ID + " integer primary key autoincrement "
            + ", " + ID + " integer"
            + "                           "

            + ", " + task_type + " integer"
            + "                           "

            + ", " + reminder + " varchar"
            + "                           "

            + ", " + created_by + " integer"
            + "                           "

            + ", " + final_status + " integer"
            + "                           "

            + ", " + is_active + " integer"
            + "                           "


            + ", " + is_seen + " integer  DEFAULT 0"
            + "                "

            + ", " + allotment_type + " integer"
            + "                           "



            + ", " + task_heading + " TEXT NOT NULL"
            + "                     "
            + ", " + task_description + " TEXT DEFAULT NULL"
            + "                 "

            + ", " + end_date + " DATETIME DEFAULT NULL"
            + "             "

            + ", " + createdAt + " DATETIME DEFAULT NULL"
            + "             "


            + ", " + start_date + " DATETIME DEFAULT NULL"
            + "             "


            + ", " + updatedAt + " DATETIME DEFAULT NULL"
            + "                "
            + "); "
            ;

    /**
     * IF EXISTS lets this run when the table is absent without raising an error.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
}
