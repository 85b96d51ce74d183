/*
 * Shows two tabs, birthdays and work anniversaries, and swaps the matching fragment into the
 * fragmentChang container when a tab label is tapped. onCreate inflates the layout and then wires
 * the views, so the screen opens in the birthday tab's state. Each tap replaces the fragment and
 * recolours the labels and the background, so the selected label is white and the other uses
 * birthdaytxtcolor.
 */
package com.rensatra.android.sara.birthday;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.birthday.fragment.UpcominfBirthdayFragment;
import com.rensatra.android.sara.birthday.fragment.WorkAnniverseries;

/**
 * The activity is its own click listener, so taps on both tab labels arrive in onClick.
 */
public class UpcomingBirthday extends AppCompatActivity implements View.OnClickListener {

    TextViewRegularSophiaFont birthdayText, anniversaryText;

    ImageView backgroundImage;

    /**
     * Must run after setContentView, because every findViewById here looks up views in that
     * layout. The starting colours, background and fragment repeat the birthday branch of onClick,
     * so the first screen matches a tap on the birthday label.
     */
    private void inItView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, the same path as the system back
        // button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        birthdayText = (TextViewRegularSophiaFont) findViewById(R.id.txt_Birthday);
        anniversaryText = (TextViewRegularSophiaFont) findViewById(R.id.txt_Anniverseries);
        backgroundImage = (ImageView) findViewById(R.id.img_bg);
        birthdayText.setOnClickListener(this);
        anniversaryText.setOnClickListener(this);
        backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.birthday_background2));
        birthdayText.setTextColor(getResources().getColor(R.color.white));
        anniversaryText.setTextColor(getResources().getColor(R.color.birthdaytxtcolor));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentChang,new UpcominfBirthdayFragment()).commit();

    }

    @Override
    public void onClick(View v) {
        // Any other view id matches no case and changes nothing.
        switch (v.getId()){
            case R.id.txt_Birthday:
                // replace removes whatever fragment is in the container, so tapping the tab that
                // is already selected builds a new fragment, and that fragment sends its request
                // again.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentChang,new UpcominfBirthdayFragment()).commit();
                birthdayText.setTextColor(getResources().getColor(R.color.white));
                anniversaryText.setTextColor(getResources().getColor(R.color.birthdaytxtcolor));
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.birthday_background2));
                break;
            case R.id.txt_Anniverseries:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentChang,new WorkAnniverseries()).commit();
                birthdayText.setTextColor(getResources().getColor(R.color.birthdaytxtcolor));
                anniversaryText.setTextColor(getResources().getColor(R.color.white));
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.anniversary));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_birthday);
        inItView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
