/*
 * Every overridden callback wraps its own super call in a Callback lambda. It passes that lambda
 * to the method of the same name with the suffix 2 on the ActivityHost singleton, and the host
 * decides whether and when the super call runs. Void callbacks return null from the lambda;
 * boolean ones return the super result, so the host can pass it back to Android.
 */
package com.game.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import activity.ActivityHost;

/**
 * The launcher Activity. It attaches the page host and forwards each callback to the current
 * page, handing over its own super call, which the page runs.
 */
public class MainActivity extends Activity {
    /**
     * Looked up on every call instead of cached, so each callback reaches whatever instance
     * getInstance returns at that moment.
     */
    private static ActivityHost host() {
        return ActivityHost.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the first forward, so the host already knows this Activity when the
        // page's onCreate runs.
        ActivityHost.attach(this);
        host().onCreate2(savedInstanceState, () -> {
            // If the host never runs this lambda, Android throws SuperNotCalledException; the same
            // holds for the other lifecycle supers below.
            super.onCreate(savedInstanceState);
            return null;
        });
    }

    @Override
    protected void onStart() {
        host().onStart2(() -> {
            super.onStart();
            return null;
        });
    }

    @Override
    protected void onRestart() {
        // Runs between onStop and onStart when the Activity comes back, so the host sees
        // onRestart2 and then onStart2.
        host().onRestart2(() -> {
            super.onRestart();
            return null;
        });
    }

    @Override
    protected void onResume() {
        host().onResume2(() -> {
            super.onResume();
            return null;
        });
    }

    @Override
    protected void onPause() {
        host().onPause2(() -> {
            super.onPause();
            return null;
        });
    }

    @Override
    protected void onStop() {
        host().onStop2(() -> {
            super.onStop();
            return null;
        });
    }

    @Override
    protected void onDestroy() {
        host().onDestroy2(() -> {
            super.onDestroy();
            return null;
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        host().onSaveInstanceState2(outState, () -> {
            // The super call saves the view hierarchy's state into outState; a page that skips it
            // loses that state when the Activity is recreated.
            super.onSaveInstanceState(outState);
            return null;
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        host().onRestoreInstanceState2(savedInstanceState, () -> {
            // The super call restores the view state saved by onSaveInstanceState; Android calls
            // it only when there is a saved Bundle.
            super.onRestoreInstanceState(savedInstanceState);
            return null;
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Comes to an Activity that is already running; getIntent still returns the old intent
        // unless something calls setIntent.
        host().onNewIntent2(intent, () -> {
            super.onNewIntent(intent);
            return null;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        host().onActivityResult2(requestCode, resultCode, data, () -> {
            super.onActivityResult(requestCode, resultCode, data);
            return null;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        host().onRequestPermissionsResult2(requestCode, permissions, grantResults, () -> {
            // grantResults lines up with permissions index by index, and both are forwarded
            // unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return null;
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Delivered only for configuration changes the manifest declares as handled; for any other
        // change the Activity is recreated instead.
        host().onConfigurationChanged2(newConfig, () -> {
            super.onConfigurationChanged(newConfig);
            return null;
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        host().onWindowFocusChanged2(hasFocus, () -> {
            super.onWindowFocusChanged(hasFocus);
            return null;
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        host().onPointerCaptureChanged2(hasCapture, () -> {
            super.onPointerCaptureChanged(hasCapture);
            return null;
        });
    }

    @Override
    public void onTrimMemory(int level) {
        // level is one of the ComponentCallbacks2 TRIM_MEMORY values, forwarded unchanged.
        host().onTrimMemory2(level, () -> {
            super.onTrimMemory(level);
            return null;
        });
    }

    @Override
    public void onLowMemory() {
        host().onLowMemory2(() -> {
            super.onLowMemory();
            return null;
        });
    }

    @Override
    public void onBackPressed() {
        host().onBackPressed2(() -> {
            // Running this super call finishes the Activity by default, so a page that wants to
            // handle back itself just does not run it.
            super.onBackPressed();
            return null;
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The boolean the host returns goes straight back to Android as the flag saying the key
        // was handled.
        return host().onKeyDown2(keyCode, event, () -> super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return host().onKeyUp2(keyCode, event, () -> super.onKeyUp(keyCode, event));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs before onKeyDown and onKeyUp; only when the host runs this super call does Android
        // go on to those callbacks, which forward to the host again.
        return host().dispatchKeyEvent2(event, () -> super.dispatchKeyEvent(event));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only when this super call runs and no view consumes the event does Android call
        // onTouchEvent, which forwards again.
        return host().dispatchTouchEvent2(ev, () -> super.dispatchTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return host().onTouchEvent2(event, () -> super.onTouchEvent(event));
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Receives non-touch motion, such as joystick or mouse events, that no view consumed.
        return host().onGenericMotionEvent2(event, () -> super.onGenericMotionEvent(event));
    }
}
