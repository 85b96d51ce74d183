/*
 * Runs a three-tab leave screen in which a TabLayout and a ViewPager follow each other, with pages
 * supplied by PagerAdapter sized to the tab count. onCreate sets up the toolbar and tabs, and
 * onStart reads the auth token from the application database and stores the launching intent.
 * onBackPressed depends on that stored intent: from a later page it returns to page 0, and from
 * page 0 it either does the default back or, when the launch carried an action, opens NewDashBoard
 * and finishes. show() builds a warning dialog from the title and message fields.
 */
package com.rensatra.android.sara.leaveapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.leaveapplication.adapter.PagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class LeaveApplicationActivity extends AppCompatActivity {
    String authToken;
    ViewPager viewPager;
    Database database;
    String message = "";
    String title = "";
    Intent intent = null;

    private void inItView() {
        TabLayout tab_layout = findViewById(R.id.tab_layout);
        tab_layout.addTab(tab_layout.newTab().setText("Application"));
        tab_layout.addTab(tab_layout.newTab().setText("Permission"));
        tab_layout.addTab(tab_layout.newTab().setText("Leavelist"));
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter receives the tab count (3 here), so page indices match tab positions one to
        // one.
        final com.rensatra.android.sara.leaveapplication.adapter.PagerAdapter adapter = new com.rensatra.android.sara.leaveapplication.adapter.PagerAdapter(getSupportFragmentManager(), tab_layout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping pages updates the selected tab, and the tab listener below moves the pager when
        // a tab is tapped, so both stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        Intent i = getIntent();
        // getAction() can be null for a plain launch, so it is checked before equals() to avoid a
        // NullPointerException.
        if (i.getAction() != null) {
            if (i.getAction().equals("fromNotificationSystemTray")) {
                // Index 2 is the third tab, "Leavelist", shown directly when opened from the
                // notification tray.
                viewPager.setCurrentItem(2);
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            // intent is assigned in onStart, so this relies on onStart having run. Any non-null
            // action, not only the notification one, sends the user to the dashboard instead of
            // the previous screen.
            if (intent.getAction() == null) {
                super.onBackPressed();
            } else {
                startActivity(new Intent(LeaveApplicationActivity.this, NewDashBoard.class));
            }
            finish();
        } else {
            // On pages 1 or 2, back scrolls smoothly to the first page instead of leaving the
            // activity.
            viewPager.setCurrentItem(0, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_application);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Leave Application ");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through the same back logic as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        inItView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        // The intent is cached here for onBackPressed.
        intent = getIntent();
    }

    /**
     * title and message start as empty strings, so they must be set before calling this or the
     * dialog shows blank text.
     */
    public void show() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .show();
    }
}
