/*
 * Schema constants for a chat group table: a name, an optional avatar, an active flag, the
 * creator, and creation and update timestamps.
 */
package com.rensatra.android.sara.Database.androidChat;

public class SaraChatGroup
{
    public static final String NAME = SaraChatGroup.class.getSimpleName().toLowerCase();
    /**
     * Declared integer primary key without autoincrement, so it aliases the rowid: a supplied id
     * is kept, and a null one gets the next rowid.
     */
    public static final String ID = "id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_AVATAR = "group_avatar";
    public static final String IS_ACTIVE = "is_active";
    public static final String CREATED_BY = "created_by";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";

    /**
     * is_active has no declared type, only DEFAULT 1, so SQLite gives it no type affinity;
     * createdAt and updatedAt default to CURRENT_TIMESTAMP, the UTC time as YYYY-MM-DD HH:MM:SS
     * text.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + ID + " integer primary key , "
            + GROUP_NAME + " varchar NOT NULL                    , "
            + GROUP_AVATAR + " varchar NULL                        , "
            + IS_ACTIVE + " DEFAULT 1                           , "
            + CREATED_BY + " integer NOT NULL                           , "
            + CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP  , "
            + UPDATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP     "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    public static String[] Columns = new String[]{ ID,GROUP_NAME ,  GROUP_AVATAR,IS_ACTIVE,CREATED_BY,  CREATED_AT, UPDATED_AT  };
}
