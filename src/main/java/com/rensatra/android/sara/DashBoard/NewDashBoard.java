package com.rensatra.android.sara.DashBoard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.rensatra.android.sara.DashBoard.chat.FragmentChat;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.LoginActivity;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.NoticeSection.NoticeCreation;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.employeedetail.ProfileFragment;
import com.rensatra.android.sara.task.TaskActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The dashboard: a pager of the home, task, chat and notice pages and the user's profile, with
 * the user's name and avatar in the toolbar. Profile sections open over the pager in R.id.frame.
 */
public class NewDashBoard extends AppCompatActivity {

    /**
     * True while a profile section sits in R.id.frame; Back then closes the section.
     */
    public static boolean frag = false;

    private ViewPager viewPager;
    private FloatingActionButton fab;
    private CircleImageView headerAvatar;
    private Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dashboard);
        database = MyApplication.getmDatabase();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.header_name)).setText(database.getDisplayName());
        headerAvatar = findViewById(R.id.header_avatar);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> startActivity(new Intent(this, TaskActivity.class)));

        viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Pages, in this order: 0 home, 1 tasks, 2 chat, 3 notices, 4 profile.
        adapter.addFragment(new FragmentHome(), "Home");
        adapter.addFragment(new FragmentTask(), "Tasks");
        adapter.addFragment(new FragmentChat(), "Chat");
        adapter.addFragment(new FragmentNotice(), "Notices");
        adapter.addFragment(new ProfileFragment(), "Profile");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(4);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        updatePhoto();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new_task:
                startActivity(new Intent(this, TaskActivity.class));
                return true;
            case R.id.action_new_notice:
                startActivity(new Intent(this, NoticeCreation.class));
                return true;
            case R.id.statistics:
                startActivity(new Intent(this, CategoryStatistics.class));
                return true;
            case R.id.action_logout:
                database.logoutAll();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the given page, 0 being home.
     */
    public void setPager(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * Shows or hides the floating button; the task and chat lists hide it while scrolling.
     */
    public void flotVisibility(boolean visible) {
        if (visible) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    /**
     * Reloads the header avatar; its version is the cache key, so a new upload shows at once.
     */
    public void updatePhoto() {
        Glide.with(this)
                .load(database.getImagePath())
                .apply(new RequestOptions()
                        .signature(new ObjectKey(database.getAvatarVersion()))
                        .placeholder(R.drawable.profile_dummy))
                .into(headerAvatar);
    }

    @Override
    public void onBackPressed() {
        if (frag) {
            getSupportFragmentManager().popBackStack();
            frag = false;
        } else {
            super.onBackPressed();
        }
    }
}
