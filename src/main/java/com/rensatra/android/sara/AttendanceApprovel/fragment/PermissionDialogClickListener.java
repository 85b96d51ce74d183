/*
 * On click, closes its dialog and asks for fine location with request code 1000; both fields must
 * be set before the click.
 */
package com.rensatra.android.sara.AttendanceApprovel.fragment;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.core.app.ActivityCompat;

class PermissionDialogClickListener implements View.OnClickListener {
    EntryFragment fragment;

    Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(fragment.getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
    }
}
