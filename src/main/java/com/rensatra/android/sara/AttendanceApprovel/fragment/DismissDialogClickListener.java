/*
 * Click listener that closes the Dialog set in its field; EntryFragment uses it for disagree.
 */
package com.rensatra.android.sara.AttendanceApprovel.fragment;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
