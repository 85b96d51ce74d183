/*
 * Shows one mail thread and drives the actions taken on it. onCreate copies the arguments into
 * fields. onCreateView first draws the mails already cached in threadMails and then asks the
 * server for the thread; the reply is stored through Database.storeThreadMails and drawn again.
 * mails and attachments are parallel lists indexed by row position: loadMails fills both together,
 * and the adapter, reply and forward read them. Reply, reply all and forward build Compose intents
 * from the newest mail. Read, unread and delete only broadcast the request and leave the work to
 * the mailbox list.
 */
package com.rensatra.android.sara.Email.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.ChatRoom.SARAChatModal.FileModel;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.adapter.FileAdapter;
import com.rensatra.android.sara.Email.adapter.MessageListModal;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One thread: its mails (threadMails, fetched from mail/threads/{threadId}) with their
 * attachments, reply / reply all / forward into Compose, and mark unread / delete, which go to the
 * mailbox list as the "action" broadcast. Opening the thread sends "read" the same way.
 */
public class InboxInnerFragment extends Fragment {

    /**
     * Copied from the arguments in onCreate, so the fields are set before onCreateView uses them.
     */
    int saraEmailId, emailId, threadId, mailCount;
    String subject, realSubject, label;
    Database database;
    RecyclerView mailList;
    /**
     * Rows of the thread, oldest first. The adapter and the reply and forward handlers read this
     * list directly.
     */
    final List<MessageListModal> mails = new ArrayList<>();
    /**
     * Entry i holds the attachments of mails.get(i). The two lists are cleared and filled together
     * so their indexes stay aligned.
     */
    final List<MailAttchmentListModal> attachments = new ArrayList<>();

    public InboxInnerFragment() {
    }

    public static InboxInnerFragment newInstance(int saraEmailId, int emailId, int threadId, int mailCount, String subject, String realSubject, String label) {
        Bundle args = new Bundle();
        args.putInt("saraEmailId", saraEmailId);
        args.putInt("emailId", emailId);
        args.putInt("threadId", threadId);
        args.putInt("mailCount", mailCount);
        args.putString("subject", subject);
        args.putString("realSubject", realSubject);
        args.putString("label", label);
        InboxInnerFragment fragment = new InboxInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saraEmailId = getArguments().getInt("saraEmailId");
        emailId = getArguments().getInt("emailId");
        threadId = getArguments().getInt("threadId");
        mailCount = getArguments().getInt("mailCount");
        subject = getArguments().getString("subject");
        realSubject = getArguments().getString("realSubject");
        label = getArguments().getString("label");
        database = MyApplication.getmDatabase();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_inbox_inner, container, false);
        ((TextView) root.findViewById(R.id.subject)).setText(mailCount > 1 ? subject + " (" + mailCount + ")" : subject);
        mailList = root.findViewById(R.id.mailList);
        mailList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads the fields mails and attachments, so reloading them and calling
        // notifyDataSetChanged is enough to redraw.
        mailList.setAdapter(new MailAdapter());

