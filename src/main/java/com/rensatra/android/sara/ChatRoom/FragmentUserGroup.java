package com.rensatra.android.sara.ChatRoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.task.ContactChip;
import com.pchmn.materialchips.ChipsInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity to pick contacts and return their login ids
 */
public class FragmentUserGroup extends AppCompatActivity {
    TextView doneButton;
    ChipsInput chipsInput;
    List<ContactChip> contactChips;
    ChipsInput sourceChipsInput;

    /**
     * set data
     * @param chipsInput
     */
    public void setData(ChipsInput chipsInput) {
        // Read only in onCreate; if it is null there, the picker opens with no preselected chips.
        sourceChipsInput = chipsInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_group);
        doneButton =  findViewById(R.id.assignee_done);
        //back button
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close this activity
                FragmentUserGroup.this.finish();
            }
        });
        //return the selected contacts when the doneButton is clicked
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no chip selected, no result is set, so the caller gets RESULT_CANCELED and
                // no "login_ids".
                if (chipsInput.getSelectedChipList().size() > 0) {
                    //create a list to store the selected login ids
                    ArrayList<Integer> loginIds = new ArrayList<>();
                    for (int i = 0; i < chipsInput.getSelectedChipList().size(); i++) {
                        //add id to list
                        loginIds.add(Integer.valueOf(chipsInput.getSelectedChipList().get(i).getId().toString()));
                    }
                    Intent returnIntent = new Intent();
                    // The caller reads this extra as an ArrayList<Integer>.
                    returnIntent.putExtra("login_ids",loginIds);
                    //return to the calling activity
                    setResult(Activity.RESULT_OK,returnIntent);
                }
                //close this activity
                finish();
            }
        });

        if (contactChips == null) {
            contactChips = new ArrayList<>();
        }
        //get contact chips
        chipsInput = findViewById(R.id.chips_input);
        //if we previously had a list of chips use it to populate the list
        if (sourceChipsInput != null) {
            for (ContactChip chip : (List<ContactChip>)sourceChipsInput.getSelectedChipList()) {
                //add chip to chips input
                chipsInput.addChip(chip);
            }
        }
        //create a hashmap of contacts in chip inputs
        Map<Object, Object> contactMap = new HashMap<Object, Object>();
        // Keys are the chip id objects. The lookup below uses the login_id string, so a contact is
        // skipped only when a chip id equals that string.
        for (ContactChip chip : (List<ContactChip>)chipsInput.getSelectedChipList()) {
            //add chip to chips input
            chipsInput.addChip(chip);
            //add contact to map
            contactMap.put(chip.getId(), chip.getId());
        }
        //get contacts
        Cursor contactsCursor = MyApplication.getmDatabase().getContacts();
        //move cursor to first row
        if (contactsCursor.moveToFirst()) {
            // Contacts already selected are left out of the filterable list so they cannot be
            // picked twice.
            while(!contactsCursor.isAfterLast()) {
                //skip contacts that are already selected
                if (contactMap.get(contactsCursor.getString(contactsCursor.getColumnIndex("login_id"))) == null){
                    //get user display name
                    String displayName = StringUtil.getDisplayName(contactsCursor.getString(contactsCursor.getColumnIndex("first_name")), contactsCursor.getString(contactsCursor.getColumnIndex("middle_name")), contactsCursor.getString(contactsCursor.getColumnIndex("last_name")));
                    //create new contactChip object
                    ContactChip chip = new ContactChip(contactsCursor.getString(contactsCursor.getColumnIndex("login_id")), contactsCursor.getInt(contactsCursor.getColumnIndex("login_id")), Uri.parse(contactsCursor.getString(contactsCursor.getColumnIndex("avatar"))), displayName, contactsCursor.getString(contactsCursor.getColumnIndex("designation_name")));
                    //add contact to list
                    contactChips.add(chip);
                }
                //move to the next row
                contactsCursor.moveToNext();
            }
        }
        //close cursor
        contactsCursor.close();
        //set the contacts that can be searched
        chipsInput.setFilterableList(contactChips);
        //show the keyboard
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
