// Stand-in for the Vungle SDK: the native ad's media view.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Shows no media, unlike the SDK's view.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
