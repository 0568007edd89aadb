package com.zomato.photofilters.imageprocessors.subfilters;

/** Stand-in sub filter: adds the brightness (-255..255) to each colour channel. */
public class BrightnessSubFilter extends ColorOverlaySubFilter {

    public BrightnessSubFilter(int brightness) {
        super(brightness, 1, 1, 1);
    }
}
