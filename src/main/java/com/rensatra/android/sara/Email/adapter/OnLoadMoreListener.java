/*
 * Callback that is handed a row holder when more list items should load.
 */
package com.rensatra.android.sara.Email.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface OnLoadMoreListener {
    void onLoadMore(RecyclerView.ViewHolder holder);
}
