/*
 * Feeds a RecyclerView with mail rows plus loading rows used for paging. getItemViewType puts each
 * EmailList into a loading row (status 1) or one of four read/attachment styles.
 * onCreateViewHolder builds a loading holder or one shared mail-row holder, and onBindViewHolder
 * styles and fills the mail rows. When a loading row is bound while isLoading is true, the flag is
 * cleared and the OnLoadMoreListener fires once. It does not fire again until setLoaded(true)
 * re-arms it. The caller owns the public emailLists and changes it between loads.
 */
package com.rensatra.android.sara.Email.adapter;

import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.Email.modellist.EmailList;
import com.rensatra.android.sara.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

import static android.content.ContentValues.TAG;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Row type codes from getItemViewType; 0 is returned when no rule matches.
     */
    private static final int UNREAD_WITH_ATTACHMENT = 1;
    private static final int UNREAD_WITHOUT_ATTACHMENT = 2;
    private static final int READ_WITH_ATTACHMENT = 3;
    private static final int READ_WITHOUT_ATTACHMENT = 4;
    private static final int VIEW_TYPE_LOADING = 5;
    private static final int EMPTY_LAYOUT = 6;
    Fragment fragment;
    public List<EmailList> emailLists;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * One-shot gate for paging. Binding a loading row while this is true clears it and calls the
     * listener, so rebinding the same row does not request another page.
     */
    private boolean isLoading = true;

    public InboxAdapter(Fragment fragment, List<EmailList> emailLists) {
        this.fragment = fragment;
        this.emailLists = emailLists;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // A status of 1 makes the entry a loading row, whatever its read and attachment
            // values.
            if (emailLists.get(position).getStatus() != 0 && emailLists.get(position).getStatus() == 1) {
                return VIEW_TYPE_LOADING;
            }
            if (emailLists.size() != 0) {
                int isRead = emailLists.get(position).getRead();
                int attachment = emailLists.get(position).getAttachmentLength();
                // Example: read 0 with 3 attachments gives 1, and read 2 with 0 attachments gives
                // 4. A negative read or attachment value matches no branch and ends up as 0.
                if (isRead == 0 && (attachment > 0)) {
                    return UNREAD_WITH_ATTACHMENT;
                } else if (isRead == 0 && attachment == 0) {
                    return UNREAD_WITHOUT_ATTACHMENT;
                } else if (isRead > 0 && (attachment > 0)) {
                    return READ_WITH_ATTACHMENT;
                } else if (isRead > 0 && attachment == 0) {
                    return READ_WITHOUT_ATTACHMENT;
                }
            }
            if (emailLists.size() == position) {
                return VIEW_TYPE_LOADING;
            }
        } catch (Exception e) {
            // If the lookup throws, the row is a loading row only when position equals the list
            // size; otherwise 0 is returned.
            if (emailLists.size() == position) {
                return VIEW_TYPE_LOADING;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder.LoadingViewHolder) {
            Log.e(TAG, "onBindViewHolder: " );
            MyViewHolder.LoadingViewHolder loadingViewHolder = (MyViewHolder.LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            // The listener must be set with setOnLoadMoreListener before a loading row is bound.
            // It receives the loading holder.
            if (isLoading) {
                isLoading = false;
                mOnLoadMoreListener.onLoadMore(holder);
            }
        } else {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            try {
                // RecyclerView pools holders by view type, so styling set here carries over only
                // to rows of the same type. READ_WITHOUT_ATTACHMENT and type 0 keep the layout's
                // own colors and no icon.
                switch (myViewHolder.getItemViewType()) {
                    case UNREAD_WITHOUT_ATTACHMENT: {
                        // Resources come from the fragment's activity, so the fragment must be
                        // attached. Otherwise the exception is caught below and the row stays
                        // unfilled.
                        myViewHolder.subtitle.setTextColor(fragment.getActivity().getResources().getColor(R.color.colorPrimaryDark));
                        myViewHolder.body.setTextColor(fragment.getActivity().getResources().getColor(R.color.colorPrimaryDarkWithAlpha));
                        myViewHolder.title.setTextColor(fragment.getActivity().getResources().getColor(R.color.colorPrimaryDark));
                        myViewHolder.date.setTextColor(fragment.getActivity().getResources().getColor(R.color.black_semi_transparent));
                        break;
                    }
                    case READ_WITH_ATTACHMENT: {
                        // Draws the attachment clip to the left of the date text.
                        myViewHolder.date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attach_file_white_24dp, 0, 0, 0);
                        break;
                    }
                    case UNREAD_WITH_ATTACHMENT: {
                        myViewHolder.subtitle.setTextColor(fragment.getActivity().getResources().getColor(R.color.colorPrimaryDark));
                        myViewHolder.date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attach_file_white_24dp, 0, 0, 0);
                        myViewHolder.body.setTextColor(fragment.getActivity().getResources().getColor(R.color.colorPrimaryDarkWithAlpha));
                        myViewHolder.title.setTextColor(fragment.getActivity().getResources().getColor(R.color.colorPrimaryDark));
                        myViewHolder.date.setTextColor(fragment.getActivity().getResources().getColor(R.color.black_semi_transparent));
                        break;
                    }
                }

                myViewHolder.avatar.setTextColor(Color.parseColor("#79ffffff"));
                // The entry's color string goes through Color.parseColor, so a value like
                // "#FF5722" works. An unparseable one throws, and the setters after it are
                // skipped.
                myViewHolder.avatar_image.setColorFilter(Color.parseColor(emailLists.get(position).getColor()));
                myViewHolder.title.setText(emailLists.get(position).getFrom());
                // The avatar letter is the first character of the sender shown in the title,
                // upper-cased, so "alice" gives "A". An empty sender throws here and is caught.
                myViewHolder.avatar.setText("" + myViewHolder.title.getText().toString().toUpperCase().charAt(0));
                // The subject must be non-null. An empty subject shows "(no subject)", and any
                // other subject is rendered as HTML.
                if (!emailLists.get(position).getSubject().equals("")) {
                    myViewHolder.subtitle.setText(Html.fromHtml(emailLists.get(position).getSubject()));
                } else {
                    myViewHolder.subtitle.setText("(no subject)");
                }
                // A null body is shown as empty text.
                myViewHolder.body.setText(Html.fromHtml(emailLists.get(position).getBody() != null ? emailLists.get(position).getBody() : ""));
                // internalDate is read as epoch milliseconds and shown as weekday, short month and
                // two-digit day, in the default locale.
                myViewHolder.date.setText(new SimpleDateFormat("EEE MMM dd").format(new Timestamp(emailLists.get(position).getInternalDate())));
                // Transition names include the position, so row 3 gets "3_text" and "3_star",
                // unique for each row.
                ViewCompat.setTransitionName(myViewHolder.subtitle, String.valueOf(position) + "_text");
                ViewCompat.setTransitionName(myViewHolder.btnStar, String.valueOf(position) + "_star");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id and only logs which part was clicked.
        switch (view.getId()) {
            case R.id.avtar_text:
                Log.e(TAG, "onClick: avtar");
                break;
            case R.id.btnStar:
                Log.e(TAG, "onClick: btnStar");
                break;
            default:
                Log.e(TAG, "onClick: item");
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        Log.e(TAG, "onCreateViewHolder: " + viewType);
        // Only the loading type gets the progress layout; every other type shares one mail-row
        // layout.
        if (viewType == VIEW_TYPE_LOADING) {
            itemView = (ViewGroup) mInflater.inflate(R.layout.layout_loading_item, parent, false);
            return new MyViewHolder.LoadingViewHolder(itemView);
        }
        // Every mail row type shares the same layout.
        itemView = (ViewGroup) mInflater.inflate(R.layout.adapter_read_without_attachment_layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        // Entries with status 1 are counted here too; no extra row is added for loading.
        return emailLists.size();
    }

    /**
     * Stores the flag and rebinds every row. Passing true lets the next loading row that binds
     * call the listener again. A null Boolean throws when it is unboxed.
     */
    public void setLoaded(Boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public void setLoader() {
    }
}
