/*
 * Two room kinds, single and group.
 */
package com.rensatra.android.sara.ChatRoom.model;

public enum RoomType {
    SINGLE,
    GROUP
}
