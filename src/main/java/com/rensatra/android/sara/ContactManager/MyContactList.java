/*
 * Shows the member list, first from the local database and then refreshed from the server's chat
 * contacts. onCreate builds the RecyclerView around a ContactListAdapter that shares the
 * `contacts` list. prepareChatData fills that list from the database, fetches up to 1000 contacts,
 * stores them in the "users" table and refills the list from the database. A search box filters
 * through the adapter and sets searchActive, which row taps read to choose between the full list
 * and the adapter's filtered list. A row tap opens a chat in MainActivity, while an avatar tap
 * shows a larger avatar that can open a full-screen image. The touch listener is built once,
 * attached in onResume and removed in onPause.
 */
package com.rensatra.android.sara.ContactManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.MainActivity;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.ContactManager.CmAdapter.ContactListAdapter;
import com.rensatra.android.sara.ContactManager.CmModal.CmModal;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.DashBoard.DividerItemDecoration;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.NoticeSection.ZoomView;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.rensatra.android.sara.SaraUtils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContactList extends AppCompatActivity {

    RecyclerTouchListener touchListener;
    RecyclerView recyclerView;
    ContactListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place;
     * replacing it with a new list would leave the adapter showing the old one.
     */
    List<CmModal> contacts;
    CmModal lastContact;
    EditText searchEditText;
    Database database;
    int userId;
    String authToken;
    /**
     * True while the search box holds non-blank text; row taps then index the adapter's filtered
     * list instead of contacts.
     */
    Boolean searchActive = false;

    /**
     * Opens a full-screen dialog from the noticedialog layout; Glide loads imageUrl into its image
     * view, showing dummy_profile until the load finishes, and the close button dismisses it.
     */
    private void FullDilaog(String imageUrl) {

        final Dialog builder = new Dialog(this,
                android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        builder.setContentView(R.layout.noticedialog);
        ZoomView zoomView = (ZoomView) builder.findViewById(R.id.zoom);
        ImageView myImage = (ImageView) builder.findViewById(R.id.imageView);

        ImageView close = (ImageView) builder.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

            }
        });
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.dummy_profile);
        Glide.with(this).load(imageUrl).apply(options).into(myImage);
        builder.show();
    }

    private void implementRecyclerViewClickListeners() {

        // Taps on the R.id.avtar view are sent to onIndependentViewClicked with that id, while
        // taps elsewhere on a row go to onRowClicked.
        touchListener = new RecyclerTouchListener(this, recyclerView);
        touchListener
                .setIndependentViews(R.id.avtar)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {

                    @Override
                    public void onRowClicked(View view, final int pos) {

                        // Any failure here, such as a position outside the chosen list, is printed
                        // and the tap does nothing.
                        try {

                            // while a search filter is active, positions refer to the adapter's filtered list
                            CmModal member = !searchActive ? contacts.get(pos)
                                    : adapter.contactList.get(pos);


                            if (view != null) {
                                InputMethodManager inputManager = (InputMethodManager)
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Hides the keyboard, which may still be open from the search box,
                                // before the chat screen starts.
                                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            // The "to" extra is built as "" plus the login id, so it is a String
                            // (login id 57 gives "57"), not an int.
                            startActivity(new Intent(MyContactList.this, MainActivity.class)
                                    .setAction("person")
                                    .putExtra("title", member.getName())
                                    .putExtra("pendingMessage", 1)
                                    .putExtra("thumbnail", member.getAvatar())
                                    .putExtra("to", "" + member.getLoginId())

                            );
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onIndependentViewClicked(View view, int id, int pos) {

                        if (id == R.id.avtar) {
                            // showLargeAvatar looks the contact up in adapter.contactList whether
                            // or not a search is active.
                            showLargeAvatar(pos, view);
                        }
                    }


                });
    }


    private void prepareChatData() {
        // Cached rows are shown at once, before the network reply arrives.
        fetchContactsFromDatabase();
        new NetworkRequestCallBack()
                .customRequest(MyContactList.this, Constant.CHAT_USERs + "?u=0" + "&limit=" + 1000 + "&offset=" + 0, 0, new NetworkRequestCallBack.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("TAG", "onResponse: " + response);

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A missing "status" key throws JSONException, which is caught below,
                            // so the list keeps its database rows.
                            String Status = jsonObj.getString("status");

                            // Compared in lower case, so "Success" and "SUCCESS" also count; any
                            // other status is ignored without a message.
                            if (Status.toLowerCase().equals(
                                    "success")) {
                                JSONArray jsonArray = jsonObj
                                        .getJSONArray("groupMessages");

                                // An empty array only shows a toast; the rows already loaded from
                                // the database stay.
                                if (jsonArray.length() <= 0) {
                                    Toast.makeText(MyContactList.this,
                                            "No contacts found!!! ",
                                            Toast.LENGTH_SHORT).show();
                                } else {

                                    // The list is reloaded only when the insert reports true; on
                                    // false the screen keeps the earlier rows.
                                    if (database.insertWithCheckIdOrDelete(jsonArray, "users", new JSONObject(), "id")) {

                                        fetchContactsFromDatabase();

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.e("TAG", "onResponse: " + error.toString());
                    }
                });
    }


    public void fetchContactsFromDatabase() {

        Cursor cursor = database.getAllContacts();

        // On an empty table moveToFirst is false, so contacts is neither cleared nor refreshed and
        // keeps whatever it held.
        if (cursor.moveToFirst()) {

            contacts.clear();
            while (cursor.isAfterLast() == false) {


                int loginId = cursor.getInt(cursor.getColumnIndex("login_id"));
                // This local userId shadows the field of the same name and holds the row's "id"
                // column.
                int userId = cursor.getInt(cursor.getColumnIndex("id"));
                String name = StringUtil.getDisplayName(cursor.getString(cursor.getColumnIndex("first_name"))
                        , cursor.getString(cursor.getColumnIndex("middle_name"))
                        , cursor.getString(cursor.getColumnIndex("last_name")));
                String designation = StringUtil.getString(cursor.getString(cursor.getColumnIndex("designation_name")));
                String department = StringUtil.getString(cursor.getString(cursor.getColumnIndex("department_name")));
                String avatar = StringUtil.getString(cursor.getString(cursor.getColumnIndex("avatar")));
                String companyName = StringUtil.getString(cursor.getString(cursor.getColumnIndex("company_name")));
                String costCenter = StringUtil.getString(cursor.getString(cursor.getColumnIndex("costcenter")));
                // This version is later used as the Glide cache signature for the large avatar.
                long avatar_version = cursor.getLong(cursor.getColumnIndex("avatar_version"));


                lastContact = new CmModal(userId, loginId, name, designation, department, avatar,companyName,costCenter,avatar_version);
                contacts.add(lastContact);

                cursor.moveToNext();
            }
            // The adapter notification is posted to the current thread's queue, so it runs after
            // the loop and the current callback return.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    adapter.notifyDataSetChanged();
                }
            });
        }

        // Reached whether or not any rows were read, so the cursor is closed in both cases.
        cursor.close();


    }

    /**
     * Requires the row's avatar ImageView to hold a BitmapDrawable. Its bitmap is the placeholder
     * while the full avatar loads. The contact is looked up in the list on screen (the adapter's).
     */
    protected void showLargeAvatar(int pos, View view) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.avtar)).getDrawable()).getBitmap();
        // Wraps the row's current bitmap so it can serve as the placeholder in the larger view.
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);

        RequestOptions options = new RequestOptions()
                .placeholder(drawable);
        final CmModal contact = adapter.contactList.get(pos);
        final Dialog builder = new AppCompatDialog(this);
        builder.setContentView(R.layout.large_thumb_view);

        TextViewRegularSophiaFont name = (TextViewRegularSophiaFont) builder.findViewById(R.id.title);
        name.setText(contact.getName());
        final ImageView avatar = (ImageView) builder.findViewById(R.id.avatar);

        // The user id is appended twice, as user_id and as the file name; user id 42 gives
        // "...user_id=42&avatar=42.jpeg".
        final String url=Constant.ERP_API_URL + "avatarStreamData?user_id=";


        // ObjectKey on avatar_version makes Glide reuse a cached image only while the version is
        // unchanged; a new version forces a fresh download.
        Glide.with(this)
                .load(url+ contact.getUserId()+ "&avatar=" + contact.getUserId() + ".jpeg")
                .apply(options.signature(new ObjectKey(contact.getAvtarVersion())))
                .into(avatar);
        builder.show();


        // Tapping the large avatar closes this dialog and opens the same URL in the full-screen
        // zoom dialog.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                FullDilaog(url+ contact.getUserId()+ "&avatar=" + contact.getUserId() + ".jpeg");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contact_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("Members");

        // The database comes from the application object, so this screen reads the same store that
        // other screens write.
        database = MyApplication.getmDatabase();
        userId = database.getUserId();
        authToken = database.getAuthToken();


        recyclerView = (RecyclerView) findViewById(R.id.my_contact_list);
        searchEditText = (EditText) findViewById(R.id.searchEmployee);

        // The list must exist before the adapter is made, because the adapter is given this same
        // instance.
        contacts = new ArrayList<>();
        adapter = new ContactListAdapter(this, contacts);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);

        // The listener is only built here; it starts receiving touches when onResume attaches it.
        implementRecyclerViewClickListeners();
        // Runs after setAdapter, so the database rows and later network rows go into a list the
        // adapter already shows.
        prepareChatData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing it here keeps the add in onResume from registering it a second time after each
        // pause.
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.addOnItemTouchListener(touchListener);
        // Clears any earlier search on every resume; watchers added on earlier resumes fire on
        // this change, refilter with "" and reset searchActive to false.
        searchEditText.setText("");
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Makes the field focusable when touched; returning false lets the EditText handle
                // the touch itself, placing the cursor and opening the keyboard.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);

                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String text = s.toString().toLowerCase();
                    Log.e(VolleyLog.TAG, "onTextChanged: " + text);
                    // The adapter filters on the lowercased text, while the raw text decides
                    // searchActive on the next line.
                    adapter.getFilter().filter(text);
                    // Blank or whitespace-only text counts as no search, so row taps then index
                    // contacts.
                    searchActive = !s.toString().trim().equals("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
