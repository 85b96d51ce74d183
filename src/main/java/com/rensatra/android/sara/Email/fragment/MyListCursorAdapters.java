/*
 * Binds a cursor of mail threads into list rows and tracks which rows the user has selected. On
 * each bind, a MyListItem is built from the cursor row, and its colors, typeface, text and
 * attachment icon are applied. The row then shows either the letter avatar or the selected-state
 * icon, depending on mSelectItem. toggleSelection records the row's thread id under its position
 * and remembers that position, so the next bind plays a slide-in animation once. The last row
 * fires the OnLoadMoreListener once per setLoaded(true) call, and oadingViewHolder caches each
 * row's child views.
 */
package com.rensatra.android.sara.Email.fragment;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Email.adapter.OnLoadMoreListener;
import com.rensatra.android.sara.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;

public class MyListCursorAdapters extends CursorRecyclerViewAdapter<MyListCursorAdapters.oadingViewHolder> {
    private static final int LAST_VIEW = 5;
    /**
     * Position toggled most recently, or -1. Binding resets it once that row's animation has
     * started.
     */
    int selectedPosition = -1;
    /**
     * Maps adapter position to thread id for selected rows; unselected rows have no key. Because
     * get returns 0 for an absent key, a row whose thread id is 0 reads as unselected.
     */
    private SparseIntArray mSelectItem = new SparseIntArray();
    /**
     * True means the next bind of the last row may request more data.
     */
    private boolean isLoading = true;
    private Context context;
    private OnLoadMoreListener mOnLoadMoreListener;

    MyListCursorAdapters(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    private void removeAnimation(View journalCardView) {
        // Slides the view from its resting place to 100 dp left over 300 ms, the reverse of
        // setAnimation.
        ObjectAnimator anim = ObjectAnimator.ofFloat(journalCardView, "translationX", 0, AndroidUtilities.dp(-100));
        anim.setDuration(300);
        anim.start();
    }

    private void setAnimation(View journalCardView) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(journalCardView, "translationX", AndroidUtilities.dp(-100), 0);
        anim.setDuration(300);
        anim.start();
    }

    SparseIntArray getSelectedItems() {
        // Returns the live array, not a copy, so callers see later toggles and clears.
        return mSelectItem;
    }

    void clearSelection() {
        mSelectItem.clear();
        Log.e(ContentValues.TAG, "toggleSelection: " + mSelectItem);
        // A full refresh makes every visible row re-read mSelectItem and restore its letter avatar
        // and white background.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        // Only the final cursor row gets LAST_VIEW. For a 20-row cursor, position 19 returns 5 and
        // all others return 1.
        return (position + 1) == cursor.getCount() ? LAST_VIEW : 1;
    }

    @Override
    public void onBindViewHolder(final oadingViewHolder viewHolder, Cursor cursor, final int position) {
        try {
            MyListItem myListItem = MyListItem.fromCursor(cursor);
            // getColor and getTextColor hold color resource ids taken from the cursor and resolved
            // here. If an id cannot be resolved, the outer catch leaves the row partly bound.
            viewHolder.avatarCircle.setColorFilter(context.getResources().getColor(myListItem.getColor()));

            viewHolder.title.setText(myListItem.getFrom());
            viewHolder.title.setTextColor(context.getResources().getColor(myListItem.getTextColor()));
            viewHolder.title.setTypeface(myListItem.getTypeFace());
            viewHolder.subtitle.setTypeface(myListItem.getTypeFace());
            viewHolder.subtitle.setTextColor(context.getResources().getColor(myListItem.getTextColor()));

            viewHolder.avatar.setText(myListItem.getAvtarText());
            viewHolder.subtitle.setText(Html.fromHtml(myListItem.getSubject()));
            viewHolder.body.setText(Html.fromHtml(myListItem.getBody()));
            viewHolder.date.setText(myListItem.getDate());
            try {
                viewHolder.date.setCompoundDrawablesWithIntrinsicBounds(0, 0, myListItem.getFileIndicator(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A non-zero entry marks the row as selected. It shows the active background and the
            // icon instead of the letter.
            if (mSelectItem.get(position) != 0) {
                // Only the row just toggled animates. Resetting selectedPosition stops the slide
                // from repeating when the row is rebound on scroll or by notifyDataSetChanged.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    setAnimation(viewHolder.avatarIcon);
                }
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.row_active));
                viewHolder.avatar.setVisibility(View.GONE);
                viewHolder.avatarIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.avatarIcon.setVisibility(View.GONE);
                viewHolder.avatar.setVisibility(View.VISIBLE);
            }

            ViewCompat.setTransitionName(viewHolder.subtitle, String.valueOf(viewHolder.getPosition()) + "_text");
            ViewCompat.setTransitionName(viewHolder.btnStar, String.valueOf(viewHolder.getPosition()) + "_star");

            if (viewHolder.getItemViewType() == LAST_VIEW) {
                // The flag is cleared before the listener runs, so only one request goes out until
                // setLoaded(true) re-arms it. While the trigger is disarmed, the bar is hidden.
                if (isLoading) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setIndeterminate(true);
                    isLoading = false;
                    mOnLoadMoreListener.onLoadMore(viewHolder);
                } else {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public oadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup loadingView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_read_without_attachment_layout, parent, false);
        return new oadingViewHolder(loadingView);
    }

    void setLoaded(Boolean loaded) {
        this.isLoading = loaded;
    }

    void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    void toggleSelection(int pos) {
        this.selectedPosition = pos;
        // Moves the adapter's cursor to pos and leaves it there. The caller must pass a position
        // that exists in the cursor.
        Cursor cursor1 = getCursor();
        cursor1.moveToPosition(pos);
        MyListItem myListItem = MyListItem.fromCursor(cursor1);
        // The first toggle stores the thread id; a second toggle of the same position removes it.
        if (mSelectItem.get(pos) == 0) {
            mSelectItem.put(pos, myListItem.getThreadId());
        } else {
            mSelectItem.delete(pos);
        }
        // A full refresh is needed because binding, not this method, applies the selected look and
        // the animation.
        notifyDataSetChanged();
    }

    public static class oadingViewHolder extends RecyclerView.ViewHolder {
        public TextViewRegularSophiaFont avatar, title, subtitle, body, date;
        public RelativeLayout rowFG;
        public ImageView btnStar;
        public ImageView imgattachment;
        public SimpleDateFormat format;
        /**
         * Field initializers run after super(itemView), so itemView is already set here. Any view
         * whose id is absent from the inflated layout stays null.
         */
        public ProgressBar progressBar = itemView.findViewById(R.id.progressBar1);
        CircleImageView avatarCircle;
        CircleImageView avatarIcon;

        oadingViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avtar_text);
            title = itemView.findViewById(R.id.from);
            subtitle = itemView.findViewById(R.id.subject);
            body = itemView.findViewById(R.id.body);
            date = itemView.findViewById(R.id.received_date);
            avatarCircle = itemView.findViewById(R.id.avtar);
            avatarIcon = itemView.findViewById(R.id.avatar_icon);
            btnStar = itemView.findViewById(R.id.btnStar);
            rowFG = itemView.findViewById(R.id.viewParent);
        }
    }
}
