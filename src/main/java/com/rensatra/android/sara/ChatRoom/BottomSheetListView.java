/*
 * ListView that claims every touch in its subtree and, while scrolled away from the top, asks its
 * ancestors not to intercept, so a drag scrolls the list; at the top the parent may take the
 * gesture.
 */
package com.rensatra.android.sara.ChatRoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {
    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canScrollVertically(AbsListView absListView) {
        if (absListView == null || absListView.getChildCount() <= 0) {
            return false;
        } else {
            boolean yOffset = absListView.getFirstVisiblePosition() != 0 || absListView.getChildAt(0).getTop() != 0;
            // The expression reduces to yOffset: true whenever the first row is not flush with the
            // top.
            return yOffset && absListView.getLastVisiblePosition() == absListView.getChildCount() || yOffset;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(this)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
