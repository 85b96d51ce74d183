/*
 * Supplies ViewPager pages, one per CompanyList entry. Pages using the birthday_list layout show
 * the person's details and avatar, plus a wish button. Clicking that button stores the receiver in
 * fields and opens a dialog. Sending from the dialog reads those fields and posts a form request
 * through Volley, authorised with a token read once at construction. The server's reply is shown
 * in an alert. Because the receiver fields and the dialog are shared, each click replaces what the
 * previous one stored, and a request always uses the card clicked last.
 */
package com.rensatra.android.sara.birthday.viewpager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.model.CompanyList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPagerAdapter extends PagerAdapter {


    /**
     * Set on each wish-button click and read when the dialog's send button is pressed.
     */
    private String receiver_name;
    private String receiver_login_email;
    private  String content;

    private int layoutresource ;
    private Context context;
    private List<CompanyList> companyLists;
    /**
     * Holds only the most recently opened dialog; the response callback dismisses this one.
     */
    private Dialog dialog;
    private Database db;
    /**
     * Read once, so a token changed in the database later is not used by requests from this
     * adapter.
     */
    private String authtoken;

    /**
     * Keyed by position and holding only pages that are currently instantiated: put in
     * instantiateItem, removed in destroyItem.
     */
    SparseArray<View> pageViews = new SparseArray<>();


    public CardPagerAdapter(Context context, List<CompanyList> companyLists, int layoutresource ) {
        this.companyLists = companyLists;
        this.context = context;
        this.layoutresource = layoutresource;
        this.db = MyApplication.getmDatabase();
        authtoken = db.getAuthToken();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
        pageViews.remove(position);
    }
    @Override
    public int getCount() {
        return companyLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(layoutresource, container, false);
        container.addView(view);

        // Only the birthday layout is bound to data; any other layout shows its inflated content
        // unchanged.
        if(layoutresource == R.layout.birthday_list) {
            CompanyList birthdayCard = companyLists.get(position);
            bind(birthdayCard, view);
        }

        pageViews.put(position, view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }

    private void bind(CompanyList companyList, View view) {

        TextView txtname = (TextViewRegularSophiaFont) view.findViewById(R.id.txtName);
        TextView txtdate = (TextViewRegularSophiaFont) view.findViewById(R.id.txtdate);
        TextView txtdepartment = (TextViewRegularSophiaFont) view.findViewById(R.id.txtdepartment);
        TextView txtcompanyName = (TextViewRegularSophiaFont) view.findViewById(R.id.txtCompanyname);
        TextView txt_designation = (TextViewRegularSophiaFont) view.findViewById(R.id.txtdesignation);
        Button sendWish = (Button) view.findViewById(R.id.txt_sendWish);
        TextView txt_bdyWish = (TextViewRegularSophiaFont) view.findViewById(R.id.txt_bdyWish);
        final CircleImageView imgview= (CircleImageView)view.findViewById(R.id.avtar);

        txtname.setText(companyList.getDisplay_name());
        txtdate.setText(companyList.getDob());
        txtdepartment.setText(companyList.getDepartment_name());
        txtcompanyName.setText(companyList.getCompany_name());
        txt_designation.setText(companyList.getDesignation_name());

        int resourceId = R.drawable.appicon_new;

        // Gender is trimmed and lower-cased before matching, e.g. " Female " becomes "female" and
        // gets the female icon; null or any other value keeps the app icon.
        if (companyList.getGender() != null) {

            boolean m = companyList.getGender().trim().toLowerCase().equals("male");
            boolean f = companyList.getGender().trim().toLowerCase().equals("female");

            resourceId = m ? R.drawable.profile_dummy : f ? R.mipmap.ic_female : R.drawable.appicon_new;
        }
        // The avatar version becomes the cache signature, so a new version reloads the photo even
        // when the URI is the same; the gender icon shows while it loads.
        Glide.with(context)
                .load(companyList.getImage_uri())
                .apply(new RequestOptions().signature(new ObjectKey(companyList.getAvtarVersion())).placeholder(resourceId))
                .into(imgview);

        // visibility of wish button

        if(companyList.getVisiblity() == 0){
            // A visibility flag of 0 shows and enables the button and wish text; other values
            // leave the state the layout defines.
            sendWish.setVisibility(View.VISIBLE);
            txt_bdyWish.setVisibility(View.VISIBLE);
            sendWish.setEnabled(true);
        }
        // This runs after the flag check, so a missing email or the literal text "null" hides the
        // button even when the flag is 0.
        if(companyList.getLogin_email() == null || companyList.getLogin_email().equals("null")){
            sendWish.setVisibility(View.GONE);
        }

        sendWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG", "This page was clicked: "  );
                receiver_name = companyList.getDisplay_name();
                receiver_login_email = companyList.getLogin_email();
                // A blank email such as "  " passes the check above, leaving the button visible,
                // but here the click opens nothing.
                if(receiver_login_email!=null &&
                        !receiver_login_email.equals("null") &&
                        !receiver_login_email.trim().equals(""))
                    showCustomDialog(context, companyList,imgview);
            }
        });


    }

    private void showCustomDialog(Context con, CompanyList birthdayCard1, CircleImageView img) {
        // A new dialog is built on each click and replaces the stored one.
        dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_upcomingbirthday);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText reasonEdit = (EditText) dialog.findViewById(R.id.edt_reason);
        final TextView yes = (TextViewRegularSophiaFont) dialog.findViewById(R.id.txt_yes);
        final TextView title = (TextViewRegularSophiaFont) dialog.findViewById(R.id.txt_title);
        final CircleImageView imgview= (CircleImageView)dialog.findViewById(R.id.circle_img);
        title.setText(R.string.title_birthdaywish);
        yes.setTextColor(Color.parseColor("#232f79"));
        yes.setText(R.string.button_birthdaywish);
        reasonEdit.setHint("Write wishes for "+birthdayCard1.getDisplay_name());

        // The drawable Glide has already put on the card is reused; if the photo is still loading,
        // this is the placeholder icon.
        imgview.setImageDrawable(img.getDrawable());
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = reasonEdit.getText().toString();
                // The typed text is sent as is, including an empty string, with a fixed type of
                // "0".
                applicationResponse(receiver_name, receiver_login_email, "0", content);
                Log.e("reject", "onClick: " + receiver_name + receiver_login_email + content);
            }
        });
        dialog.show();
    }
    // Posts the birthday wish to the server
    private void applicationResponse(final String receiverdisplayname, final String receiverLoginemail,final String type, final String content) {

        // The device id travels as a query parameter, while the wish itself goes as form fields
        // from getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.wishApi + "?SSID=" + MyApplication.getAndroid_id(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("TokenAutoComplete", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("status");
                    // Success shows the server's message in a success alert and closes the dialog;
                    // any other status shows it in an error alert and leaves the dialog open.
                    if (success.equals("success")) {
                        String s = jsonObject.getString("message");
                        showSuccess("", s);
                        dialog.dismiss();
                    } else {
                        String s = jsonObject.getString("message");
                        showError("", s);
                    }
                }catch (JSONException e) {
                    // A reply that is not the expected JSON closes the dialog without showing any
                    // alert.
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TokenAutoComplete", "onErrorResponse: " + error.getMessage());
                // On network or HTTP errors the dialog stays open, so the user can retry from it.
                showError("", "Unable to send wish. Please try again.");

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sender details come from the database when the request is sent; receiver values
                // come from the arguments captured at click time.
                Map<String, String> params = new HashMap<>();
                params.put("sender_display_name", db.getDisplayName());
                params.put("sender_login_email", db.getUserMail());
                params.put("receiver_display_name", receiverdisplayname);
                params.put("receiver_login_email", receiverLoginemail);
                params.put("content", content);
                params.put("type", type);
                Log.e("TAG", "getParams: "+params );

                return params;
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The token is sent as a bearer Authorization header; only the header names are
                // logged.
                params.put("Authorization", "Bearer " + authtoken);
                Log.e("TAG", "getParams: "+params.keySet() );

                return params;
            }
        };

        // Queued requests run later, so the response callbacks fire after this method has
        // returned.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);
    }
    /**
     * Uses SUCCESS_TYPE.
     */
    public void showSuccess(String title, String content) {
        // Pressing the confirm button closes only this alert; the wish dialog was already
        // dismissed by the caller.
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .show();
    }

    private void showError(String title, String content) {
        // No confirm listener is set, so the alert uses the library's default confirm handling.
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("ok")
                .show();
    }


}
