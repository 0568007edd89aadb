/*
 * Tests the rotate fragment and its bitmap helper. Cancelling after a seek must leave the file
 * unchanged. Seeking must rotate the preview view itself. While a save runs, both buttons are
 * ignored. The saved file must hold the rotated picture on a white background in an enlarged
 * square.
 */
package com.evbenex.rotate;

import static com.evbenex.library.TwoLineSeekBarTest.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateFragmentTest {
    @Test
    public void previewSeekSaveAndCancel() throws Exception {
        Bitmap b = bmp(40, 20, Color.RED);
        Canvas k = new Canvas(b);
        // The left half stays red and the right half is painted blue.
        k.clipRect(20, 0, 40, 20);
        k.drawColor(Color.BLUE);
        String in = png(b);
        byte[] orig = bytes(in);
        RotateFragment c = RotateFragment.newInstance(in, p -> fail());
        FragmentActivity ca = host(c);
        await(() -> c.rotateView.getDrawable() != null);
        c.seekBar.setValue(90);
        c.cancelButton.performClick();
        assertTrue(ca.isFinishing());
        assertArrayEquals(orig, bytes(in));

        int[] calls = new int[1];
        RotateFragment f = RotateFragment.newInstance(in, p -> { if (p.equals(in)) calls[0]++; });
        FragmentActivity a = host(f);
        await(() -> f.rotateView.getDrawable() != null);
        assertEquals("1000x500", dim(f.rotateView.getDrawable()));
        f.seekBar.setValue(45);
        // The angle is shown as a whole number, and the preview turns the view itself, not the
        // bitmap.
        assertEquals("45", f.processText.getText().toString());
        assertEquals(View.VISIBLE, f.processLayout.getVisibility());
        assertEquals(45f, f.rotateView.getRotation(), 0);
        f.checkButton.performClick();
        assertTrue(f.loadingIndicator.isShown());
        // While the save runs, cancel and a second confirm are both ignored: nothing finishes yet,
        // and the callback fires only once.
        f.cancelButton.performClick(); // both ignored while saving
        f.checkButton.performClick();
        assertFalse(a.isFinishing());
        await(a::isFinishing);
        assertEquals(1, calls[0]);
        Bitmap out = BitmapFactory.decodeFile(in);
        // A 40x20 picture turned by 45 degrees needs a box of (40+20)*0.707, about 42, on each
        // side.
        assertEquals("42x42", dim(out));
        // The corner lies outside the turned rectangle and is filled white.
        assertEquals(Color.WHITE, out.getPixel(0, 0));
        // Points 14,14 and 28,28 fall on the red half and the blue half of the turned picture.
        assertEquals(Color.RED, out.getPixel(14, 14));
        assertEquals(Color.BLUE, out.getPixel(28, 28));
        missingImage(RotateFragment.newInstance("/no/such.png", p -> fail()));
    }

    @Test
    public void bitmapUtilRules() {
        // 3000x1500 is scaled down by a third to 1000x500.
        assertEquals("1000x500", dim(RotateBitmapUtil.scaleBitmap(bmp(3000, 1500, 0))));
        Bitmap clear = bmp(30, 10, 0);
        Bitmap turned = RotateBitmapUtil.rotateBitmap(clear, 90);
        // Rotating recycles the input bitmap, so callers must not use it afterwards.
        assertTrue(clear.isRecycled());
        assertEquals("10x30", dim(turned));
        assertEquals(Color.WHITE, turned.getPixel(5, 15)); // transparent becomes white
        // An immutable copy turned by 0 degrees keeps its 3x2 size.
        Bitmap decoded = bmp(3, 2, 0).copy(Bitmap.Config.ARGB_8888, false);
        assertEquals("3x2", dim(RotateBitmapUtil.rotateBitmap(decoded, 0)));
        // A missing directory makes the save report false.
        assertFalse(RotateBitmapUtil.saveBitmap("/no/such/dir/x.png", turned));
    }
}
