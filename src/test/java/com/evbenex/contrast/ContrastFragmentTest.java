/*
 * Robolectric tests of the contrast fragment and its bitmap helper. A first fragment is seeked and
 * then cancelled, which must leave the PNG on disk byte for byte unchanged. A second fragment is
 * seeked and confirmed, which must hand back the same path and overwrite the file with the
 * contrast applied. The file, hosting and polling helpers come from TwoLineSeekBarTest.
 */
package com.evbenex.contrast;

import static com.evbenex.library.TwoLineSeekBarTest.*;
import static org.junit.Assert.*;

import android.graphics.*;
import androidx.fragment.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContrastFragmentTest {
    @Test
    public void previewSeekSaveAndCancel() throws Exception {
        Bitmap b = bmp(40, 20, Color.rgb(100, 50, 200));
        // A green bottom-right pixel shows that only the colours change on save, not the layout.
        b.setPixel(39, 19, Color.GREEN);
        String in = png(b);
        byte[] orig = bytes(in);
        ContrastFragment c = ContrastFragment.newInstance(in, p -> fail());
        FragmentActivity ca = host(c);
        await(() -> c.contrastView.getDrawable() != null);
        c.seekBar.setValue(300);
        c.cancelButton.performClick();
        assertTrue(ca.isFinishing());
        assertArrayEquals(orig, bytes(in));

        String[] got = new String[1];
        ContrastFragment f = ContrastFragment.newInstance(in, p -> got[0] = p);
        FragmentActivity a = host(f);
        await(() -> f.contrastView.getDrawable() != null && f.contrastView.getColorFilter() != null);
        // The 40x20 source is previewed at 1000x500, so the preview is scaled by 25 and keeps its
        // aspect ratio.
        assertEquals("1000x500", dim(f.contrastView.getDrawable()));
        ColorFilter before = f.contrastView.getColorFilter();
        f.seekBar.setValue(900);
        // The label shows a tenth of the bar value, so 900 reads "90.0".
        assertEquals("90.0", f.processText.getText().toString());
        await(() -> f.contrastView.getColorFilter() != before);
        f.checkButton.performClick();
        await(() -> got[0] != null);
        assertEquals(in, got[0]);
        assertTrue(a.isFinishing());
        Bitmap out = BitmapFactory.decodeFile(in);
        // With factor 1.5, the channels 100, 50 and 200 become 150, 75 and 300, and 300 is clamped
        // to 255.
        assertEquals(Color.rgb(150, 75, 255), out.getPixel(0, 0)); // factor 90/180 + 1
        assertEquals(Color.GREEN, out.getPixel(39, 19));
        missingImage(ContrastFragment.newInstance("/no/such.png", p -> fail()));
    }

    @Test
    public void bitmapUtilRules() {
        // The long side is capped at 1000: 4000 becomes 1000, and 500 scales by the same quarter
        // to 125.
        assertEquals("125x1000", dim(BitmapUtils.scaleBitmap(bmp(500, 4000, 0))));
        Bitmap px = bmp(1, 1, Color.rgb(100, 40, 200));
        // Factor 0.5 halves each channel into a new bitmap, and the source pixel is left
        // unchanged.
        Bitmap dim = BitmapUtils.applyContrast(px, 0.5f);
        assertEquals(Color.rgb(100, 40, 200), px.getPixel(0, 0));
        assertEquals(Color.rgb(50, 20, 100), dim.getPixel(0, 0));
        // A write to a directory that does not exist reports false instead of throwing.
        assertFalse(BitmapUtils.saveBitmap("/no/such/dir/x.png", dim));
    }
}
