/*
 * Builds the start screen when the host creates this page. It first runs the callback it was
 * given, then hands one text view to the listener, and a tap on that view asks for a page switch.
 */
package com.game.host;

import android.os.Bundle;
import android.widget.TextView;

import activity.ActivityHost;
import bridge.Callback;
import page.StartPage;

/**
 * The start page: a plain start screen; a tap on it asks the host for the game page.
 */
public class StartAct extends StartPage {
    public StartAct() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Callback<Object> super2) {
        // Runs the callback it was passed before any view is built.
        super2.call();
        TextView screen = new TextView(ActivityHost.getInstance().getActivity());
        screen.setText("Tap to start");
        screen.setOnClickListener(v -> notifyListener.onSwitchRequested());
        notifyListener.onViewRequested(screen);
    }
}
