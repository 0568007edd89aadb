/*
 * Tests the saturation fragment and its bitmap helper. Cancelling after a seek must leave the file
 * unchanged. Confirming a seek must return the same path and save the desaturated pixels over the
 * original.
 */
package com.evbenex.saturation;

import static com.evbenex.library.TwoLineSeekBarTest.*;
import static org.junit.Assert.*;

import android.graphics.*;
import androidx.fragment.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaturationFragmentTest {
    @Test
    public void previewSeekSaveAndCancel() throws Exception {
        Bitmap b = bmp(20, 40, Color.RED);
        // A white pixel has no saturation to lose, so it must still be white after the save.
        b.setPixel(0, 39, Color.WHITE);
        String in = png(b);
        byte[] orig = bytes(in);
        SaturationFragment c = SaturationFragment.newInstance(in, p -> fail());
        FragmentActivity ca = host(c);
        await(() -> c.saturationView.getDrawable() != null);
        c.seekBar.setValue(0);
        c.cancelButton.performClick();
        assertTrue(ca.isFinishing());
        assertArrayEquals(orig, bytes(in));

        String[] got = new String[1];
        SaturationFragment f = SaturationFragment.newInstance(in, p -> got[0] = p);
        FragmentActivity a = host(f);
        await(() -> f.saturationView.getDrawable() != null && f.saturationView.getColorFilter() != null);
        // The 20x40 source is previewed at 500x1000, a scale of 25.
        assertEquals("500x1000", dim(f.saturationView.getDrawable()));
        ColorFilter before = f.saturationView.getColorFilter();
        f.seekBar.setValue(500);
        // The bar value 500 is shown as "50.0".
        assertEquals("50.0", f.processText.getText().toString());
        await(() -> f.saturationView.getColorFilter() != before);
        f.checkButton.performClick();
        await(() -> got[0] != null);
        assertEquals(in, got[0]);
        assertTrue(a.isFinishing());
        Bitmap out = BitmapFactory.decodeFile(in);
        // With red weight 0.213 at saturation 0.5, red is (0.213+0.787*0.5)*255 ≈ 155 and green
        // and blue are 0.1065*255 ≈ 27.
        assertEquals(Color.rgb(155, 27, 27), out.getPixel(0, 0)); // half saturated red
        assertEquals(Color.WHITE, out.getPixel(0, 39));
        missingImage(SaturationFragment.newInstance("/no/such.png", p -> fail()));
    }

    @Test
    public void bitmapUtilRules() {
        // 2000x2000 is capped at 1000 on each side.
        assertEquals("1000x1000", dim(SaturationBitmapUtil.scaleBitmap(bmp(2000, 2000, 0))));
        Bitmap px = bmp(1, 1, Color.rgb(100, 150, 200));
        Bitmap gray = SaturationBitmapUtil.saturateBitmap(px, 0);
        assertEquals(Color.rgb(100, 150, 200), px.getPixel(0, 0));
        // Saturation 0 gives the gray 0.213*100+0.715*150+0.072*200 ≈ 143 in every channel, and
        // the source pixel stays unchanged.
        assertEquals(Color.rgb(143, 143, 143), gray.getPixel(0, 0));
        assertFalse(SaturationBitmapUtil.saveBitmap("/no/such/dir/x.png", gray));
    }
}
