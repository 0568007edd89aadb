package com.evbenex.saturation;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import gj.d_2;
import gj.e_2;

import java.util.concurrent.TimeUnit;

/**
 * Preview view that turns saturation changes into color filters through a subject, building each
 * filter off the main thread and applying it on the main thread.
 */
class SaturationView extends AppCompatImageView {

	private float saturation;
	private gv.a_2<Float> subject;

	public SaturationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		subscribeFilter();
	}

	private ge.b_2<ColorMatrixColorFilter> createFilterObservable(final float saturation) {
		return ge.b_2.b(createFilter(saturation));
	}

	private void subscribeFilter() {
		// The subject must exist before setSaturation is called, so it is created from the
		// constructor.
		subject = gv.a_2.e();
		subject.a(0L, TimeUnit.MILLISECONDS)
					 .d()
					 .c(new e_2<Float, ge.c_2<ColorMatrixColorFilter>>() {
						 @Override
						 public ge.c_2<ColorMatrixColorFilter> a(Float aFloat) {
							 return createFilterObservable(aFloat.floatValue());
						 }
					 })
					 .b(gu.a_2.b())
					 .a(gg.a_2.a())
					 .a(new d_2<ColorMatrixColorFilter>() {
						 @Override
						 public void a(ColorMatrixColorFilter colorMatrixColorFilter) {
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
		// The incoming value from 0 to 100 is divided by 100, giving 0.0 (grayscale) to 1.0
		// (original colors).
		this.saturation = saturation / 100;
		subject.a_(this.saturation);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
