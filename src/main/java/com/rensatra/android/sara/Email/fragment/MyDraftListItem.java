/*
 * Turns one row of a drafts cursor into a display model for the draft list. fromCursor sets a
 * fixed sender label, avatar letter and text color. It copies the ids, subject, body and
 * attachment count, and substitutes placeholders for missing text. It then builds a short date
 * label from the internalDate millisecond timestamp, choosing the format from how far that day
 * lies from now via isToday. Several fields, such as threadId, starred and read, are set only
 * through setters that fromCursor never calls.
 */
package com.rensatra.android.sara.Email.fragment;

import android.database.Cursor;
import android.graphics.Typeface;

import com.rensatra.android.sara.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MyDraftListItem {

    private int SaraEmail_id;
    private int threadId;
    private String from;
    private String subject;
    private String realSubject;
    private String date;
    private String body;
    private String avtarText;
    private int attachmentLength;
    private int mailCount;
    private int uniqueId;
    int status;
    int starred;
    int color;
    private int textColor;
    /**
     * Drawable resource id shown at the end of the date text. It stays 0, meaning no icon, unless
     * attachmentLength is positive.
     */
    private int fileIndicator;
    /**
     * Style constant handed to Typeface.defaultFromStyle. fromCursor never sets it, so it stays 0
     * and drafts get the normal style.
     */
    private int typeFace;
    private int email_id;
    private int read;
    /**
     * Milliseconds since the epoch, wrapped in a java.sql.Timestamp whenever it is formatted.
     */
    private long internalDate;
    private int AppIndex;
    private int saraMessageid;

    // data insert in item
    public static MyDraftListItem fromCursor(Cursor cursor) {
        // The cursor must already be positioned on the row to read. Every draft gets the same
        // sender label, avatar letter and primary text color, whatever its contents.
        MyDraftListItem myListItem = new MyDraftListItem();

        myListItem.setFrom("DRAFT");
        myListItem.setAvatarText("S");
        myListItem.setTextColor(R.color.colorPrimary);
        myListItem.setSaraMessageId(cursor.getInt(cursor.getColumnIndex("sara_message_id")));
        myListItem.setUniqueId(cursor.getInt(cursor.getColumnIndex("uniqid")));
        myListItem.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        // realSubject is copied before the placeholder check below. It therefore keeps a raw null
        // or "null" value, while subject becomes "(no subject)".
        myListItem.setRealSubject(myListItem.getSubject());
        // A stored literal string "null" is treated the same as a SQL NULL.
        if (cursor.getString(cursor.getColumnIndex("subject")) == null || cursor.getString(cursor.getColumnIndex("subject")).equals("null")){
            myListItem.setSubject("(no subject)");
        }
        myListItem.setAttachmentLength(cursor.getInt(cursor.getColumnIndex("attachmentsLength")));
        myListItem.setBody(cursor.getString(cursor.getColumnIndex("body")));
        // A null or "null" body becomes an empty string, so the adapter's Html.fromHtml call
        // always gets text.
        if (myListItem.getBody() == null || myListItem.getBody().equals("null")){
            myListItem.setBody("");
        }
        myListItem.setInternalDate(cursor.getLong(cursor.getColumnIndex("internalDate")));
        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE MMM dd yyyy");
        // Formatting the timestamp as a day string and parsing it back with Joda drops the time of
        // day, giving midnight of that date. Both formatters use the default locale, so the
        // pattern round-trips.
        DateTime dateTime = formatter.parseDateTime(new SimpleDateFormat("EEE MMM dd yyyy").format(new Timestamp(myListItem.getInternalDate())));
        DateTime currentTime = new org.joda.time.DateTime();
        // Three cases follow. A different calendar year gives dd/MM/yyyy. The current day gives a
        // 12-hour time such as 03:15 PM. Any other day this year gives weekday, month and day.
        if(dateTime.getYear() != currentTime.getYear()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Timestamp time = new Timestamp(myListItem.getInternalDate());
            myListItem.setDate(dateFormat.format(time));
        }else {
            // isToday counts whole days from that midnight to now. A message from earlier today
            // gives 0; one from yesterday gives at least 1 and falls to the weekday format.
            if(isToday(new SimpleDateFormat("EEE MMM dd yyyy").format(new Timestamp(myListItem.getInternalDate())))== 0){
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                Timestamp time = new Timestamp(myListItem.getInternalDate());
                myListItem.setDate(dateFormat.format(time));
            }else{
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd");
                Timestamp time = new Timestamp(myListItem.getInternalDate());
                myListItem.setDate(dateFormat.format(time));
            }
        }


        // Any positive attachment count selects the paper-clip drawable; otherwise fileIndicator
        // keeps its default 0.
        if(myListItem.getAttachmentLength() > 0){
            myListItem.setFileIndicator(R.drawable.ic_attach_file_white_24dp);
        }
        return myListItem;
    }

    /*  Function to check the Message is Current
     */
    public static int isToday(String inputDate) {
        // Returns a day count, not a flag. The input must match "EEE MMM dd yyyy" in the default
        // locale, or parseDateTime throws. The result is the number of complete days from the
        // start of that date to now, so it is 0 for today and 1 for yesterday.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE MMM dd yyyy");
        DateTime dateTime = formatter.parseDateTime(inputDate);
        DateTime currentTime = new org.joda.time.DateTime();
        return Days.daysBetween(dateTime, currentTime.toInstant()).getDays();
    }

    /**
     * Returns the stored value as well as setting it; fromCursor ignores the result.
     */
    private int setTextColor(int color) {
        this.textColor = color;
        return textColor;
    }

    private void setAvatarText(String avtarText) {
        this.avtarText = avtarText;
    }

    public String getAvtarText() {
        return avtarText;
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

    public int getSaraEmail_id() {
        return SaraEmail_id;
    }

    public void setSaraEmail_id(int saraEmail_id) {
        this.SaraEmail_id = saraEmail_id;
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
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFileIndicator() {
        return fileIndicator;
    }

    public void setFileIndicator(int fileIndicator) {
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

    public int getMailCount() {
        return mailCount;
    }

    public void setMailCount(int mailCount) {
        this.mailCount = mailCount;
    }

    public String getRealSubject() {
        return realSubject;
    }

    public void setRealSubject(String realSubject) {
        this.realSubject = realSubject;
    }

    /**
     * Converts the stored style constant on each call rather than keeping a Typeface object.
     */
    public Typeface getTypeFace() {
        return Typeface.defaultFromStyle(typeFace);
    }

    public void setTypeFace(int typeFace) {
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

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setSaraMessageId(int saraMessageid) {
        this.saraMessageid = saraMessageid;

    }

    public int getSaraMessageid() {
        return saraMessageid;
    }
}
