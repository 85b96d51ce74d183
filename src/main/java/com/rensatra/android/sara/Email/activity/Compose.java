package com.rensatra.android.sara.Email.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The mail compose screen. Database.getInstance(Class) builds one through the public
 * no-argument constructor.
 */
public class Compose extends AppCompatActivity {

    public Compose() {
    }
}
