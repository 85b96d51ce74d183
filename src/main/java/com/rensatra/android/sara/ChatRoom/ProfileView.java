/*
 * Shows a profile screen for either one chat user or a group: a collapsing header with the avatar
 * and title, and a list of people read from the local database. onCreate reads the launching
 * intent, loads the header image with Glide and fills the list through bindData, which a matching
 * "person" broadcast runs again. For groups, a row tap opens a dialog to remove, message or view a
 * member. An admin also gets the floating button, which picks contacts and sends their ids to the
 * server over the shared socket. The intent extras, the member list and memberIds are shared
 * across these steps.
 */
package com.rensatra.android.sara.ChatRoom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.ContactManager.CmAdapter.ContactListAdapter;
import com.rensatra.android.sara.ContactManager.CmModal.CmModal;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.DashBoard.DividerItemDecoration;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.androidChat.SaraUserChatGroup;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.SocketSingleton;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileView extends AppCompatActivity {

    /**
     * Person id from the "user_id" extra; it builds the header avatar URL in both the group and
     * the user case.
     */
    int userId;
    /**
     * From the "to" extra: the group id when isGroup, otherwise the login id that bindData looks
     * up in users.
     */
    int groupId;
    /**
     * Caller's login id from "me"; rows with this id open no dialog, and it decides
     * currentUserAdmin.
     */
    int myLoginId;
    RecyclerView contactRecyclerView;
    FloatingActionButton fab;
    List<CmModal> contactList;
    ContactListAdapter contactAdapter;
    CmModal currentContact;
    /**
     * Request code matched in onActivityResult for the contact picker that the fab starts.
     */
    public int CONTACT_REQUEST = 25;
    /**
     * Keys and values are both login ids of the rows last loaded; looking up a missing key returns
     * 0, which addNewGroupMember reads as "not yet a member". It stays null until bindData finds
     * at least one row.
     */
    SparseIntArray memberIds;
    Socket socket;
    String avatarVersionText;
    ProgressDialog progressDialog;
    /**
     * Starts false, and bindData only ever sets currentUserAdmin to true, never back, so once the
     * caller is seen as admin it stays so for the life of the activity.
     */
    Boolean currentUserAdmin = false, isGroup = false;
    /**
     * Used as the Glide cache signature, so a new version gives a new cache key and the header
     * image is fetched again.
     */
    long avatarVersion = 0;
    Database database;
    /**
     * Created in onCreate and attached only between onResume and onPause.
     */
    RecyclerTouchListener touchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        database = MyApplication.getmDatabase();
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactIntent = new Intent(ProfileView.this, FragmentUserGroup.class);
                startActivityForResult(contactIntent, CONTACT_REQUEST);
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.image);
        Intent intent = getIntent();
        // Missing extras fall back to 0 for all three ids.
        userId = intent.getIntExtra("user_id", 0);
        groupId = intent.getIntExtra("to", 0);
        myLoginId = intent.getIntExtra("me", 0);

        String userName = intent.getStringExtra("title");
        collapsingToolbarLayout.setTitle(userName);
        isGroup = intent.getBooleanExtra("isGroup", false);
        avatarVersion = intent.getLongExtra("avatarVersion", 0);
        avatarVersionText = intent.getStringExtra("avatarVersion");
        String imageUrl;
        if (isGroup) {
            // The same id goes into both the query parameter and the file name, e.g. userId 42
            // gives "group_id=42&avatar=42.jpeg".
            imageUrl = Constant.ERP_API_URL + "groupAvatarStreamData?group_id=" + userId + "&avatar=" + userId + ".jpeg";
        } else {
            imageUrl = Constant.ERP_API_URL + "avatarStreamData?user_id=" + userId + "&avatar=" + userId + ".jpeg";
        }
        // The "b" bytes become the placeholder while the network image loads; the extra has to be
        // present, since its length is read directly.
        byte[] byteArray = intent.getExtras().getByteArray("b");
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
        // The memory cache is skipped and the version signature keys the disk cache, so each open
        // asks for the current image and shows the passed thumbnail in the meantime.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).placeholder(drawable);
        Glide.with(ProfileView.this)
                .load(imageUrl)
                .apply(options.signature(new ObjectKey(avatarVersion)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        toolbar.setTitle(userName);
        contactRecyclerView = findViewById(R.id.my_contact_list);
        contactList = new ArrayList<>();
        contactAdapter = new ContactListAdapter(ProfileView.this, contactList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ProfileView.this);
        contactRecyclerView.setLayoutManager(mLayoutManager);
        contactRecyclerView.setItemAnimator(new DefaultItemAnimator());
        contactRecyclerView.addItemDecoration(new DividerItemDecoration(ProfileView.this));
        contactRecyclerView.setAdapter(contactAdapter);

        // Must come after the adapter is set, since it fills contactList and notifies
        // contactAdapter.
        bindData(isGroup);

        // Builds touchListener here so it exists before the first onResume adds it.
        implementRecyclerViewClickListeners();
        // Not exported, so only broadcasts from inside the app reach it; paired with the
        // unregister in onDestroy.
        ContextCompat.registerReceiver(this, memberAddedReceiver, new IntentFilter("person"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(memberAddedReceiver);
    }

    /**
     * ChatProcedure sends "person" once the members of a member event are stored; this group's
     * list is then rebuilt (receivers run on the main thread).
     */
    BroadcastReceiver memberAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The "data" extra is JSON holding group_id; broadcasts for other groups, and all
                // broadcasts on a single-user profile, are ignored. Malformed JSON is only logged.
                if (isGroup && new JSONObject(intent.getStringExtra("data")).getInt("group_id") == groupId)
                    bindData(isGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Detached while in the background so rows do not react; onResume puts it back.
        contactRecyclerView.removeOnItemTouchListener(touchListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contactRecyclerView.addOnItemTouchListener(touchListener);
    }

    private void implementRecyclerViewClickListeners() {

        touchListener = new RecyclerTouchListener(this, contactRecyclerView);
        // Taps on the avatar view go to onIndependentViewClicked, and taps elsewhere on the row go
        // to onRowClicked.
        touchListener
                .setIndependentViews(R.id.avtar)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onIndependentViewClicked(View independentView, int id, final int position) {
                        if (id == R.id.avtar) {
                            showLargeAvatar(position, independentView);
                        }
                    }

                    @Override
                    public void onRowClicked(View view, int position) {
                        int id = contactList.get(position).getLogin_id();
                        // Tapping your own row does nothing.
                        if (id != myLoginId)
                            messageOwnerOption(position);
                    }
                });
    }

    private void messageOwnerOption(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileView.this);
        builder.setIcon(R.drawable.ic_launcher);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (
                        ProfileView.this,
                        android.R.layout.simple_list_item_1

                );
        // Only groups get a dialog; on a single-user profile a row tap shows nothing.
        if (isGroup) {
            // Admins see three entries (Remove, Message, View), and others see two.
            if (currentUserAdmin)
                adapter.add("Remove " + contactList.get(position).getName());
            adapter.add("Message " + contactList.get(position).getName());
            adapter.add("View " + contactList.get(position).getName());
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CmModal user = contactList.get(position);
                    // Without "Remove", Message and View sit one entry higher.
                    int entry = adapter.getCount() == 3 ? which : which + 1;
                    // Example: a non-admin taps "View", which is 1, so entry is 2 and the last
                    // branch runs.
                    if (entry == 0) {
                        removeUser(position);
                    } else if (entry == 1) {
                        // This screen closes before the chat opens; "to" travels as a string here,
                        // unlike the int used when opening a member's profile.
                        finish();
                        startActivity(new Intent(ProfileView.this, MainActivity.class)
                                .putExtra("title", user.getName())
                                .putExtra("to", user.getLogin_id() + "")
                                .putExtra("pendingMessage", 1)
                                .putExtra("thumbnail", user.getAvatar())
                                .putExtra("avatarVersion", user.getAvtarVersion())
                                .setAction("person"));
                    } else {
                        // The member's own profile, with the extras the chat header passes; no
                        // thumbnail is at hand here, so "b" is empty until the avatar loads.
                        startActivity(new Intent(ProfileView.this, ProfileView.class)
                                .putExtra("title", user.getName())
                                .putExtra("to", user.getLogin_id())
                                .putExtra("me", myLoginId)
                                .putExtra("user_id", user.getUserId())
                                .putExtra("isGroup", false)
                                .putExtra("b", new byte[0])
                                .putExtra("thumbnail", user.getAvatar())
                                .putExtra("avatarVersion", user.getAvtarVersion()));
                    }
                }
            });
            builder.show();
        }
    }

    private void removeUser(int position) {
        Toast.makeText(this, "Removed...", Toast.LENGTH_SHORT).show();

        // Changes only the in-memory list and the adapter; the next bindData reload reads the rows
        // from the database again.
        contactList.remove(position);
        contactAdapter.notifyDataSetChanged();
    }

    private void bindData(Boolean isGroup) {

        // Reloads from scratch so that repeated broadcasts do not append duplicate rows.
        contactList.clear();
        String query;
        // Group mode joins users with the group table for members whose status is 'working' and
        // reads is_admin; single mode reads one user by login id and has no is_admin column.
        if (isGroup)
            query =
                    "select u.login_id,u.id,display_name,first_name,middle_name,last_name,avatar,avatar_version,login_email,department_name,designation_name,company_name,costcenter,scg.is_admin from users u left join " + SaraUserChatGroup.NAME + " scg ON u.login_id = scg.login_id where status = 'working' AND scg.group_id = " + groupId;
        else
            query = "select login_id,id,display_name,first_name,middle_name,last_name,avatar,avatar_version,login_email,department_name,designation_name,company_name,costcenter from users where login_id = " + groupId;

        Cursor customQuery = database.customQuery(query);
        // On an empty result the list stays cleared, memberIds keeps its old value and the fab is
        // left as it was.
        if (customQuery.moveToFirst()) {
            memberIds = new SparseIntArray();
            while (customQuery.isAfterLast() == false) {
                currentContact = new CmModal();
                currentContact.setAvatar(customQuery.getString(customQuery.getColumnIndex("avatar")));
                currentContact.setLogin_id(customQuery.getInt(customQuery.getColumnIndex("login_id")));
                currentContact.setUserId(customQuery.getInt(customQuery.getColumnIndex("id")));
                memberIds.put(currentContact.getLogin_id(), currentContact.getLogin_id());
                // The shown name is built from the first, middle and last names, not from
                // display_name.
                String displayName = StringUtil.getDisplayName(customQuery.getString(customQuery.getColumnIndex("first_name")), customQuery.getString(customQuery.getColumnIndex("middle_name")), customQuery.getString(customQuery.getColumnIndex("last_name")));
                currentContact.setName(displayName);
                currentContact.setDepartment_name(customQuery.getString(customQuery.getColumnIndex("department_name")));
                currentContact.setDesignation(customQuery.getString(customQuery.getColumnIndex("designation_name")));
                currentContact.setCompany_name(customQuery.getString(customQuery.getColumnIndex("company_name")));
                currentContact.setDesc(customQuery.getString(customQuery.getColumnIndex("costcenter")));
                currentContact.setAvtarVersion(customQuery.getLong(customQuery.getColumnIndex("avatar_version")));
                if (isGroup) {
                    // Read only in group mode, since only the group query selects is_admin.
                    currentContact.setIsAdmin(customQuery.getInt(customQuery.getColumnIndex("is_admin")));
                    if (currentContact.getIsAdmin() == 1 && currentContact.getLogin_id() == myLoginId)
                        currentUserAdmin = true;
                } else {
                    currentContact.setName(displayName);
                }
                contactList.add(currentContact);
                customQuery.moveToNext();
            }

            // The fab, which adds members, is shown only to a group admin.
            if (currentUserAdmin)
                fab.show();
            else
                fab.hide();

            // Posts the refresh through the UI-thread helper rather than calling it inline.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    contactAdapter.notifyDataSetChanged();
                }
            });
        }
        // Closed on both paths, including an empty result.
        customQuery.close();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTACT_REQUEST) {
            // data is null when the picker returns without a result, so nothing is sent.
            if (data != null) {
                Log.e("TAG", "onActivityResult: " + data.getIntegerArrayListExtra("login_ids"));
                addNewGroupMember(data.getIntegerArrayListExtra("login_ids"));
            }
        }
    }

    /**
     * Asks the server, over the shared socket, to add the chosen login ids to groupId. The list is
     * reloaded by memberAddedReceiver once the server's member event is stored.
     */
    private void addNewGroupMember(ArrayList<Integer> integerArrayListExtra) {
        socket = SocketSingleton.getInstance().getSocket();
        socket.connect();
        try {
            // Without a loaded member list nothing is sent.
            if (memberIds != null) {

                JSONArray array = new JSONArray();
                for (int i = 0; i < integerArrayListExtra.size(); i++) {
                    // Keeps only ids that are not already members: with members 5 and 9 and picks
                    // [5, 7], array becomes [7].
                    if (memberIds.get(integerArrayListExtra.get(i)) == 0) {
                        array.put(integerArrayListExtra.get(i));
                    }
                }
                // If every pick is already a member, no dialog is shown and nothing is emitted.
                if (array.length() > 0) {
                    progressDialog = new ProgressDialog(ProfileView.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    JSONObject jsonObject = new JSONObject();
                    JSONObject dataJsonObject = new JSONObject();
                    // Sent as {"url": "/addNewGroupMember", "data": {group_id, login_ids,
                    // authorization, SSID}} on the "get" event, with the stored token as a bearer
                    // value.
                    jsonObject.put("url", "/addNewGroupMember");
                    dataJsonObject.put("group_id", groupId);
                    dataJsonObject.put("login_ids", array);
                    dataJsonObject.put("authorization", "Bearer " + database.getAuthToken());
                    dataJsonObject.put("SSID", MyApplication.getAndroid_id());
                    jsonObject.put("data", dataJsonObject);
                    Log.e("TAG", "addNewGroupMember: " + array);
                    socket.emit("get", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            Log.e("TAG", "call: " + args[0]);
                            // The ack only closes the progress dialog; memberAddedReceiver
                            // refreshes the list.
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void showLargeAvatar(int position, View view) {
        ImageView propic = view.findViewById(R.id.avtar);
        // The row's avatar must currently hold a BitmapDrawable, or the cast throws; its bitmap is
        // reused as the placeholder.
        Bitmap thumbBitmap = ((BitmapDrawable) propic.getDrawable()).getBitmap();
        BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(), thumbBitmap);
        CmModal currentPerson = contactList.get(position);
        // Keyed by the member's avatar version, so a changed avatar misses the cached copy.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(currentPerson.getAvtarVersion()))
                .placeholder(thumbDrawable);
        Dialog dialog = new AppCompatDialog(this);
        dialog.setContentView(R.layout.large_thumb_view);
        TextViewRegularSophiaFont title = dialog.findViewById(R.id.title);
        title.setText(currentPerson.getName());
        final ImageView imageView = dialog.findViewById(R.id.avatar);

        // Always uses the user avatar endpoint keyed by the member's user id, even when this
        // profile is a group.
        Glide.with(this).load(Constant.ERP_API_URL + "avatarStreamData?user_id=" + currentPerson.getUserId() + "&avatar=" + currentPerson.getUserId() + ".jpeg")
                .apply(options)
                .into(imageView);
        dialog.show();
    }
}
