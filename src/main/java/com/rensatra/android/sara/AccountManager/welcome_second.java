/*
 * Shows the last setup screen. A background thread puts three greetings into a fading TextSwitcher
 * two seconds apart. Two seconds after the last one, it opens the dashboard when the database mode
 * value is 2, or email setup when it is 1, then finishes the host activity. Any other mode opens
 * nothing but still finishes the activity.
 */
package com.rensatra.android.sara.AccountManager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

public class welcome_second extends Fragment {

    TextSwitcher greetingSwitcher;
    private static final String TAG = "welcome_second";
    Database database;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate because the final step of start reads the mode value from it.
        database=MyApplication.getmDatabase();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.welcome_second,container,false);

        greetingSwitcher = view.findViewById(R.id.my_text_switcher);

        // The switcher asks this factory for the views it alternates between; each one shows
        // large, white, bottom-centred text.
        greetingSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(getContext());
                myText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                myText.setTextSize(34);
                myText.setTextColor(Color.WHITE);
                return myText;
            }
        });
        // The old greeting fades out while the new one fades in.
        Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        greetingSwitcher.setInAnimation(in);
        greetingSwitcher.setOutAnimation(out);

            // Runs on each view creation, so a recreated view plays the sequence again.
            start();

        return view;
    }

    /**
     * Sleeps on a worker thread and posts each text change to the UI thread; the whole sequence
     * takes about six seconds.
     */
    private void start(){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            greetingSwitcher.setText("Hi!");
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            greetingSwitcher.setText("Welcome to\n SARA");
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            greetingSwitcher.setText("Let's start!");
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Once the fragment has left its activity (the screen was rotated
                            // or closed) there is nothing to open or finish.
                            if (getActivity() == null) {
                                return;
                            }
                            // Mode 2 goes to the dashboard and mode 1 to email setup.
                            if (database.getIsSaraMail()==2){
                                startActivity(new Intent(getContext(), NewDashBoard.class));
                            }else if (database.getIsSaraMail()==1){
                                startActivity(new Intent(getContext(), EmailSetup.class));
                            }
                            // Finishing removes the setup activity from the back stack, so Back
                            // from the next screen does not return here.
                            getActivity().finish();
                        }
                    });
                }
            }).start(); } catch (Exception e){}
    }
}
