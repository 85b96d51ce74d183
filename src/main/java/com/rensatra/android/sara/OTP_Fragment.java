/*
 * Checks the typed code, posts it through NetworkRequestCallBack and turns each outcome into one
 * alert. Only a reply whose status is "success" makes the alert's Ok button pop the back stack.
 */
package com.rensatra.android.sara;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card where a registration enquiry is confirmed with the one-time code the server sent. The
 * code goes to Constant.OTP_VERIFICATION_URL; the server's message is shown, and a confirmed code
 * returns to the previous card.
 */
public class OTP_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_otp, container, false);
        final EditText otpField = root.findViewById(R.id.otp);
        Button verify = root.findViewById(R.id.verify_otp);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows an error on itself and sends nothing.
                if (TextUtils.isEmpty(otpField.getText())) {
                    otpField.setError("Enter the code");
                    return;
                }
                verify(otpField.getText().toString().trim());
            }
        });
        return root;
    }

    private void verify(String otp) {
        try {
            // The body is {"otp": code}; put declares JSONException, hence the outer catch.
            new NetworkRequestCallBack().objectRequest(Constant.OTP_VERIFICATION_URL, Request.Method.POST,
                    new JSONObject().put("otp", otp), new NetworkRequestCallBack.VolleyCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            // Any request failure gives one fixed message and leaves the card
                            // open.
                            showMessage("Verification failed, please try again", false);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject reply = new JSONObject(result);
                                // A reply lacking "msg" or "status" throws and falls to the catch
                                // below. Any status other than "success" shows the message but
                                // keeps the card.
                                showMessage(reply.getString("msg"), "success".equals(reply.getString("status")));
                            } catch (JSONException e) {
                                showMessage("Invalid Server Response...", false);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMessage(String message, final boolean verified) {
        // The reply can arrive after the fragment is detached, when there is no activity to host
        // the alert.
        if (getActivity() == null) {
            return;
        }
        MyApplication.getNativeAlert(getActivity()).setMessage(message)
                .setPositiveButton("Ok", (dialog, which) -> {
                    if (verified) {
                        // Returns to the card shown before this one.
                        getFragmentManager().popBackStack();
                    }
                }).show();
    }
}
