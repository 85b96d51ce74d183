/*
 * Constants describing one SQLite table: its name, its column names, the CREATE TABLE statement, a
 * DROP statement and a Columns array for queries; each row ties an email and an optional display
 * name to a saraEmail_id.
 */
package com.rensatra.android.sara.Database.Tabels;

public class Contacts
{
    /**
     * Resolves to "contacts", the lowercased class name, so renaming the class renames the table.
     */
    public static final String NAME = Contacts.class.getSimpleName().toLowerCase();
    public static final String _ID = "id";
    public static final String SARAEMAILID = "saraEmail_id";
    public static final String EMAIL = "email";
    public static final String DISPLAY_NAME = "display_name";

    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + _ID + " integer primary key autoincrement, "
            + SARAEMAILID + " integer NOT NULL, "
            + EMAIL + " TEXT NOT NULL, "
            + DISPLAY_NAME + " TEXT DEFAULT NULL  "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    public static String[] Columns = new String[]{ _ID, SARAEMAILID, EMAIL, DISPLAY_NAME   };
}
