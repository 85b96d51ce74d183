/*
 * Three owner kinds for a message: OTHER, SELF and LOG.
 */
package com.rensatra.android.sara.ChatRoom.model;

public enum UserType {
    OTHER,
    SELF,
    LOG
}
