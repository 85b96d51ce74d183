/*
 * Holds the display state of one chat message: owner, text, message kind, delivery status,
 * attachment details and a quoted parent message. It also stores View visibility constants for the
 * attachment block, date log, progress indicator, download button, parent image and parent
 * container, so a view can apply them directly. Every such visibility field starts as View.GONE,
 * so none of those parts show until a setter changes it. Instances start empty and are filled
 * through setters, with no checks on any value.
 */
package com.rensatra.android.sara.ChatRoom.model;

import android.net.Uri;
import android.view.View;

public class ChatMessage {
    private UserType userType;
    private String msgOwner;
    private String messageText;
    private MsgType msgType;
    private String date;
    /**
     * Visibility fields hold the View.VISIBLE, View.INVISIBLE or View.GONE constants as plain
     * ints; starting at GONE keeps the attachment block hidden for text-only messages.
     */
    private int fileVisibilty = View.GONE;
    private String fileType;
    private int dateLogVisibilty = View.GONE;
    private Uri file_URI = null;
    private String fileName;
    /**
     * Kept as a String, not a number, so any size formatting has to happen before setFileSize is
     * called.
     */
    private String fileSize;
    /**
     * Null until setFile_path runs, so callers must handle a message with no local file.
     */
    private String file_path = null;
    private String downloadPath;
    private int buttonDrawable;
    private int progressVisibilty = View.GONE;
    private String parent_Sender_Name;
    private String parentImagePath;
    /**
     * colorFilter and parenNameColor are plain ints that read 0 until set.
     */
    private int colorFilter;
    private int parentImageVisibility = View.GONE;
    private int parenNameColor;
    /**
     * Boxed Integer, so it is null until setMessageId runs; unboxing getMessageId() into an int
     * before then throws NullPointerException.
     */
    private Integer messageId;
    private String parent_Message;
    private int downloadButtonVisibility = View.GONE;
    private String messageTime;
    /**
     * Null until set; when set, it is one of PENDING, SENT, DELIVERED or SEEN.
     */
    private Status messageStatus;
    /**
     * Boxed like messageId, so the same null unboxing rule applies to getSender_id.
     */
    private Integer sender_id;
    private int parentPosition;
    /**
     * The only visibility field declared as Integer; it starts as a boxed View.GONE, but the
     * setter also accepts null.
     */
    private Integer parentContainerVisibilty = View.GONE;

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getMsgOwner() {
        return msgOwner;
    }

    public void setMsgOwner(String msgOwner) {
        this.msgOwner = msgOwner;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDateLogVisibilty() {
        return dateLogVisibilty;
    }

    public void setDateLogVisibilty(int dateLogvisibilty) {
        this.dateLogVisibilty = dateLogvisibilty;
    }

    public int getFileVisibilty() {
        return fileVisibilty;
    }

    public void setFileVisibilty(int fileVisibilty) {
        this.fileVisibilty = fileVisibilty;
    }
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
    public Uri getFile_URI() {
        return file_URI;
    }

    public void setFile_URI(Uri file_URI) {
        this.file_URI = file_URI;
    }
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getButtonDrawable() {
        return buttonDrawable;
    }

    public void setButtonDrawable(int buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
    }


    public int getProgressVisibilty() {
        return progressVisibilty;
    }

    public void setProgressVisibilty(int progressVisibilty) {
        this.progressVisibilty = progressVisibilty;
    }

    public String getParent_Sender_Name() {
        return parent_Sender_Name;
    }

    public void setParent_Sender_Name(String parent_Sender_Name) {
        this.parent_Sender_Name = parent_Sender_Name;
    }

    public void setParentImagePath(String parentImagePath) {
        this.parentImagePath = parentImagePath;
    }

    public String getParentImagePath() {
        return parentImagePath;
    }

    public int getParentImageVisibility() {
        return parentImageVisibility;
    }

    public void setParentImageVisibility(int parentImageVisibility) {
        this.parentImageVisibility = parentImageVisibility;
    }

    public int getParenNameColor() {
        return parenNameColor;
    }

    public void setParenNameColor(int parenNameColor) {
        this.parenNameColor = parenNameColor;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }


    public String getParent_Message() {
        return parent_Message;
    }


    public void setParent_Message(String parent_Message) {
        this.parent_Message = parent_Message;
    }

    public int getDownloadButtonVisibility() {
        return downloadButtonVisibility;
    }

    public void setDownloadButtonVisibility(int downloadButtonVisibility) {
        this.downloadButtonVisibility = downloadButtonVisibility;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public Status getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Status messageStatus) {
        this.messageStatus = messageStatus;
    }

    public Integer getSender_id() {
        return sender_id;
    }

    public void setSender_id(Integer sender_id) {
        this.sender_id = sender_id;
    }

    /**
     * Takes no argument and always writes 0, and no other method changes parentPosition, so
     * getParentPosition returns 0 in every case.
     */
    public void setParentPosition() {
        this.parentPosition = 0;
    }
    public int getParentPosition() {
        return parentPosition;
    }

    /**
     * Returns the boxed value; assigning it to an int after setParentContainerVisibilty(null)
     * throws NullPointerException.
     */
    public Integer getParentContainerVisibilty() {
        return parentContainerVisibilty;
    }

    public void setParentContainerVisibilty(Integer parentContainerVisibilty) {
        this.parentContainerVisibilty = parentContainerVisibilty;
    }

}
