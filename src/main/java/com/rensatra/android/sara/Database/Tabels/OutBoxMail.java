/*
 * Schema constants for a table of outgoing mail: recipients, subject, and html and text bodies,
 * linked to a draft id and a saraEmail_id.
 */
package com.rensatra.android.sara.Database.Tabels;

public class OutBoxMail
{
    public static final String NAME = OutBoxMail.class.getSimpleName().toLowerCase();
    /**
     * OUTBOX_ID maps to "_id", the table's autoincrement row key.
     */
    public static final String OUTBOX_ID = "_id";
    public static final String DRAFT_ID = "draft_id";
    public static final String SARAEMAIL_ID = "saraEmail_id";
    /**
     * The backticks in the to and text names are part of the strings, so SQLite reads each as a
     * quoted identifier rather than the keyword; the same quoted names go into Columns.
     */
    public static final String TO = "`to`";
    public static final String CC = "cc";
    public static final String BCC = "bcc";
    public static final String SUBJECT = "subject";
    public static final String HTML = "html";
    public static final String TEXT = "`text`";

    public static final String CREATE_TABLE =
            "CREATE TABLE "  + NAME + " ( "
            + OUTBOX_ID + " integer primary key autoincrement, "
            + DRAFT_ID + " integer, "
            + SARAEMAIL_ID + " integer, "
            + TO + " TEXT, "
            + CC + " TEXT, "
            + BCC + " TEXT, "
            + SUBJECT + " TEXT, "
            + HTML + " TEXT, "
            + TEXT + " integer  "
            + "); ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NAME;
    public static String[] Columns = new String[]{ OUTBOX_ID,DRAFT_ID,SARAEMAIL_ID , TO, CC,BCC,SUBJECT, HTML,TEXT  };
}
