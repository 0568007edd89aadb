/*
 * Tests the crop ratio adapter inside a real RecyclerView, together with CenterSnapHelper on a
 * horizontal list. list() builds the shared fixture, and idle() runs the queued main-looper work
 * after each change so that the bound views can be read. The first test checks binding, the
 * starting highlight, and that a tap moves the highlight and reports the ratio exactly once. The
 * second scrolls by exact pixel amounts to check which child the helper picks, the distance it
 * returns, and that it gives up at the end of the list.
 */
package com.evbenex.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropRatioAdapterTest {
    /**
     * Ratio types reported by the adapter's listener, in the order they were reported.
     */
    private final List<CropItem.RatioType> told = new ArrayList<>();

    private RecyclerView list(int orientation, int count) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a, orientation, false));
        // With no item animator, changed items are rebound without an animation pass, so the
        // colours can be read right after idle().
        rv.setItemAnimator(null);
        // The 16 px start padding is why the snap distances below include 16.
        rv.setPadding(16, 0, 0, 0);
        CropRatioAdapter adapter = new CropRatioAdapter(a);
        adapter.setListener(told::add);
        rv.setAdapter(adapter);
        a.setContentView(rv);
        // Item 0 is the only 1:1 entry; the other count-1 items are identical 16:9 entries.
        adapter.addItem(new CropItem(android.R.drawable.ic_menu_crop, "1:1", CropItem.RatioType.TYPE11));
        for (int i = 1; i < count; i++)
            adapter.addItem(new CropItem(R.drawable.eff, "16:9", CropItem.RatioType.TYPE169));
        // Layout and binding are queued on the paused main looper, so they run only here.
        idle();
        return rv;
    }

    private static void idle() {
        // Runs every task already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CropRatioAdapter.ItemViewHolder at(RecyclerView rv, int pos) {
        return (CropRatioAdapter.ItemViewHolder) rv.findViewHolderForAdapterPosition(pos);
    }

    /**
     * Background colours of items 0 and 1; both containers must hold a ColorDrawable, or the cast
     * fails.
     */
    private static int[] colors(RecyclerView rv) {
        return new int[] {((ColorDrawable) at(rv, 0).container.getBackground()).getColor(),
                ((ColorDrawable) at(rv, 1).container.getBackground()).getColor()};
    }

    @Test
    public void itemsBoundFirstHighlightedTapMovesHighlight() throws Exception {
        RecyclerView rv = list(RecyclerView.VERTICAL, 2);
        // Thumbnails load asynchronously, so this polls up to 100 times at 20 ms (about 2 s) until
        // both are set.
        for (int i = 0; i < 100 && (at(rv, 0).thumbnail.getDrawable() == null
                || at(rv, 1).thumbnail.getDrawable() == null); i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(at(rv, 0).thumbnail.getDrawable());
        assertNotNull(at(rv, 1).thumbnail.getDrawable());
        assertEquals("1:1", at(rv, 0).title.getText().toString());
        assertEquals("16:9", at(rv, 1).title.getText().toString());
        int sel = ContextCompat.getColor(rv.getContext(), R.color.colorSelect);
        int plain = ContextCompat.getColor(rv.getContext(), R.color.colorPrimary);
        // Item 0 starts in colorSelect and the others in colorPrimary.
        assertArrayEquals(new int[] {sel, plain}, colors(rv));

        at(rv, 1).container.performClick();
        idle();
        assertEquals(Arrays.asList(CropItem.RatioType.TYPE169), told);
        assertArrayEquals(new int[] {plain, sel}, colors(rv));

        // Tapping the item that is already selected reports nothing and leaves the highlight where
        // it is.
        at(rv, 1).container.performClick();
        idle();
        assertEquals(1, told.size());
        assertArrayEquals(new int[] {plain, sel}, colors(rv));
    }

    @Test
    public void snapKeepsHalfVisibleStartChildElseNextAndStopsAtEnd() {
        RecyclerView rv = list(RecyclerView.HORIZONTAL, 8);
        CenterSnapHelper snap = new CenterSnapHelper();
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        int w = at(rv, 0).itemView.getWidth();

        // Child 0 moves from left 16 to left -w/2, so exactly half of it is visible and it is
        // kept. The distance -w/2-16 would scroll its left edge back to 16.
        rv.scrollBy(16 + w / 2, 0); // decorated end == half the width: start child kept
        View v = snap.findSnapView(lm);
        assertSame(at(rv, 0).itemView, v);
        assertArrayEquals(new int[] {-w / 2 - 16, 0}, snap.calculateDistanceToFinalSnap(lm, v));

        // Child 0 now shows w/2-1 pixels, less than half, so child 1 is picked. It starts at
        // w/2-1, and w/2-1-16 brings it to the padded start.
        rv.scrollBy(1, 0); // less than half: the next child
        v = snap.findSnapView(lm);
        assertSame(at(rv, 1).itemView, v);
        assertArrayEquals(new int[] {w / 2 - 1 - 16, 0}, snap.calculateDistanceToFinalSnap(lm, v));

        // Scrolling past the end leaves the last item fully visible, and then no snap target is
        // returned.
        rv.scrollBy(100 * w, 0); // last item completely visible
        assertNull(snap.findSnapView(lm));
    }
}
