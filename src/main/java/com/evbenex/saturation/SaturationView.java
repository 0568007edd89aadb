/*
 * Image view that previews a saturation level through a color-matrix filter on itself.
 * setSaturation stores the value scaled to 0 to 1 and pushes it through a subject, whose pipeline
 * builds a filter and sets it on the main thread. The fragment applies the stored value to the
 * full-size file.
 */
package com.evbenex.saturation;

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

public class SaturationView extends AppCompatImageView {

	private float saturation;
	private PublishSubject<Float> subject;

	public SaturationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pipeline is built once, here, so setSaturation can push into the subject from its
		// first call.
		subscribeFilter();
	}

	private Observable<ColorMatrixColorFilter> createFilterObservable(final float saturation) {
		return Observable.just(createFilter(saturation));
	}

	private void subscribeFilter() {
		subject = PublishSubject.create();
		// distinctUntilChanged drops a value equal to the one before it, so a repeated level
		// builds no new filter.
		subject.debounce(0L, TimeUnit.MILLISECONDS)
					 .distinctUntilChanged()
					 .switchMap(new Function<Float, ObservableSource<ColorMatrixColorFilter>>() {
						 @Override
						 public ObservableSource<ColorMatrixColorFilter> apply(Float aFloat) {
							 return createFilterObservable(aFloat);
						 }
					 })
					 .subscribeOn(Schedulers.io())
					 .observeOn(AndroidSchedulers.mainThread())
					 .subscribe(new Consumer<ColorMatrixColorFilter>() {
						 @Override
						 public void accept(ColorMatrixColorFilter colorMatrixColorFilter) {
							 setColorFilter(colorMatrixColorFilter);
						 }
					 });
	}

	private ColorMatrixColorFilter createFilter(float saturation) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(saturation);
		return new ColorMatrixColorFilter(cm);
	}

	public float getSaturation() {
		return saturation;
	}

	public void setSaturation(float saturation) {
		// The value is stored before the filter is applied, so getSaturation returns the newest
		// level even while the preview catches up; 50 gives 0.5.
		this.saturation = saturation / 100;
		subject.onNext(this.saturation);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
