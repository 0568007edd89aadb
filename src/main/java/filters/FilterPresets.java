/*
 * Builds the photo filters behind the editor's numbered effects. Every public method passes one to
 * three sub-filters to filterOf, which wraps them in a fresh Filter. The effects share no state
 * and need no order of calls.
 */
package filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

/**
 * The editor's effects 1 to 16, each a different filter. A new Filter is built on every call, so a
 * caller may keep or change it.
 */
public class FilterPresets {

    /**
     * Sub-filters are added in the order the arguments are given, so effects 7, 11, 14, 15 and 16
     * list their steps in the order they are added to the filter.
     */
    private static Filter filterOf(SubFilter... subFilters) {
        Filter filter = new Filter();
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }

    /** Brighter. */
    public static Filter filterForEffect1(Context context) {
        // Effects 1 and 8 are the same brightness step of 40, one up and one down.
        return filterOf(new BrightnessSubFilter(40));
    }

    /** Stronger contrast. */
    public static Filter filterForEffect2(Context context) {
        // Effects 2 and 9 set contrast on either side of 1, 1.4 above and 0.7 below.
        return filterOf(new ContrastSubFilter(1.4f));
    }

    /** Faded colours. */
    public static Filter filterForEffect3(Context context) {
        // Saturation factors across the effects run from 0 in effects 6 and 7 up to 1.8 in effect
        // 10; 0.3 here is the lowest above zero.
        return filterOf(new SaturationSubfilter(0.3f));
    }

    /** Warm. */
    public static Filter filterForEffect4(Context context) {
        return filterOf(new ColorOverlaySubFilter(100, 0.3f, 0.15f, 0f));
    }

    /** Cool. */
    public static Filter filterForEffect5(Context context) {
        return filterOf(new ColorOverlaySubFilter(100, 0f, 0.1f, 0.35f));
    }

    /** Black and white. */
    public static Filter filterForEffect6(Context context) {
        return filterOf(new SaturationSubfilter(0f));
    }

    /** Sepia. */
    public static Filter filterForEffect7(Context context) {
        // Saturation 0 is added before the overlay, so the overlay follows the step that takes the
        // colours out.
        return filterOf(new SaturationSubfilter(0f), new ColorOverlaySubFilter(60, 0.45f, 0.25f, 0f));
    }

    /** Darker. */
    public static Filter filterForEffect8(Context context) {
        return filterOf(new BrightnessSubFilter(-40));
    }

    /** Softer contrast. */
    public static Filter filterForEffect9(Context context) {
        return filterOf(new ContrastSubFilter(0.7f));
    }

    /** Vivid colours. */
    public static Filter filterForEffect10(Context context) {
        return filterOf(new SaturationSubfilter(1.8f));
    }

    /** Bright and crisp. */
    public static Filter filterForEffect11(Context context) {
        return filterOf(new ContrastSubFilter(1.3f), new BrightnessSubFilter(20));
    }

    /** Magenta tint. */
    public static Filter filterForEffect12(Context context) {
        return filterOf(new ColorOverlaySubFilter(80, 0.3f, 0f, 0.3f));
    }

    /** Green tint. */
    public static Filter filterForEffect13(Context context) {
        return filterOf(new ColorOverlaySubFilter(80, 0f, 0.3f, 0f));
    }

    /** Muted with contrast. */
    public static Filter filterForEffect14(Context context) {
        return filterOf(new SaturationSubfilter(0.5f), new ContrastSubFilter(1.2f));
    }

    /** Bright and vivid. */
    public static Filter filterForEffect15(Context context) {
        return filterOf(new BrightnessSubFilter(30), new SaturationSubfilter(1.4f));
    }

    /** Golden. */
    public static Filter filterForEffect16(Context context) {
        // Three steps in this order: contrast 1.2, a colour overlay, then saturation 0.8.
        return filterOf(new ContrastSubFilter(1.2f), new ColorOverlaySubFilter(60, 0.3f, 0.2f, 0f),
                new SaturationSubfilter(0.8f));
    }
}
