/*
 * Callback taking a row position and the id of the tapped layout.
 */
package com.rensatra.android.sara.hr.adapter;

public interface ClickOnItem {
    public void onClick(int position, int layoutId);
}
