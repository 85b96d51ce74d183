/*
 * Shows the signed-in user's profile header and nine section rows, lets the user replace the
 * profile photo, and opens each section in the shared R.id.frame container. When the view is
 * created, the rows get this fragment as their click listener. inItView then fills the header from
 * the local users row flagged is_owner = 1, and accountSetting fetches the current user from the
 * server and writes it back into that row. Picking a photo runs onActivityResult, which stores two
 * Base64 encodings in static fields and calls uploadAvatar. On success, uploadAvatar writes the
 * returned avatar_version into the same row and asks the dashboard to refresh its photo.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.AddressFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.AllocationFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.BankDetailFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.CloseActionMode;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.DocumentFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.EducationFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.ExperienceFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.FamilyFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.PersonalFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener, CloseActionMode.ActionModeFinishListener {

    Bitmap avatarBitmap = null;
    Bitmap resizedBitmap = null;
    /**
     * Static, so the last picked photo's encodings outlive this instance. uploadAvatar reads them
     * from here rather than taking them as arguments.
     */
    public static   String encodedImage;
    /**
     * Base64 of a 100 by 100 JPEG of the picked photo, which uploadAvatar sends as small_body.
     * encodedImage holds the full-size JPEG, sent as body.
     */
    public static   String compress_encoded_image;
    /**
     * Header views bound in inItView: the name, the role line and the location line.
     */
    TextViewRegularSophiaFont displayName, departmentText, cscName;
    Database database;
    String authToken;
    /**
     * Shown at the start of every onActivityResult. It is dismissed either there, when no photo
     * came back, or in one of uploadAvatar's callbacks.
     */
    ProgressDialog progressDialog;
    TextView personalText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Clears Glide's in-memory cache each time the view is created, so the avatar is decoded
        // again instead of being taken from memory. Glide requires this call on the main thread,
        // which is where onCreateView runs.
        Glide.get(getActivity()).clearMemory();
        return inflater.inflate(R.layout.fragment_emp_profile, container, false);
    }

    /**
     * Profile photo. Tapping it opens the photo picker, and it shows the picked file right away,
     * before the upload finishes.
     */
    CircleImageView avatar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // database must be set before inItView and accountSetting run, because both read or write
        // through it.
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        progressDialog = new ProgressDialog(getContext());
        View[] views = new View[9];
        // The nine section rows are looked up by their ids "Layout1" .. "Layout9"
        for (int i = 0; i < views.length; i++) {
            int index = i + 1;
            String viewName = "Layout" + index;
            // The layout must provide every id from Layout1 to Layout9. setOnClickListener is
            // called on each lookup result with no null check.
            int resId = getResources().getIdentifier(viewName, "id", getActivity().getPackageName());
            views[i] = view.findViewById(resId);
            // Every row routes to onClick below, which tells the rows apart by view id.
            views[i].setOnClickListener(this);
        }
        // inItView reads the stored row before accountSetting refreshes it, and accountSetting
        // only writes to the database. A change fetched here therefore shows in the header the
        // next time the view is built.
        inItView(view);
        accountSetting();
    }

    private void accountSetting() {
        // getIsSaraMail chooses which current-user URL Constant returns; the fixed query string is
        // appended unchanged.
        String url = Constant.getUrlForCurrenUser(database.getIsSaraMail())+"?key=val";
        new NetworkRequestCallBack().customRequest(getActivity(), url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "onResponse: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "success" status touches the database. Any other status, and any
                    // network error, leaves the stored row as it was. A JSONException, such as one
                    // from a missing user object or leave counter, is caught and printed.
                    if (jsonObject.getString("status").equals("success")) {
                        if(jsonObject.getJSONObject("user").has("leaveStatus")) {
                            // The user row is stored with is_owner = 1, the flag that inItView and
                            // uploadAvatar select on. The leave counters are added only when
                            // leaveStatus is present.
                            database.insertWithCheckId(new JSONArray().put(jsonObject.getJSONObject("user")), "users", new JSONObject()
                                    .put("leaveOwnerCheckCount", jsonObject.getJSONObject("user").getJSONObject("leaveStatus")
                                            .getInt("leaveOwnerCheckCount")).put("leaveGrantCheckCount", jsonObject.getJSONObject("user").getJSONObject("leaveStatus")
                                            .getInt("leaveGrantCheckCount")).put("is_owner", 1), "id");
                        }else{
                            database.insertWithCheckId(new JSONArray().put(jsonObject.getJSONObject("user")), "users", new JSONObject()
                                    .put("is_owner", 1), "id");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError result) {

            }
        });
    }



    /**
     * Binds the header views and fills them from the owner row and the stored location. It also
     * picks a gender-based placeholder, starts loading the avatar and wires up the photo picker.
     */
    private void inItView(View view) {
        Log.e("TAG", "inItView: ");
        personalText = (TextView) view.findViewById(R.id.txt_personal);
        avatar = (CircleImageView) view.findViewById(R.id.avtar);
        displayName = (TextViewRegularSophiaFont) view.findViewById(R.id.display_name);
        departmentText = (TextViewRegularSophiaFont) view.findViewById(R.id.department);
        cscName = (TextViewRegularSophiaFont) view.findViewById(R.id.cscName);
        // Returns at most one row, the owner row written by accountSetting. The cursor stays open
        // until the gender lookup further down.
        Cursor profileCursor = database.customQuery("select first_name,middle_name,last_name,gender,designation_name,department_name,company_name from users where is_owner = 1 limit 1");

        // When no owner row exists yet, the name and role line keep their layout text.
        if (profileCursor.moveToFirst()) {

            String first_name = profileCursor.getString(profileCursor.getColumnIndex("first_name"));
            String middle_name = profileCursor.getString(profileCursor.getColumnIndex("middle_name"));
            String last_name = profileCursor.getString(profileCursor.getColumnIndex("last_name"));
            String designation = profileCursor.getString(profileCursor.getColumnIndex("designation_name"));
            String department = profileCursor.getString(profileCursor.getColumnIndex("department_name"));
            String company = profileCursor.getString(profileCursor.getColumnIndex("company_name"));
            // Each name part is trimmed and joined with single spaces, and blank parts or the
            // literal string "null" are skipped. For example, "Ann ", null and " Lee" give "Ann
            // Lee". If only the middle name "B" is set, the result is " B" with a leading space.
            String display_name = "";

            if (first_name != null && !first_name.equals("null") && !first_name.trim().equals("")) {
                display_name = first_name.trim();
            }


            if (middle_name != null && !middle_name.equals("null") && !middle_name.trim().equals("")) {
                display_name = display_name + " " + middle_name.trim();
            }

            if (last_name != null && !last_name.equals("null") && !last_name.trim().equals("")) {
                display_name = display_name + " " + last_name.trim();
            }
            displayName.setText(display_name);
            // For example, "Dev", "Ops" and "Corp" give "Dev in Ops at Corp".
            String departmentText1 = designation + " in " + department + " at " + company;
            departmentText.setText(departmentText1);

        }
        // Location line built from the three stored names. A null part is dropped together with
        // its separator. For example, city "A", state "B" and country "C" give "A B, C"; with no
        // country the text ends in ", ".
        String csc = "";

        if (database.getcity_name() != null) {
            csc += database.getcity_name() + " ";
        }
        if (database.getstate_name() != null) {
            csc += database.getstate_name() + ", ";
        }
        if (database.getcountry_name() != null) {
            csc += database.getcountry_name();
        }

        // When a row exists, the cursor still points at it, so gender comes from the owner row.
        // With zero rows gender is null.
        String gender = profileCursor.getCount() > 0 ? profileCursor.getString(profileCursor.getColumnIndex("gender")) : null;
        profileCursor.close();

        cscName.setText(csc);

        // The placeholder depends on gender after trimming and lower-casing: "male" gives
        // dummy_profile, and every other value, including null, gives appicon_new. For example, "
        // Male" becomes "male" and selects dummy_profile.
        int id = R.drawable.appicon_new;
        if (gender != null) {
            id = gender.trim().toLowerCase().equals("male") ? R.drawable.dummy_profile : R.drawable.appicon_new;
            id = gender.trim().toLowerCase().equals("female") ? R.drawable.appicon_new : id;
        }
        // The signature keys Glide's cache on the stored avatar version. After uploadAvatar saves
        // a new version, the same image path is fetched again instead of being served from cache.
        Glide.with(getActivity()).load(database.getImagePath()).apply(new RequestOptions().signature(new ObjectKey(database.getAvatarVersion())).placeholder(id)).into(avatar);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(VolleyLog.TAG, "onClick: AVATAR");
                // Limits the picker to one photo and passes this fragment, so the result comes
                // back to onActivityResult here.
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setActivityTheme(R.style.FilePickerTheme)
                        .pickPhoto(ProfileFragment.this);

            }
        });

    }



    /**
     * Sends the photo held in the static encodedImage and compress_encoded_image fields, so
     * onActivityResult must set them first. Both callbacks dismiss the progress dialog that
     * onActivityResult opened.
     */
    public void uploadAvatar() {
        JSONObject params = new JSONObject();

        // A JSONException from put is only printed, and the request is still sent with whatever
        // fields were added.
        try {
            params.put("user_id", database.getUserId());
            params.put("login_id", database.getLoginUserId());
            params.put("body", encodedImage);
            params.put("small_body", compress_encoded_image);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The class name is written out in full because the Constant imported at the top of this
        // file is a different class. This URL comes from the hr package's Constant.
        new NetworkRequestCallBack().custom(com.rensatra.android.sara.hr.constant.Constant.saveUserAvtar, Request.Method.POST, params, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                Log.e("TAG", "fetch:" + result);
                try {
                    JSONObject resultAvtar = new JSONObject(result);

                    ContentValues values = new ContentValues();
                    // getString throws when avatar_version is absent. The catch then skips the
                    // database update and the dashboard refresh, although the dialog has already
                    // been dismissed.
                    values.put("avatar_version", resultAvtar.getString("avatar_version"));
                    // Updates only the owner row, the same row that inItView and accountSetting
                    // use, so the next avatar load gets a new cache signature.
                    String where = "is_owner = 1";
                    database.getReadableDatabase().update("users", values, where, null);
                    ((NewDashBoard) getActivity()).updatePhoto();
                    Log.e(VolleyLog.TAG, "onSuccess:after " + database.getAvatarVersion() );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError result) {
                progressDialog.dismiss();
                Log.e("TAG", "onError: " + result);

            }
        });
    }

    /**
     * Scales by 100 in both directions, then takes the 100 by 100 region at the source's origin
     * and recycles the input. createBitmap rejects a source smaller than 100 pixels in either
     * direction, and callers must not use bm after this returns.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postScale(100, 100);
        resizedBitmap = Bitmap.createBitmap(bm, 0, 0, 100,
                100, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> filePaths=null;
        Log.e(VolleyLog.TAG, "onActivityResult: ffdata"+data);
        // The dialog opens for every result, including cancelled picks; the end of the method
        // closes it when no path arrived.
        progressDialog.show();
        progressDialog.setMessage("Please wait...");
        // 233 is the file picker's photo request code
        if (requestCode == 233  && resultCode == Activity.RESULT_OK && data != null) {
            Log.e(VolleyLog.TAG, "onActivityResult: data"+data);
            // SELECTED_PHOTOS is the picker's extra holding the chosen paths, copied into a new
            // ArrayList.
            filePaths = new ArrayList<>(data.getStringArrayListExtra("SELECTED_PHOTOS"));
        }

        // Only the first path is used, which matches the picker's limit of one photo.
        if (filePaths != null && filePaths.size() != 0) {
            Uri uri = Uri.parse(filePaths.get(0));
            Log.e("TAG", "onActivityResult: " + uri);

            Log.e(VolleyLog.TAG, "onSuccess:before " + database.getAvatarVersion());
            // Shows the picked file at once, before the upload, with dummy_profile as the
            // placeholder while it loads.
            Glide.with(getActivity()).load(new File(uri.getPath())).apply(
                    new RequestOptions().signature(new ObjectKey(database.getAvatarVersion())).placeholder(R.drawable.dummy_profile))
                    .into(avatar);
            // Uri.parse keeps the string it was given, so toString returns the picked file path
            // itself.
            Bitmap bitmap = BitmapFactory.decodeFile(uri.toString());
            Log.e(VolleyLog.TAG, "onActivityResult:bitmap" + bitmap);
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            // Full-size JPEG at quality 70; these bytes become encodedImage, which is sent as
            // body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteBuffer);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Scaled to exactly 100 by 100 without keeping the aspect ratio, so 400 by 300 also
            // becomes 100 by 100. With filter false, nearest pixels are picked. The result is
            // stored at quality 100 as compress_encoded_image and sent as small_body.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] compressedBitmap = stream.toByteArray();
            byte[] resizedBytes = byteBuffer.toByteArray();

            // Base64.DEFAULT breaks its output into lines, so both strings contain line breaks.
            encodedImage = Base64.encodeToString(resizedBytes, Base64.DEFAULT);
            compress_encoded_image = Base64.encodeToString(compressedBitmap, Base64.DEFAULT);
            Log.e("TAG", "onActivityResult:Compressencoded:" + encodedImage);
            uploadAvatar();
            // Returning here keeps the dialog open until uploadAvatar's callbacks dismiss it.
            return;
        }
        // Reached when the request code, the result or the data did not match, or when no path
        // came back.
        progressDialog.dismiss();

    }

    /**
     * Each row replaces the content of R.id.frame with its section screen, adds the change to the
     * back stack and sets NewDashBoard.frag to true. Every row except Layout5 also starts a
     * CloseActionMode titled for its section, with this fragment as the listener, so ending that
     * mode calls onDestroyActionMode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Experience gets no arguments and no action mode, and this case returns instead of
            // breaking.
            case R.id.Layout5: {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame, new ExperienceFragment()).addToBackStack(null).commit();
                NewDashBoard.frag = true;
                return;
            }
            case R.id.Layout6: {

                // Sections that show the user's own data pass the user id along with hr = false.
                DocumentFragment documentFragment = new DocumentFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("user_id", database.getUserId());
                bundle1.putBoolean("hr", false);
                documentFragment.setArguments(bundle1);
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.frame, documentFragment).addToBackStack(null).commit();
                NewDashBoard.frag = true;
                getActivity().startActionMode(new CloseActionMode(getActivity(), ProfileFragment.this ,"Documents"));

                break;
            }
            case R.id.Layout7: {

                Fragment alloctionFragment = new AllocationFragment();

                Bundle alloctionBundle = new Bundle();
                // Allocation is keyed by the employee's company instead of the user id.
                alloctionBundle.putInt("company_id", database.getEmployeeCompany());
                alloctionBundle.putBoolean("hr", false);
                alloctionFragment.setArguments(alloctionBundle);
                FragmentManager alloctionManager = getFragmentManager();
                FragmentTransaction alloctionTransaction = alloctionManager.beginTransaction();
                alloctionTransaction.replace(R.id.frame, alloctionFragment).addToBackStack(null).commit();
                NewDashBoard.frag = true;

                getActivity().startActionMode(new CloseActionMode(getActivity(),this , "Allocation"));
                break;
            }
            case R.id.Layout8: {
                // Salary passes both the company and the user's company position.
                Bundle bundleForSalary = new Bundle();
                bundleForSalary.putInt("company_id", database.getEmployeeCompany());
                bundleForSalary.putBoolean("hr", false);
                bundleForSalary.putInt("companyposition_id", database.getUserCompanyPosition());

                Fragment EmployeeSalaryFragment = new EmployeeSalary();
                EmployeeSalaryFragment.setArguments(bundleForSalary);
                FragmentManager salaryManager = getFragmentManager();
                FragmentTransaction salaryTransaction = salaryManager.beginTransaction();
                salaryTransaction.replace(R.id.frame, EmployeeSalaryFragment).addToBackStack(null).commit();
                NewDashBoard.frag = true;
                getActivity().startActionMode(new CloseActionMode(getActivity(),this , "Salary"));

                break;
            }

            case R.id.Layout9: {
                Fragment bankdetailFragment = new BankDetailFragment();
                Bundle bankdetailBundle = new Bundle();
                // The value from getuserCompanyID is stored under the key companyPositionId.
                bankdetailBundle.putInt("companyPositionId", database.getuserCompanyID());
                bankdetailBundle.putBoolean("hr", false);
                bankdetailFragment.setArguments(bankdetailBundle);
                FragmentManager bankdetailManager = getFragmentManager();
                FragmentTransaction bankdetailTransaction = bankdetailManager.beginTransaction();
                bankdetailTransaction.replace(R.id.frame, bankdetailFragment).addToBackStack(null).commit();
                NewDashBoard.frag = true;
                getActivity().startActionMode(new CloseActionMode(getActivity(),this , "Bank Details"));

                break;
            }
            case R.id.Layout1: {
                Log.e("dfdf", "onClick: "+"fdfgdf");
                Fragment personalFragment = new PersonalFragment();
                Bundle personalBundle = new Bundle();
                personalBundle.putInt("user_id", database.getUserId());
                personalBundle.putBoolean("hr", false);
                personalFragment.setArguments(personalBundle);
                FragmentManager personalManager = getFragmentManager();
                FragmentTransaction personalTransaction = personalManager.beginTransaction();
                personalTransaction.replace(R.id.frame, personalFragment).addToBackStack(null).commit();
                NewDashBoard.frag = true;
                getActivity().startActionMode(new CloseActionMode(getActivity(),this, "Personal"));
                break;

            }
            case R.id.Layout2:
            {

                Fragment addressFragment = new AddressFragment();
                Bundle addressBundle = new Bundle();
                addressBundle.putInt("user_id", database.getUserId());
                addressBundle.putBoolean("hr", false);
                addressFragment.setArguments(addressBundle);
                FragmentManager addressManager = getFragmentManager();
                FragmentTransaction addressTransaction = addressManager.beginTransaction();
                addressTransaction.replace(R.id.frame, addressFragment).addToBackStack(null).commit();
                NewDashBoard.frag = true;
               getActivity().startActionMode(new CloseActionMode(getActivity(),this,"Address"));
                break;
            }

            case R.id.Layout3: {
                Fragment educationFragment = new EducationFragment();
                Bundle educationBundle = new Bundle();
                educationBundle.putInt("user_id", database.getUserId());
                educationBundle.putBoolean("hr", false);
                educationFragment.setArguments(educationBundle);
                FragmentManager educationManager = getFragmentManager();
                FragmentTransaction educationTransaction = educationManager.beginTransaction();
                educationTransaction.replace(R.id.frame, educationFragment).addToBackStack(null).commit();
                NewDashBoard.frag = true;
                getActivity().startActionMode(new CloseActionMode(getActivity(),this, "Education"));

                break;
            }

            case R.id.Layout4: {
                Fragment familyFragment = new FamilyFragment();

                Bundle familyBundle = new Bundle();
                familyBundle.putInt("user_id", database.getUserId());
                familyBundle.putBoolean("hr", false);
                familyFragment.setArguments(familyBundle);
                FragmentManager familyManager = getFragmentManager();
                FragmentTransaction familyTransaction = familyManager.beginTransaction();
                familyTransaction.replace(R.id.frame, familyFragment).addToBackStack(null).commit();
                NewDashBoard.frag = true;
                getActivity().startActionMode(new CloseActionMode(getActivity(),this ,"Family"));

                break;
            }




        }
    }


    /**
     * Called when a section's action mode ends. It removes whichever fragment now sits in
     * R.id.frame, with no back stack entry, and clears NewDashBoard.frag.
     */
    @Override
    public void onDestroyActionMode() {
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();
        NewDashBoard.frag = false;
    }

    /**
     * onPause, onResume and onStop only log the lifecycle step after calling the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(VolleyLog.TAG, "onPause: ");

    }

    @Override
    public void onResume() {
        super.onResume();
            Log.e(VolleyLog.TAG, "onResume: ");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(VolleyLog.TAG, "onStop: ");

    }


}
