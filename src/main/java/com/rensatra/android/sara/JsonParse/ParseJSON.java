package com.rensatra.android.sara.JsonParse;

import android.util.Log;

import org.json.JSONObject;

/**
 * Results of the last parse are kept in static fields. Each parse clears them first, so a key the
 * response lacks, or a response that does not parse, leaves its field "".
 */
public class ParseJSON {

    private String json;
    public static String Error_msg = "";
    public static String Success_msg = "";
    public static String userId = "";

    public ParseJSON(String json) {
        this.json = json;
    }

    public void parseJSON() {
        Error_msg = "";
        Success_msg = "";
        userId = "";

        try {
            JSONObject jsonObject = new JSONObject(json);
            Log.e("ContentValues", "parseJSON: "+json );


            if (jsonObject.has("success")) {
                Success_msg = jsonObject.getString("success");
            }
            // A "success" response must also carry "userId". Otherwise getString throws and the
            // catch leaves Success_msg updated but userId "".
            if (jsonObject.has("success")) {
                Success_msg = jsonObject.getString("success");
                userId = jsonObject.getString("userId");

            } else if (jsonObject.has("error")) {
                Error_msg = jsonObject.getString("error");
                if (jsonObject.getJSONObject("error").has("email")) {
                    // First message reported for the email field.
                    Error_msg = jsonObject.getJSONObject("error").getJSONArray("email").getJSONObject(0).getString("message");


                }
                // Checked after email, so when both fields report errors the mobile message is the
                // one kept.
                if (jsonObject.getJSONObject("error").has("mobile")) {
                    // First message reported for the mobile field.
                    Error_msg = jsonObject.getJSONObject("error").getJSONArray("mobile").getJSONObject(0).getString("message");


                }


            } else {
                Log.e("ContentValues", "parseJSON: no value for error ");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
