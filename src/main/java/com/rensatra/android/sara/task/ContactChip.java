/*
 * Carries one contact as a chip for the materialchips ChipInterface: the id, avatar URI, name and
 * phone number given to the constructor answer getId, getAvatarUri, getLabel and getInfo, while
 * login_id is extra data with its own getter. The avatar version is not part of the constructor;
 * it stays null until setAvatarVersion is called, and getVersion returns that same key.
 */
package com.rensatra.android.sara.task;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.signature.ObjectKey;
import com.pchmn.materialchips.model.ChipInterface;

public class ContactChip implements ChipInterface{
    private String id;
    private Uri avatarUri;
    private String name;
    private String phoneNumber;
    private int login_id;
    private ObjectKey avatarVersion;

    public ContactChip( String id,int login_id, Uri avatarUri, String name, String phoneNumber) {
        super();
       this.id = id;
        this.login_id = login_id;
        this.avatarUri = avatarUri;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }


    @Override
    public Object getId() {
        return id;
    }

    @Override
    public Uri getAvatarUri() {
        return avatarUri;
    }

    @Override
    public Drawable getAvatarDrawable() {
        // No drawable is supplied, so the chip's avatar can come only from the URI.
        return null;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public String getInfo() {
        return phoneNumber;
    }

    public int getLogin_id() {
        return login_id;
    }

    public ObjectKey getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(ObjectKey avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    @Override
    public ObjectKey getVersion() {
        return avatarVersion;
    }
}
