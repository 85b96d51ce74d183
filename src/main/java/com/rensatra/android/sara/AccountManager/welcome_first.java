/*
 * Runs the first account-setup screen. It fetches the current user from the server and stores it,
 * then, depending on the database mode value, fetches employee info, allocated email ids and chat
 * contacts, setting accountDone, emailDone and chatDone as each step ends. While that runs, a
 * chain of background threads bounces four texts in turn and reschedules itself until all three
 * flags are true. It then asks the host AccountSetUp to swap in welcome_second, but only while the
 * fragment is not paused. In mode 2, chatDone is set only by the chatRece broadcast receiver
 * registered in onStart.
 */
package com.rensatra.android.sara.AccountManager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.CustomWidgets.utils.ShimmerFrameLayout;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SyncAdapter.SyncUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class welcome_first extends Fragment {

    /**
     * The four texts bounced one after another by the animation loop; animatedText4 is declared
     * further down.
     */
    TextView animatedText1;
    TextView animatedText2;
    TextView animatedText3;
    /**
     * One status row per setup step; the active step is drawn bold, and a finished step gets
     * normal weight and a check-mark drawable.
     */
    TextView accountStatusText;
    TextView emailStatusText;
    TextView chatStatusText;
    Animation bounceAnimation;
    /**
     * Milliseconds between starting one text's bounce and the next; with the fixed 700 ms pause
     * after the fourth text, one pass lasts about 1 second.
     */
    int animationDelay = 100;
    TextView animatedText4;
    Database database;
    ShimmerFrameLayout shimmerContainer;
    /**
     * Step flags are set by network callbacks and the chat receiver and read by the animation loop
     * on the UI thread; paused mirrors onPause/onResume.
     */
    Boolean accountDone=false,emailDone=false,chatDone=false,paused=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because onCreateView calls accountSetting, which reads the mode value from
        // this database.
        database= MyApplication.getmDatabase();
    }

    /**
     * Requests the current user at a URL chosen by the mode value. On success it saves version
     * info to the "MyPrefs" preferences, stores the user row and starts the next step. On error it
     * only shows a dialog and sets no flag.
     */
    private void accountSetting(){
        String url = Constant.getUrlForCurrenUser(database.getIsSaraMail()) + "?key=val";
        new NetworkRequestCallBack().customRequest(getActivity(), url, 0, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                AlertDialog.Builder builder;
                // Uses the Material light alert theme on Lollipop and later, and the default
                // dialog theme below that.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                builder.setMessage("Error...");
                builder.setMessage("Somthing going to bad happen!\nPlease Contact Your Service Provider")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "onResponse: " + result);
                try {
                    JSONObject joResult = new JSONObject(result);
                    // getString throws JSONException when "status" is missing; the catch below
                    // then skips every remaining step, so no flag is set.
                    String status = joResult.getString("status");
                    if (status.equals("success")) {
                        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // A missing "user" object or version key also throws here, before anything
                        // is stored.
                        int versionCode=joResult.getJSONObject("user").getInt("versionCode");
                        String versionName=joResult.getJSONObject("user").getString("versionName");
                        editor.putInt(Constant.versionCode, versionCode);
                        editor.putString(Constant.versionName, versionName);
                        editor.apply();

                        // When the user carries a leaveStatus object, both leave counters are
                        // stored next to is_owner; otherwise only is_owner is added.
                        if (joResult.getJSONObject("user").has("leaveStatus")){
                            int leaveOwnerCheckCount;
                            int leaveGrantCheckCount;

                            // Missing counters get defaults of 1 for owner and 0 for grant; for
                            // example, leaveStatus {"leaveGrantCheckCount":3} stores owner 1,
                            // grant 3.
                            if (joResult.getJSONObject("user").getJSONObject("leaveStatus").has("leaveOwnerCheckCount")){
                                leaveOwnerCheckCount=joResult.getJSONObject("user").getJSONObject("leaveStatus").getInt("leaveOwnerCheckCount");
                            }else {
                                leaveOwnerCheckCount=1;
                            }

                            if (joResult.getJSONObject("user").getJSONObject("leaveStatus").has("leaveGrantCheckCount")){
                                leaveGrantCheckCount=joResult.getJSONObject("user").getJSONObject("leaveStatus").getInt("leaveGrantCheckCount");
                            }else {
                                leaveGrantCheckCount=0;
                            }

                            // The single user object is wrapped in a one-element array, with the
                            // extra column values in a separate object and "id" as the key column
                            // name.
                            database.insertWithCheckId(new JSONArray().put(joResult.getJSONObject("user")),"users",new JSONObject().put("leaveOwnerCheckCount",leaveOwnerCheckCount).put("leaveGrantCheckCount",leaveGrantCheckCount).put("is_owner",1),"id");
                        }else {
                            database.insertWithCheckId(new JSONArray().put(joResult.getJSONObject("user")),"users",new JSONObject().put("is_owner",1),"id");
                        }

                        // Mode 2 fetches employee info first, and that callback starts the email
                        // fetch; other modes go straight to emails.
                        if (database.getIsSaraMail()==2){
                            empInfoAll();
                        }else {
                            getEmailIds();
                        }
                        // Typeface style 0 is normal and 1 is bold, so this un-bolds the account
                        // row, marks it done and highlights the email row as the current step.
                        accountDone=true;
                        accountStatusText.setTypeface(null, 0);
                        emailStatusText.setTypeface(null, 1);
                        accountStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_black, 0, 0, 0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // Bounces the four texts one after another and repeats until all setup steps are done.
    private void runAnimationLoop() {
        // Each pass runs on a fresh thread so the sleeps never block the UI; every view change is
        // posted back with runOnUIThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        animatedText1.startAnimation(bounceAnimation);
                    }
                });
                try {
                    // Sleeping the worker, not the UI thread, staggers the bounces so the texts
                    // ripple left to right.
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        animatedText1.clearAnimation();
                        animatedText2.startAnimation(bounceAnimation);
                    }
                });
                try {
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        animatedText2.clearAnimation();
                        animatedText3.startAnimation(bounceAnimation);
                    }
                });
                try {
                    Thread.sleep(animationDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        animatedText3.clearAnimation();
                        animatedText4.startAnimation(bounceAnimation);
                    }
                });
                try {
                    // A longer pause lets the fourth text's bounce play out before the completion
                    // check.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroyView the fields still point at the old views, so a
                        // missing view ends the chain here instead of animating or switching
                        // fragments.
                        if (getView() == null) {
                            return;
                        }
                        animatedText4.clearAnimation();
                        // With all three steps done, it waits one more second before leaving the
                        // screen.
                        if (accountDone && emailDone && chatDone){
                            animatedText4.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The view is checked again because it can be destroyed during
                                    // the 1000 ms delay.
                                    if (getView() == null) {
                                        return;
                                    }
                                    // While paused, the fragment is not replaced; another pass is
                                    // started instead, so the switch is retried about once a
                                    // second until onResume clears the flag.
                                    if (!paused){
                                        ((AccountSetUp) getContext()).changeFragment(new welcome_second());
                                    }else {
                                        runAnimationLoop();
                                    }
                                }
                            }, 1000);
                        }else {
                            // Any unfinished step starts another pass on a new thread.
                            runAnimationLoop();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Mode-2 path. On error it sets emailDone and starts the chat sync, so the loop can finish
     * without the email step. On success it stores the first employee row, then fetches emails
     * and contacts.
     */
    private void empInfoAll(){
        // The employee-info URL ends with the user's company position read from the database.
        String url = com.rensatra.android.sara.hr.constant.Constant.employeeInfoAll + database.getUserCompanyPosition();
        new NetworkRequestCallBack().customRequest(getActivity(), url, 0, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                emailDone=true;
                SyncUtils.CreateSyncAccount(getActivity());
                SyncUtils.TriggerRefresh();
            }

            @Override
            public void onSuccess(String result) {
                Log.e("fragmentprofileResponse", "onResponse: " + result);
                try {
                    JSONObject joResult = new JSONObject(result);
                    String status = joResult.getString("status");
                    if (status.equals("success")) {
                        // Only the first result row gets its user_id copied into "id", so it can
                        // match on the "id" key column; the whole array is still passed.
                        JSONArray jsArray = joResult.getJSONArray("resultData");
                        if (jsArray.length() > 0) {
                            JSONObject jsObj2 = jsArray.getJSONObject(0);
                            jsObj2.put("id",jsObj2.getString("user_id"));
                            database.insertWithCheckId(jsArray,"users",null,"id");
                            Log.e("TAG", "onCreate: "+database.idCheck(database.getUserId(),"id","users"));
                        }
                        // Emails and contacts are requested together without waiting for each
                        // other; only the email callback advances the step flags.
                        getEmailIds();
                        getContactList();
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getContactList() {
        // Requests up to 1000 chat users in a single page (offset 0).
        String url = Constant.CHAT_USERs+"?u=0&limit=1000&offset=0";
        new NetworkRequestCallBack().customRequest(getActivity(), url, 0, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                // Errors are only logged; this request sets no step flag, so a failure here does
                // not hold up the screen.
                Log.e("TAG", "onResponse: "+error.toString());
            }
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "onResponse: "+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Unlike the other callbacks, this status check ignores case.
                    if (jsonObject.getString("status").toLowerCase().equals("success")){
                        JSONArray jsonArray=jsonObject.getJSONArray("groupMessages");
                        // The users are read from the "groupMessages" array and passed with an
                        // empty object of extra values.
                        database.insertWithCheckId(jsonArray,"users",new JSONObject(),"id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getEmailIds(){
        // login_id is the static value AccountSetUp copied from its launch intent, 0 when the
        // extra was absent.
        String url=Constant.ERP_API_URL+"getAllocatedEmails?login_id="+ AccountSetUp.login_id;
        new NetworkRequestCallBack().customRequest(getActivity(), url, 0, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                // A failed request still completes the email step, without updating its status
                // row; in mode 2 the sync account is created and refreshed, and chatDone waits for
                // chatRece.
                emailDone=true;
                if (database.getIsSaraMail()==2){
                    SyncUtils.CreateSyncAccount(getActivity());
                    SyncUtils.TriggerRefresh();
                }else {
                    chatDone=true;
                }
            }
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "onResponse: "+result);
                try {
                    JSONObject joResult = new JSONObject(result);
                    String status = joResult.getString("status");
                    if (status.equals("success")) {
                        // The inner catch takes any exception from the insert, so a storage
                        // failure still reaches the flag updates below.
                        try {
                            database.insertWithCheckId(joResult.getJSONArray("emailData"),"email_ids",null,"id");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both try blocks, so even an unparsable or non-success response
                // completes the email step.
                emailDone=true;
                emailStatusText.setTypeface(null, 0);
                chatStatusText.setTypeface(null, 1);
                emailStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_black, 0, 0, 0);

                // Mode 2 leaves chatDone to the chatRece receiver; other modes have no chat step
                // and finish it right away.
                if (database.getIsSaraMail()==2){
                    SyncUtils.CreateSyncAccount(getActivity());
                    SyncUtils.TriggerRefresh();
                }else {
                    chatDone=true;
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the fragment's own context instead of the inflater passed in, without
        // attaching to the container.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.welcome_first,container,false);

        bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        // With amplitude 0.2 and frequency 20, at t = 0.1 the curve gives 1 - e^-0.5·cos(2) ≈ 1 +
        // 0.607·0.416 ≈ 1.25, a 25% overshoot early in the bounce.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        bounceAnimation.setInterpolator(interpolator);

        // Every view lookup must come before accountSetting and runAnimationLoop, since their
        // callbacks use these fields.
        animatedText1=view.findViewById(R.id.t1);
        animatedText2=view.findViewById(R.id.t2);
        animatedText3=view.findViewById(R.id.t3);
        animatedText4=view.findViewById(R.id.t4);

        accountStatusText=view.findViewById(R.id.text1);
        emailStatusText=view.findViewById(R.id.text2);
        chatStatusText=view.findViewById(R.id.text3);

        shimmerContainer = view.findViewById(R.id.shimmer_view_container);

        // The account request and the loop start on each view creation, so a recreated view begins
        // the whole chain again.
        accountSetting();

        runAnimationLoop();
        return view;
    }

    /**
     * Marks the chat step done when a broadcast with action "chatRece" arrives, and updates its
     * status row.
     */
    private BroadcastReceiver chatRece = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            chatDone=true;
            chatStatusText.setTypeface(null, 0);
            chatStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_black, 0, 0, 0);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // The exception is swallowed, so unregistering a receiver that is not registered does
            // not crash teardown.
            getActivity().unregisterReceiver(chatRece);
        }catch (Exception e){}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // In mode 2, leaving the screen before the chat step finishes logs every account out;
        // after a normal finish chatDone is true and nothing is cleared.
        if (database.getIsSaraMail()==2 && !chatDone){
            database.logoutAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by the animation loop to hold back the fragment switch.
        paused=true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer is restarted on every resume, and paused is cleared so the loop can switch
        // fragments on its next pass.
        shimmerContainer.startShimmerAnimation();
        paused=false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered as not exported, so apps other than this one cannot deliver "chatRece" here;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(getActivity(), chatRece, new IntentFilter("chatRece"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
