package com.rensatra.android.sara.Email.fragment;

/**
 * The mail screen's sync button calls the listening mailbox fragment through this.
 */
public interface SyncbuttonClick {
    void onClick();
}
