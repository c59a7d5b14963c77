/*
 * Robolectric tests of MainActivity and the ActivityHost singleton it drives. At launch the start
 * page is shown while a game page is prepared, one tap switches to the game page exactly once, and
 * later Activity callbacks are forwarded to the current page. The game page records each callback
 * it receives in its calls list, so each test checks order and arguments by comparing that list.
 * screen and tap are static so that StartApp can reuse them.
 */
package com.game.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import activity.ActivityHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static String screen(Activity a) {
        // Assumes the content view is a TextView; any other view causes a ClassCastException.
        return ((TextView) shadowOf(a).getContentView()).getText().toString();
    }

    /** A tap on the screen's middle, sent to the Activity as Android sends it. */
    static void tap(Activity a) {
        View v = shadowOf(a).getContentView();
        int[] at = new int[2];
        // Window coordinates put the touch at the view's centre. For example, a view at (0, 0)
        // that is 480 wide and 800 high is touched at (240, 400).
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        // Runs the work the tap posted to the main looper, such as the page switch, before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsStartPageAndPreparesGamePage() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityHost host = ActivityHost.getInstance();
        assertSame(a, host.getActivity());
        assertTrue(host.getCurrentPage() instanceof StartAct);
        assertEquals("Tap to start", screen(a));
        // secondPage is private and is not the current page yet, so it is read by reflection to
        // show that only the pre-create steps have run.
        Field second = ActivityHost.class.getDeclaredField("secondPage");
        second.setAccessible(true);
        assertEquals(Arrays.asList("preInit", "preOnCreateBeforeSuper", "preOnCreate"),
                ((GameAct) second.get(host)).calls);
    }

    @Test
    public void tapSwitchesOnceToGamePage() {
        Bundle saved = new Bundle();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        View startScreen = shadowOf(a).getContentView();
        tap(a);
        GameAct game = (GameAct) ActivityHost.getInstance().getCurrentPage();
        // The game page receives the same Bundle that was passed to setup, so the saved state
        // reaches its later onCreate.
        assertSame(saved, game.savedState);
        assertEquals("Game area", screen(a));
        List<String> switched = Arrays.asList("preInit", "preOnCreateBeforeSuper", "preOnCreate",
                "onCreate", "onStart", "onResume", "onWindowFocusChanged true");
        assertEquals(switched, game.calls);
        // A click on the old start view after the switch must neither replace the page nor add
        // callbacks.
        startScreen.performClick();
        assertSame(game, ActivityHost.getInstance().getCurrentPage());
        assertEquals(switched, game.calls);
    }

    @Test
    public void callbacksReachGamePageAndActivity() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        tap(a);
        GameAct game = (GameAct) ActivityHost.getInstance().getCurrentPage();
        // Drops the entries from the switch, so only the callbacks triggered below are compared.
        game.calls.clear();
        c.pause().resume();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        tap(a);
        a.onActivityResult(7, -1, new Intent());
        // KEYCODE_SPACE is 62, and the two touch events are ACTION_DOWN (0) and ACTION_UP (1) from
        // the one tap; -1 is the result code passed above.
        assertEquals(Arrays.asList("onPause", "onResume", "onKeyDown 62", "onTouchEvent 0",
                "onTouchEvent 1", "onActivityResult 7 -1"), game.calls);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
