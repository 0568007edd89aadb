/*
 * Helpers for the saturation screen that decode a file as ARGB_8888, scale to fit 1000 pixels,
 * make a recolored copy, and write a bitmap back as PNG. The fragment decodes, saturates and saves
 * in that order on a background thread. saveBitmap recycles the bitmap it writes, so the caller
 * recycles the decoded source itself.
 */
package com.evbenex.saturation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;

class SaturationBitmapUtil {
	static Bitmap scaleBitmap(Bitmap bitmap) {
		float w = 1000f / bitmap.getWidth();
		float h = 1000f / bitmap.getHeight();
		float ratio = Math.min(w, h);

		int scaleWidth = Math.round(bitmap.getWidth() * ratio);
		int scaleHeight = Math.round(bitmap.getHeight() * ratio);
		return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
	}

	static Bitmap saturateBitmap(Bitmap bitmap, float saturation) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(saturation);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

		Paint paint = new Paint();
		paint.setColorFilter(filter);

		// Works on a mutable copy so the input stays unchanged; drawing the copy onto its own
		// canvas through the filter replaces each pixel with its recolored value.
		Bitmap saturatedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(saturatedBitmap);
		canvas.drawBitmap(saturatedBitmap, 0, 0, paint);
		return saturatedBitmap;
	}

	static Bitmap decodeBitmap(String imagePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return BitmapFactory.decodeFile(imagePath, options);
	}


	/**
	 * Returns false on any exception or a failed encode. The bitmap is recycled after a successful
	 * compress, so callers must not reuse it.
	 */
	static Boolean saveBitmap(final String imagePath, final Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imagePath);
			// The quality of 100 is ignored for PNG, which is lossless.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) return false;

			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) { }
		}

		return true;
	}
}
