/*
 * Entry screen for email setup that closes itself once setup has been recorded. onCreate reads the
 * boolean isEmailAlreadySetup from the private "MyPrefs" preferences. When it is true, onCreate
 * starts MainActivity and finishes, unless the launching intent's action equals the MainActivity
 * action string, in which case the check is skipped. It then inflates the layout and gives the
 * ViewPager a single ShowcaseSecond page.
 */
package com.rensatra.android.sara.Email.emailSetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.rensatra.android.sara.DashBoard.ViewPagerAdapter;
import com.rensatra.android.sara.Email.activity.MainActivity;
import com.rensatra.android.sara.Email.emailSetting.fragments.ShowcaseSecond;
import com.rensatra.android.sara.R;

public class EmailSetup extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String isEmailAlreadySetup = "isEmailAlreadySetup";
    ViewPager viewPager;

    private void initUI(){
        setupViewPager(viewPager);
    }

    /**
     * The pager holds one fragment titled "a", and the page-change callbacks are empty, so paging
     * triggers nothing.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ShowcaseSecond(), "a");
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences SP = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);

        Intent intent= getIntent();
        // A null action takes the else branch, which runs the same setup check without any
        // exception.
        if(intent.getAction()!=null)
        {
            if(!intent.getAction().equals("com.rensatra.android.sara.Email.activity.MainActivity")) {
               
                // A missing key and a stored false both leave this screen showing, because
                // getBoolean defaults to false.
                if(SP.contains(isEmailAlreadySetup))
                {
                    boolean isEmailSetup = SP.getBoolean(isEmailAlreadySetup, false);
                    if (isEmailSetup) {
                        Intent startIntent = new Intent(EmailSetup.this, MainActivity.class);
                        startActivity(startIntent);
                        finish();
                    }
                }
            }
        }
        else
        {
            if(SP.contains(isEmailAlreadySetup))
            {
                boolean isEmailSetup = SP.getBoolean(isEmailAlreadySetup, false);
                if (isEmailSetup) {
                    Intent startIntent = new Intent(EmailSetup.this, MainActivity.class);
                    startActivity(startIntent);
                    finish();
                }
            }
        }

        // finish() only schedules the close, so this line and the pager setup still run after a
        // redirect.
        setContentView(R.layout.activity_email_setup);

        // viewPager must be assigned before initUI, which passes it to setupViewPager; with the
        // order reversed, setAdapter would be called on null.
        viewPager=(ViewPager)findViewById(R.id.email_setter);
        initUI();

    }



}
