/*
 * Serializable value holder, so a row can travel inside an Intent extra. The constructor fixes the
 * shown fields, and the getters hand them to the adapter.
 */
package com.rensatra.android.sara.Email.modellist;

import java.io.Serializable;

/**
 * One draft row as SyncService hands it on in a broadcast, shown by InboxAdapter.
 */
public class EmailList implements Serializable {
    private final int uniqid;
    private final int saraMessageId;
    private final String from;
    private final String subject;
    private final String body;
    private final int attachmentLength;
    private final String color;
    /**
     * Keeps the int default of 0 within this class.
     */
    private int status;
    /**
     * Rows start as read (1).
     */
    private int read = 1;
    /**
     * Stays 0 here, since no constructor argument sets it.
     */
    private long internalDate;

    public EmailList(int uniqid, int saraMessageId, String from, String subject, String body, int attachmentLength, String color) {
        this.uniqid = uniqid;
        this.saraMessageId = saraMessageId;
        this.from = from;
        this.subject = subject;
        this.body = body;
        this.attachmentLength = attachmentLength;
        this.color = color;
    }

    public int getStatus() {
        return status;
    }

    public int getRead() {
        return read;
    }

    public int getAttachmentLength() {
        return attachmentLength;
    }

    public String getColor() {
        return color;
    }

    public String getFrom() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public long getInternalDate() {
        return internalDate;
    }
}
