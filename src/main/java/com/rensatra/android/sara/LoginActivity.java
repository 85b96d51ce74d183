/*
 * Runs the sign-in screen as one container that swaps three kinds of card fragment. The front card
 * offers login or register and flips to LoginCard, setting the static reg flag so LoginCard opens
 * with its registration sheet expanded or collapsed. LoginCard posts an identifier to the
 * email-verify endpoint and, on success, passes the returned user fields and login token in a
 * Bundle to PasswordCard. PasswordCard posts the password with that token, saves the returned
 * token in shared preferences and hands over to AccountSetUp. The activity tracks the back stack
 * in mShowingBack, and flipCardRight relies on that flag to decide between pushing LoginCard and
 * popping one card.
 */
package com.rensatra.android.sara;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.AccountManager.AccountSetUp;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Constant.NetworkInfo;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.JsonParse.ParseJSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * Hosts every card in R.id.container through the framework FragmentManager, not the support one,
 * so all transactions and back-stack checks here go through getFragmentManager().
 */
public class LoginActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Preferences file name that PasswordCard writes the session token into; readers elsewhere
     * must open the same name with MODE_PRIVATE.
     */
    public static final String MyPREFERENCES ="MyPrefs" ;
    /**
     * True while at least one card sits on the back stack; onBackStackChanged keeps it in step,
     * and flipCardRight reads it to choose between push and pop.
     */
    private boolean mShowingBack = false;
    /**
     * Set by the first back press on the front card and cleared again 2000 ms later, so only a
     * second press inside that window leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce=false;
    /**
     * Static, so it is shared by every LoginActivity and LoginCard instance in the process;
     * CardFrontFragment sets it and LoginCard reads and clears it.
     */
    private static boolean reg=false;

    /**
     * Replaces the current card with OTP_Fragment using the slide animators, the first pair for
     * enter and exit and the second pair for the pop back. Because it is added to the back stack,
     * a back press returns to the card that called it.
     */
    private void callOTP_Fragment(){
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.enter_from_left, R.animator.exit_to_left,
                            R.animator.enter_from_right, R.animator.exit_to_right)
                    .replace(R.id.container, new OTP_Fragment())
                    .addToBackStack(null)
                    .commit();
    }

    /**
     * Builds a PasswordCard with the given bundle as its arguments and pushes it with the same
     * slide animators. PasswordCard.onCreateView reads the bundle keys directly, so the caller
     * must supply every key listed there.
     */
    private void callPasswordFragment(Bundle bundle){
            Fragment fragment=new PasswordCard();
            fragment.setArguments(bundle);
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.enter_from_left, R.animator.exit_to_left,
                            R.animator.enter_from_right, R.animator.exit_to_right)
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
    }
    /**
     * Toggles between the front card and the back cards. When nothing is stacked it pushes
     * LoginCard with the card-flip animators; when a card is stacked it pops only the top entry,
     * so from PasswordCard it returns to LoginCard, not to the front.
     */
    private void flipCardRight() {
            if (mShowingBack) {
                // Popping fires onBackStackChanged, which recomputes mShowingBack from the new
                // entry count; the flag is not cleared here directly.
                getFragmentManager().popBackStack();
            }
            else{

                // Set before the commit, which runs later, so a second tap during the animation
                // pops instead of stacking another LoginCard.
                mShowingBack=true;
                // Flip to the back.

                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                                R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                        .replace(R.id.container, new LoginCard())
                        .addToBackStack(null)
                        .commit();
            }

    }

    /**
     * Lets the normal back action run whenever a card is stacked, so back pops cards without the
     * double-press rule. Only on the bare front card does the first press show a toast and arm the
     * flag.
     */
    @Override
    public void onBackPressed() {
        // Example: with two cards stacked the count is 2 and super pops one; with the count at 0
        // and the flag false the press is swallowed and the toast appears.
        if (doubleBackToExitPressedOnce || getFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs there after 2000 ms and the
        // two-press window is two seconds long.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * A count above zero means a back card is showing; the front card is never on the stack
     * because onCreate adds it without addToBackStack.
     */
    @Override
    public void onBackStackChanged() {
            mShowingBack = (getFragmentManager().getBackStackEntryCount()>0);
    }

    /**
     * Clears cached files, the Glide photo cache and the database through MyApplication before any
     * card loads, then sets up the window and the first card.
     */
    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_flip);
        // Deleting the Glide photo directory here means PasswordCard's avatar load in onResume
        // fetches the image again instead of using a disk copy from a previous session.
        MyApplication.deleteCache(this);
        MyApplication.deleteDir(Glide.getPhotoCacheDir(this));
        MyApplication.resetDatabase();
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("Manfacturer",Build.MANUFACTURER);
            jsonObject.put("model",Build.MODEL);
            jsonObject.put("version", Integer.toString(Build.VERSION.SDK_INT));
            jsonObject.put("versionRelease", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The layout flags let the content extend under the status bar, and the status bar colour
        // call needs API 21, which is why this block is version gated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw behind a transparent status bar
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // After a configuration change the FragmentManager restores the cards itself, so adding
        // CardFrontFragment again only on a fresh start avoids putting a second front card over
        // the restored stack.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new CardFrontFragment())
                    .commit();
        }
        // Registered after the initial replace; that replace is not added to the back stack, so it
        // never changes mShowingBack.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Static nested fragment so the framework can recreate it with its no-argument constructor.
     * Its two buttons both flip to LoginCard and differ only in the reg value they leave behind.
     */
    public static class CardFrontFragment extends android.app.Fragment {

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                View root =inflater.inflate(R.layout.fragment_card_front, container, false);
                Button loginCallerBtn=(Button) root.findViewById(R.id.login_btn);
                Button regCallerBtn=(Button) root.findViewById(R.id.register_btn);
                loginCallerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LoginActivity)getActivity()).flipCardRight();
                        // Setting reg after flipCardRight still works because commit only
                        // schedules the transaction, so the flag is in place before
                        // LoginCard.onCreateView reads it.
                        reg=false;
                    }
                });
                regCallerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LoginActivity)getActivity()).flipCardRight();
                        reg=true;
                    }
                });

                return root;
            }

    }

    /**
     * First back card. The top half takes an email or mobile identifier and sends it for
     * verification, and a bottom sheet holds a registration form that is submitted to the enquiry
     * endpoint. Registration success leads to the OTP card, and identifier success leads to
     * PasswordCard.
     */
    public static class LoginCard extends android.app.Fragment {

        private TextInputLayout idLayout;
        private String email;
        private String mobile;
        private String name;
        private String userDisplayName="";
        private String userLoginEmail="";
        private String userEmail2="";
        private String userAvatar="";
        /**
         * Stays 0 unless the reply carries a usable avatar_version; PasswordCard then uses the
         * value as the Glide cache signature.
         */
        private int userAvatarVersion=0;
        /**
         * Read from the top level of the verify reply, not from the user object, and forwarded to
         * PasswordCard, which sends it back with the password.
         */
        private String userLoginToken="";
        private String password;
        private  int userLoginId=0;
        EditText passwordField;
        EditText emailField;
        EditText loginIdField;
        EditText mobileField;
        EditText nameField;
        ProgressBar loader;
        ProgressDialog progressDialog;
        ImageView regOpenerIcon;
        ImageView gmailButton;
        BottomSheetBehavior bottomSheet;
        View bottomSheetView;
        ImageView nextButton;
        LinearLayout regForm;



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_card_login, container, false);

            // Error display is enabled up front so later setError calls on this layout show text
            // under the field; the null clears any text left from inflation.
            idLayout=(TextInputLayout)root.findViewById(R.id.idd_field);
            idLayout.setErrorEnabled(true);
            idLayout.setError(null);
            loginIdField=(EditText) root.findViewById(R.id.login_id);

          // Any editor action, including the keyboard's done or next key, is routed to the arrow
          // button, and returning true stops the default action. nextButton is assigned below, but
          // the listener only runs after onCreateView returns, so the field is set by then.
          loginIdField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
              @Override
              public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                  nextButton.performClick();
                  return true;
              }
          });

            nextButton=(ImageView) root.findViewById(R.id.next);
            loader=(ProgressBar) root.findViewById(R.id.loader);
            // Hides the keyboard, then sends the identifier only when it is non-empty and a
            // network is available. The arrow is swapped for the spinner until a reply or an error
            // puts it back.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view=getActivity().getCurrentFocus();
                    if(view!=null){
                        InputMethodManager inputMethodManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                    }

                    // TextUtils.isEmpty treats a null or zero-length text as empty; a value of
                    // spaces only is still sent.
                    if(! TextUtils.isEmpty(loginIdField.getText())){
                        if (NetworkInfo.isNetworkAvailable(getActivity())) {
                            // Hiding the arrow while the spinner shows stops a second request
                            // while one is pending.
                            nextButton.setVisibility(View.GONE);
                            loader.setVisibility(View.VISIBLE);
                            sendEmailRequest(loginIdField.getText().toString());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Oops!!!")
                                    .setContentText("Please Check Your Internet Connection...")
                                    .setConfirmText("Yes,GotIt")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }else{
                        // The error stays under the field until a later reply or error listener
                        // replaces or clears it.
                        idLayout.setError("You need to enter a Email/Mobile");
                    }


                }
            });
            regForm=root.findViewById(R.id.reg_form);
            nameField = (EditText) root.findViewById(R.id.disp_name);
            emailField = (EditText) root.findViewById(R.id.email);
            mobileField = (EditText) root.findViewById(R.id.mobile);
            passwordField = (EditText) root.findViewById(R.id.password);
            TextView termscond=root.findViewById(R.id.terms);
            termscond.setText(Html.fromHtml(getString(R.string.termscond)));
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(3);
            Button sendBtn = (Button) root.findViewById(R.id.bt_go);
            // Checks that all four registration fields are non-empty and the email matches
            // isValidEmail, then sends the form. Each failing check shows only its toast and sends
            // nothing.
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emailField.setError(null);
                    mobileField.setError(null);
                    name = nameField.getText().toString();
                    email = emailField.getText().toString();
                    mobile = mobileField.getText().toString();
                    password = passwordField.getText().toString();
                    // Example: a name, email and password with an empty mobile gives length 0 for
                    // mobile, so the fill-all-fields toast shows and the email pattern is never
                    // tested.
                    if ((email.length() == 0) || (mobile.length() == 0) || (name.length() == 0) || (password.length() == 0)) {
                        Toast.makeText(getActivity(), "Please Fill All Fields ...!!!", Toast.LENGTH_SHORT).show();
                    }
                    else if (!isValidEmail(email)) {
                        Toast.makeText(getActivity(), "Please Fill Correct Email Id ...!!!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        //Checks if any network is available
                        if (NetworkInfo.isNetworkAvailable(getActivity())) {
                            sendRequest(name, email, mobile, password);

                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Oops!!!")
                                    .setContentText("Please Check Your Internet Connection...")
                                    .setConfirmText("Yes,GotIt")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    }

                }
            });

            // The behavior is taken from the sheet view, which must sit inside a
            // CoordinatorLayout; BottomSheetBehavior.from throws otherwise.
            gmailButton=root.findViewById(R.id.gmail);
            bottomSheetView=root.findViewById(R.id.design_bottom_sheet);
            bottomSheet=BottomSheetBehavior.from(bottomSheetView);
            regOpenerIcon=root.findViewById(R.id.reg_opener);
            // Toggles the sheet between expanded and collapsed and swaps the form and icon in the
            // same tap. onStateChanged below also reacts to the state change this triggers.
            regOpenerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bottomSheet.getState()==bottomSheet.STATE_EXPANDED){
                        bottomSheet.setState(bottomSheet.STATE_COLLAPSED);
                        showRegForm();

                    }else{
                        bottomSheet.setState(bottomSheet.STATE_EXPANDED);
                        hideRegForm();
                    }
                }
            });
            // Opens the sheet expanded when the user came from the register button. showRegForm
            // makes regForm visible. The flag is cleared so a later LoginCard opens collapsed.
            if(reg){
                bottomSheet.setState(bottomSheet.STATE_EXPANDED);
                showRegForm();
                reg=false;
            }
            // Inside this callback the parameter named bottomSheet is the sheet View, which is why
            // the behavior field is reached through LoginCard.this.
            bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                // Per-callback flag, so the translation reset in onSlide happens once for this
                // LoginCard instance.
                boolean firstSlide=true;

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Expanded shows regForm through showRegForm, and collapsed hides it through
                    // hideRegForm. The icon handler calls them the other way round.
                    if(LoginCard.this.bottomSheet.getState()==BottomSheetBehavior.STATE_EXPANDED){
                        showRegForm();
                    }
                    if(LoginCard.this.bottomSheet.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                        hideRegForm();
                    }
                    // Turns a swipe-away into a collapse, so the sheet cannot be hidden and the
                    // icon always has something to toggle.
                    if(LoginCard.this.bottomSheet.getState()==BottomSheetBehavior.STATE_HIDDEN){
                        LoginCard.this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // On the first slide the view's Y translation is reset to zero; later slides
                    // leave it as the behavior moves it.
                    if(firstSlide){
                        firstSlide=false;
                        bottomSheet.setTranslationY(0);
                    }
                }
            });




            return root;
        }

        /**
         * Posts the identifier with the device id from MyApplication under SSID and the fixed
         * value under SSIDT. A success reply fills the user fields and opens PasswordCard; an
         * error reply, a bad body or a transport error restores the arrow and shows text under the
         * identifier field.
         */
        private void sendEmailRequest(final String identifier) {

            //Creating string request with post method
            final StringRequest sendEmailRequest = new StringRequest(Request.Method.POST, Constant.EMAIL_VERIFY,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                                Log.d("TAG", "onResponse: "+ response);

                                // Dismissing only when showing keeps this listener harmless when
                                // the dialog was not opened on this path.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                try {
                                    JSONObject jsonResponse = new JSONObject(response);
                                    if (jsonResponse.getString("status").equals("success")) {
                                        // "user" is read only on success, so an error reply
                                        // without it still shows the server's "msg".
                                        JSONObject jsonObject = jsonResponse.getJSONObject("user");
                                        // Each user field is read in its own try, so a missing key
                                        // keeps that field's default ("" or 0) and the rest still
                                        // load.
                                        try {
                                            userDisplayName = jsonObject.getString("display_name");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            userLoginId = jsonObject.getInt("login_id");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            userLoginEmail = jsonObject.getString("login_email");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            userEmail2 = jsonObject.getString("login_email");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            userAvatar = jsonObject.getString("avatar");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Parsed only when the key exists and its text is neither
                                        // "null" nor blank. Example: a JSON null makes getString
                                        // return "null", so the version stays 0; a value of "3"
                                        // passes the check and getInt coerces it to 3.
                                        try {
                                            if(jsonObject.has("avatar_version")){
                                                    String avatarVersion= jsonObject.getString("avatar_version");
                                                    if(avatarVersion!=null && !avatarVersion.equals("null") && !avatarVersion.trim().equals(""))
                                                        userAvatarVersion = jsonObject.getInt("avatar_version");
                                            }
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Unlike the user fields, this is outside an inner try, so
                                        // a reply without login_token jumps to the outer catch and
                                        // shows the invalid-response message.
                                        userLoginToken=jsonResponse.getString("login_token");

                                        // Keys must match the getString and getInt calls in
                                        // PasswordCard.onCreateView; the avatar version travels as
                                        // "avatarVersion" even though the reply spells it
                                        // avatar_version.
                                        Bundle bundle=new Bundle();
                                        bundle.putString("display_name",userDisplayName);
                                        bundle.putString("login_email",userLoginEmail);
                                        bundle.putString("email2",userEmail2);
                                        bundle.putString("avatar",userAvatar);
                                        bundle.putInt("avatarVersion",userAvatarVersion);
                                        bundle.putString("login_token",userLoginToken);
                                        bundle.putInt("login_id",userLoginId);
                                        // The reply may arrive after the fragment has been
                                        // detached, when getActivity returns null, so the push is
                                        // skipped rather than throwing.
                                        LoginActivity activity = (LoginActivity) getActivity();
                                        if (activity != null) {
                                            activity.callPasswordFragment(bundle);
                                        }

                                    } else if (jsonResponse.getString("status").equals("error")) {
                                        idLayout.setError(jsonResponse.getString("msg"));
                                        nextButton.setVisibility(View.VISIBLE);
                                        loader.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    nextButton.setVisibility(View.VISIBLE);
                                    loader.setVisibility(View.GONE);
                                    idLayout.setError("Invalid Server Response...");
                                }

                            }

                    },
                    new Response.ErrorListener() {
                        // Restores the arrow, clears the old message, then maps the HTTP status to
                        // a short label under the field.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "onErrorResponse: "+ error.getMessage());
                            nextButton.setVisibility(View.VISIBLE);
                            loader.setVisibility(View.GONE);
                            // Cleared first so that a status with no mapped label leaves the field
                            // without a stale message.
                            idLayout.setError(null);
                            try {
                                // networkResponse is null when no HTTP reply arrived, such as on a
                                // timeout or without connectivity; the resulting exception lands
                                // in the catch below.
                                switch (error.networkResponse.statusCode) {
                                    case 400:
                                        idLayout.setError("Bad request");
                                        break;
                                    case 401:
                                        idLayout.setError("Unauthorized");
                                        break;
                                    case 402:
                                        idLayout.setError("PaymentRequired");
                                        break;
                                    case 403:
                                        idLayout.setError("Authentication Failed");
                                        break;
                                    case 500:
                                        idLayout.setError("Internal Error");
                                        break;
                                    case 503:
                                        idLayout.setError("Gateway timeout");
                                        break;
                                    case 204:
                                        idLayout.setError("No Response");
                                        break;
                                    // Any other status returns with the field error already
                                    // cleared, so nothing is shown.
                                    default:
                                        return;
                                }
                            }
                            catch (Exception exception){
                                exception.printStackTrace();
                                idLayout.setError("Something bad happen");

                            }

                        }
                    }) {

                // Volley calls this when it builds the form-encoded POST body, so the identifier
                // captured at send time is what gets posted.
                @Override
                protected Map<String, String> getParams()  {

                    //Creating parameters
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("SSID", MyApplication.getAndroid_id());
                    params.put("SSIDT", "2");
                    //Adding parameters
                    params.put("identifier", identifier);
                    Log.d("TAG", "getParams: "+params);
                    //returning parameters
                    return params;
                }
            };
            // The arguments are the initial timeout in milliseconds, the retry count and the
            // backoff multiplier; a multiplier of 1.0 keeps the timeout unchanged on the one
            // retry.
            sendEmailRequest.setRetryPolicy(
                    new DefaultRetryPolicy(0,
                            1,
                            1.0f));
            //Adding the string request to the queue
            NetworkRequestCallBack.RecordSyncQueue.add(sendEmailRequest);
            Log.d("TAG", "sendRequest: "+sendEmailRequest);

        }
        /**
         * Submits the registration form. progressDialog is shown here and is dismissed when the
         * reply or the error arrives.
         */
        private void sendRequest(final String name, final String email, final String mobile, final String password) {
            //Showing Progress Dialog
            progressDialog.show();
            //Creating string request with post method

            final StringRequest sendRequest = new StringRequest(Request.Method.POST, Constant.API_URL+"enquirySave",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //Dismissing progressDialog

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The success toast shows for any reply that reaches this listener;
                            // the reply text itself is judged in showJSON.
                            Toast.makeText(getActivity(), "Successfully Sent", Toast.LENGTH_SHORT).show();
                            //Showing the server response
                            showJSON(response);
                            // The form is cleared on every reply here, and again when the user
                            // chooses OTP VERIFICATION.
                            clearRegFormData();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Returning early keeps the switch below from reading a status code
                            // when no HTTP reply arrived.
                            if (error.networkResponse == null) {
                                idLayout.setError("Something bad happen");
                                return;
                            }
                            Log.d(TAG, "onErrorResponse: "+error.networkResponse.statusCode);
                            // The labels go to the identifier field's layout, not to the
                            // registration fields; unlisted codes return without changing it.
                            switch (error.networkResponse.statusCode) {
                                case 400:
                                    idLayout.setError("Bad request");
                                    break;
                                case 401:
                                    idLayout.setError("Unauthorized");
                                    break;
                                case 402:
                                    idLayout.setError("PaymentRequired");
                                    break;
                                case 403:
                                    idLayout.setError("Authentication Failed");
                                    break;
                                case 500:
                                    idLayout.setError("Internal Error");
                                    break;
                                case 503:
                                    idLayout.setError("Gateway timeout");
                                    break;
                                case 204:
                                    idLayout.setError("No Response");
                                    break;
                                default:
                                    return;
                            }

                        }
                    }) {

                @Override
                protected Map<String, String> getParams()  {

                    //Creating parameters
                    Map<String, String> params = new HashMap<String, String>();

                    //Adding parameters
                    params.put("display_name", name);
                    params.put("email", email);
                    // The password entered in the form is posted under the "description" key.
                    params.put("description", password);
                    params.put("mobile", mobile);
                    // Latitude and longitude are always posted as empty strings.
                    params.put("latitude", "");
                    params.put("longitude", "");
                    //returning parameters
                    return params;
                }
            };
            sendRequest.setRetryPolicy(
                    new DefaultRetryPolicy(0,
                            1,
                            1.0f));
            //Adding the string request to the queue
            NetworkRequestCallBack.RecordSyncQueue.add(sendRequest);
            Log.d("TAG", "sendRequest: "+sendRequest);

        }

        //Method to show a alert dailog
        private void showJSON(String json) {
            // ParseJSON fills Error_msg and Success_msg, which this code also reads through the
            // class name, so they are static and shared by every parser instance.
            ParseJSON pj = new ParseJSON(json);
            pj.parseJSON();
            AlertDialog.Builder alertDialog;
            // On API 21 and above the dialog uses the light Material alert theme; older devices
            // get the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            else{

                alertDialog = new AlertDialog.Builder(getActivity());
            }
            // Builds an error dialog with a dismiss-only button when the parser found an error
            // message.
            if (!pj.Error_msg.equals("")) {
                alertDialog.setMessage("Hello " + name + " " + ParseJSON.Error_msg);
                alertDialog.setPositiveButton("OOKAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                // Resetting the shared static text stops a later showJSON call from showing this
                // message again.
                pj.Error_msg = "";
            }
            // Checked after the error branch, so if both messages are set, this message and its
            // OTP button replace the error text on the same builder.
            if (!pj.Success_msg.equals("")) {
                alertDialog.setMessage("Hello " + name +" " +ParseJSON.Success_msg);
                alertDialog.setPositiveButton("OTP VERIFICATION", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearRegFormData();
                        ((LoginActivity)getActivity()).callOTP_Fragment();
                    }
                })
                        .setCancelable(false);

            }
            // Shows whichever message was set last; the non-cancelable flag from the success
            // branch forces a tap on OTP VERIFICATION.
            alertDialog.show();
            // Cleared after showing for the same reason as Error_msg, since the static value
            // outlives this call.
            pj.Success_msg = "";
        }

        /**
         * Clears the four registration fields in place through their Editable text, leaving
         * listeners and focus as they are.
         */
        private void clearRegFormData(){
            nameField.getText().clear();
            emailField.getText().clear();
            mobileField.getText().clear();
            passwordField.getText().clear();
        }


        /**
         * Requires a local part of letters, digits, underscores or hyphens in dot-separated
         * groups, an @, domain labels of letters and digits, and a last label of at least two
         * letters. A plus sign in the local part, a hyphen in the domain or a domain with no dot
         * fails the match.
         */
        boolean isValidEmail(String inputDetail) {
            String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            Pattern pattern = Pattern.compile(emailPattern);
            Matcher matcher = pattern.matcher(inputDetail);
            return matcher.matches();
        }

        /**
         * Collapsed look: the icon offers registration and the Gmail button is back in view while
         * the form is gone.
         */
        void hideRegForm(){

            regOpenerIcon.setImageResource(R.drawable.register);
            gmailButton.setVisibility(View.VISIBLE);
            regForm.setVisibility(View.GONE);

        }

        /**
         * Expanded look: the icon switches to the login image, and the Gmail button is hidden
         * while the form is shown.
         */
        void showRegForm(){
            regOpenerIcon.setImageResource(R.drawable.login);
            gmailButton.setVisibility(View.GONE);
            regForm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Second back card, built only through callPasswordFragment. It shows the user's name, email
     * and avatar from its arguments, posts the password with the login token, and on success
     * stores the token and moves to AccountSetUp.
     */
    public static class PasswordCard extends android.app.Fragment {

        CircleImageView avatarView;
        EditText passwordField;
        ImageView nextButton;
        ProgressBar loader;
        /**
         * The fields below are filled from the arguments bundle in onCreateView and used by the
         * request bodies and the avatar load.
         */
        private String avatar;
        private int avatarVersion;
        private String login_token;
        private String display_name;
        private String login_email;
        private String email2;
        private int login_id;
        /**
         * Set from the success reply; the same value is written to shared preferences in that
         * branch.
         */
        String token="";
        String fcmToken = "";

        public PasswordCard() {
            getFcmID();
        }

        private void getFcmID() {
        }



        /**
         * Calls flipCardRight while this card is stacked, so mShowingBack is true and one entry is
         * popped, returning to LoginCard.
         */
        void goBack(){
            ((LoginActivity)getActivity()).flipCardRight();
        }
        /**
         * Needs the arguments set by callPasswordFragment; if getArguments returned null the first
         * getString here would throw.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View root =inflater.inflate(R.layout.fragment_card_password, container, false);
            // Missing string keys come back as null and missing int keys as 0, and those values
            // then reach the views and requests.
            Bundle bundle=getArguments();
            login_token=bundle.getString("login_token");
            avatar=bundle.getString("avatar");
            avatarVersion=bundle.getInt("avatarVersion");
            login_email=bundle.getString("login_email");
            display_name=bundle.getString("display_name");
            login_id=bundle.getInt("login_id");
            email2=bundle.getString("email2");
            TextView displayNameView=root.findViewById(R.id.display_name);
            TextView emailView=root.findViewById(R.id.avtar_subtitle);
            TextView forgotPassword=root.findViewById(R.id.forgot);
            // One dialog per view, reused by every forgot-password attempt from this card and
            // dismissed by either callback.
            final ProgressDialog progressDialog= new ProgressDialog(getActivity());
            progressDialog.setMessage("Requesting for reset...");
            // Asks for confirmation first; only SURE sends the reset request, and NO just closes
            // the dialog.
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                    }
                    else{
                        alertDialog = new AlertDialog.Builder(getActivity());
                    }
                    alertDialog.setTitle("Are you sure?");
                    alertDialog.setMessage("An email will be sent to id associated with '"+login_email+"'");
                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.setPositiveButton("SURE", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       progressDialog.show();
                       try {
                           // Builds the body as a url entry plus an allObj object holding
                           // login_id, display_name and login_email. The chained put calls can
                           // throw JSONException, which is caught at the end of this handler.
                           new NetworkRequestCallBack().objectRequest(Constant.FORGOT_PASSWORD, Request.Method.POST, new JSONObject()
                                   .put("url",Constant.FORGOT_PASSWORD_URL)
                                   .put("allObj",new JSONObject()
                                           .put("login_id",login_id)
                                           .put("display_name",display_name)
                                           .put("login_email",login_email)
                                           ), new NetworkRequestCallBack.VolleyCallback() {
                               // A failed reset closes the progress dialog and shows a fixed
                               // failure message.
                               @Override
                               public void onError(VolleyError error) {
                                   Log.d(TAG, "onError: "+error.getMessage());
                                   if (progressDialog.isShowing()) {
                                       progressDialog.dismiss();
                                   }
                                   AlertDialog.Builder alertDialog;
                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                       alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                                   }
                                   else{
                                       alertDialog = new AlertDialog.Builder(getActivity());
                                   }
                                   alertDialog.setMessage("Failed to reset password please contact your administrator!");
                                   alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {

                                       }

                                   }).show();
                               }

                               // Shows the reply's message field; if the body is not JSON or lacks
                               // that key, the exception is logged and the dialog appears without
                               // a message.
                               @Override
                               public void onSuccess(String result) {
                                   Log.d(TAG, "onSuccess: "+ result);
                                   if (progressDialog.isShowing()) {
                                       progressDialog.dismiss();
                                   }
                                   AlertDialog.Builder alertDialog;
                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                       alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                                   }
                                   else{
                                       alertDialog = new AlertDialog.Builder(getActivity());
                                   }
                                   try {
                                       JSONObject jsonObject= new JSONObject(result);
                                       alertDialog.setMessage(jsonObject.getString("message"));
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }
                                   alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {

                                       }

                                   }).show();
                               }
                           });
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
               }).show();

                }
            });
            avatarView=root.findViewById(R.id.avtar);
            Log.d(TAG, "onCreateView: "+avatar);
            displayNameView.setText(display_name);
            emailView.setText(email2);
            passwordField=(EditText) root.findViewById(R.id.password);
            // As on LoginCard, any keyboard action is sent to the arrow button, which runs the
            // same checks as a tap.
            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    nextButton.performClick();
                    return true;
                }
            });

            loader=(ProgressBar) root.findViewById(R.id.loader);
            nextButton=(ImageView) root.findViewById(R.id.next);
            // An empty password does nothing. Otherwise the arrow becomes a spinner, the keyboard
            // is hidden and the password is posted; the listeners below bring the arrow back.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(TextUtils.isEmpty(passwordField.getText()))
                        return;

                    // Hiding the arrow stops a second submit until a reply or an error arrives.
                    nextButton.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                    View view=getActivity().getCurrentFocus();
                    if(view!=null){
                        InputMethodManager inputMethodManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                    }

                    //Creating a string request
                    Request sendRequest = new StringRequest(Request.Method.POST, Constant.PASSWORD_VERIFY,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                    // The arrow is restored before parsing so every outcome,
                                    // including a bad body, leaves the card usable.
                                    nextButton.setVisibility(View.VISIBLE);
                                    loader.setVisibility(View.GONE);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        AlertDialog.Builder alertDialog;

                                        // Only "success" signs in and "error" shows the server's
                                        // msg; any other status gets the generic
                                        // contact-your-provider dialog.
                                        switch (jsonObject.getString("status")) {
                                            case "success":
                                                token = jsonObject.getString("token");

                                                // MODE_PRIVATE keeps the file readable only by this
                                                // app; the token is stored under the key "uplfo".
                                                SharedPreferences.Editor editor = getActivity().
                                                        getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                                                editor.putString("uplfo", jsonObject.getString("token"));

                                                // The value is copied from the reply when present,
                                                // and 2 is stored when the reply lacks the key.
                                                if(jsonObject.has("is_saramail")){
                                                    editor.putInt("is_saramail", jsonObject.getInt("is_saramail"));
                                                }
                                                else {
                                                    editor.putInt("is_saramail", 2);
                                                }
                                                editor.apply();
                                                editor.commit();




                                                // login_id for AccountSetUp comes from this reply,
                                                // not from the arguments bundle.
                                                startActivity(new Intent(getActivity(), AccountSetUp.class).putExtra("login_id",jsonObject.getInt("login_id")));
                                                // Finishing the activity removes the login screens,
                                                // so back from AccountSetUp does not return here.
                                                getActivity().finish();
                                                break;
                                            case "error":
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                                                }
                                                else{
                                                    alertDialog = new AlertDialog.Builder(getActivity());
                                                }
                                                alertDialog.setMessage(jsonObject.getString("status"));
                                                alertDialog.setMessage(jsonObject.getString("msg"));
                                                alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }

                                                        }).show();
                                                break;
                                            default:
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                                                }
                                                else{
                                                    alertDialog = new AlertDialog.Builder(getActivity());
                                                }
                                                alertDialog.setMessage("Error...");
                                                alertDialog.setMessage("Somthing going to bad happen!\nPlease Contact Your Service Provider");
                                                alertDialog.setPositiveButton("ok",new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }

                                                            }).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },

                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    nextButton.setVisibility(View.VISIBLE);
                                    loader.setVisibility(View.GONE);
                                    try {
                                        // networkResponse is null when no HTTP reply arrived. The
                                        // throw is caught below, which shows a generic message.
                                        Log.d(TAG, "onErrorResponse: "+volleyError.networkResponse.statusCode);
                                        String error;
                                        // Turns the HTTP status into a label for the dialog; codes
                                        // not listed fall to the default label.
                                        switch (volleyError.networkResponse.statusCode) {
                                            case 400:
                                                error = "Bad request";
                                                break;
                                            case 401:
                                                error = "Unauthorized";
                                                break;
                                            case 402:
                                                error = "PaymentRequired";
                                                break;
                                            case 403:
                                                error = "Authentication Failed";
                                                break;
                                            case 500:
                                                error = "Internal Error";
                                                break;
                                            case 503:
                                                error = "Gateway timeout";
                                                break;
                                            case 204:
                                                error = "No Response";
                                                break;
                                            default:
                                                error = "Error not found";
                                        }

                                        // Unlike the success-listener dialogs, which pick the
                                        // theme by API level here, this one uses the builder from
                                        // MyApplication.
                                        AlertDialog.Builder  alertDialog = MyApplication.getNativeAlert(getActivity());
                                        alertDialog.setMessage("Error...");
                                        alertDialog.setMessage(error);
                                        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }).show();


                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        // The activity may be gone by the time the error arrives,
                                        // so the fallback alert is only built while the fragment
                                        // is attached.
                                        if (getActivity() != null) {
                                            MyApplication.getNativeAlert(getActivity())
                                                    .setMessage("Something bad happen")
                                                    .setPositiveButton("ok", null)
                                                    .show();
                                        }
                                    }


                                }

                            })
                    { @Override
                    protected Map<String, String> getParams() {
                        // Device details travel as one JSON string in device_info. Example: on API
                        // 30 the version entry is the string "30", and versionRelease is the
                        // release name such as "11".
                        JSONObject jsonObject =new JSONObject();
                        try {
                            jsonObject.put("Manfacturer",Build.MANUFACTURER);
                            jsonObject.put("model",Build.MODEL);
                            jsonObject.put("version", Integer.toString(Build.VERSION.SDK_INT));
                            jsonObject.put("versionRelease", Build.VERSION.RELEASE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If building the map throws, the exception is logged and whatever was put
                        // so far is returned.
                        Map<String,String> params = null;
                        try {
                            params=new HashMap<String, String>();
                            params.put("SSID", MyApplication.getAndroid_id());
                            params.put("SSIDT","2");
                            params.put("login_token", login_token);
                            // The password is read from the field when Volley builds the body, not
                            // at click time.
                            params.put("password",passwordField.getText().toString());
                            params.put("fcm_token", fcmToken);
                            params.put("device_info",jsonObject.toString());
                            Log.d("fcm", fcmToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return params;
                    }

                        // Logs the cause, then uses Volley's default handling unchanged.
                        @Override
                        protected VolleyError parseNetworkError(VolleyError volleyError) {
                            Log.d(TAG, "parseNetworkError: "+volleyError.getCause());
                            return super.parseNetworkError(volleyError);
                        }

                        // Logs the status code, then lets the base StringRequest decode the body
                        // as usual.
                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            Log.d(TAG, "parseNetworkResponse: "+response.statusCode);
                            return super.parseNetworkResponse(response);
                        }
                    };
                    // Same policy as the other requests: the initial timeout in milliseconds, one
                    // retry and an unchanged timeout on that retry.
                    sendRequest.setRetryPolicy(
                            new DefaultRetryPolicy(0,
                                    1,
                                    1.0f));
                    //Adding the string request to the queue
                    NetworkRequestCallBack.RecordSyncQueue.add(sendRequest);

                    Log.d("TAG", "sendRequest: "+sendRequest);

                }
            });
            // The back arrow pops this card the same way as goBack.
            ImageButton backButton=(ImageButton) root.findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });

            return root;

        }

        /**
         * Loading in onResume refreshes the avatar each time the card returns to the foreground.
         */
        @Override
        public void onResume() {
            super.onResume();
            // The ObjectKey built from avatarVersion is part of Glide's cache key, so a new
            // version number fetches the image again instead of reusing the cached copy, and
            // profile_dummy shows until it loads.
            Glide
                    .with(getActivity())
                    .load(avatar)
                    .apply(new RequestOptions()
                            .signature(new ObjectKey(avatarVersion))
                            .placeholder(R.drawable.profile_dummy)
                    )
                    .into(avatarView);
        }
    }
}
