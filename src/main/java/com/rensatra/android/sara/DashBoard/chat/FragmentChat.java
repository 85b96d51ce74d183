/*
 * Shows the user's recent one-to-one and group conversations, newest first, and keeps that list
 * current while the screen is open. onCreate builds the empty chats list, adapter and divider, and
 * onCreateView and initUi attach them to the RecyclerView. onViewCreated fills chats from one
 * local SQL query and builds the row touch handler, which onResume attaches and onPause detaches.
 * Receivers registered in onStart change the same chats list from chat-message broadcasts, and
 * stop the pull-to-refresh spinner. A search box filters the adapter, and filterActive records
 * whether a filter is in force, so taps resolve against the right list.
 */
package com.rensatra.android.sara.DashBoard.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.ChatSyncUtils;
import com.rensatra.android.sara.ChatRoom.MainActivity;
import com.rensatra.android.sara.ChatRoom.model.MsgType;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.ContactManager.MyContactList;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.DashBoard.DividerItemDecoration;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Database.androidChat.SaraChatGroup;
import com.rensatra.android.sara.Database.androidChat.SaraChatMessage;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.NoticeSection.ZoomView;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.rensatra.android.sara.SaraUtils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentChat extends Fragment {


    RecyclerView chatList;
    EditText searchBox;

    ChatAdapter adapter;

    /**
     * Backing rows handed to ChatAdapter in onCreate. loadData refills this list and
     * messageReceiver reorders and extends it, and each change is followed by notifiyChatList.
     */
    List<Chat> chats;

    Database database;
    DividerItemDecoration itemDecoration;

    String authToken;
    /**
     * Concatenated directly into the SQL in loadData and compared with each row's sender_id to
     * label the user's own last message.
     */
    Integer loginUserId;

    /**
     * Set by the search TextWatcher: true while the box holds non-blank text, false once it is
     * cleared.
     */
    Boolean filterActive = false;

    View rootView;


    SwipeRefreshLayout refreshLayout;


    RecyclerTouchListener touchListener;

    /**
     * Kept in a field so onResume can remove the watcher added on the previous resume before
     * adding a new one; otherwise each resume would stack another watcher on the box.
     */
    private TextWatcher searchWatcher;


    /**
     * Opens a full-screen, no-title light dialog that loads the image at url with Glide, showing
     * dummy_profile until it arrives; the close icon dismisses it. Reached by tapping the avatar
     * inside the dialog from showLargeAvatar.
     */
    private void FullDialog(final String url) {
        final Dialog d = new Dialog(getContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        d.setContentView(R.layout.noticedialog);
        ZoomView z = (ZoomView) d.findViewById(R.id.zoom);
        ImageView image = (ImageView) d.findViewById(R.id.imageView);
        ImageView close = (ImageView) d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        Glide.with(this)
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.dummy_profile))
                .into(image);


        d.show();

    }



    public FragmentChat() {
        // Required empty public constructor
    }

    /**
     * Data objects are built here, before any view exists, so that initUi can attach the adapter
     * and divider as soon as the layout is inflated. The login id and auth token are read once per
     * fragment instance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = MyApplication.getmDatabase();
        loginUserId = database.getLoginUserId();
        authToken = database.getAuthToken();
        chats = new ArrayList<>();
        adapter = new ChatAdapter(getActivity(), chats);
        itemDecoration = new DividerItemDecoration(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        rootView = inflater.inflate(R.layout.fragment_chat_recent, container, false);
        initUi();
        return rootView;
    }


    /**
     * Builds the row touch handler but does not attach it; onResume adds it to chatList and
     * onPause removes it. Taps on the avatar view (R.id.avtar) open the large-avatar dialog, and
     * any other tap on a row opens that conversation.
     */
    private void implementRecyclerViewClickListeners() {


        touchListener = new RecyclerTouchListener(getActivity(), chatList);

        touchListener.setIndependentViews(R.id.avtar)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {


                    @Override
                    public void onIndependentViewClicked(View view, int viewId, int position) {
                        if (viewId == R.id.avtar) {

                            showLargeAvatar(position, view);
                        }
                    }

                    // Resolves the tapped Chat, hides the keyboard, and starts MainActivity for
                    // that conversation. Any exception, such as a position outside the list, is
                    // caught and only printed, so a bad tap does nothing.
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onRowClicked(View view, int position) {

                        try {

                            Chat chat;
                            // While a search filter is active, adapter positions index
                            // ChatAdapter.activeChatList and not chats, so the row has to be looked
                            // up in the list that is currently on screen.
                            if(!filterActive){
                                chat=chats.get(position);
                            }
                            else
                            {
                                chat = ChatAdapter.activeChatList.get(position);
                            }
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            Log.e(VolleyLog.TAG, "onRowClicked: " + chat.getMsg_counter());



                            // For a person row, id is the user's login_id and user_id is the users
                            // table id; for a group row both hold the group id. For example, a
                            // person with login_id 7 and users.id 3 gives to = "7" and user_id =
                            // "3".
                            Intent i = new Intent(getActivity(), MainActivity.class)
                                    .putExtra("title", chat.getTitle())
                                    .putExtra("to", ""+chat.getId())
                                    .putExtra("user_id", "" + chat.getUser_id())
                                    .putExtra("pendingMessage", chat.getMsg_counter())
                                    .putExtra("thumbnail", chat.getImage_url())
                                    .putExtra("avatarVersion",chat.getAvatarVersion());

                            // MainActivity gets the conversation kind from the intent action
                            // rather than from an extra.
                            i.setAction(chat.getGroup()?"group":"person");
                            // Clears the unread badge in memory only; the next loadData recomputes
                            // it from the is_seen column.
                            chat.setMsg_counter(0);
                            startActivity(i);
                            notifiyChatList();





                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    private void initUi() {

        chatList = (RecyclerView) rootView.findViewById(R.id.my_chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatList.setItemAnimator(new DefaultItemAnimator());
        chatList.addItemDecoration(itemDecoration);
        chatList.setAdapter(adapter);

        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the list scrolled toward later rows. The host activity must be
                // a NewDashBoard, or the cast throws.
                if (dy > 0) {
                    // Scroll down
                    ((NewDashBoard) getActivity()).flotVisibility(true);
                } else if (dy < 0) {
                    // Scroll Up

                    ((NewDashBoard) getActivity()).flotVisibility(false);


                }
            }
        });



        // Only the view lookup happens here; the touch and text listeners for the box are attached
        // in onResume.
        searchBox = (EditText) rootView.findViewById(R.id.searchEmployee);
        TextViewRegularSophiaFont contact = (TextViewRegularSophiaFont) rootView.findViewById(R.id.show_contact);
        // The contact link opens MyContactList, from which a new conversation can be started
        // outside this list.
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(VolleyLog.TAG, "onClick: ");

                startActivity(new Intent(getActivity(), MyContactList.class));

            }
        });



    }


    /**
     * Reads every conversation with at least one message from the local database and rebuilds
     * chats from it. The query unions person rows (users with is_owner = 0 who exchanged a message
     * with loginUserId) and group rows (groups with any message). It then orders the union by the
     * date of the latest message, newest first.
     */
    private void loadData() {

        // In the person half, each column is a correlated subquery for the latest message in
        // either direction between that user and loginUserId. unread counts only messages from
        // that user to loginUserId with is_seen = 0. In the group half, unread counts unseen
        // messages sent by anyone but loginUserId. username is the display_name of the sender of
        // the highest-id message. Fixed 'person'/'group' values in type_check keep the two halves
        // apart.
        String query = "select id,user_id,name,first_name,middle_name,last_name,avatar,avatar_version,message_id," +
                "sender_id,unique_id,message,message_type,file_type,username,type_check,unread,date from" +
                "(select " +
                "login_id as id," +
                "id as user_id," +
                "display_name as name," +
                "first_name," +
                "middle_name," +
                "last_name," +
                "avatar," +
                "avatar_version," +
                "(SELECT id FROM " + SaraChatMessage.NAME + " WHERE (recipient_id = users.login_id " +
                " AND sender_id = " + loginUserId + ") OR (sender_id = users.login_id " +
                " AND recipient_id = " + loginUserId + ") ORDER BY created DESC limit 1) as message_id," +
                "(select sender_id from "+SaraChatMessage.NAME+" where id = (SELECT id FROM " + SaraChatMessage.NAME + " WHERE (recipient_id = users.login_id " +
                " AND sender_id = " + loginUserId + ") OR (sender_id = users.login_id " +
                " AND recipient_id = " + loginUserId + ") ORDER BY created DESC limit 1))" +
                " as sender_id," +
                "" +
                "(SELECT unique_id FROM " + SaraChatMessage.NAME + " WHERE (recipient_id = users.login_id " +
                " AND sender_id = " + loginUserId + ") OR (sender_id = users.login_id " +
                " AND recipient_id = " + loginUserId + ") ORDER BY created DESC limit 1) as unique_id," +
                "(SELECT chat_message FROM " + SaraChatMessage.NAME + " WHERE (recipient_id = users.login_id " +
                " AND sender_id = " + loginUserId + ") OR (sender_id = users.login_id " +
                " AND recipient_id = " + loginUserId + ") ORDER BY created DESC limit 1) as message," +
                "(SELECT message_type FROM " + SaraChatMessage.NAME + " WHERE (recipient_id = users.login_id " +
                " AND sender_id = " + loginUserId + ") OR (sender_id = users.login_id " +
                " AND recipient_id = " + loginUserId + ") ORDER BY created DESC limit 1) as message_type," +
                "(SELECT file_type FROM " + SaraChatMessage.NAME + " WHERE (recipient_id = users.login_id " +
                " AND sender_id = " + loginUserId + ") OR (sender_id = users.login_id " +
                " AND recipient_id = " + loginUserId + ") ORDER BY created DESC limit 1) as file_type," +
                "'me' as username," +
                "'person' as type_check," +
                "(select count(unique_id) from " + SaraChatMessage.NAME + " " +
                "WHERE recipient_id = " + loginUserId + " " +
                " AND sender_id = users.login_id and is_seen = 0) as unread," +
                "(SELECT created FROM " + SaraChatMessage.NAME + " WHERE (recipient_id = users.login_id " +
                " AND sender_id = " + loginUserId + ") OR (sender_id = users.login_id " +
                " AND recipient_id = " + loginUserId + ") ORDER BY created DESC limit 1) as date " +
                "from users where is_owner = 0 and (SELECT chat_message FROM " + SaraChatMessage.NAME + " " +
                "WHERE (recipient_id = users.login_id " +
                "AND sender_id = " + loginUserId + ") OR (sender_id = users.login_id  " +
                "AND recipient_id = " + loginUserId + ") " +
                "ORDER BY created DESC limit 1) is not null " +
                " " +

                "UNION " +

                "select " +
                "scg.id," +
                "scg.id as user_id," +
                "scg.group_name as name," +
                "'' as first_name," +
                "'' as middle_name," +
                "'' as last_name ," +
                "scg.group_avatar as avatar," +
                "0 as avatar_version," +
                "(select id from " + SaraChatMessage.NAME + " where group_id in (scg.id) order by created DESC limit 1) as message_id," +
                " 0 as sender_id," +
                "(select unique_id from " + SaraChatMessage.NAME + " where group_id in (scg.id) order by unique_id DESC limit 1) as unique_id," +
                "(select chat_message from " + SaraChatMessage.NAME + " where group_id in (scg.id)" +
                " order by created DESC limit 1) as message," +
                "(select message_type from " + SaraChatMessage.NAME + " where group_id in (scg.id)" +
                " order by created DESC limit 1) as message_type," +
                "(select file_type from " + SaraChatMessage.NAME + " where group_id in (scg.id)" +
                " order by created DESC limit 1) as file_type," +
                "(select us.display_name from users us left join " + SaraChatMessage.NAME + " " +
                "cm on cm.sender_id = us.login_id where cm.id =" +
                "(select id from " + SaraChatMessage.NAME + " where group_id in (scg.id) order by id  DESC limit 1)) as username," +
                "'group' as type_check," +
                "(select count(unique_id) " +
                "from " + SaraChatMessage.NAME + " WHERE  group_id = scg.id " +
                "AND sender_id <> " + loginUserId + " and is_seen = 0) as unread," +
                " (select created from " + SaraChatMessage.NAME + " where group_id in (scg.id) order by created DESC limit 1) as date from " + SaraChatGroup.NAME + " scg where (select chat_message from " + SaraChatMessage.NAME + "" +
                " where group_id in (scg.id) order by id DESC limit 1) is not null) as data ORDER BY  date DESC;";

        // With no rows, chats is left as it was and only the empty layout is shown; chats is
        // cleared only when at least one row comes back.
        Cursor c = database.customQuery(query);

        if (c.moveToFirst()) {
            chats.clear();

            while (!c.isAfterLast()) {


                Chat chat = new Chat();

                int id_i = c.getInt(c.getColumnIndex("id"));

                chat.setId(id_i);

                // The to_id key is "G" or "P" plus id. For example, group 12 gives "G12" and a
                // person with login_id 7 gives "P7". messageReceiver builds the same key from a
                // broadcast to find the row it updates.
                if(c.getString(c.getColumnIndex("type_check")).equals("group")){
                    chat.setTo_id("G"+id_i);
                }
                else{
                    chat.setTo_id("P"+id_i);
                }

                chat.setUser_id(c.getInt(c.getColumnIndex("user_id")));

                String f_type = c.getString(c.getColumnIndex("file_type"));

                // A file type stored as the text "null" is treated the same as a missing value.
                if (f_type != null && !f_type.equals("null")) {
                    chat.setFileType(f_type);
                }

                if (c.getString(c.getColumnIndex("type_check")).equals("group")) {

                    chat.setTitle(c.getString(c.getColumnIndex("name")));

                    // Collapses the sender name's runs of spaces. For example, "  Ann   Lee"
                    // splits into ["", "", "Ann", "", "", "Lee"] and becomes "Ann Lee " (with a
                    // trailing space).
                    String[] sender = (c.getString(c.getColumnIndex("username"))).split(" ");
                    String senderName = "";
                    for (int i = 0; i < sender.length; i++) {
                        if (!sender[i].trim().equals("")) {
                            senderName = senderName + sender[i].trim() + " ";
                        }
                    }

                    chat.setSenderName(senderName);

                    chat.setGroup(true);


                    // Only message_type 4 (LOG) and 6 (POINT) change the type; any other value
                    // keeps the Chat default.
                    int type = c.getInt(c.getColumnIndex("message_type"));

                    if (type == 4) {
                        chat.setMsgType(MsgType.LOG);
                    } else if (type == 6) {
                        chat.setMsgType(MsgType.POINT);
                    }


                } else {
                    // Person titles come from the first, middle and last name columns through
                    // StringUtil, not from the display_name column.
                    chat.setTitle(StringUtil.getDisplayName(c.getString(c.getColumnIndex("first_name")),
                            c.getString(c.getColumnIndex("middle_name")),
                            c.getString(c.getColumnIndex("last_name"))));

                    chat.setGroup(false);
                    // The last message is labelled "you" when the logged-in user sent it;
                    // otherwise the sender name is left unset for one-to-one rows.
                    if (c.getInt(c.getColumnIndex("sender_id")) == loginUserId) {
                        chat.setSenderName("you");
                    }

                }
                chat.setSubtitle(c.getString(c.getColumnIndex("message")));
                chat.setImage_url(c.getString(c.getColumnIndex("avatar")));
                // Group rows always carry 0 here, because the query selects a constant
                // avatar_version for them.
                chat.setAvatarVersion(c.getLong(c.getColumnIndex("avatar_version")));
                chat.setMsg_counter(c.getInt(c.getColumnIndex("unread")));
                chat.setTime(c.getString(c.getColumnIndex("date")));
                chats.add(chat);

                c.moveToNext();
            }
            notifiyChatList();
        }
        else {

            rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);

        }

        c.close();
    }

    /**
     * Posts notifyDataSetChanged through AndroidUtilities.runOnUIThread instead of calling the
     * adapter in place.
     */
    private void notifiyChatList() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Handles "receiveChatMessage" broadcasts whose "data" extra is a JSON message. The message's
     * key ("G" + group_id if present, else "P" + login_id) is looked up in chats. A matching row
     * is updated and moved to the top; if none matches, or chats is empty, a new row is created at
     * the top. A JSONException from any missing field silently drops the whole update.
     */
    BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // here you receive obj in json format
            try {

                JSONObject obj = new JSONObject(intent.getStringExtra("data"));

                String s;
                String key;
                Boolean newMessage = false;
                if (obj.has("group_id")) {
                    s = "G" + obj.getInt("group_id");
                    key = "group_id";
                } else {

                    s = "P" + obj.getInt("login_id");
                    key = "login_id";
                }

                // The search runs over chats, not over the adapter's filtered list.
                int size = chats.size();

                if (size == 0) {
                    newMessage = true;
                }


                // When a match is found, break leaves the loop before the i == size - 1 check, so
                // newMessage stays false even for a match in the last slot. For example, with size
                // 3 and a match at i = 2, the row is updated and no new row is added.
                for (int i = 0; i < size; i++) {
                    Chat chat = chats.get(i);

                    if (chat.getTo_id().equals(s)) {
                        // The file type is cleared first, so a text message following an
                        // attachment no longer shows the old file type.
                        chat.setFileType(null);
                        if (key.equals("group_id")) {
                            chat.setSenderName(obj.getString("display_name"));
                        } else {
                            if (obj.has("self")) {
                                chat.setSenderName("you");
                            } else {
                                chat.setSenderName(null);
                            }
                        }
                        chat.setSubtitle(obj.getString("chat_message"));

                        if (obj.has("file_type") && !obj.getString("file_type").equals("null")) {
                            chat.setFileType(obj.getString("file_type"));
                        }

                        // Counts the message as unread unless the app is visible and the
                        // conversation key from MyApplication equals this row's key. For example,
                        // with "P7" open, a message for "P7" leaves the counter unchanged.
                        if (!(MyApplication.isActivityVisible() && MyApplication.getLoginId().equals(s))) {
                            chat.setMsg_counter(chat.getMsg_counter() + 1);
                        }

                        chat.setTime(obj.getString("created"));

                        int type = obj.getInt("message_type");

                        if (type == 4) {
                            chat.setMsgType(MsgType.LOG);
                        } else if (type == 6) {
                            chat.setMsgType(MsgType.POINT);
                        }


                        // Removing and re-inserting at index 0 keeps the list newest-first, the
                        // same order loadData's ORDER BY date DESC produces.
                        chats.remove(i);
                        chats.add(0, chat);

                        notifiyChatList();
                        break;
                    }


                    if (i == size - 1) {
                        newMessage = true;
                    }


                }
                if (newMessage) {

                    // An empty list before this message means the empty layout may be showing, so
                    // it is hidden once the first row arrives.
                    if (size == 0) {
                        rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                    }


                    Chat chat = new Chat();

                    if (obj.has("group_id")) {
                        s = "G" + obj.getInt("group_id");
                        key = "group_id";
                    } else {

                        s = "P" + obj.getInt("login_id");
                        key = "login_id";
                    }

                    if (key.equals("group_id")) {

                        chat.setSenderName(obj.getString("display_name"));
                        chat.setGroup(true);
                        chat.setSubtitle(obj.getString("chat_message"));

                    } else {
                        if (obj.has("self")) {
                            chat.setSenderName("you");
                        }
                        chat.setSubtitle(obj.getString("chat_message"));
                    }
                    // display_name becomes the title for both kinds; for a group it is also used
                    // above as the sender name.
                    chat.setTitle(obj.getString("display_name"));
                    chat.setImage_url(obj.getString("avatar"));

                    // avatar_version is parsed only when present and not "null" or blank;
                    // otherwise the Chat default stays.
                    if(obj.has("avatar_version")){

                        String avtarVersion = obj.getString("avatar_version");
                        if(avtarVersion!=null && !avtarVersion.equals("null") && !avtarVersion.trim().equals("")){

                            chat.setAvatarVersion(obj.getLong("avatar_version"));
                        }

                    }



                    chat.setTime(obj.getString("created"));

                    // A conversation first seen through a broadcast starts with exactly one unread
                    // message.
                    chat.setMsg_counter(1);

                    chat.setId(obj.getInt(key));
                    chat.setTo_id(s);
                    chats.add(0, chat);


                    notifiyChatList();
                }


            } catch (JSONException e) {

            }


        }
    };

    /**
     * Shows a dialog with the row's title and a larger avatar. The bitmap already shown in the row
     * is the Glide placeholder, so the dialog opens with the small image while the large one
     * loads; this cast needs the row's drawable to be a BitmapDrawable. The row is read from
     * ChatAdapter.activeChatList whether or not a filter is active.
     */
    protected void showLargeAvatar(int position, View view) {

        ImageView img = (ImageView) view.findViewById(R.id.avtar);

        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(drawable);


        final Chat c = ChatAdapter.activeChatList.get(position);

        final Dialog builder = new AppCompatDialog(getActivity());

        builder.setContentView(R.layout.large_thumb_view);

        TextViewRegularSophiaFont title = (TextViewRegularSophiaFont) builder.findViewById(R.id.title);
        title.setText(c.getTitle());

        ImageView avatar = (ImageView) builder.findViewById(R.id.avatar);

        // For example, a person row with user_id 42 yields ERP_API_URL +
        // "avatarStreamData?user_id=42&avatar=42.jpeg". A group row uses groupAvatarStreamData
        // with group_id, and its user_id holds the group id.
        final String url = (c.getGroup() ? Constant.ERP_API_URL + "groupAvatarStreamData?group_id=" : Constant.ERP_API_URL + "avatarStreamData?user_id=") + c.getUser_id()+ "&avatar="+c.getUser_id()+".jpeg";

        // Keying the Glide signature on avatarVersion makes a changed version miss the cache and
        // fetch the new image, while an unchanged version reuses the cached one.
        Glide.with(this)
                .load(url)
                .apply(requestOptions.signature(new ObjectKey(c.getAvatarVersion())))
                .into(avatar);

        builder.show();

        // Tapping the enlarged avatar closes this dialog and reopens the same url in the
        // full-screen FullDialog.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                builder.dismiss();

                FullDialog(url);
            }
        });

    }


    /**
     * The pull-to-refresh spinner started in onViewCreated keeps spinning until a "chatRece"
     * broadcast arrives. This receiver is registered in onStart, after onViewCreated has assigned
     * refreshLayout.
     */
    private BroadcastReceiver chatRece = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Receivers registered in onStart stay registered until here or the next onStart; the catch
     * covers receivers that were never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(messageReceiver);

            getActivity().unregisterReceiver(chatRece);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removing the touch handler here and adding it back in onResume keeps exactly one copy
     * attached per resume.
     */
    @Override
    public void onPause() {
        super.onPause();

        chatList.removeOnItemTouchListener(touchListener);

    }

    @Override
    public void onResume() {
        super.onResume();


        chatList.addOnItemTouchListener(touchListener);

        // On later resumes, the previous watcher is still attached when this runs. Clearing the
        // text therefore also resets the adapter filter and sets filterActive back to false.
        searchBox.setText("");
        // Makes the box focusable on first touch and returns false, so the normal touch handling
        // (cursor placement, keyboard) still runs.
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                searchBox.setFocusable(true);
                searchBox.setFocusableInTouchMode(true);
                return false;
            }
        });

        searchBox.removeTextChangedListener(searchWatcher);
        searchBox.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // The query is lowercased before it reaches the adapter's filter. filterActive
                    // ignores surrounding spaces, so "  " counts as no filter.
                    charSequence = charSequence.toString().toLowerCase();

                    Log.e(VolleyLog.TAG, "" + charSequence);
                    adapter.getFilter().filter(charSequence);

                    filterActive = !charSequence.toString().trim().equals("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Unregistering first stops repeated onStart calls from registering the same receivers twice;
     * when they are not yet registered, the resulting exception is expected and ignored.
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of both receivers.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            getActivity().unregisterReceiver(messageReceiver);
            getActivity().unregisterReceiver(chatRece);
        } catch (Exception e) {
            // not registered yet
        }
        try {
            ContextCompat.registerReceiver(getActivity(), chatRece, new IntentFilter("chatRece"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(getActivity(), messageReceiver, new IntentFilter("receiveChatMessage"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreateView, so chatList and searchBox exist when loadData and the touch handler
     * are built. Pull-to-refresh only starts ChatSyncUtils.startSyncProcess and does not call
     * loadData; row changes come in through messageReceiver, and chatRece stops the spinner.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
        implementRecyclerViewClickListeners();

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.chat_referesh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ChatSyncUtils s = new ChatSyncUtils(getContext());
                s.startSyncProcess();
            }
        });
    }
}
