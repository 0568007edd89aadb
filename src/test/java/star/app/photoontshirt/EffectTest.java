/*
 * Tests the effect list. A photo is placed by setting EditActivity2.pickedBitmap and delivering
 * result code 6. Tapping a filter entry shows a progress card and then displays filtered copies of
 * the shirt and the photo, while both static source bitmaps keep their pixels. Entry 0 puts the
 * original objects back. A second test shows that, with no photo picked, an effect still filters
 * the shirt.
 */
package star.app.photoontshirt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {

    /**
     * Sets the static photo, then replays the request-6 result so that the editor displays it.
     */
    static EditActivity2 startWithPhoto(Bitmap photo) {
        EditActivity2 editor = PhotoTest.editor();
        EditActivity2.pickedBitmap = photo;
        shadowOf(editor).callOnActivityResult(6, Activity.RESULT_OK, null);
        assertSame(photo, shown(editor, R.id.pickedimg));
        return editor;
    }

    /**
     * The bitmap held by an ImageView's BitmapDrawable; any other drawable fails the cast.
     */
    static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static Bitmap photo() {
        // The same four-colour 2x2 picture used in FilterPresetsTest.
        return Bitmap.createBitmap(new int[]{0xFFC83C28, 0xFF3C9650, 0xFF2850B4, 0xFFB4A03C}, 2, 2, Bitmap.Config.ARGB_8888);
    }

    static int[] px(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private static void tap(ViewGroup list, int i) {
        View item = list.getChildAt(i);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same instant, 5 px inside the item, make a tap that the list
        // handles as a click.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, item.getLeft() + 5, 5, 0));
    }

    @Test
    public void effectFiltersCopiesOfBothImagesAndEntryZeroRestores() {
        Bitmap photo = photo();
        EditActivity2 editor = startWithPhoto(photo);
        Bitmap shirt = FrameActivity.frameBitmap;
        int[] photoPx = px(photo), shirtPx = px(shirt);
        editor.findViewById(R.id.effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = editor.findViewById(R.id.hlv_effect);
        // 17 entries are all laid out as children, so any index can be tapped.
        assertEquals(17, list.getAdapter().getCount());
        assertEquals(17, list.getChildCount());
        View card = editor.findViewById(R.id.llProgress);

        tap(list, 3);
        // The card shows at once and is gone within 3 s of looper time.
        assertEquals(View.VISIBLE, card.getVisibility());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, card.getVisibility());
        // The shown pixels changed while the static bitmaps did not, so the filter worked on
        // copies.
        assertFalse(java.util.Arrays.equals(shirtPx, px(shown(editor, R.id.img_display))));
        assertFalse(java.util.Arrays.equals(photoPx, px(shown(editor, R.id.pickedimg))));
        assertArrayEquals(shirtPx, px(FrameActivity.frameBitmap));
        assertArrayEquals(photoPx, px(EditActivity2.pickedBitmap));

        tap(list, 0);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Entry 0 shows the original bitmap objects again, not copies of them.
        assertSame(shirt, shown(editor, R.id.img_display));
        assertSame(photo, shown(editor, R.id.pickedimg));
    }

    @Test
    public void effectBeforeAnyPhotoFiltersTheShirt() {
        // Cleared before the editor starts, so there is no photo and only the shirt can be
        // filtered.
        EditActivity2.pickedBitmap = null;
        EditActivity2 editor = PhotoTest.editor();
        int[] shirtPx = px(FrameActivity.frameBitmap);
        editor.findViewById(R.id.effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(editor.findViewById(R.id.hlv_effect), 3);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertFalse(java.util.Arrays.equals(shirtPx, px(shown(editor, R.id.img_display))));
    }
}
