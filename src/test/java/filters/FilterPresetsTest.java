/*
 * Calls the static methods FilterPresets.filterForEffect1 to filterForEffect16 by reflection. Each
 * filter is applied to a fresh copy of a 2x2 bitmap with four different colours. Every preset must
 * change the pixels, and no two presets may give the same result.
 */
package filters;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FilterPresetsTest {

    @Test
    public void sixteenPresetsEachChangeThePictureDifferently() throws Exception {
        // Four different opaque pixels; orig keeps them as the baseline.
        Bitmap src = Bitmap.createBitmap(new int[]{0xFFC83C28, 0xFF3C9650, 0xFF2850B4, 0xFFB4A03C}, 2, 2, Bitmap.Config.ARGB_8888);
        int[] orig = new int[4];
        src.getPixels(orig, 0, 2, 0, 0, 2, 2);
        Set<String> results = new HashSet<>();
        for (int i = 1; i <= 16; i++) {
            // The methods are static and take a Context, so the receiver is null; a missing number
            // throws NoSuchMethodException.
            Filter f = (Filter) FilterPresets.class.getMethod("filterForEffect" + i, Context.class)
                    .invoke(null, RuntimeEnvironment.getApplication());
            int[] p = new int[4];
            // Each filter gets its own mutable copy, so src stays equal to orig for all sixteen.
            f.processFilter(src.copy(Bitmap.Config.ARGB_8888, true)).getPixels(p, 0, 2, 0, 0, 2, 2);
            assertFalse("effect " + i, Arrays.equals(orig, p));
            results.add(Arrays.toString(p));
        }
        // The set collapses equal results, so 16 entries mean all presets differ.
        assertEquals(16, results.size());
    }
}
