/*
 * Shows a centered, full-width dialog with an amount spinner and a time-unit spinner, and reports
 * the chosen pair through a TaskReminderCallBack when Set is pressed. onCreateDialog builds the
 * dialog and its adapters once and keeps it in the dialog field until onDismiss clears it.
 * Choosing a unit swaps the amount list between the minutes, hours and days arrays, and choosing
 * an amount parses the entry at that position in the current list. The callback must be registered
 * with setReminderCallBack before Set is pressed, or no result is delivered.
 */
package com.rensatra.android.sara.CustomWidgets.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.rensatra.android.sara.R;

/**
 * A dialog for picking a reminder amount and its time unit.
 */
public class TaskReminderDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Dialog dialog;

    Spinner amountSpinner;

    Spinner unitSpinner;

    Button setButton;

    Button cancelButton;

    TaskReminderCallBack callBack;

    String[] unitOptions;

    /**
     * Stays 0 until the amount spinner reports a selection; this is the value sent on Set.
     */
    int reminderAmount;

    ArrayAdapter amountAdapter;

    /**
     * Null until the unit spinner reports a selection, so the callback can receive null.
     */
    String selectedUnit;

    /**
     * Holds the list the amount spinner currently shows; positions from that spinner index into
     * it, so it is replaced together with the adapter.
     */
    String[] amountOptions;


    /**
     * Returns null rather than false when no dialog exists, either before creation or after
     * onDismiss cleared it.
     */
    public Boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // There is no break here: after reporting, control falls through into the cancel case,
            // so Set also dismisses the dialog.
            case R.id.set: {
                if (callBack != null) {
                    callBack.resultCallback(reminderAmount, selectedUnit);
                }
            }
            case R.id.cancel: {
                dismiss();
            }
            break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Reuses an existing dialog so repeated calls keep the same views and selections; only a
        // dismissal forces a rebuild.
        if (dialog == null) {
            dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.task_reminder_dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            View view = dialog.getWindow().getDecorView();
            amountOptions = getActivity().getResources().getStringArray(R.array.minutes);
            unitOptions = getActivity().getResources().getStringArray(R.array.units);
            amountSpinner = view.findViewById(R.id.dayval);
            amountSpinner.setOnItemSelectedListener(this);
            unitSpinner = view.findViewById(R.id.time_val);
            unitSpinner.setOnItemSelectedListener(this);

            amountAdapter =
                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, amountOptions);

            ArrayAdapter unitAdapter =
                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, unitOptions);

            amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            amountSpinner.setAdapter(amountAdapter);

            unitSpinner.setAdapter(unitAdapter);

            setButton = view.findViewById(R.id.set);

            cancelButton = view.findViewById(R.id.cancel);

            setButton.setOnClickListener(this);

            cancelButton.setOnClickListener(this);

            dialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogTheme;

            //set width and height for dialog window
            int height = getResources().getDimensionPixelSize(R.dimen._170sdp);

            // Width fills the screen while height comes from a fixed dimension resource.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the reference makes the next onCreateDialog build a fresh dialog and makes
        // isShowing return null.
        this.dialog = null;

        // Release the dialog and request a garbage collection.
        System.gc();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {

            case R.id.dayval: {
                // Entries of the current amount array must be integer strings, or parseInt throws
                // NumberFormatException.
                reminderAmount = Integer.parseInt(amountOptions[position]);

            }
            break;

            case R.id.time_val: {
                selectedUnit = unitOptions[position];
                // Matching is by substring; for example, a unit containing "hours" loads the hours
                // array. A unit matching none keeps the previous list, though the adapter is still
                // rebuilt.
                if (selectedUnit.contains("minutes")) {
                    amountOptions = getActivity().getResources().getStringArray(R.array.minutes);
                } else if (selectedUnit.contains("hours")) {
                    amountOptions = getActivity().getResources().getStringArray(R.array.hours);
                } else if (selectedUnit.contains("days")) {
                    amountOptions = getActivity().getResources().getStringArray(R.array.days);
                }

                amountAdapter =
                        new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, amountOptions);

                amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                amountSpinner.setAdapter(amountAdapter);
            }

            break;

            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    public interface TaskReminderCallBack {
        void resultCallback(int reminderAmount, String selectedUnit);
    }

    public void setReminderCallBack(TaskReminderCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
