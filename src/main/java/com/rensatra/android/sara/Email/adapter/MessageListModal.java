/*
 * Holds one message's fields for the list and supports Java serialization. The constructor fills
 * most fields, but subject, date, mailCount and read keep null or 0 until their setters are
 * called. The three JSONArray fields are transient; writeObject writes them as JSON text after the
 * default fields, and readObject parses them back in the same order.
 */
package com.rensatra.android.sara.Email.adapter;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageListModal implements Serializable {
    /**
     * Final, so the id is fixed by the constructor and has no setter.
     */
    private final int id;
    private String message_id;
    private String from;
    private String fromAddress;
    private String to;
    private String subject;
    private String body;
    private String date;
    private int mailCount;
    private int read;
    private long internalDate;
    private String color;
    private String replyTo;


    /**
     * Marked transient because org.json's JSONArray is not Serializable; writeObject and
     * readObject carry these three fields as strings instead.
     */
    private transient JSONArray replyCcMailIds;
    private transient JSONArray replyToMailIds;
    private transient JSONArray replyToMailId;

    /**
     * A boxed Boolean, so it can be null unless the constructor or setRowState gives it a value.
     */
    Boolean rowState;
    String references;

    /**
     * Takes no subject, date, mailCount or read; those must be set afterwards with their setters.
     */
    public MessageListModal(int id, String message_id, String references, String from, String fromAddress, String to, String body, long internalDate, String color, Boolean rowState, String replyTo, JSONArray replyToMailId, JSONArray replyToMailIds, JSONArray replyCcMailIds) {
        this.id = id;
        this.message_id = message_id;
        this.references = references;
        this.from = from;
        this.fromAddress = fromAddress;
        this.to = to;
        this.body = body;
        this.internalDate = internalDate;
        this.color = color;
        this.rowState = rowState;
        this.replyCcMailIds = replyCcMailIds;
        this.replyToMailIds = replyToMailIds;
        this.replyToMailId = replyToMailId;
        this.replyTo = replyTo;

    }

    public int getId() {
        return id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public Boolean getRowState() {
        return rowState;
    }

    public String getSubject() {
        return subject;
    }

    public String getFrom() {
        return from;
    }

    public int getMailCount() {
        return mailCount;
    }

    public int getRead() {
        return read;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTo() {
        return to;
    }

    public String getDate() {
        return date;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setInternalDate(long internalDate) {
        this.internalDate = internalDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMailCount(int mailCount) {
        this.mailCount = mailCount;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public void setRowState(Boolean rowState) {
        this.rowState = rowState;
    }

    public long getInternalDate() {
        return internalDate;
    }

    public String getColor() {
        return color;
    }

    public String getReferences() {
        return references;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public JSONArray getReplyCcMailIds() {
        return replyCcMailIds;
    }

    public JSONArray getReplyToMailIds() {
        return replyToMailIds;
    }

    public JSONArray getReplyToMailId() {
        return replyToMailId;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields are written first, then exactly three strings in the fixed order cc,
        // reply-to ids, reply-to id. readObject must read them back in this same order.
        out.defaultWriteObject();
        // A null array is written as null, and any other array as its JSON text, for example
        // ["x","y"].
        out.writeObject(replyCcMailIds == null ? null : replyCcMailIds.toString());
        out.writeObject(replyToMailIds == null ? null : replyToMailIds.toString());
        out.writeObject(replyToMailId == null ? null : replyToMailId.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the non-transient fields first, then reads the three strings in the order they
        // were written.
        in.defaultReadObject();
        replyCcMailIds = toJsonArray((String) in.readObject());
        replyToMailIds = toJsonArray((String) in.readObject());
        replyToMailId = toJsonArray((String) in.readObject());
    }

    /**
     * Returns null for null text so that a null field stays null. Malformed text becomes an
     * InvalidObjectException, so deserialization fails with an IOException rather than a
     * JSONException.
     */
    private static JSONArray toJsonArray(String text) throws IOException {
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }


}
