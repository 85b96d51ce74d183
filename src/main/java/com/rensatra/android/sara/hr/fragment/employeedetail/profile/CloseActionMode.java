/*
 * Runs a contextual action mode with a single close item, the given title, and the primary-dark
 * status bar colour. The most recently created mode is kept in a static field, so closeActionMode
 * can finish it without a reference to this callback. However the mode ends, onDestroyActionMode
 * forwards to the listener, which the two profile fragments use to close their screen.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.rensatra.android.sara.R;

public class CloseActionMode implements ActionMode.Callback {

    private String title;
    /**
     * Shared by every instance. Each new mode overwrites it, so closeActionMode only finishes the
     * latest one.
     */
    static ActionMode actionMode;
    private FragmentActivity activity;
    private ActionModeFinishListener actionModeFinishListener;


    public CloseActionMode(FragmentActivity activity, ActionModeFinishListener actionModeFinishListener,String title) {
        this.activity = activity;
        this.actionModeFinishListener = actionModeFinishListener;
        this.title=title;
    }

    /**
     * finish() triggers onDestroyActionMode, and so the listener. The field is cleared even when
     * no mode exists.
     */
    public static void closeActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Finishing here also reaches the listener through onDestroyActionMode. The return value
        // is true for every item, close or not.
        if (item.getItemId() == R.id.close) {
            mode.finish();
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.close_action_mode, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if(actionModeFinishListener!=null)
            actionModeFinishListener.onDestroyActionMode();


    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
        mode.setTitle(title);
        return true;

    }

    public interface ActionModeFinishListener {
        public void onDestroyActionMode();
    }
}
