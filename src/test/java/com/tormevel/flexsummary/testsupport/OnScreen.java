/*
 * Assertions on what a screen shows. ground works out the colour behind a bar or header from its
 * background. assertWhiteReads, assertLabelled and assertHeaderReads compare text colours against
 * that colour with ColorUtils.calculateContrast and require at least 4.5. tap finds a shown word
 * by its exact text, sends a down and an up touch at its end through the root view, then runs the
 * main looper so the click has been handled on return. Views must be laid out before tap, since it
 * reads their sizes.
 */
package com.tormevel.flexsummary.testsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.tormevel.flexsummary.R;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** What a user sees and taps: the ground of a bar whose icons the code paints white, and words on screen. */
public final class OnScreen {

    private OnScreen() {
    }

    /** The colour a bar paints behind its items and words; a bar that paints nothing shows the white screen. */
    public static int ground(View bar) {
        // BottomAppBar is checked first because its colour lives in its background tint, not in a
        // plain drawable colour.
        if (bar instanceof BottomAppBar) return ((BottomAppBar) bar).getBackgroundTint().getDefaultColor();
        if (bar.getBackground() instanceof ColorDrawable) return ((ColorDrawable) bar.getBackground()).getColor();
        // A background other than ColorDrawable or MaterialShapeDrawable fails here with
        // ClassCastException; a missing background or fill falls back to white.
        MaterialShapeDrawable d = (MaterialShapeDrawable) bar.getBackground();
        return d == null || d.getFillColor() == null ? Color.WHITE : d.getFillColor().getDefaultColor();
    }

    /** White (the code's icons and titles) reads on the bar: contrast 4.5 or more. */
    public static void assertWhiteReads(View bar) {
        // The ratio runs from 1 (same colours) to 21 (black on white); white on a white ground
        // gives 1 and fails.
        assertTrue("white reads on the bar", ColorUtils.calculateContrast(Color.WHITE, ground(bar)) >= 4.5);
    }

    /** The bar's item shows its word, in a colour that reads on the bar. */
    public static void assertLabelled(BottomNavigationView bar, int item, String word) {
        assertWhiteReads(bar);
        ArrayList<View> found = new ArrayList<>();
        // Searches only inside the item's own view, so a word shown by another item does not
        // count.
        bar.findViewById(item).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(word + " shown", found.isEmpty());
        assertTrue(word + " reads", ColorUtils.calculateContrast(((TextView) found.get(0)).getCurrentTextColor(), ground(bar)) >= 4.5);
    }

    /** A list row's header (header_layout) shows words, and each reads on the header's colour: contrast 4.5 or more. */
    public static void assertHeaderReads(View row) {
        ViewGroup header = row.findViewById(R.id.header_layout);
        assertTrue("header words shown", wordsRead(header, ground(header)) > 0);
    }

    /**
     * Returns how many non-empty TextViews under group were checked, descending into nested
     * groups; each is measured against the header's ground, even inside a child with its own
     * background.
     */
    private static int wordsRead(ViewGroup group, int ground) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) n += wordsRead((ViewGroup) v, ground);
            // Empty text views are skipped and not counted, so a header holding only empty labels
            // fails assertHeaderReads.
            if (!(v instanceof TextView) || ((TextView) v).length() == 0) continue;
            assertTrue(((TextView) v).getText() + " reads on the header", ColorUtils.calculateContrast(((TextView) v).getCurrentTextColor(), ground) >= 4.5);
            n++;
        }
        return n;
    }

    /** Taps the end of the shown word under root (laid out) as a finger does; the word must have a size. */
    public static void tap(ViewGroup root, String word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also returns views whose text only contains the word, ignoring case,
        // so only exact matches are kept: "Save" would otherwise also find "Save all".
        found.removeIf(v -> !word.contentEquals(((TextView) v).getText()));
        assertFalse(word + " shown", found.isEmpty());
        View w = found.get(0);
        assertTrue(word + " has a size", w.getWidth() > 0 && w.getHeight() > 0);
        // For a view 200 wide with right padding 16 and height 48, the point is x 183, y 24 in the
        // view's own coordinates, before the offset into root's.
        Rect r = new Rect(0, 0, w.getWidth() - w.getPaddingRight() - 1, w.getHeight() / 2); // to the word's last letter
        root.offsetDescendantRectToMyCoords(w, r);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.right, r.bottom, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.right, r.bottom, 0));
        ShadowLooper.idleMainLooper();
    }
}
