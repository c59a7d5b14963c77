package page;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import bridge.Callback;
import bridge.NotifyListener;

/**
 * A page hosted by activity.ActivityHost: a plain object that gets the Activity's callbacks.
 * Each callback brings the Activity's own super call as super2; these defaults just run it
 * (and return its result for the input events), so a page overrides only what it needs and
 * must still call super2 where Android requires the super call.
 */
public abstract class Page {
    /** Set by the host before any callback: shows views and asks for the switch. */
    protected NotifyListener notifyListener;

    public void setNotifyState(NotifyListener listener) {
        notifyListener = listener;
    }

    /** The host that served this page was replaced by a new Activity's host. */
    public void onDetachedFromActivity() {
    }

    public void onCreate(Bundle savedInstanceState, Callback<Object> super2) {
        super2.call();
    }

    public void onStart(Callback<Object> super2) {
        super2.call();
    }

    public void onRestart(Callback<Object> super2) {
        super2.call();
    }

    public void onResume(Callback<Object> super2) {
        super2.call();
    }

    public void onPause(Callback<Object> super2) {
        super2.call();
    }

    public void onStop(Callback<Object> super2) {
        super2.call();
    }

    public void onDestroy(Callback<Object> super2) {
        super2.call();
    }

    public void onSaveInstanceState(Bundle outState, Callback<Object> super2) {
        super2.call();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, Callback<Object> super2) {
        super2.call();
    }

    public void onNewIntent(Intent intent, Callback<Object> super2) {
        super2.call();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Callback<Object> super2) {
        super2.call();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Callback<Object> super2) {
        super2.call();
    }

    public void onConfigurationChanged(Configuration newConfig, Callback<Object> super2) {
        super2.call();
    }

    public void onWindowFocusChanged(boolean hasFocus, Callback<Object> super2) {
        super2.call();
    }

    public void onPointerCaptureChanged(boolean hasCapture, Callback<Object> super2) {
        super2.call();
    }

    public void onTrimMemory(int level, Callback<Object> super2) {
        super2.call();
    }

    public void onLowMemory(Callback<Object> super2) {
        super2.call();
    }

    public void onBackPressed(Callback<Object> super2) {
        super2.call();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, Callback<Boolean> super2) {
        return super2.call();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, Callback<Boolean> super2) {
        return super2.call();
    }

    public boolean dispatchKeyEvent(KeyEvent event, Callback<Boolean> super2) {
        return super2.call();
    }

    public boolean dispatchTouchEvent(MotionEvent event, Callback<Boolean> super2) {
        return super2.call();
    }

    public boolean onTouchEvent(MotionEvent event, Callback<Boolean> super2) {
        return super2.call();
    }

    public boolean onGenericMotionEvent(MotionEvent event, Callback<Boolean> super2) {
        return super2.call();
    }
}
