/*
 * Checks that ActivityHost.attach fails both when the package it searches holds no start page and
 * when the page there has the wrong type.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import base.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class ActivityHostTest {
    /** Makes ActivityHost look for its pages in the given package. */
    private static void pagesIn(String pkg) {
        AppContextHolder.setContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return pkg;
            }

            @Override
            public Context getApplicationContext() {
                // Returning the wrapper keeps the overridden package name for code that asks for
                // the application context instead.
                return this;
            }
        });
    }

    @Test
    public void missingOrWrongPageClassFailsAttach() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        pagesIn("activity.none");
        // assertThrows also accepts subclasses, so comparing the class pins the failure to
        // RuntimeException itself; a ClassCastException here would fail the test.
        assertEquals(RuntimeException.class, assertThrows(RuntimeException.class, () -> ActivityHost.attach(a)).getClass());
        pagesIn("activity.wrong");
        // activity.wrong holds a StartAct that extends Page but not StartPage.
        assertThrows(ClassCastException.class, () -> ActivityHost.attach(a));
    }
}
