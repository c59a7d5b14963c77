/*
 * A page that records each lifecycle and input callback in an ordered list and in the log, after
 * loading the native library in preInit. Lifecycle callbacks run the Activity's super call first
 * and then record it. Key and touch callbacks record first and then return the super call's
 * result, so the Activity's default handling decides whether the event counts as consumed. The
 * calls list is the visible trace of the order in which the host drives the page.
 */
package com.game.host;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.common.UserAppEnv;

import java.util.ArrayList;
import java.util.List;

import activity.ActivityHost;
import bridge.Callback;
import page.GamePage;
import utils.LogUtil;

/**
 * The game page. The game engine itself is not rebuilt here: this page shows a plain game-area
 * placeholder, loads the engine's native library for the bridge, and keeps, in order, the calls
 * the engine would have been handed.
 */
public class GameAct extends GamePage {
    /**
     * Package-private so code in this package can read the recorded order; it is never cleared, so
     * it grows for the page's whole life.
     */
    final List<String> calls = new ArrayList<>();
    /** The Bundle the game was created with, the Activity's saved state. */
    Bundle savedState;

    public GameAct() {
    }

    private void engine(String call) {
        calls.add(call);
        LogUtil.LogD("GameAct " + call);
    }

    @Override
    public void preInit() {
        // Must run before any UserAppEnv native method. The Activity comes from ActivityHost, so
        // the host has to be attached already, as MainActivity does first in onCreate.
        UserAppEnv.initStaticLibrary(ActivityHost.getInstance().getActivity());
        engine("preInit");
    }

    @Override
    public void preOnCreateBeforeSuper(Bundle savedInstanceState) {
        engine("preOnCreateBeforeSuper");
    }

    @Override
    public void preOnCreate(Bundle savedInstanceState) {
        engine("preOnCreate");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Callback<Object> super2) {
        // Activity.onCreate runs before anything else here; Android fails the Activity if this
        // super call is skipped.
        super2.call();
        savedState = savedInstanceState;
        TextView gameArea = new TextView(ActivityHost.getInstance().getActivity());
        gameArea.setText("Game area");
        // notifyListener is inherited, not declared here; it hands the TextView to the host to
        // show as the Activity's content.
        notifyListener.onViewRequested(gameArea);
        engine("onCreate");
    }

    @Override
    public void onStart(Callback<Object> super2) {
        super2.call();
        engine("onStart");
    }

    @Override
    public void onResume(Callback<Object> super2) {
        super2.call();
        engine("onResume");
    }

    @Override
    public void onPause(Callback<Object> super2) {
        super2.call();
        engine("onPause");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, Callback<Object> super2) {
        super2.call();
        engine("onWindowFocusChanged " + hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Callback<Object> super2) {
        super2.call();
        engine("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Callback<Boolean> super2) {
        // The key is recorded whether or not the Activity consumes it; the returned flag is the
        // Activity's own answer.
        engine("onKeyDown " + keyCode);
        return super2.call();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, Callback<Boolean> super2) {
        // getActionMasked strips the pointer index, so a second finger going down records 5,
        // ACTION_POINTER_DOWN, rather than a value with the index mixed in.
        engine("onTouchEvent " + event.getActionMasked());
        return super2.call();
    }
}
