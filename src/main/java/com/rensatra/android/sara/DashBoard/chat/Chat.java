/*
 * Holds one entry of the chat list as plain mutable fields that are read and written through
 * getters and setters, with no validation or logic beyond a default for the group flag.
 */
package com.rensatra.android.sara.DashBoard.chat;

import com.rensatra.android.sara.ChatRoom.model.MsgType;

public class Chat {

    /**
     * All four strings stay null until their setters are called.
     */
    private String title, subtitle, fileType, time;

    private String image_url;
    private long avatarVersion;

    /**
     * drawable and msg_counter default to 0 like the other ints; to_id, unlike id and user_id, is
     * kept as a String.
     */
    private int id, user_id, drawable,msg_counter;

    private MsgType msgType;

    public int getMsg_counter() {
        return msg_counter;
    }

    public void setMsg_counter(int msg_counter) {
        this.msg_counter = msg_counter;
    }

    private String senderName;

    /**
     * isGroup has no initializer, so this constructor is what makes getGroup return false rather
     * than null for a new instance.
     */
    public Chat() {
        this.isGroup = false;
    }

    public Boolean getGroup() {
        return isGroup;
    }

    /**
     * Takes a boxed Boolean, so passing null makes getGroup return null again.
     */
    public void setGroup(Boolean group) {
        isGroup = group;
    }

    private Boolean isGroup;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public long getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(long avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    private String to_id;

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Package-private, unlike the other getters, so only code in this package can read the sender
     * name.
     */
    String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
