/*
 * A page's only way to reach its host; GameAct uses onViewRequested to show its view.
 */
package bridge;

import android.view.View;

/**
 * What a page asks of its host: show a layout or a view as the Activity's content, or switch
 * to the next page.
 */
public interface NotifyListener {
    void onLayoutRequested(int layoutResId);

    void onViewRequested(View v);

    void onSwitchRequested();
}
