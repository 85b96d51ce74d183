/*
 * Row click callbacks; RecyclerTouchListener reports taps and long presses through them.
 */
package com.rensatra.android.sara.Email.adapter;

import android.view.View;

public interface RecyclerClick_Listener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);

    void onIndependentViewClicked(int row, int id);
}
