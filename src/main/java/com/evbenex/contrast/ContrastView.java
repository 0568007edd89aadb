package com.evbenex.contrast;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import gj.d_2;
import gj.e_2;

import java.util.concurrent.TimeUnit;

/**
 * Image view that previews contrast by applying a color filter instead of changing the bitmap.
 */
class ContrastView extends AppCompatImageView {

    public ContrastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFilterPipeline();
    }

    private ge.b_2<ColorMatrixColorFilter> buildFilter(float contrast) {
        return ge.b_2.b(createColorFilter(contrast));
    }

    private float contrastFactor;
    private gv.a_2<Float> contrastSubject;

    /**
     * set up filter pipeline
     */
    private void setupFilterPipeline() {
        contrastSubject = gv.a_2.<Float>e();
        // Consecutive equal factors are dropped, and each factor's filter is built off the main
        // thread and set on the main thread.
        contrastSubject.a(0, TimeUnit.MILLISECONDS)
                .d()
                .c(
                        new e_2<Float, ge.c_2<ColorMatrixColorFilter>>() {
                            @Override
                            public ge.c_2<ColorMatrixColorFilter> a(Float contrast) {
                                return buildFilter(contrast);
                            }
                        }
                )
                .b(gu.a_2.b())
                .a(gg.a_2.a())
                .a(
                        new d_2<ColorMatrixColorFilter>() {
                            @Override
                            public void a(ColorMatrixColorFilter colorFilter) {
                                setColorFilter(colorFilter);
                            }
                        });
    }

    public float getContrastFactor() {
        return contrastFactor;
    }

    /**
     * Maps the seek value to a contrast factor and publishes it to the filter pipeline.
     */
    public void setContrastFactor(float contrastFactor) {
        // Maps -100..100 to about 0.44..1.56; an input of 0 gives 1, which leaves the image
        // unchanged.
        this.contrastFactor = contrastFactor / 180 + 1;
        // update subject
        contrastSubject.a_(this.contrastFactor);
    }


    /**
     * Scales RGB by the factor and leaves alpha untouched; there is no offset, so black stays
     * black.
     */
    private ColorMatrixColorFilter createColorFilter(float contrast) {
        float[] contrastCM = new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0,
        };

        ColorMatrix colorMatrix = new ColorMatrix(contrastCM);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

        return colorFilter;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
