/*
 * Supplies the pages of the leave screen's ViewPager. getItem builds a new fragment for each
 * position it is asked for, and getCount reports the tab count given to the constructor.
 */
package com.rensatra.android.sara.leaveapplication.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.rensatra.android.sara.leaveapplication.fragment.ApplicationFragment;
import com.rensatra.android.sara.leaveapplication.fragment.AttendancePermissionDetailFragment;
import com.rensatra.android.sara.leaveapplication.fragment.LeaveApplicationRequestFragment;

/**
 * The pages of the leave screen, one per tab: 0 the application form, 1 the approval heads,
 * 2 the user's leave list.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Decides how many positions the pager asks for; position 2 and any higher position fall to
     * the default branch, so a count above 3 repeats the leave list page.
     */
    private final int tabCount;

    public PagerAdapter(FragmentManager manager, int tabCount) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED, and
        // the other pages created stay at STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call returns a new instance, and the state adapter keeps and restores the pages it
        // has created.
        switch (position) {
            case 0:
                return new ApplicationFragment();
            case 1:
                return new AttendancePermissionDetailFragment();
            default:
                return new LeaveApplicationRequestFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
