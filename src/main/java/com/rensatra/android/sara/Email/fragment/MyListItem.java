/*
 * Holds one mail-thread row for the inbox list. fromCursor builds it from a cursor whose columns
 * already carry display-ready values: a formatted date string, color and drawable resource ids,
 * and a typeface style. Only the sender label and avatar text are computed, from the names and
 * address columns through Utils, with the thread's message count appended when above one.
 * MyListCursorAdapters reads the getters when binding and stores the thread id as the selection
 * value. isToday is a standalone day-count helper that fromCursor does not call.
 */
package com.rensatra.android.sara.Email.fragment;

import android.database.Cursor;
import android.graphics.Typeface;

import com.rensatra.android.sara.Email.Utils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MyListItem {
    private int SaraEmail_id;
    private int threadId;
    private String from;
    private String subject;
    private String realSubject;
    private String date;
    private String body;
    /**
     * Stored upper-cased by setAvatarText.
     */
    private String avtarText;
    private int Status;
    private int attachmentLength;
    private int mailCount;
    private int starred;
    private int color;
    private int textColor;
    private int fileIndicator;
    private int typeFace;
    private int email_id;
    private int read;
    private long internalDate;
    /**
     * fromCursor never sets this; the adapter keeps row selection in its own map.
     */
    private Boolean isSelected = false;
    private int AppIndex;

    private void setAvatarText(String avtarText) {
        // toUpperCase throws on null. Inside fromCursor that is caught, and avtarText stays null.
        this.avtarText = avtarText.toUpperCase();
    }

    String getAvtarText() {
        return avtarText;
    }

    // data insert in item
    static MyListItem fromCursor(Cursor cursor) {
        // The cursor must already be on the wanted row; nothing here moves it.
        MyListItem myListItem = new MyListItem();

        myListItem.setMailCount(cursor.getInt(cursor.getColumnIndex("mailCount")));
        String from = cursor.getString(cursor.getColumnIndex("names"));
        String address = cursor.getString(cursor.getColumnIndex("address"));


        // Sender and avatar parsing share one guard. If contactParser throws, both stay null. If
        // only the avatar step fails, the sender label is kept.
        try {
            from = Utils.contactParser(from, address);
            int mailCountVal = cursor.getInt(cursor.getColumnIndex("mailCount"));
            // A thread of 3 messages shows its label followed by " 3"; a single message adds
            // nothing.
            if (mailCountVal>1)
                from += " " + mailCountVal;
            myListItem.setFrom(from);
            myListItem.setAvatarText(Utils.getAvatarText(address));
        }catch (Exception e) {
            e.printStackTrace();
        }

        myListItem.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        // subject and realSubject start identical. Unlike drafts, no placeholder replaces a
        // missing subject.
        myListItem.setRealSubject(cursor.getString(cursor.getColumnIndex("subject")));
        myListItem.setBody(cursor.getString(cursor.getColumnIndex("body")));
        myListItem.setInternalDate(cursor.getLong(cursor.getColumnIndex("internalDate")));

        myListItem.setThreadId(cursor.getInt(cursor.getColumnIndex("threadId")));
        // The "getColor" column feeds the avatar tint and the "color" column the text color. The
        // adapter resolves both as color resource ids.
        myListItem.setColor(cursor.getInt(cursor.getColumnIndex("getColor")));
        // The date arrives preformatted, so internalDate is only kept as a raw value.
        myListItem.setDate(cursor.getString(cursor.getColumnIndex("date")));
        myListItem.setTextColor(cursor.getInt(cursor.getColumnIndex("color")));
        // type_face is a Typeface style constant that getTypeFace turns into a Typeface.
        myListItem.setTypeFace(cursor.getInt(cursor.getColumnIndex("type_face")));
        // Drawable resource id for the end icon of the date; 0 shows none.
        myListItem.setFileIndicator(cursor.getInt(cursor.getColumnIndex("fileIndicator")));

        return myListItem;
    }

    /*  Function to check the Message is Current
     */
    public static int isToday(String inputDate) {
        // Same day count as in MyDraftListItem: 0 for today's date string and 1 for yesterday's.
        // The input must match "EEE MMM dd yyyy" or parsing throws.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE MMM dd yyyy");
        DateTime dateTime = formatter.parseDateTime(inputDate);
        DateTime currentTime = new org.joda.time.DateTime();
        return Days.daysBetween(dateTime, currentTime.toInstant()).getDays();
    }

    public int getSaraEmail_id() {
        return SaraEmail_id;
    }

    public void setSaraEmail_id(int saraEmail_id) {
        this.SaraEmail_id = saraEmail_id;
    }

    private void setMailCount(int mailCount) {
        this.mailCount = mailCount;
    }

    int getMailCount() {
        return mailCount;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String title) {
        this.from = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getEmail_id() {
        return email_id;
    }

    public void setEmail_id(int email_id) {
        this.email_id = email_id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStarred() {
        return starred;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getTextColor() {
        return textColor;
    }

    private void setTextColor(int color) {
        this.textColor = color;
    }

    int getFileIndicator() {
        return fileIndicator;
    }

    private void setFileIndicator(int fileIndicator) {
        this.fileIndicator = fileIndicator;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getAttachmentLength() {
        return attachmentLength;
    }

    public void setAttachmentLength(int attachmentLength) {
        this.attachmentLength = attachmentLength;
    }

    String getRealSubject() {
        return realSubject;
    }

    private void setRealSubject(String realSubject) {
        this.realSubject = realSubject;
    }

    Typeface getTypeFace() {
        return Typeface.defaultFromStyle(typeFace);
    }

    private void setTypeFace(int typeFace) {
        this.typeFace = typeFace;
    }

    public long getInternalDate() {
        return internalDate;
    }

    public void setInternalDate(long internalDate) {
        this.internalDate = internalDate;
    }

    public int getAppIndex() {
        return AppIndex;
    }

    public void setAppIndex(int appIndex) {
        this.AppIndex = appIndex;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
