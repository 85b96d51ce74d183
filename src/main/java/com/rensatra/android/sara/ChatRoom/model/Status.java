/*
 * Four message delivery states, declared in order from PENDING to SEEN.
 */
package com.rensatra.android.sara.ChatRoom.model;

public enum Status {
    PENDING,
    SENT,
    DELIVERED,
    SEEN
}
