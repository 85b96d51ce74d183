/*
 * Loads a salary template and its fields for one id and shows each field as a numbered table row.
 * initView picks the endpoint from the self argument: 0 selects the employee template URL, and
 * anything else selects the own template URL and shows the name from the arguments. A Volley
 * StringRequest carrying a bearer token from the Database goes onto NetworkRequestCallBack's
 * RecordSyncQueue. Its response sets the name and details texts from allData and adds one row per
 * allTemplateFields entry to parentPanel before showing it.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.fragment.AllDivisionFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeSalaryFragment extends Fragment {
    TableLayout salaryRow;
    LinearLayout parentPanel;
    Database database;
    TextView nameText,detailsText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_employee_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view exists, so database is set before initView builds the
        // request whose getHeaders reads it.
        database=MyApplication.getmDatabase();
    }

    public void initView(View v){
        nameText=v.findViewById(R.id.txt_Name);
        detailsText=v.findViewById(R.id.txt_Details);
        parentPanel=v.findViewById(R.id.parentPanel);
        getActivity().setTitle(AllDivisionFragment.selectedCompanyName);
        Bundle bundle=getArguments();
        // id and self default to 0 when absent; self 0 selects the employee endpoint.
        final int id=bundle.getInt("id",0);
        final int self=bundle.getInt("self",0);
        final String name=bundle.getString("name");

        String url=null;
        if(self==0)
        {
            // The id and the device id are appended straight to the base string, e.g. id 42 gives
            // base + "42&SSID=" + device id.
            url=Constant.getEmployeeSalaryTemplateFields+ id+"&SSID="+MyApplication.getAndroid_id();
        }
        else
        {
            url=Constant.getOwnSalaryTemplateFields+id+"&SSID="+MyApplication.getAndroid_id();
            // Shown at once in self mode; a success response's template_name later overwrites it.
            nameText.setText(name);
        }


        StringRequest stringRequest=new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("responcefdfvg", "onResponse");
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // An error status is only logged, and parentPanel stays as it was.
                    if(jsonObject.getString("status").equals("error")){

                        Log.e("error", "onResponse: ERROR" );

                    }
                    else if(jsonObject.getString("status").equals("success")){
                        // Its own try block, so a bad allData does not stop the field rows from
                        // being built.
                        try {
                            JSONArray allData=jsonObject.getJSONArray("allData");
                            for(int i=0;i<allData.length();i++){
                                JSONObject jsonObject1=allData.getJSONObject(i);
                                // Each entry overwrites both texts, so the last template is what
                                // is shown.
                                nameText.setText(jsonObject1.getString("template_name"));
                                detailsText.setText(jsonObject1.getString("template_details"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // getJSONArray throws if this key is missing, and the outer catch handles
                        // it.
                        JSONArray  allTemplates=jsonObject.getJSONArray("allTemplateFields");
                        for(int i=0;i<allTemplates.length();i++){
                            LayoutInflater layoutInflater=LayoutInflater.from(parentPanel.getContext());
                            // Inflated against parentPanel for its layout params, but not attached
                            // until addView below.
                            salaryRow=(TableLayout)layoutInflater.inflate(R.layout.salary_row_salarydetail,parentPanel,false);
                            // Even indexes are shaded, so rows 1, 3, 5 (i = 0, 2, 4) get the light
                            // background, striping the table.
                            if(i%2==0)
                                salaryRow.setBackgroundColor(Color.parseColor("#f4f5f7"));


                            TextView serialNo = (TextViewRegularSophiaFont) salaryRow.findViewById(R.id.serialno);
                            TextView lableText =(TextViewRegularSophiaFont) salaryRow.findViewById(R.id.lable);
                            TextView valueText = (TextViewRegularSophiaFont) salaryRow.findViewById(R.id.value);

                            // Serial numbers are 1-based: i = 0 shows "1".
                            serialNo.setText(""+(i+1));
                            lableText.setText(allTemplates.getJSONObject(i).getString("head_name"));
                            valueText.setText(allTemplates.getJSONObject(i).getString("static_value"));

                            parentPanel.addView(salaryRow);

                        }
                        // The panel is made visible only after all rows are added.
                        parentPanel.setVisibility(View.VISIBLE);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the screen keeps its empty initial state.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> headers=new HashMap<>();

                // The token is read each time Volley asks for headers, not when the request is
                // built.
                headers.put("Authorization","Bearer "+database.getAuthToken());
                Log.e("TAG", "getParams: "+headers.keySet());
                return headers;
            }
        };
        // Added to the static RecordSyncQueue rather than a queue owned by this fragment.
        NetworkRequestCallBack.RecordSyncQueue.add(stringRequest);



    }


}
