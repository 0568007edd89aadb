/*
 * Starts the editor the way the app does: FrameActivity finishes and launches EditActivity2. The
 * test checks that the shirt view shows FrameActivity.frameBitmap and that the ad overlay hides on
 * a fixed looper schedule. It also checks that the opacity bar sets the same saturation on both
 * the shirt view and the photo view, and that touching back finishes the editor.
 */
package star.app.photoontshirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evbenex.library.TwoLineSeekBar;
import com.evbenex.saturation.SaturationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    static EditActivity2 startEditor() {
        // FrameActivity finishes itself during setup, and its next started intent is used to build
        // the editor.
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        assertTrue(frame.isFinishing());
        return Robolectric.buildActivity(EditActivity2.class, shadowOf(frame).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds the expected matrix with ColorMatrix.setSaturation. For each view it polls up to 100
     * times at 20 ms, because the colour filter can appear only after looper work. It then checks
     * both getSaturation, to within 1e-6, and the filter's matrix.
     */
    private static void assertSaturation(float expected, SaturationView... views) throws InterruptedException {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(expected);
        for (SaturationView view : views) {
            ColorMatrix shown = new ColorMatrix();
            // shown starts as the identity matrix and is replaced once the view has a filter.
            for (int i = 0; i < 100 && !Arrays.equals(matrix.getArray(), shown.getArray()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                if (view.getColorFilter() != null) ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(shown);
            }
            assertEquals(expected, view.getSaturation(), 1e-6);
            assertTrue(Arrays.equals(matrix.getArray(), shown.getArray()));
        }
    }

    @Test
    public void editorShowsShirtHidesAdAndSetsSaturation() throws Exception {
        EditActivity2 editor = startEditor();
        SaturationView shirt = editor.findViewById(R.id.img_display);
        SaturationView photo = editor.findViewById(R.id.pickedimg);
        // The shirt drawable wraps the very same static bitmap object.
        assertSame(FrameActivity.frameBitmap, ((BitmapDrawable) shirt.getDrawable()).getBitmap());
        View ad = editor.findViewById(R.id.ll_Ad_Progress);
        // The ad library reports its error about 0.5 s in; the overlay goes 2 s later.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, ad.getVisibility());

        // After the effect and opacity buttons, only the opacity bar is visible; the effect list
        // and sticker list are hidden.
        editor.findViewById(R.id.effect).performClick();
        editor.findViewById(R.id.opacitybtn).performClick();
        TwoLineSeekBar bar = editor.findViewById(R.id.sbOpacity1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.hlv_effect).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.stickerlistview).getVisibility());
        assertSaturation(1, shirt, photo);
        // The bar value is divided by 1000, so 250 gives 0.25 and 1000 gives full saturation.
        bar.setValue(250);
        assertSaturation(0.25f, shirt, photo);
        bar.setValue(1000);
        assertSaturation(1, shirt, photo);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN is enough for back to finish the editor, with no ACTION_UP.
        editor.findViewById(R.id.goback).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(editor.isFinishing());
    }
}
