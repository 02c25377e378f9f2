package com.jaldevo.contact.gov;

import static org.junit.Assert.assertNotNull;
import static com.jaldevo.zqt.gov.baseapp.ui.Taps.shown;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jaldevo.contact.gov.main.ContactMainFragment;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.robolectric.Robolectric;

/** Finds a shown text on a contacts screen and taps it, or a view of the row that shows it. */
public final class Screens {

    private Screens() {
    }

    /**
     * The contacts hub (ContactMainFragment, another version of the contacts tab that no screen
     * hosts) on a plain activity.
     */
    public static Activity hub(AppHarness h) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactMainFragment()).commitNow();
        h.settle();
        return host;
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the first view around the shown text that reacts to a click (its row, a button). */
    public static void tap(View root, String text) {
        View v = shown(root, text);
        if (v == null) {
            fail("no shown text \"" + text + "\"");
        }
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("\"" + text + "\" can't be tapped", v);
        v.performClick();
    }

    public static void tap(Activity a, String text) {
        tap(root(a), text);
    }

    /** Clicks the view id inside the row (a list item) that shows text. */
    public static void tapInRow(Activity a, String text, int id) {
        View v = shown(root(a), text);
        assertNotNull("no shown text \"" + text + "\"", v);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(id).performClick();
    }
}
