package com.rensatra.android.sara.AttendanceApprovel.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rensatra.android.sara.AttendanceApprovel.fragment.SelectorFragment;
import com.rensatra.android.sara.R;

/**
 * Attendance approval: the container frame_Attendane, which starts with SelectorFragment (its
 * EntryFragment goes on the back stack), and the employee search field searchEmployee that
 * EntryFragment shows and SelectorFragment hides.
 */
public class AttendanceApprovelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_approvel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Approval");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_Attendane, new SelectorFragment()).commit();
        }
    }
}