        root.findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply(false);
            }
        });
        root.findViewById(R.id.reply_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply(true);
            }
        });
        root.findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until at least one mail has been loaded.
                if (mails.isEmpty()) return;
                // loadMails orders by internalDate, so the last element is the newest mail.
                MessageListModal last = mails.get(mails.size() - 1);
                startActivity(new Intent(getActivity(), Compose.class)
                        .putExtra(Constant.EXTRA_SUBJECT, "Fwd: " + realSubject)
                        .putExtra(Constant.EXTRA_EMAIL, "\n\n---------- Forwarded message ----------\nFrom: " + last.getFromAddress() + "\n" + last.getBody()));
            }
        });
        root.findViewById(R.id.mark_unread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is told to mark the thread unread before this screen is popped off the
                // back stack.
                sendAction("unread");
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        root.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is broadcast the same way and handled by the mailbox list.
                sendAction("delete");
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // The cached mails are drawn at once, before the network request.
        loadMails();
        // "read" is sent only when cached mails exist. If the cache is empty, fetchMails sends it
        // once mails arrive. Either way, creating the view sends it at most once.
        if (!mails.isEmpty()) {
            sendAction("read");
        }
        // Runs after the cached load, so a server reply replaces the cached rows.
        fetchMails();
        return root;
    }

    /**
     * The mailbox list of this label does the change locally and on the server, then redraws
     * itself on "mailUpdate".
     */
    void sendAction(String action) {
        // setPackage keeps the broadcast inside this app. The extras carry the action, the label
        // as "addCategory" and the thread id.
        getActivity().sendBroadcast(new Intent("action").setPackage(getActivity().getPackageName())
                .putExtra("action", action).putExtra("addCategory", label).putExtra("threadId", threadId));
        // Sent right after the action broadcast.
        getActivity().sendBroadcast(new Intent("mailUpdate").setPackage(getActivity().getPackageName()));
    }

    private void fetchMails() {
        // The thread id goes into the path and the account into the email_id query parameter.
        String url = Constant.MAIL_BASE_API_URL + "/" + threadId + "?email_id=" + saraEmailId;
        new NetworkRequestCallBack().customRequest(getActivity(), url, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Taken before the reload, so the code can tell whether this reply is the
                    // first time mails appear.
                    boolean wasEmpty = mails.isEmpty();
                    // The rows are stored even if the view is gone, so a later opening finds them
                    // in the cache.
                    database.storeThreadMails(new JSONObject(result).getJSONArray("threadMails"), new JSONObject().put("saraEmail_id", saraEmailId));
                    // After onDestroyView, mailList belongs to a view that is no longer shown, so
                    // redrawing stops here.
                    if (getView() == null) return;
                    loadMails();
                    mailList.getAdapter().notifyDataSetChanged();
                    // Covers the case where onCreateView found no cached mails and therefore sent
                    // no "read".
                    if (wasEmpty && !mails.isEmpty()) {
                        sendAction("read");
                    }
                } catch (Exception e) {
                    // A body without "threadMails", or a failed store, leaves the screen on the
                    // cached mails. onError below also keeps them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Correlated subquery that joins a mail's address ids to global_email_ids and keeps the rows
     * of one type. Its first slot names the column and its second the type. For example,
     * String.format(ADDRESSES, "address", 2) yields a comma-joined string of the mail's to
     * addresses. COALESCE turns a NULL column into an empty string.
     */
    private static final String ADDRESSES = "(select group_concat(COALESCE(g.%s, ''), ',') from global_email_ids g join threadMails_email_ids t on t.ids = g.ids where t.id = m.id and t.type = %d)";

    /**
     * The stored mails of the thread, oldest first, with from (1), to (2) and cc (3) addresses.
     */
    private void loadMails() {
        // Both lists are cleared together so their indexes stay aligned when they are refilled.
        mails.clear();
        attachments.clear();
        // Columns 0–6 come from threadMails. Columns 7–10 are the from names, from addresses, to
        // addresses and cc addresses.
        Cursor cursor = database.getReadableDatabase().rawQuery("select m.id, m.messageId, m.`references`, m.body, m.html, m.internalDate, m.replyTo, "
                        + String.format(ADDRESSES, "name", 1) + ", " + String.format(ADDRESSES, "address", 1) + ", "
                        + String.format(ADDRESSES, "address", 2) + ", " + String.format(ADDRESSES, "address", 3)
                        + " from threadMails m where m.threadId = ? and m.saraEmail_id = ? order by m.internalDate",
                new String[]{String.valueOf(threadId), String.valueOf(saraEmailId)});
        while (cursor.moveToNext()) {
            // The HTML body is used when present and not empty; otherwise the plain body in column
            // 3 is used.
            String html = cursor.getString(4);
            MessageListModal mail = new MessageListModal(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(7),
                    cursor.getString(8), cursor.getString(9), html != null && !html.isEmpty() ? html : cursor.getString(3), cursor.getLong(5), null, true,
                    cursor.getString(6), split(cursor.getString(8)), split(cursor.getString(9)), split(cursor.getString(10)));
            // The pattern gives day name, month, day of month and 12-hour time with AM/PM, using
            // the default locale and time zone.
            mail.setDate(new SimpleDateFormat("EEE MMM dd, hh:mm a").format(new Date(cursor.getLong(5))));
            // Every mail gets the thread's realSubject, not a subject stored per mail.
            mail.setSubject(realSubject);
            mails.add(mail);
            // Added in the same loop pass as the mail, so attachments.get(i) belongs to
            // mails.get(i).
            attachments.add(new MailAttchmentListModal(attachmentsOf(cursor.getInt(0))));
        }
        cursor.close();
    }

    private List<FileModel> attachmentsOf(int mailId) {
        List<FileModel> files = new ArrayList<>();
        // Attachment rows are keyed by the mail's row id (column 0 of the mail query).
        Cursor cursor = database.getReadableDatabase().rawQuery("select contentType, fileName, length, store_path, s3_store_path from emailAttachments where id = ?",
                new String[]{String.valueOf(mailId)});
        while (cursor.moveToNext()) {
            files.add(new FileModel(0, cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), null, null));
        }
        cursor.close();
        return files;
    }

    /**
     * Turns a comma-joined address string into an array. "a@x,,b@x" gives ["a@x","b@x"]: empty
     * pieces, such as those from COALESCE'd NULLs, are dropped. null gives an empty array.
     */
    private static JSONArray split(String addresses) {
        JSONArray array = new JSONArray();
        if (addresses != null) {
            for (String address : addresses.split(",")) {
                if (!address.isEmpty()) array.put(address);
            }
        }
        return array;
    }

    /**
     * Reply goes to the sender of the last mail (to its recipients when this account sent it);
     * reply all adds the other recipients and the Cc, without this account's own address.
     */
    void reply(boolean all) {
        // Only the newest mail is used. Example: own is me@x, and the last mail is from al@x to
        // me@x and bo@x, cc cy@x. Reply goes to [al@x]. Reply all goes to [al@x, bo@x] with cc
        // [cy@x].
        if (mails.isEmpty()) return;
        MessageListModal last = mails.get(mails.size() - 1);
        String own = database.getActiveUserMail(database.getCurrentEmail());
        List<String> to = new ArrayList<>();
        List<String> cc = new ArrayList<>();
        // When this account sent the last mail, its sender is skipped and its recipients become
        // the To list instead.
        boolean mine = own.equalsIgnoreCase(last.getFromAddress());
        if (!mine) {
            // A non-empty replyTo takes the place of the from address.
            to.add(last.getReplyTo() != null && !last.getReplyTo().isEmpty() ? last.getReplyTo() : last.getFromAddress());
        }
        if (all || mine) {
            addAll(to, last.getReplyToMailIds(), own);
        }
        if (all) {
            addAll(cc, last.getReplyCcMailIds(), own);
        }
        Intent intent = new Intent(getActivity(), Compose.class)
                .putExtra(Constant.EXTRA_TO, android.text.TextUtils.join(",", to))
                .putExtra(Constant.EXTRA_SUBJECT, realSubject.startsWith("Re: ") ? realSubject : "Re: " + realSubject)
                .putExtra(Constant.EXTRA_FROM, own);
        // Only reply all sets the action and the CC extra.
        if (all) {
            intent.setAction(Constant.ACTION_REPLY_TO_ALL).putExtra(Constant.EXTRA_CC, android.text.TextUtils.join(",", cc));
        }
        startActivity(intent);
    }

    /**
     * Skips own in any letter case, but the duplicate check uses List.contains, which compares
     * exact strings.
     */
    private static void addAll(List<String> list, JSONArray addresses, String own) {
        for (int i = 0; i < addresses.length(); i++) {
            String address = addresses.optString(i);
            if (!address.equalsIgnoreCase(own) && !list.contains(address)) list.add(address);
        }
    }

    class MailAdapter extends RecyclerView.Adapter<MailAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MessageListModal mail = mails.get(position);
            // The sender's display name is shown, or the address when the name is missing or
            // empty.
            holder.from.setText(mail.getFrom() == null || mail.getFrom().isEmpty() ? mail.getFromAddress() : mail.getFrom());
            holder.date.setText(mail.getDate());
            holder.to.setText("to " + mail.getTo());
            holder.body.setText(Html.fromHtml(mail.getBody() == null ? "" : mail.getBody()));
            holder.attachments.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // A new horizontal FileAdapter is built on each bind and given the whole attachments
            // list together with this row's position.
            holder.attachments.setAdapter(new FileAdapter(attachments, getContext(), position));
        }

        @Override
        public int getItemCount() {
            return mails.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView from, date, to, body;
            RecyclerView attachments;

            Holder(View itemView) {
                super(itemView);
                from = itemView.findViewById(R.id.mail_from);
                date = itemView.findViewById(R.id.mail_date);
                to = itemView.findViewById(R.id.mail_to);
                body = itemView.findViewById(R.id.mail_body);
                attachments = itemView.findViewById(R.id.mail_attachments);
            }
        }
    }
}
