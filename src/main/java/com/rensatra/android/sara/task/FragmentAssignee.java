/*
 * Lets the user choose task assignees from the contacts in the local database, shown as chips in a
 * ChipsInput. A chips input passed to setData seeds the new input with its selection when the view
 * is built, and the database contacts not already selected become the filterable list. Adding a
 * chip asks for confirmation: NO removes it again, while YES or the done button hides the
 * keyboard, hands the live chips input to the listener and leaves through the activity's back
 * press. setData and the listener must be set before the view is built or the user acts.
 */
package com.rensatra.android.sara.task;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAssignee extends Fragment {

    View rootView;
    ChipsInput chipsInput;
    List<ContactChip> contactChips;
    TextView doneButton;
    OnAssigneeFragmentDestroy destroyListener;
    /**
     * Chips input from the caller; read only in onCreateView, where its selected chips are copied
     * into the new input.
     */
    ChipsInput selectedChipsInput;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created only once and is not cleared here. Contacts loaded in onCreateView
        // replace whatever it already holds.
        if (contactChips==null) contactChips = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_assignee, container, false);
        chipsInput = (ChipsInput) rootView.findViewById(R.id.chips_input);
        if (selectedChipsInput!=null){
            // The raw cast assumes every selected chip in the passed input is a ContactChip; any
            // other ChipInterface would fail with a ClassCastException in the loop.
            List<ContactChip> model= (List<ContactChip>) (List) selectedChipsInput.getSelectedChipList();
            for (ContactChip avatarChipData : model)
                chipsInput.addChip(avatarChipData);
        }

        doneButton = (TextView) rootView.findViewById(R.id.assignee_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The window token is taken from the clicked view, so no focused view is needed.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Without a listener the selection is not handed anywhere before the fragment
                // closes.
                if (destroyListener!=null)
                    destroyListener.onDestroyAssignee(  chipsInput);
                getActivity().onBackPressed();
            }
        });

        // Holds the ids of chips already in the input so the contact loop below skips them; key
        // and value are the same id, only presence matters.
        Map<Object, Object> login_idsmap = new HashMap<>();
        List<ContactChip> model= (List<ContactChip>) (List) chipsInput.getSelectedChipList();
        for (ContactChip avatarChipData : model){
            chipsInput.addChip(avatarChipData);
            login_idsmap.put(avatarChipData.getId(),avatarChipData.getId());

        }

        // Clearing first keeps contacts from piling up when the view is recreated while the
        // fragment and its list survive.
        contactChips.clear();
        Cursor c = MyApplication.getmDatabase().getContacts();
        // An empty cursor makes moveToFirst return false, leaving the filterable list empty; the
        // cursor is closed either way.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // Contacts are matched against selected chips by the userCompanyID string, which
                // is also the id each new ContactChip gets.
                if (login_idsmap.get(c.getString(c.getColumnIndex("userCompanyID")))==null) {
                    String name = null;
                    // A null middle name becomes empty, otherwise it carries a trailing space, and
                    // a blank one is reset to empty. For first Ana and last Ray, a null middle
                    // gives "Ana Ray" and middle Lee gives "Ana Lee Ray".
                    String  mid = c.isNull(c.getColumnIndex("middle_name")) ? "" : c.getString(c.getColumnIndex("middle_name")) + " ";
                    if (mid.trim().equals(""))
                        mid = "";
                    name = c.getString(c.getColumnIndex("first_name"))
                            + " "+ mid + c.getString(c.getColumnIndex("last_name"));
                    // The avatar URI stays null when its column is null, and the designation name
                    // fills the chip's info slot.
                    ContactChip contactChip =  new ContactChip(c.getString(c.getColumnIndex("userCompanyID")),
                            c.getInt(c.getColumnIndex("login_id")),
                            c.isNull(c.getColumnIndex("avatar")) ? null : Uri.parse(c.getString(c.getColumnIndex("avatar"))),
                            name, c.getString(c.getColumnIndex("designation_name")));
                    // The avatar_version string is wrapped as a Glide ObjectKey and exposed
                    // through the chip's getVersion.
                    contactChip.setAvatarVersion(new ObjectKey(c.getString(c.getColumnIndex("avatar_version"))));
                    contactChips.add(contactChip);
                }
                c.moveToNext();
            }
        }
        c.close();

        chipsInput.setFilterableList(contactChips);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // listen for chip input events
        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(final ChipInterface chip, int newSize) {
                // ask for confirmation before assigning
                AlertDialog.Builder alert = MyApplication.getNativeAlert(getActivity());
                alert.setTitle("Assignee");
                alert.setMessage("Are you sure to assign task to "+ chip.getLabel()); //Message here

                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() { // Click listener
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                // The dialog callback has no view of its own, so the window token
                                // comes from the chips input.
                                imm.hideSoftInputFromWindow(chipsInput.getWindowToken(), 0);
                                if (destroyListener!=null)
                                    destroyListener.onDestroyAssignee(  chipsInput);
                                getActivity().onBackPressed();
                                break;
                        }
                    }

                };

                DialogInterface.OnClickListener clickListenerCancel = new DialogInterface.OnClickListener() { // Click listener
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                // NO undoes the add by removing the chip with the same id;
                                // dismissing the dialog any other way calls neither listener and
                                // keeps the chip.
                                chipsInput.removeChipById(chip.getId());
                                break;
                        }
                    }

                };

                alert.setPositiveButton("YES", clickListener);
                alert.setNegativeButton("NO", clickListenerCancel);
                alert.show();


            }
            // Removals and typing need no handling; the selection is read from the chips input
            // when it is handed over.
            @Override
            public void onChipRemoved( ChipInterface chip, int newSize) {
            }
            @Override
            public void onTextChanged( CharSequence text) {
            }
        });
        return rootView;
    }

    public void setData(ChipsInput model){
        selectedChipsInput = model;
    }
    /**
     * Stores the callback that receives the chips input on YES or done; it must be set before
     * either happens.
     */
    public void setOnFragmentDestroyListener(OnAssigneeFragmentDestroy listener){
        destroyListener = listener;
    }
    /**
     * Receives the live ChipsInput, whose selected chip list holds the chosen ContactChip objects.
     */
    public interface OnAssigneeFragmentDestroy {
        public void onDestroyAssignee( ChipsInput model);
    }
}
