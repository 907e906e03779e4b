package com.galnofen.uratomdocumentmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, against the stand-in portal: the launcher activity
 * from the manifest, then each screen it opens, printing the screen reached and its texts.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
public class LaunchApp extends PortalTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("portal: " + portal.baseUrl());
        // Follows the chain of screens. Each screen that finishes hands on the activity it
        // started, and the run stops at the first screen that stays open.
        while (intent != null) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // A screen that goes on by itself (the splash after the version check) finishes.
            for (long end = System.currentTimeMillis() + 5000; !activity.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
                // Idling runs the work posted to the main thread, including Retrofit callbacks.
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("screen: " + screen.getSimpleName());
            System.out.print(texts(activity.getWindow().getDecorView()));
            // A screen still open after 5 seconds ends the run, as does a finished one that
            // started nothing.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
    }
}
