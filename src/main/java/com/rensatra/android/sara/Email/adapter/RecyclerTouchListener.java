/*
 * Turns touches on a RecyclerView into row-level click and long-press callbacks. A GestureDetector
 * classifies events: onSingleTapUp returns true so that onInterceptTouchEvent treats the event as
 * a finished tap and reports onClick for the row under it, unless the touch is on that row's
 * btnStar view. onLongPress finds the row itself and reports onLongClick. onInterceptTouchEvent
 * always returns false, so the RecyclerView and its children still receive every event.
 */
package com.rensatra.android.sara.Email.adapter;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    Boolean clickable = false;
    private GestureDetector gestureDetector;
    private RecyclerClick_Listener clickListener;

    /**
     * recyclerView is captured by the long-press callback to find the row under the press point.
     */
    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerClick_Listener clickListener) {
        this.clickListener=clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // clickListener here is the constructor parameter rather than the field, so long
                // presses keep going to the listener given at construction even after setClickable
                // replaces the field.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                }
            }
        });
    }

    /**
     * Replaces the tap listener and returns this for chaining; only taps use the new listener.
     */
    public RecyclerTouchListener setClickable(RecyclerClick_Listener clickListener) {
        clickable = true;
        this.clickListener = clickListener;
        return this;
    }


    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuit order, the detector sees an event only when a row is under it
        // and a listener is set.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            // child is the row under the touch; skip the row click when the touch lies on the
            // row's btnStar view.
            if(isOnStar(child, e)){
                Log.e("TokenAutoComplete","onInterceptTouchEvent: ");
            }else {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
        }
        return false;
    }

    /**
     * Compares raw screen coordinates with the star's on-screen bounds; for example, a star at
     * (900,300) sized 48x48 contains a touch at (920,310), since 900<=920<948 and 300<=310<348. An
     * absent or hidden star returns false.
     */
    private boolean isOnStar(View row, MotionEvent e) {
        View star = row.findViewById(R.id.btnStar);
        if (star == null || !star.isShown()) {
            return false;
        }
        int[] loc = new int[2];
        star.getLocationOnScreen(loc);
        float x = e.getRawX();
        float y = e.getRawY();
        return x >= loc[0] && x < loc[0] + star.getWidth()
                && y >= loc[1] && y < loc[1] + star.getHeight();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
