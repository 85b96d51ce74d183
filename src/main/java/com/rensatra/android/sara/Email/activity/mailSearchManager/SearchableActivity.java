/*
 * Hosts the mail search screen. It sets the toolbar as the action bar, where FragmentSearch places
 * its search field, and then swaps a FragmentSearch into the fragmentLayout container after a
 * short delay.
 */
package com.rensatra.android.sara.Email.activity.mailSearchManager;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensatra.android.sara.R;

public class SearchableActivity extends AppCompatActivity{


    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;


    /**
     * Replaces the container 300 ms later with slide-in and slide-out animations;
     * commitAllowingStateLoss lets the delayed commit proceed instead of throwing if the
     * activity's state was saved meanwhile.
     */
    private void changeFragment(final Fragment fragment,int animation) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentTransaction = fragmentManager.beginTransaction();


                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
                        .replace(R.id.fragmentLayout, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }, 300);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        // Must happen before the fragment builds its options menu, since the search field is an
        // action-bar item.
        setSupportActionBar(toolbar);

        fragmentManager = getSupportFragmentManager();

        changeFragment(new FragmentSearch(),0);




    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }
}
