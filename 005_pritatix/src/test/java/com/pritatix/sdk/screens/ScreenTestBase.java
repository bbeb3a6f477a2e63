/*
 * Base for every screen test: before each test it builds a plain activity under Robolectric and
 * runs the SDK's application-time init, and after each test it empties the static dialog stack. A
 * lookup first idles the main looper, then takes the newest showing dialog that holds the id name,
 * then finds and type-checks the view inside it. await repeats the idling for work that finishes
 * on background threads.
 */
package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game activity after the SDK's application-time init (properties, local config, plugs), and
 * lookups of the views that a shown screen holds, by id name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected Activity activity;

    @Before
    public void startGame() {
        // setup runs the activity through create, start and resume, so it can host dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PritatixSDK.initPlugAndConfigOnApplication(activity.getApplication());
    }

    /** The SDK keeps its dialog stack in a static: empty it so that the next test starts empty. */
    @After
    public void closeScreens() {
        DialogStack.getInstance().clear();
        // idle runs whatever the clearing left queued on the main looper, so no dialog work spills
        // into the next test.
        idle();
    }

    protected void idle() {
        // Runs every task queued on the main looper now, so that shows and dismissals posted to it
        // take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what background threads post to the main looper until the condition holds. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20000 ms and polling happens every 20 ms. The condition is checked after
        // each idle and before the deadline test, so a condition that holds on the first pass
        // returns without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected String string(String name) {
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        // getIdentifier gives 0 for a name with no string resource; the assertion then reports the
        // name.
        assertNotEquals(name, 0, id);
        return activity.getString(id);
    }

    protected String asset(String path) throws Exception {
        return StringUtil.is2Str(activity.getAssets().open(path));
    }

    /** The view with this id name in the top-most shown dialog that has one, of the given type. */
    protected <T extends View> T view(String name, Class<T> type) {
        idle();
        View screen = screen(name);
        if (screen == null) {
            fail("no shown dialog has " + name);
        }
        return view(screen, name, type);
    }

    /** The top-most shown dialog's root view that holds this id name, or null. */
    protected View screen(String name) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is walked newest first, so the top-most dialog wins when several hold the same
        // id.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // getShownDialogs also lists dialogs that were shown earlier and since dismissed;
            // isShowing skips those.
            if (dialog.isShowing() && dialog.findViewById(id(name)) != null) {
                // The decor view is returned so that later lookups cover the whole window.
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The view with this id name inside parent (a screen, or a row whose inner ids repeat). */
    protected <T extends View> T view(View parent, String name, Class<T> type) {
        View view = parent.findViewById(id(name));
        // A missing view is null, which isInstance rejects, so a missing id and a wrong type fail
        // with the same message.
        assertTrue(name + " is a " + type.getSimpleName(), type.isInstance(view));
        return type.cast(view);
    }

    protected <T extends View> T shown(View parent, String name, Class<T> type) {
        T view = view(parent, name, type);
        // INVISIBLE and GONE both fail this check.
        assertEquals(name + " shown", View.VISIBLE, view.getVisibility());
        return view;
    }

    private int id(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        assertNotEquals(name, 0, id);
        return id;
    }
}
