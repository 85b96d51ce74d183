/*
 * Chooses the first real screen at startup and hands off to it at once, without ever setting a
 * layout of its own. onCreate reads the login state from the database held by MyApplication. A
 * logged-in user is routed by the value getIsSaraMail() returns and by the "isEmailAlreadySetup"
 * flag in the "MyPrefs" preferences; anyone else goes to login. A notification-permission helper
 * is also kept here for Android 13 and later.
 */
package com.rensatra.android.sara;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.activity.MainActivity;
import com.rensatra.android.sara.Email.emailSetting.EmailSetup;

public class LauncherScreen extends AppCompatActivity {
    /**
     * Registration must happen before the activity reaches STARTED, which is why it is a field
     * initializer and not a call made inside askNotificationPermission.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The result is not used.
            });

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // Already granted.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // No rationale is shown; the permission is not requested here.
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyApplication.onCreate runs before any activity is created, so the database instance it
        // set up is already available here.
        Database database = MyApplication.getmDatabase();
        Intent intent;
        if (database.checkLogin()) {
            // Only the exact value 2 goes to the dashboard; any other value falls through to the
            // email-setup check.
            if (database.getIsSaraMail() == 2) {
                intent = new Intent(LauncherScreen.this, NewDashBoard.class);
            } else if (getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("isEmailAlreadySetup", false)) {
                intent = new Intent(LauncherScreen.this, MainActivity.class);
            } else {
                // If the flag was never written, getBoolean returns the false default, so a
                // first-time user ends up on email setup.
                intent = new Intent(LauncherScreen.this, EmailSetup.class);
            }
        } else {
            intent = new Intent(LauncherScreen.this, LoginActivity.class);
        }


        startActivity(intent);
        // Finishing right after startActivity removes this screen from the back stack, so Back
        // from the target never returns here.
        finish();

    }
}
