/*
 * Holds one recipient row of a message's delivery details: a name, an avatar reference, delivery
 * and seen times as strings, and an avatar version. Unset strings stay null, and the version stays
 * 0.
 */
package com.rensatra.android.sara.ChatRoom.model;

public class MessageDetailsModal {
    private String name;
    private String avatar;
    private String deliver_date;
    private String seen_date;
    /**
     * A long that reads 0 until setAvtarVersion runs; the setter's parameter is named avatar_ver.
     */
    private long avtarVersion;

    public String getAvatar() {
        return avatar;
    }

    public long getAvtarVersion() {
        return avtarVersion;
    }

    public String getDeliver_date() {
        return deliver_date;
    }

    public String getName() {
        return name;
    }

    public String getSeen_date() {
        return seen_date;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvtarVersion(long avatar_ver) {
        this.avtarVersion = avatar_ver;
    }

    public void setDeliver_date(String deliver_date) {
        this.deliver_date = deliver_date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeen_date(String seen_date) {
        this.seen_date = seen_date;
    }

}
