package com.rensatra.android.sara.Email.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rensatra.android.sara.R;

/**
 * The mail screen: the mailbox of the current account in R.id.fragmentLayout.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_main);
    }
}
