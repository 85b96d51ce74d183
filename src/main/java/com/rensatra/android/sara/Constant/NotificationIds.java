/*
 * Fixed, distinct notification IDs 1001 to 1003 for three notification kinds.
 */
package com.rensatra.android.sara.Constant;

public class NotificationIds {
    public static final int mailAssign=1001, LEAVE_APPROVAL = 1002, LOGOUT = 1003;
}
