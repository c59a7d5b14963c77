package page;

import android.os.Bundle;

/**
 * The game page. It exists from the Activity's start but becomes current only at the switch, so
 * it gets early hooks meanwhile; by default they do nothing.
 */
public abstract class GamePage extends Page {
    /** Right after the pages are loaded, before the Activity's onCreate is forwarded. */
    public void preInit() {
    }

    /** In the Activity's onCreate, before the start page's onCreate. */
    public void preOnCreateBeforeSuper(Bundle savedInstanceState) {
    }

    /** In the Activity's onCreate, after the start page's onCreate. */
    public void preOnCreate(Bundle savedInstanceState) {
    }
}
