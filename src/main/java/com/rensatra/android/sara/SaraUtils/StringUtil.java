package com.rensatra.android.sara.SaraUtils;

/**
 * Null-safe handling of the strings that come from the server and the database, where a missing
 * value often arrives as the text "null".
 */
public class StringUtil {

    /**
     * True when the string holds a value: not null, not blank and not the text "null".
     */
    public static Boolean checkString(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    /**
     * The string itself, or "" when it holds no value.
     */
    public static String getString(String value) {
        return checkString(value) ? value : "";
    }

    /**
     * First, middle and last name joined by single spaces, leaving out the parts with no value.
     */
    public static String getDisplayName(String first, String middle, String last) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{first, middle, last}) {
            if (checkString(part)) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part.trim());
            }
        }
        return name.toString();
    }
}
