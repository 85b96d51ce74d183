// Stand-in for the MultiSelectDialog library's MultiSelectDialog: not served; only the members the
// app calls. A DialogFragment with a checkable list of the names. The positive button hands the
// checked ids and names (in list order, and the names joined by ", ") to the listener when their
// count is within the limits; the negative button and cancelling call onCancel. The selection is
// kept for the next show.
package com.abdeveloper.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class MultiSelectDialog extends DialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private float titleSize;
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private int minSelectionLimit;
    private int maxSelectionLimit = Integer.MAX_VALUE;
    private ArrayList<MultiSelectModel> models = new ArrayList<>();
    private boolean[] checked = new boolean[0];
    private SubmitCallbackListener submitCallbackListener;

    /** Size of a title; the app sets no title text, so nothing shows it. */
    public MultiSelectDialog titleSize(float size) {
        titleSize = size;
        return this;
    }

    public MultiSelectDialog positiveText(String text) {
        positiveText = text;
        return this;
    }

    public MultiSelectDialog negativeText(String text) {
        negativeText = text;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int limit) {
        minSelectionLimit = limit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int limit) {
        maxSelectionLimit = limit;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        models = list;
        checked = new boolean[list.size()];
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) {
        submitCallbackListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean[] pending = checked.clone();
        CharSequence[] names = new CharSequence[models.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = models.get(i).getName();
        }
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMultiChoiceItems(names, pending, (d, which, isChecked) -> pending[which] = isChecked)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (d, which) -> {
                    if (submitCallbackListener != null) {
                        submitCallbackListener.onCancel();
                    }
                })
                .create();
        // Replaces the positive button's click so the dialog stays open while the count is out of
        // the limits.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            int count = 0;
            for (boolean isChecked : pending) {
                if (isChecked) {
                    count++;
                }
            }
            if (count < minSelectionLimit || count > maxSelectionLimit) {
                Toast.makeText(requireContext(), "Select from " + minSelectionLimit + " to " + maxSelectionLimit + " items",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            checked = pending;
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> selectedNames = new ArrayList<>();
            for (int i = 0; i < pending.length; i++) {
                if (pending[i]) {
                    ids.add(models.get(i).getId());
                    selectedNames.add(models.get(i).getName());
                }
            }
            dialog.dismiss();
            if (submitCallbackListener != null) {
                submitCallbackListener.onSelected(ids, selectedNames, String.join(", ", selectedNames));
            }
        }));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (submitCallbackListener != null) {
            submitCallbackListener.onCancel();
        }
    }
}
