package com.rensatra.android.sara.ChatRoom.utils;

import android.content.res.Resources;

import com.rensatra.android.sara.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * UI-thread and unit helpers, and conversion of the server's UTC timestamps to local time.
 */
public class AndroidUtilities {

    /**
     * Height of the status bar in pixels, set by the chat screen when it measures it.
     */
    public static int statusBarHeight = 0;

    private static final String UTC_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            MyApplication.applicationHandler.post(runnable);
        } else {
            MyApplication.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    /**
     * Milliseconds from one date to another as the zone's wall clock counts them, so a
     * daylight-saving change between the two does not shorten or lengthen the span.
     */
    public static long wallClockMillisBetween(Date from, Date to, TimeZone zone) {
        return (to.getTime() + zone.getOffset(to.getTime())) - (from.getTime() + zone.getOffset(from.getTime()));
    }

    /**
     * The local calendar date ("dd MMM yyyy") of a UTC timestamp; the input is returned when it
     * does not parse.
     */
    public static String getLocalDate(String utc) {
        return getLocalTimeT(UTC_FORMAT, "dd MMM yyyy", utc);
    }

    /**
     * The local clock time ("hh:mm a") of a UTC timestamp; the input is returned when it does not
     * parse.
     */
    public static String getLocalTime(String utc) {
        return getLocalTimeT(UTC_FORMAT, "hh:mm a", utc);
    }

    /**
     * Parses value as UTC with inFormat and formats it in the device's time zone with outFormat.
     */
    public static String getLocalTimeT(String inFormat, String outFormat, String value) {
        if (value == null) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat(inFormat, Locale.ENGLISH);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = in.parse(value);
            SimpleDateFormat out = new SimpleDateFormat(outFormat, Locale.ENGLISH);
            out.setTimeZone(TimeZone.getDefault());
            return out.format(date);
        } catch (ParseException e) {
            return value;
        }
    }
}
