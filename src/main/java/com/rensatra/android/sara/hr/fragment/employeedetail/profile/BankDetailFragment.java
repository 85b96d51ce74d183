/*
 * Loads and lists the bank accounts for one company position: account name, account number, bank
 * name, branch, active flag and IFSC code. onViewCreated reads the auth token, shows a progress
 * dialog, reads companyPositionId and the hr flag from the arguments, wires the views and queues a
 * GET request. The response handler appends rows to bankDetailList, which the adapter was given in
 * inItView, then notifies the adapter and fades the list in. An empty result shows the empty
 * layout, and a network error shows the no-internet layout. Ending the action mode closes the
 * screen through either back navigation or removal from R.id.frame, depending on the hr flag.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailFragment extends Fragment implements CloseActionMode.ActionModeFinishListener {

    RecyclerView bankRecycler;
    ProfileAdapter2 bankAdapter;
    TextView messageText, statusText;
    RelativeLayout emptyLayout, noInternetLayout;
    /**
     * Read from the "companyPositionId" argument, and 0 when it is absent. It is the only key the
     * request sends besides SSID.
     */
    int companyPositionId;
    /**
     * Handed to ProfileAdapter2 in inItView; the response handler only appends to it and then
     * notifies the adapter.
     */
    List<ProfileModels> bankDetailList = new ArrayList<>();
    String authToken;
    Database database;
    /**
     * Shown before the request is queued, and dismissed on success, on a non-success status, on a
     * parse error and on a network error.
     */
    ProgressDialogloader progressDialog;
    Boolean isHr;


    /**
     * The id is appended straight after Constant.UserBankDetails with no parameter name. With id
     * 42 the URL ends "42&SSID=" plus the Android id. inItView must have run first, because the
     * callbacks use its views.
     */
    private void getBantDetail() {


        StringRequest request = new StringRequest(Request.Method.GET, Constant.UserBankDetails + companyPositionId + "&SSID=" + MyApplication.getAndroid_id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TokenAutoComplete", "onResponse");

                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "status" or "userBankData" key throws JSONException. The catch
                    // below then shows an error toast and dismisses the dialog.
                    if (object.getString("status").equals("success")) {
                        JSONArray jsonArray = object.getJSONArray("userBankData");
                        // An empty array hides the list and shows the empty layout, and no rows
                        // are added.
                        if (jsonArray.length() == 0) {

                            bankRecycler.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // A missing key in any row throws. That ends the loop, and the catch
                            // announces the rows already added.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                ProfileModels profileModels = new ProfileModels();

                                // Each text field whose StringUtil.getString value is empty is
                                // shown as "N/A".
                                if (StringUtil.getString(jsonObject.getString("account_name")).equals(""))
                                    profileModels.setAccountName("N/A");
                                else
                                    profileModels.setAccountName(jsonObject.getString("account_name"));

                                if (StringUtil.getString(jsonObject.getString("account_no")).equals(""))
                                    profileModels.setAccountNumber("N/A");
                                else
                                    profileModels.setAccountNumber(jsonObject.getString("account_no"));

                                if (StringUtil.getString(jsonObject.getString("bankname")).equals(""))
                                    profileModels.setBankName("N/A");
                                else
                                    profileModels.setBankName(jsonObject.getString("bankname"));

                                if (StringUtil.getString(jsonObject.getString("branch")).equals(""))
                                    profileModels.setBranch("N/A");
                                else
                                    profileModels.setBranch(jsonObject.getString("branch"));

                                // The server's "isactive" value is stored as the row status. An
                                // empty value becomes 0, and a non-numeric value throws.
                                if (StringUtil.getString(jsonObject.getString("isactive")).equals(""))
                                    profileModels.setStatus(0);
                                else
                                    profileModels.setStatus(jsonObject.getInt("isactive"));

                                if (StringUtil.getString(jsonObject.getString("ifsc")).equals(""))
                                    profileModels.setIFSCCode("N/A");
                                else
                                    profileModels.setIFSCCode(jsonObject.getString("ifsc"));
                                bankDetailList.add(profileModels);

                            }
                            // Notified once after the whole array is read. The alpha animation
                            // runs only when there are rows.
                            bankAdapter.notifyDataSetChanged();
                            bankRecycler.animate().alpha(1);
                        }
                        progressDialog.dismiss();
                    } else {
                        // Any status other than "success" only shows a toast and dismisses the
                        // dialog.
                        Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // Announces any rows added before the exception, so a partly read array still
                    // shows those rows.
                    e.printStackTrace();
                    bankAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends connection failures, timeouts and HTTP error statuses here, and
                // each of them shows the no-internet layout in place of the list and the empty
                // view.
                noInternetLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                bankRecycler.setVisibility(View.GONE);
                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                params.put("Authorization", "Bearer " + authToken);
                Log.e("TAG", "getParams: " + params.keySet());

                return params;
            }
        };

        NetworkRequestCallBack.RecordSyncQueue.add(request);
    }


    /**
     * Must run before getBantDetail, because its callbacks use the recycler, adapter and layouts
     * found here.
     */
    private void inItView(View view) {
        statusText = view.findViewById(R.id.txt_status);
        bankRecycler = view.findViewById(R.id.recyclerbank);
        bankRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every row is drawn with the bankdetail_list layout from bankDetailList.
        bankAdapter = new ProfileAdapter2(getActivity(), bankDetailList, R.layout.bankdetail_list);
        bankRecycler.setAdapter(bankAdapter);
        messageText = view.findViewById(R.id.txt_message);
        emptyLayout = view.findViewById(R.id.emptydetail);
        noInternetLayout = view.findViewById(R.id.nointernet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bankdetail_fragment, container, false);
    }

    @Override
    public void onDestroyActionMode() {
        if (isHr) {
            getActivity().onBackPressed();
        } else {
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();

        }
        NewDashBoard.frag = false;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();

        // The dialog is shown before the request is queued, so each callback path has a dialog to
        // dismiss.
        progressDialog = new ProgressDialogloader();
        progressDialog.show(getFragmentManager(), "");
        // The fragment needs arguments: a null bundle makes the getInt call below throw.
        Bundle bundle = getArguments();
        companyPositionId = bundle.getInt("companyPositionId", 0);
        isHr = bundle.getBoolean("hr");

        inItView(view);
        getBantDetail();


    }
}
