package com.rensatra.android.sara.Email.activity;

/**
 * A person offered for selection: a name and an email address for the mail recipient tokens, and
 * an avatar path with its version for the chat mention list.
 */
public class Person {
    private String name;
    private String email;
    private String avatar;
    private long avatarVersion;

    public Person() {
    }

    public Person(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(long avatarVersion) {
        this.avatarVersion = avatarVersion;
    }
}
