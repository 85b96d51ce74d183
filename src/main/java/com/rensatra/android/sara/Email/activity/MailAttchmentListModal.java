/*
 * Holds a list of file attachments passed in at construction and returns that same list.
 */
package com.rensatra.android.sara.Email.activity;

import com.rensatra.android.sara.ChatRoom.SARAChatModal.FileModel;

import java.util.List;

public class MailAttchmentListModal
{
    List<FileModel> attachments;
    MailAttchmentListModal(List<FileModel> attachments) {
        this.attachments = attachments;
    }

    public  List<FileModel> getAttachmentLists() {
        return attachments;
    }

}
