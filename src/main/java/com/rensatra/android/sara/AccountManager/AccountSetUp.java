package com.rensatra.android.sara.AccountManager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensatra.android.sara.R;

/**
 * Hosts the setup flow. It starts with welcome_first in R.id.container, and the fragments then
 * move themselves on through changeFragment.
 */
public class AccountSetUp extends AppCompatActivity {
    /**
     * This is static so welcome_first can read it when it builds the allocated-emails URL. It is 0
     * when the intent has no "login_id" extra.
     */
    public static int login_id;
    private static final String TAG = "main";
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        login_id=getIntent().getIntExtra("login_id",0);
        fragmentManager=getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, new welcome_first(),"fir");
        fragmentTransaction.commit();
    }

    /**
     * Replaces whatever fragment is in the container, with a fade. welcome_first calls this once
     * all of its setup steps are done.
     */
    public void changeFragment(Fragment fragment) {
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container,fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // OR-ing the flag in leaves the value unchanged only when the flag is already set.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Immersive mode already on.");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }

        // Navigation bar hiding
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // Status bar hiding
        newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Sticky immersive mode: this flag only augments the behavior of
        // HIDE_NAVIGATION and FULLSCREEN, so all three flags are set together.
        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // Each flag is OR-ed in, so this forces immersive mode on whatever the current state.
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * The empty body makes the back button do nothing while setup is running.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onPause() {
        super.onPause();
    }
}
