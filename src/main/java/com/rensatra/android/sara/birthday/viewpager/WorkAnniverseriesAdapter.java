/*
 * Pages through a list of CompanyList records, one page per colleague, showing name, date,
 * department, company, designation, a placeholder photo chosen by gender, and an anniversary
 * greeting. instantiateItem inflates a page and bind fills it and wires its send button. The
 * button opens a dialog through showCustomDialog, whose confirm button calls applicationResponse
 * to POST the wish and then shows a success or error alert. The clicked colleague's name and
 * email, the open dialog and the typed text are kept in fields shared between these steps, so the
 * request and its reply act on the most recently opened dialog.
 */
package com.rensatra.android.sara.birthday.viewpager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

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

public class WorkAnniverseriesAdapter extends PagerAdapter {
    /**
     * Live pages keyed by pager position, filled in instantiateItem and emptied in destroyItem.
     */
    SparseArray<View> views = new SparseArray<>();
    private List<CompanyList> companyLists;
    private Context context;
    /**
     * Set on each send-button click and read by the dialog's confirm handler, so it always
     * describes the colleague whose button was pressed last.
     */
    private String receiver_login_email;
    private Database db;
    /**
     * The most recently opened wish dialog; the network reply dismisses whichever dialog this
     * holds when the reply arrives.
     */
    private Dialog dialog;
    private String receiver_name;
    private String authtoken;
    private String content;

    /**
     * The auth token is read once here, so later token changes in the database are not seen by
     * this adapter's requests.
     */
    public WorkAnniverseriesAdapter(Context context, List<CompanyList> companyLists) {

        this.companyLists = companyLists;
        this.context = context;
        this.db = MyApplication.getmDatabase();
        this.authtoken = db.getAuthToken();

    }

