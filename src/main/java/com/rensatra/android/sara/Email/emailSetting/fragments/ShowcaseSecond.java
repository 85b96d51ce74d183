/*
 * Setup page that lists every account in email_ids and lets the user pick one. Choosing an account
 * makes it current, records in shared preferences that email setup is done, opens the mail screen
 * and finishes the setup activity.
 */
package com.rensatra.android.sara.Email.emailSetting.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.activity.MainActivity;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The setup page listing the mail accounts allocated to the user. Choosing one makes it the
 * current account, marks email as set up and opens the mail screen.
 */
public class ShowcaseSecond extends Fragment {

    public ShowcaseSecond() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_showcase_second, container, false);
        final Database database = MyApplication.getmDatabase();
        // Kept parallel to emails, so a list position maps to its account's unique_id.
        final List<Integer> uniqueIds = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        Cursor cursor = database.customQuery("select unique_id, email from email_ids");
        while (cursor.moveToNext()) {
            uniqueIds.add(cursor.getInt(0));
            emails.add(cursor.getString(1));
        }
        cursor.close();
        ListView list = root.findViewById(R.id.email_list);
        ((TextView) root.findViewById(R.id.email_empty)).setVisibility(emails.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, emails));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The account is made current before the mail screen starts, so the mail screen's
                // setupAccounts selects it.
                database.setCurrentEmail(uniqueIds.get(position));
                // With this flag set, EmailSetup.isEmailAlreadySetup reads as true in the shared
                // preferences from now on.
                getActivity().getSharedPreferences(EmailSetup.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                        .putBoolean(EmailSetup.isEmailAlreadySetup, true).apply();
                startActivity(new Intent(getActivity(), MainActivity.class));
                // The setup activity is finished so that Back from the mail screen does not return
                // to this page.
                getActivity().finish();
            }
        });
        return root;
    }
}
