/*
 * Binds each row of a drafts cursor into a list row, reusing the view holder defined in
 * MyListCursorAdapters. For each bind, the current cursor row becomes a MyDraftListItem, and its
 * sender label, avatar letter, subject, body, date and attachment icon are copied into the holder.
 * The last row also acts as a load-more trigger. The first bind of that row while isLoading is
 * true consumes the flag and calls the registered OnLoadMoreListener. The caller must then call
 * setLoaded(true) before the trigger can fire again.
 */
package com.rensatra.android.sara.Email.fragment;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.rensatra.android.sara.Email.adapter.OnLoadMoreListener;
import com.rensatra.android.sara.R;

public class MyDraftListCursorAdapters extends CursorRecyclerViewAdapter<MyListCursorAdapters.oadingViewHolder> {
    private static final int LAST_VIEW = 5;
    ViewGroup loadingView;
    Context context;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading = true;

    public MyDraftListCursorAdapters(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {


        // Only the final row gets LAST_VIEW. With a 10-row cursor, position 9 returns 5 and
        // positions 0 to 8 return 1.
        return (position + 1) == cursor.getCount() ? LAST_VIEW : 1;
    }

    @Override
    public void onBindViewHolder(MyListCursorAdapters.oadingViewHolder viewHolder, Cursor cursor, final int position) {

        try {
            // Any exception in this block is only printed, so a failing row is left partly bound
            // instead of stopping the list.
            MyDraftListItem myListItem = MyDraftListItem.fromCursor(cursor);
            viewHolder.title.setText(myListItem.getFrom());
            viewHolder.avatar.setText(myListItem.getAvtarText());

            viewHolder.subtitle.setText(Html.fromHtml(myListItem.getSubject()));
            viewHolder.body.setText(Html.fromHtml(myListItem.getBody()));
            viewHolder.date.setText(myListItem.getDate());
            try {
                // fileIndicator stays 0 when the draft has no attachment, and 0 sets no end
                // drawable.
                viewHolder.date.setCompoundDrawablesWithIntrinsicBounds(0, 0, myListItem.getFileIndicator(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Transition names are keyed by position, for example "4_text" and "4_star" for the
            // row at position 4.
            ViewCompat.setTransitionName(viewHolder.subtitle, String.valueOf(viewHolder.getPosition()) + "_text");
            ViewCompat.setTransitionName(viewHolder.btnStar, String.valueOf(viewHolder.getPosition()) + "_star");

            if (viewHolder.getItemViewType() == LAST_VIEW) {
                // The flag is cleared before the listener runs, so later binds of the last row do
                // not send a second request until setLoaded(true) re-arms it.
                if (isLoading) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setIndeterminate(true);
                    isLoading = false;
                    mOnLoadMoreListener.onLoadMore(viewHolder);
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public MyListCursorAdapters.oadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        loadingView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
        return new MyListCursorAdapters.oadingViewHolder(loadingView);
    }

    public void setLoaded(Boolean loaded) {
        this.isLoading = loaded;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

}
