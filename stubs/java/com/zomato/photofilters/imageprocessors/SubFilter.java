package com.zomato.photofilters.imageprocessors;

import android.graphics.ColorMatrix;

/** Stand-in for the photo-filter library's sub filter: one colour change of a Filter. */
public interface SubFilter {
    ColorMatrix getColorMatrix();
}
