package com.jaldevo.zqt.gov.baseapp.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;


/**
 * Finds a shown text on a screen and taps it the way a finger would: the nearest view around it
 * that reacts to a click (a row or tile of a list, a button, a tab).
 */
public final class Taps {

    /** The main screen; the screens of the main-screen jobs join the build with it. */
    public static final String MAIN = "com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity";

    private Taps() {
    }

    /** The first shown text view whose text is exactly text, or null. */
    public static TextView shown(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text: the first clickable view around it, or its item of a list or grid. */
    public static void tap(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = shown(activity, text);
        if (v == null) {
            fail("no shown text \"" + text + "\"");
        }
        while (v != null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        fail("\"" + text + "\" can't be tapped");
    }
}
