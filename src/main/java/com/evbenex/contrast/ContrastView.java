/*
 * Image view that tints its drawable by a factor derived from a seek value, scaling R, G and B
 * alike. setContrastFactor maps the value, stores it for getContrastFactor, and pushes it into a
 * PublishSubject. The pipeline built in the constructor drops repeated values, builds a
 * ColorMatrixColorFilter and applies it on the main thread.
 */
package com.evbenex.contrast;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

class ContrastView extends AppCompatImageView {

    public ContrastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The subject must exist before any setContrastFactor call, so the pipeline is built here.
        setupFilterPipeline();
    }

    private Observable<ColorMatrixColorFilter> buildFilter(float contrast) {
        return Observable.just(createColorFilter(contrast));
    }

    private float contrastFactor;
    private PublishSubject<Float> contrastSubject;

    /**
     * set up filter pipeline
     */
    private void setupFilterPipeline() {
        contrastSubject = PublishSubject.<Float>create();
        // distinctUntilChanged skips a filter rebuild when the same factor arrives twice in a row,
        // and switchMap keeps only the newest value's filter if several are pending.
        contrastSubject.debounce(0, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMap(
                        new Function<Float, ObservableSource<ColorMatrixColorFilter>>() {
                            @Override
                            public ObservableSource<ColorMatrixColorFilter> apply(Float contrast) {
                                return buildFilter(contrast);
                            }
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ColorMatrixColorFilter>() {
                            @Override
                            public void accept(ColorMatrixColorFilter colorFilter) {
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
        // Seek values -100..100 map to about 0.444..1.556, and 0 gives 1, the identity; for
        // example, -90 gives 0.5.
        this.contrastFactor = contrastFactor / 180 + 1;
        // update subject
        contrastSubject.onNext(this.contrastFactor);
    }


    private ColorMatrixColorFilter createColorFilter(float contrast) {
        // Same channel-scaling matrix as BitmapUtils.applyContrast, so the preview matches the
        // saved file.
        float[] contrastCM = new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0,
        };

        ColorMatrix colorMatrix = new ColorMatrix(contrastCM);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
