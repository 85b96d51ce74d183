package com.rensatra.android.sara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric, run by tools/start.sh (not part of the test suite):
 * launches LauncherScreen as the launcher would and prints the screen it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        LauncherScreen launcher = Robolectric.buildActivity(LauncherScreen.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Robolectric.buildActivity(screen, next).setup();
        System.out.println("LauncherScreen opened " + screen.getSimpleName());
    }
}
