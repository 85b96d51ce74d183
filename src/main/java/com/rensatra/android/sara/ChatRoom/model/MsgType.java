/*
 * Six message kinds, covering plain chat, media, log and point messages.
 */
package com.rensatra.android.sara.ChatRoom.model;

public enum MsgType {
    CHAT,
    MEDIA,
    MEDIA_WITH_CAPTION,
    LOG,
    POINT,
    POINT_WITH_MEDIA
}
