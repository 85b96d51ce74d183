package com.rensatra.android.sara.RecyclerTuches;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into row callbacks. A tap that lands on one
 * of the "independent" child views (given by id) is reported as a click on that view instead of a
 * row click. Register it with RecyclerView.addOnItemTouchListener.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    private int[] independentViews = new int[0];
    private OnRowClickListener rowClickListener;
    private OnRowLongClickListener rowLongClickListener;
    private boolean longClickable;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        Context context = activity != null ? activity : recyclerView.getContext();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!longClickable || rowLongClickListener == null)
                    return;
                View row = RecyclerTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row == null)
                    return;
                int position = RecyclerTouchListener.this.recyclerView.getChildAdapterPosition(row);
                if (position != RecyclerView.NO_POSITION)
                    rowLongClickListener.onRowLongClicked(position);
            }
        });
        // No double taps: a quick second tap (a row's Done after its time field) is a tap of its own.
        gestureDetector.setOnDoubleTapListener(null);
    }

    /** Ids of child views whose taps are reported through onIndependentViewClicked. */
    public RecyclerTouchListener setIndependentViews(int... viewIds) {
        independentViews = viewIds != null ? viewIds : new int[0];
        return this;
    }

    public RecyclerTouchListener setClickable(OnRowClickListener listener) {
        rowClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setLongClickable(boolean longClickable, OnRowLongClickListener listener) {
        this.longClickable = longClickable;
        rowLongClickListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (gestureDetector.onTouchEvent(e) && rowClickListener != null) {
            View row = rv.findChildViewUnder(e.getX(), e.getY());
            if (row != null) {
                int position = rv.getChildAdapterPosition(row);
                if (position != RecyclerView.NO_POSITION) {
                    int viewId = independentViewAt(rv, row, e);
                    if (viewId != View.NO_ID)
                        rowClickListener.onIndependentViewClicked(row, viewId, position);
                    else
                        rowClickListener.onRowClicked(row, position);
                }
            }
        }
        // The row's own views still receive the touch.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** The id of the shown independent view of row under the touch, or View.NO_ID. */
    private int independentViewAt(RecyclerView rv, View row, MotionEvent e) {
        Rect bounds = new Rect();
        for (int id : independentViews) {
            View view = row.findViewById(id);
            if (view == null || view.getVisibility() != View.VISIBLE)
                continue;
            view.getDrawingRect(bounds);
            rv.offsetDescendantRectToMyCoords(view, bounds);
            // A view slid by its translation (a swiped row's foreground) is hit where it is drawn.
            for (View v = view; v != rv; v = (View) v.getParent())
                bounds.offset((int) v.getTranslationX(), (int) v.getTranslationY());
            if (bounds.contains((int) e.getX(), (int) e.getY()))
                return id;
        }
        return View.NO_ID;
    }

    /** Row taps, and taps on the independent views with the row view, view id and position. */
    public interface OnRowClickListener {
        void onRowClicked(View view, int position);

        void onIndependentViewClicked(View independentView, int independentViewID, int position);
    }

    public interface OnRowLongClickListener {
        void onRowLongClicked(int position);
    }
}
