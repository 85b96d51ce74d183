/*
 * Shows one notice on a full screen. The views are filled from the intent extras that open the
 * screen. A GET to fetchNoticeInfo for the notice id then sets the detail text and view counter
 * again when its response arrives. Tapping the image opens it in a full-screen dialog. Tapping the
 * thumb icon sends updateReadStatus for the notice and the user's company id. On a "success"
 * status it fills the icon and broadcasts "updateRow" with the list position it was given.
 */
package com.rensatra.android.sara.NoticeSection;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is bound in onCreate and then read by the click listeners and network callbacks set
 * up there, so none of them may be used before onCreate runs.
 */
public class Notice extends AppCompatActivity {
    Toolbar toolbar;
    TextView displayNameText, headingText, detailText, dateText, counterText, designationText, showDateText;
    ImageView noticeImage, visibleEyeIcon;
    CircleImageView profileImage;
    Database database;

    /**
     * Opens a full-screen, title-less dialog from the noticedialog layout and loads the given path
     * into its image with Glide. The default notice drawable shows until the load finishes, or if
     * it fails. The close icon dismisses the dialog.
     */
    public void FullDialog(String imagepath) {
        final Dialog dialog;
        dialog = new Dialog(Notice.this,android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.noticedialog);
        ZoomView zoomView=(ZoomView)dialog.findViewById(R.id.zoom);
        ImageView image=(ImageView)dialog.findViewById(R.id.imageView);
        ImageView close=(ImageView)dialog.findViewById(R.id.close);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setTitle("Notice Image");

        Glide.with(Notice.this).load(imagepath).apply(new RequestOptions().placeholder(R.drawable.default_notice)).into(image);
        dialog.show();

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_toolbar);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The shared database is read later, when the thumb icon is tapped, to get the user
        // company id for the read-status request.
        database = MyApplication.getmDatabase();

        setTitle("Notice");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // The toolbar's up arrow acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        displayNameText = findViewById(R.id.display_name);
        noticeImage = findViewById(R.id.image);
        headingText = findViewById(R.id.heading);
        dateText = findViewById(R.id.date);
        detailText = findViewById(R.id.detail);
        designationText = findViewById(R.id.designation);
        counterText = findViewById(R.id.counter);
        visibleEyeIcon = findViewById(R.id.visibleeye);
        profileImage = findViewById(R.id.circle_profile);
        showDateText = findViewById(R.id.showdate);


        Intent intent = getIntent();
        String display_name = intent.getStringExtra("display_name");
        String detail = intent.getStringExtra("detail");
        String heading = intent.getStringExtra("heading");
        String start_time = intent.getStringExtra("start_time");
        intent.getStringExtra("start_time");
        String filePath = intent.getStringExtra("file_path");
        String avatar = intent.getStringExtra("avatar");
        String designationName = intent.getStringExtra("designation_name");
        // Each int extra falls back to 0 when the caller did not supply it. A missing id still
        // sends a request, with notice_id=0.
        int count = intent.getIntExtra("count", 0);
        int button = intent.getIntExtra("button", 0);
        int id = intent.getIntExtra("id", 0);
        int position = intent.getIntExtra("position", 0);
        Log.e("tag", "onCreate notice id: " + id);
        String api = Constant.ERP_API_URL + "fetchNoticeInfo?notice_id=" + id;
        NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();
        // The response body holds a noticeData array, whose first element's detail is rendered as
        // HTML. It also holds a top-level count, which replaces the counter text that the intent
        // values set below.
        networkRequestCallBack.customRequest(Notice.this, api, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("tag", "onSuccess: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataOBJ = jsonObject.getJSONArray("noticeData").getJSONObject(0);
                    detailText.setText(Html.fromHtml(dataOBJ.getString("detail")));
                    // A count of 0 shows "Be first to view", while 7 shows "7 views". A missing
                    // key or empty noticeData throws JSONException, which is only printed and
                    // leaves the intent values on screen.
                    if (jsonObject.getInt("count") == 0) {
                        counterText.setText("Be first to view");
                    } else {
                        counterText.setText(jsonObject.getInt("count") + " views");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(VolleyError error) {

            }
        });

        // Turns the server timestamp, which has milliseconds and no zone suffix, into
        // day-month-year text. A string that fails to parse is ignored and leaves the date text as
        // the layout set it.
        SimpleDateFormat formatServerTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date date = null;
        try {
            date = formatServerTime.parse(start_time);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String currentDateandTime = sdf.format(date);
            dateText.setText(currentDateandTime);

        } catch (ParseException e) {
        }

        // A button value above 0 shows the filled thumb, and 0 or below shows the outline.
        visibleEyeIcon.setImageDrawable(button > 0 ? getResources().getDrawable(R.drawable.ic_thum_up_filled) : getResources().getDrawable(R.drawable.ic_thumb_up));
        displayNameText.setText(display_name);
        headingText.setText(heading);
        detailText.setText(Html.fromHtml(detail));
        // This shows "0 views" for a zero count, unlike the "Be first to view" text the network
        // response uses.
        counterText.setText(String.valueOf(count)+" views");

        designationText.setText(designationName);
        Glide.with(Notice.this).load(filePath).apply(new RequestOptions()
                .placeholder(R.drawable.default_notice))
                .into(noticeImage);

        Glide.with(Notice.this).load(avatar).apply(new RequestOptions()
                .placeholder(R.drawable.default_notice))
                .into(profileImage);

        noticeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullDialog(filePath);
            }
        });

        visibleEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The user company id comes from the shared database, so this request is built at
                // tap time, not in onCreate.
                String card = Constant.ERP_API_URL + "updateReadStatus?notice_id=" + id + "&userCompany_id=" + database.getuserCompanyID();
                NetworkRequestCallBack networkRequestCallBack = new NetworkRequestCallBack();
                // The application context is passed here, so the request does not depend on this
                // activity.
                networkRequestCallBack.customRequest(getApplicationContext(), card, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("tag", "onSuccessupdate: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // The icon is filled and the broadcast sent only when the status
                            // equals "success". Any other status, or a body without status, leaves
                            // both unchanged.
                            if (status.equals("success")) {
                                visibleEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_thum_up_filled));
                                // The broadcast carries the position received in the intent under
                                // the action "updateRow", so a listener can find the matching list
                                // row.
                                sendBroadcast(new Intent().putExtra("position", position).setAction("updateRow"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });

            }
        });


    }

}
