/*
 * Static helpers that turn recipient data into display text. getAvatarText takes the first
 * character of the last comma-separated name. contactParser builds a short label from parallel
 * comma-separated name and address strings. getReceipAddress and getReceipName read one recipient
 * JSON object, and the name falls back to the address when it is empty.
 */
package com.rensatra.android.sara.Email;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static String getAvatarText(String name) {
        String[] names = name.split(",");
        // "Ann,Bob" gives "B". An empty name string splits to one empty part, and charAt(0) then
        // throws.
        String str = names[names.length - 1];
        return String.valueOf(str.charAt(0));
    }

    public static String contactParser(String names, String toAddress) {

        int nameArrLen = 0;
        int toAddArrLen = 0;
        String[] nameArray = null;
        String[] toAddArray = null;

        StringBuilder sb = new StringBuilder();
        try {
            if (null != names && !names.trim().equals("")) {
                nameArray = names.split(",");
                nameArrLen = nameArray.length;
            }
            toAddArray = toAddress.split(",");
            toAddArrLen = toAddArray.length;

            // At most the first two recipients appear in the label.
            int len = toAddArrLen <= 2 ? toAddArrLen : 2;
            for (int i = 0; i < len; i++) {
                // An entry equal to "me" keeps this default, because the branches below skip it.
                String str = "me";
                // Names are paired with addresses by index only when both lists have the same
                // count. Otherwise the addresses are used.
                if (nameArrLen == toAddArrLen) {
                    /*One name array and to address array should have same length else case will be failed*/
                    if (!nameArray[i].equals("")) {
                        // With "Ann Lee,Bob Ray" and two addresses the label is "Ann, Bob". A
                        // single recipient keeps the whole name "Ann Lee".
                        if (len == 1) {
                            str = nameArray[i];
                        } else {
                            String[] splitstr = nameArray[i].split(" ");
                            str = splitstr[0];
                        }
                    } else {
                        /*sometimes name value empty in database but there is a to address is associated
                         * in this case we extract split via concept of split*/
                        if (!toAddArray[i].equals("me")) {
                            if (len == 1) {
                                str = toAddArray[i];
                            } else {
                                String[] splitstr = toAddArray[i].split("@");
                                str = splitstr[0];
                            }
                        }
                    }
                } else if (!toAddArray[i].equals("me")) {
                    if (len == 1) {
                        str = toAddArray[i];
                    } else {
                        String[] splitstr = toAddArray[i].split("@");
                        str = splitstr[0];
                    }
                }
                if (i == len - 1) {
                    sb.append(str);
                } else {
                    sb.append(str).append(", ");
                }
            }
        } catch (Exception e) {
            // A failure such as a null toAddress is swallowed, and whatever was appended so far is
            // returned, possibly "".
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static String getReceipAddress(JSONObject emailObj) {
        String address = null;
        try {
            address = emailObj.getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return address;
    }

    public static String getReceipName(JSONObject emailObj) {
        String name = null;
        try {
            name = emailObj.getString("name");
            if (name.equals("")) {
                // If the name is empty and "address" is missing, the exception leaves name as ""
                // rather than null.
                name = emailObj.getString("address");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return name;
    }
}
