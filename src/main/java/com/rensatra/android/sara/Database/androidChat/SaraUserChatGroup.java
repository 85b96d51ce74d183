/*
 * Schema constants for a table of group memberships, one row per login_id in a group_id, with
 * admin and pin flags, who added the member and when.
 */
package com.rensatra.android.sara.Database.androidChat;

public class SaraUserChatGroup
{
    public static final String NAME = SaraUserChatGroup.class.getSimpleName().toLowerCase();
    /**
     * Local autoincrement key, while user_group_id is a separate required integer.
     */
    public static final String UNIQUE_ID = "unique_id";
    public static final String GROUP_ID = "group_id";
    public static final String USER_GROUP_ID = "user_group_id";
    public static final String LOGIN_ID = "login_id";
    public static final String IS_ADMIN = "is_admin";
    public static final String IS_PIN = "is_pin";
    public static final String CREATED_AT = "created_at";
    public static final String ADDED_BY = "added_by";

    /**
     * user_group_id, group_id, login_id and is_admin are NOT NULL, so every insert must set them.
     * is_pin, added_by and created_at may stay null, and created_at has no CURRENT_TIMESTAMP
     * default, so it stays null unless the caller sets it.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + UNIQUE_ID + " integer primary key autoincrement     , "
            + USER_GROUP_ID + "  INTEGER NOT NULL     , "
            + GROUP_ID + " integer NOT NULL                                       , "
            + LOGIN_ID + " integer NOT NULL                                       , "
            + IS_ADMIN + " integer NOT NULL                                       , "
            + IS_PIN + "  integer DEFAULT NULL                                     , "
            + ADDED_BY + " varchar DEFAULT NULL                                   , "
            + CREATED_AT + " DATETIME DEFAULT NULL                                    "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    /**
     * Lists every column except added_by.
     */
    public static String[] Columns = new String[]{ UNIQUE_ID,USER_GROUP_ID ,  GROUP_ID,LOGIN_ID,IS_ADMIN,  IS_PIN, CREATED_AT  };
}
