/*
 * Binds an in-memory list of search results into list rows, with the same last-row load-more
 * handshake as the cursor adapters. Every holder is inflated from the loading-item layout as a
 * MyViewHolder.LoadingViewHolder. Binding copies one MySearchListItem's text, colors, typeface and
 * attachment icon into it. The caller supplies more results through the OnLoadMoreListener and
 * re-arms the trigger with setLoaded(true).
 */
package com.rensatra.android.sara.Email.fragment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.Email.adapter.MyViewHolder;
import com.rensatra.android.sara.Email.adapter.OnLoadMoreListener;
import com.rensatra.android.sara.R;

import java.util.List;

public class MySearchListAdapters extends RecyclerView.Adapter {
    private static final int LAST_VIEW = 5;
    ViewGroup loadingView;
    /**
     * Held by reference, so the caller's later changes to the list appear once the adapter is
     * notified.
     */
    List<MySearchListItem> items;
    Context context;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading = true;

    public MySearchListAdapters(Context context, List<MySearchListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 results, position 2 returns LAST_VIEW. With a single result, position 0 is the
        // last row, so its first bind triggers load-more.
        return (position + 1) == items.size() ? LAST_VIEW : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only builds LoadingViewHolder, so holders created by this adapter
        // always pass this check.
        if (holder instanceof MyViewHolder.LoadingViewHolder) {
            MyViewHolder.LoadingViewHolder viewHolder = (MyViewHolder.LoadingViewHolder) holder;
            try {
            MySearchListItem myListItem = items.get(position);
            // Every search row gets the same fixed avatar tint, unlike the per-thread color in the
            // inbox adapter.
            viewHolder.avatar_image.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark));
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

            ViewCompat.setTransitionName(viewHolder.subtitle, String.valueOf(viewHolder.getPosition()) + "_text");
            ViewCompat.setTransitionName(viewHolder.btnStar, String.valueOf(viewHolder.getPosition()) + "_star");

            if (viewHolder.getItemViewType() == LAST_VIEW) {
                if (isLoading) {
                    // Here the listener runs before the progress bar is shown. If the call throws,
                    // the outer catch prints it, the bar stays as it was, and isLoading stays
                    // false until setLoaded(true).
                    isLoading = false;
                    mOnLoadMoreListener.onLoadMore(viewHolder);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setIndeterminate(true);
                }

            }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call overwrites loadingView, so the field refers only to the most recently inflated
        // row.
        loadingView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
        return new MyViewHolder.LoadingViewHolder(loadingView);
    }


    public void setLoaded(Boolean loaded) {
        this.isLoading = loaded;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }
}