    @Override
    public int getCount() {
        return companyLists.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup page = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.workanniverseries_list, container, false);
        // A PagerAdapter must attach its own page to the container before returning it.
        container.addView(page);
        bind(companyLists.get(position), page);
        this.views.put(position, page);
        return page;
    }

    private void bind(final CompanyList companyList, View page) {
        TextViewRegularSophiaFont txt_name = (TextViewRegularSophiaFont) page.findViewById(R.id.txtName);
        TextViewRegularSophiaFont txt_date = (TextViewRegularSophiaFont) page.findViewById(R.id.txtdate);
        TextViewRegularSophiaFont txt_department = (TextViewRegularSophiaFont) page.findViewById(R.id.txtdepartment);
        TextViewRegularSophiaFont txt_company_name = (TextViewRegularSophiaFont) page.findViewById(R.id.txtCompanyname);
        TextViewRegularSophiaFont txt_designation = (TextViewRegularSophiaFont) page.findViewById(R.id.txtdesignation);
        TextViewRegularSophiaFont txt_bdyWish = (TextViewRegularSophiaFont) page.findViewById(R.id.txt_bdyWish);
        Button txt_sendWish = (Button) page.findViewById(R.id.txt_sendWish);
        final CircleImageView imag_uri = (CircleImageView) page.findViewById(R.id.work_image_uri);

        txt_name.setText(companyList.getDisplay_name());
        txt_date.setText(companyList.getDob());
        txt_department.setText(companyList.getDepartment_name());
        txt_company_name.setText(companyList.getCompany_name());
        txt_designation.setText(companyList.getDesignation_name());

        // The placeholder starts as the app icon and is swapped by gender after trimming and
        // lower-casing, so " Female " picks the female icon, while a null or any other gender
        // keeps the app icon.
        int dummyIcon = R.drawable.appicon_new;
        if (companyList.getGender() != null) {
            if (companyList.getGender().trim().toLowerCase().equals("male")) {
                dummyIcon = R.drawable.profile_dummy;
            }
            if (companyList.getGender().trim().toLowerCase().equals("female")) {
                dummyIcon = R.mipmap.ic_female;
            }
        }
        // The avatar version forms the Glide cache signature, so a new version loads a fresh image
        // instead of the cached one for the same URI.
        Glide.with(context)
                .load(companyList.getWork_image_uri())
                .apply(new RequestOptions().
                        signature(new ObjectKey(companyList.getAvtarVersion())).
                        placeholder(dummyIcon))
                .into(imag_uri);

        Log.e("tag", "bind: " + companyList.getWork_image_uri());

        // A visibility value of 0 shows the greeting and enables the button; other values leave
        // both as the layout inflated them.
        if (companyList.getVisiblity() == 0) {
            txt_bdyWish.setVisibility(View.VISIBLE);
            txt_sendWish.setEnabled(true);
            txt_sendWish.setVisibility(View.VISIBLE);
            // Only exact totals get special suffixes: 1 gives st, 2 gives nd, 3 gives rd, and
            // every other value, such as 4, gives th.
            String suffix = companyList.getTotalAiv() == 1 ? "st" : companyList.getTotalAiv() == 2 ? "nd" : companyList.getTotalAiv() == 3 ? "rd" : "th";

            // The string resource is a format filled with the total and the suffix, and the result
            // is parsed as HTML so any markup in it is rendered.
            String msg = String.format(context.getResources().getString(R.string.work_aniversary), companyList.getTotalAiv(), suffix);

            txt_bdyWish.setText(Html.fromHtml(msg));

        }

        // A missing email, or the literal text null that the data can carry, hides the button even
        // when the greeting is shown.
        if (companyList.getLogin_email() == null || companyList.getLogin_email().equals("null")) {
            txt_sendWish.setVisibility(View.GONE);
        }

        txt_sendWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.i("TAG", "This page was clicked: ");
                receiver_name = companyList.getDisplay_name();
                receiver_login_email = companyList.getLogin_email();

                // Checked again at click time, and a blank email is also refused, so the dialog
                // opens only with a usable address.
                if (receiver_login_email != null &&
                        !receiver_login_email.equals("null") &&
                        !receiver_login_email.trim().equals("")) {

                    showCustomDialog(context, companyList, imag_uri);
                }
            }

        });
    }

    /**
     * Builds a dialog with no title and a transparent window background, so the layout's own shape
     * is what shows.
     */
    private void showCustomDialog(Context context, CompanyList companyList, CircleImageView imag_uri) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_upcomingbirthday);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText wishEdit = (EditText) dialog.findViewById(R.id.edt_reason);
        TextViewRegularSophiaFont txt_yes = (TextViewRegularSophiaFont) dialog.findViewById(R.id.txt_yes);
        TextViewRegularSophiaFont txt_title = (TextViewRegularSophiaFont) dialog.findViewById(R.id.txt_title);
        CircleImageView circle_img = (CircleImageView) dialog.findViewById(R.id.circle_img);

        txt_title.setText(R.string.title_workwish);
        txt_yes.setTextColor(Color.parseColor("#232f79"));
        txt_yes.setText(R.string.button_birthdaywish);
        wishEdit.setHint("Write wishes for " + companyList.getDisplay_name());
        // Copies whatever drawable the page image holds right now, so if Glide has not finished
        // loading, the dialog shows the placeholder.
        circle_img.setImageDrawable(imag_uri.getDrawable());
        Log.e("tag", "showCustomDialog:img " + imag_uri.getDrawable());

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and sent with type 1 and the receiver captured
                // when the page button was pressed.
                content = wishEdit.getText().toString();
                applicationResponse(receiver_name,
                        receiver_login_email, "1", content);
                Log.e("reject", "onClick: " + receiver_name + receiver_login_email + content);

            }
        });
        dialog.show();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The position is also dropped from views so that the map holds only live pages.
        container.removeView((View) object);
        views.remove(position);

    }

    /**
     * Posts the wish; receiver_email is sent as receiver_login_email.
     */
    private void applicationResponse(final String receiver_name, final String receiver_email
            , final String type, final String content) {

        // POST to the wish endpoint with the device id appended as the SSID query value; the body
        // fields come from getParams and the bearer token comes from getHeaders.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.wishApi + "?SSID=" + MyApplication.getAndroid_id(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TokenAutoComplete", "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success shows the server message in a success-style alert and closes
                            // the dialog. Any other status shows it in an error alert and leaves
                            // the dialog open.
                            if (jsonObject.getString("status").equals("success")) {
                                String msg = jsonObject.getString("message");
                                showSuccess("", msg);
                                dialog.dismiss();

                            } else {
                                String msg = jsonObject.getString("message");
                                showError("", msg);

                            }

                        } catch (JSONException e) {
                            // A reply that cannot be parsed as JSON closes the dialog without
                            // showing any alert.
                            dialog.dismiss();
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TokenAutoComplete", "onErrorResponse: " + error.getMessage());
                // Network or HTTP failures show a fixed message and leave the dialog open, so the
                // same text can be sent again.
                showError("", "Unable to send wish. Please try again.");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sender fields come from the stored user; receiver fields and content come from
                // the arguments captured by the click.
                params.put("sender_display_name", db.getDisplayName());
                params.put("sender_login_email", db.getUserMail());
                params.put("receiver_display_name", receiver_name);
                params.put("receiver_login_email", receiver_email);
                params.put("content", content);
                params.put("type", type);
                Log.e("TAG", "getParams: " + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + authtoken);
                Log.e("TAG", "getParams: " + headers.keySet());
                return headers;
            }
        };
        // Queued on the shared queue held by NetworkRequestCallBack, not on a queue owned by this
        // adapter.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);
        Log.d("TAG", "sendRequest: " + stringRequest);
    }

    public void showSuccess(String success, String msg) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(success)
                .setContentText(msg)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // Confirming closes only the alert; on success the wish dialog was already
                        // dismissed before this alert appeared.
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    private void showError(String title, String content) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("ok")
                .show();
    }
}
