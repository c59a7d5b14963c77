/*
 * Launches the app under Robolectric the way a launcher would, starting the Activity named in the
 * package's launch intent. It prints the current ActivityHost page and the screen text before and
 * after one tap, using MainActivityTest's screen and tap helpers. Nothing is asserted; the output
 * is meant for a person to read.
 */
package com.game.host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activity.ActivityHost;

/**
 * Starts the app under Robolectric as the launcher does and prints the current page and its
 * screen before and after a tap on the start screen:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static void print(String when, Activity a) {
        System.out.println(when + ": page " + ActivityHost.getInstance().getCurrentPage().getClass().getName()
                + ", screen \"" + MainActivityTest.screen(a) + "\"");
    }

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The launch intent's component names the main Activity; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(main, launch).setup().get();
        print("started " + main.getName(), a);
        MainActivityTest.tap(a);
        print("after a tap", a);
    }
}
