/*
 * The mail screen activity. One mailbox fragment sits in R.id.fragmentLayout. A drawer lists the
 * five fixed folders followed by the current account's labels. A spinner switches between the
 * accounts in email_ids. showLabel is the single path that swaps the mailbox; it also re-enables
 * the sync button and rebuilds the drawer for the current account. The shown mailbox registers
 * itself through setListener so the sync button can reach it, and it calls SyncComplete when the
 * sync finishes.
 */
package com.rensatra.android.sara.Email.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.Email.activity.drawer.CustomDrawerAdapter;
import com.rensatra.android.sara.Email.activity.drawer.DrawerItem;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;
import com.rensatra.android.sara.Email.fragment.FragmentDraft;
import com.rensatra.android.sara.Email.fragment.FragmentInbox;
import com.rensatra.android.sara.Email.fragment.SyncbuttonClick;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail screen: the mailbox of the current account in R.id.fragmentLayout, a drawer of the
 * system folders and the account's labels, an account spinner, a sync button that asks the shown
 * mailbox to sync, and a compose button.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Pairs of display name and label key. They always fill the first five drawer rows, ahead of
     * the stored labels.
     */
    private static final String[][] FOLDERS = {{"Inbox", "INBOX"}, {"Sent Mail", "SENT"}, {"Drafts", "DRAFTS"}, {"Spam", "SPAM"}, {"Trash", "TRASH"}};

    Database database;
    DrawerLayout drawerLayout;
    ListView drawerList;
    View syncButton;
    SyncbuttonClick listener;
    /**
     * drawerItems and labelKeys are parallel: the drawer click reads the name from one and the key
     * from the other at the same position.
     */
    final List<DrawerItem> drawerItems = new ArrayList<>();
    final List<String> labelKeys = new ArrayList<>();
    /**
     * Account unique_ids in spinner order, so a spinner position maps straight to an account.
     */
    final List<Integer> accountIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_main);
        // Initialised before setupAccounts or showLabel can start a request.
        NetworkRequestCallBack.initRequest(getApplicationContext());
        database = MyApplication.getmDatabase();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLabel(drawerItems.get(position).getItemName(), labelKeys.get(position));
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        syncButton = findViewById(R.id.sync_button);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sync does nothing until a mailbox has registered a listener. The button stays
                // disabled until SyncComplete or the next showLabel.
                if (listener != null) {
                    syncButton.setEnabled(false);
                    listener.onClick();
                }
            }
        });
        findViewById(R.id.compose_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Compose.class));
            }
        });

        setupAccounts();
        // On a fresh start the inbox is shown, and showLabel also builds the drawer. On recreation
        // the FragmentManager restores the shown fragment, so only the drawer is rebuilt.
        if (savedInstanceState == null) {
            showLabel("Inbox", "INBOX");
        } else {
            setupDrawer(true);
        }
    }

    /**
     * The spinner lists email_ids; choosing another account makes it current and shows its inbox.
     */
    private void setupAccounts() {
        ArrayList<String> emails = new ArrayList<>();
        int selected = 0;
        Cursor cursor = database.customQuery("select unique_id, email from email_ids");
        while (cursor.moveToNext()) {
            // Remembers the spinner position of the current account. Example: ids [4, 7] with
            // current 7 give selected 1.
            if (cursor.getInt(0) == database.getCurrentEmail()) {
                selected = accountIds.size();
            }
            accountIds.add(cursor.getInt(0));
            emails.add(cursor.getString(1));
        }
        cursor.close();
        // If the current account is not in the list, selected stays 0 and the first account
        // becomes current. With ids [4, 7] and current 9, account 4 becomes current.
        if (!accountIds.isEmpty() && database.getCurrentEmail() != accountIds.get(selected)) {
            database.setCurrentEmail(accountIds.get(selected));
        }
        final Spinner spinner = findViewById(R.id.email_spinner);
        spinner.setAdapter(new CustomSpinnerAdapter(this, emails));
        // Passing false skips the animation. The listener is attached afterwards, and its own
        // check below ignores a selection of the account that is already current.
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Acts only on a real account change, so re-selecting the same account does not
                // reload the inbox.
                if (accountIds.get(position) != database.getCurrentEmail()) {
                    database.setCurrentEmail(accountIds.get(position));
                    showLabel("Inbox", "INBOX");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The drawer: the system folders, then the labels stored for the current account. The labels
     * are fetched again from the server and the drawer rebuilt when they arrive.
     */
    private void setupDrawer(boolean fetch) {
        // Labels are stored and fetched per saraEmail_id, which is derived from the current
        // account.
        final int saraEmailId = database.getSaraEmail_id(database.getCurrentEmail());
        // Both lists are rebuilt from scratch so their positions stay aligned with the adapter.
        drawerItems.clear();
        labelKeys.clear();
        for (String[] folder : FOLDERS) {
            drawerItems.add(new DrawerItem(folder[0], null));
            labelKeys.add(folder[1]);
        }
        Cursor cursor = database.getReadableDatabase().rawQuery("select labelName, labelKey, labelIcon from mailLabels where saraEmail_id = ? order by labelOrder",
                new String[]{String.valueOf(saraEmailId)});
        while (cursor.moveToNext()) {
            drawerItems.add(new DrawerItem(cursor.getString(0), cursor.getString(2)));
            labelKeys.add(cursor.getString(1));
        }
        cursor.close();
        drawerList.setAdapter(new CustomDrawerAdapter(this, R.layout.drawer_list_item, drawerItems));
        // The rebuild after a fetch passes false, so it does not start another request and loop.
        if (!fetch) {
            return;
        }
        new NetworkRequestCallBack().customRequest(this, Constant.MAIL_LABEL_API_URL + "?email_id=" + saraEmailId, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    database.storeLabelData(new JSONObject(result).getJSONArray("mailLabels"), new JSONObject().put("saraEmail_id", saraEmailId));
                    // Redraws the drawer from the labels that were just stored.
                    setupDrawer(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Shows one mailbox: the drafts list for DRAFTS, the thread list of the label otherwise.
     */
    void showLabel(String name, String key) {
        // DRAFTS is the only key that gets the drafts list; every other key, including the stored
        // labels, gets the thread list.
        Fragment fragment = key.equals("DRAFTS") ? FragmentDraft.newInstance(name, key) : FragmentInbox.newInstance(name, key);
        // The top back-stack entry is popped before the mailbox is replaced.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayout, fragment).commit();
        setTitle(name);
        // A new mailbox starts out able to sync, even if the previous one never reported
        // SyncComplete.
        syncButton.setEnabled(true);
        // Rebuilding here refreshes the drawer with the current account's labels after an account
        // switch.
        setupDrawer(true);
    }

    public void setListener(SyncbuttonClick listener) {
        this.listener = listener;
    }

    /**
     * The mailbox reports the end of a sync: the button may be pressed again.
     */
    public void SyncComplete() {
        // Undoes the disabling done by the sync button's click handler.
        syncButton.setEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.email_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_account) {
            // The action string names this activity, so EmailSetup receives it when opened from
            // here.
            startActivity(new Intent(this, EmailSetup.class).setAction("com.rensatra.android.sara.Email.activity.MainActivity"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
