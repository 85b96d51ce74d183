package com.rensatra.android.sara;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The daily consent screen that the dashboard opens once a day. Agreeing records the day in
 * prefs "Prference" under "today" ("dd MM yyyy"), the value the dashboard compares with.
 */
public class ConsentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        Button agree = findViewById(R.id.consent_agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String today = new SimpleDateFormat("dd MM yyyy").format(new Date());
                getSharedPreferences("Prference", Context.MODE_PRIVATE).edit().putString("today", today).apply();
                finish();
            }
        });
    }
}
