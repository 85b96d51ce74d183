// Stand-in for MaterialChipsInput's ChipsInput: not served; only the members the app calls. Built
// in code: a scrolling row of the selected chips (each with a delete mark), a text field, and below
// it the filterable chips whose label contains the typed text; tapping one selects it. A chip id is
// selected at most once.
package com.pchmn.materialchips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ChipsInput extends LinearLayout {

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);
    }

    private final List<ChipInterface> selected = new ArrayList<>();
    private final List<ChipsListener> listeners = new ArrayList<>();
    private List<? extends ChipInterface> filterableList = new ArrayList<>();
    private final LinearLayout chipRow;
    private final EditText editText;
    private final LinearLayout suggestions;

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        // Attributes go only to LinearLayout, so XML settings such as the hint, row limit or chip
        // colours have no effect here, while the library's ChipsInput reads them from the layout.
        super(context, attrs);
        setOrientation(VERTICAL);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        chipRow = new LinearLayout(context);
        chipRow.setOrientation(HORIZONTAL);
        scroll.addView(chipRow);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (ChipsListener listener : new ArrayList<>(listeners)) {
                    listener.onTextChanged(s);
                }
                showSuggestions();
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestions = new LinearLayout(context);
        suggestions.setOrientation(VERTICAL);
        addView(suggestions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A copy of the selected chips, in the order they were added. */
    public List<? extends ChipInterface> getSelectedChipList() {
        return new ArrayList<>(selected);
    }

    /** Does nothing when a chip with the same id is already selected. */
    public void addChip(ChipInterface chip) {
        if (indexOf(chip.getId()) >= 0) {
            return;
        }
        selected.add(chip);
        ChipView chipView = new ChipView(getContext());
        chipView.setLabel(chip.getLabel());
        if (chip.getAvatarUri() != null) {
            chipView.setAvatarIcon(chip.getAvatarUri(), chip.getVersion());
        } else {
            chipView.setAvatarIcon(chip.getAvatarDrawable());
        }
        chipView.setOnDeleteClicked(v -> removeChipById(chip.getId()));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, dp(4), 0);
        chipRow.addView(chipView, params);
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipAdded(chip, selected.size());
        }
        showSuggestions();
    }

    public void removeChipById(Object id) {
        int index = indexOf(id);
        if (index < 0) {
            return;
        }
        ChipInterface chip = selected.remove(index);
        chipRow.removeViewAt(index);
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipRemoved(chip, selected.size());
        }
        showSuggestions();
    }

    public void setFilterableList(List<? extends ChipInterface> list) {
        filterableList = list;
        showSuggestions();
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    private int indexOf(Object id) {
        for (int i = 0; i < selected.size(); i++) {
            if (Objects.equals(selected.get(i).getId(), id)) {
                return i;
            }
        }
        return -1;
    }

    /** Lists the unselected filterable chips whose label contains the text; none while it is empty. */
    private void showSuggestions() {
        suggestions.removeAllViews();
        String text = editText.getText().toString().trim().toLowerCase(Locale.getDefault());
        if (text.isEmpty()) {
            return;
        }
        for (ChipInterface chip : filterableList) {
            String label = chip.getLabel();
            if (label == null || !label.toLowerCase(Locale.getDefault()).contains(text) || indexOf(chip.getId()) >= 0) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(chip.getInfo() == null ? label : label + "\n" + chip.getInfo());
            row.setPadding(dp(12), dp(8), dp(12), dp(8));
            row.setOnClickListener(v -> {
                editText.setText("");
                addChip(chip);
            });
            suggestions.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
