/*
 * Plain holder for one search-result row: setters fill it, and getters feed the list. A few
 * getters build a display value instead of returning a field: getTypeFace builds a Typeface from
 * the stored style, and getAvtarText builds the avatar letter from the sender.
 */
package com.rensatra.android.sara.Email.fragment;

import android.graphics.Typeface;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;

/**
 * One mail search result as FragmentSearch builds it and MySearchListAdapters shows it.
 */
public class MySearchListItem {
    /**
     * Sender text; getAvtarText takes its first character.
     */
    private String from;
    private int threadId;
    private int mailCount;
    private int saraEmail_id;
    private int email_id;
    private String subject;
    private String realSubject;
    private String body;
    private int read;
    private String mailLabel;
    private int textColor;
    /**
     * Stored as a Typeface style constant, not a Typeface; getTypeFace turns it into one on each
     * call.
     */
    private int typeFace;
    private int attachmentLength;
    private long internalDate;
    private String date;
    private int fileIndicator;

    /**
     * Whole days from the given day ("EEE MMM dd yyyy") to now: 0 is today.
     */
    public static int isToday(String inputDate) {
        // Parses with the default time zone and locale, so the result is the start of that day;
        // text in any other shape makes Joda throw IllegalArgumentException.
        DateTime dateTime = DateTimeFormat.forPattern("EEE MMM dd yyyy").parseDateTime(inputDate);
        // Counts whole 24-hour spans from that day's start to now: today at any hour gives 0,
        // yesterday gives 1 and three days back gives 3.
        return Days.daysBetween(dateTime, new DateTime().toInstant()).getDays();
    }

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public int getThreadId() { return threadId; }
    public void setThreadId(int threadId) { this.threadId = threadId; }
    public int getMailCount() { return mailCount; }
    public void setMailCount(int mailCount) { this.mailCount = mailCount; }
    public int getSaraEmail_id() { return saraEmail_id; }
    public void setSaraEmail_id(int saraEmail_id) { this.saraEmail_id = saraEmail_id; }
    public int getEmail_id() { return email_id; }
    public String getSubject() { return subject; }

    /**
     * The shown subject; the real one keeps the text as received.
     */
    public void setSubject(String subject) {
        this.subject = subject;
        // realSubject has no setter of its own, so it only changes here, together with subject.
        this.realSubject = subject;
    }

    public String getRealSubject() { return realSubject; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public int getRead() { return read; }
    public void setRead(int read) { this.read = read; }
    public String getMailLabel() { return mailLabel; }
    public void setMailLabel(String mailLabel) { this.mailLabel = mailLabel; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    /**
     * Rebuilds the Typeface from the stored style each time, so Typeface.BOLD gives the default
     * bold typeface.
     */
    public Typeface getTypeFace() { return Typeface.defaultFromStyle(typeFace); }
    public void setTypeFace(int typeFace) { this.typeFace = typeFace; }
    public int getAttachmentLength() { return attachmentLength; }
    public void setAttachmentLength(int attachmentLength) { this.attachmentLength = attachmentLength; }
    public long getInternalDate() { return internalDate; }
    public void setInternalDate(long internalDate) { this.internalDate = internalDate; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getFileIndicator() { return fileIndicator; }
    public void setFileIndicator(int fileIndicator) { this.fileIndicator = fileIndicator; }

    /**
     * The letter avatar: the sender's first letter.
     */
    public String getAvtarText() {
        // A null or empty sender gives "?"; otherwise the first character is upper-cased, so
        // "ravi" gives "R".
        return from == null || from.isEmpty() ? "?" : from.substring(0, 1).toUpperCase();
    }
}
