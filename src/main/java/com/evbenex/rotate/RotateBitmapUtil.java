package com.evbenex.rotate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

class RotateBitmapUtil {
	static Bitmap scaleBitmap(Bitmap bitmap) {
		// The scale fits the longer side to 1000 pixels. For example, 4000x3000 gives a ratio of
		// 0.25, which yields 1000x750. Smaller images are scaled up.
		float w = 1000f / bitmap.getWidth();
		float h = 1000f / bitmap.getHeight();
		float ratio = Math.min(w, h);

		int scaleWidth = Math.round(bitmap.getWidth() * ratio);
		int scaleHeight = Math.round(bitmap.getHeight() * ratio);
		return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
	}

	static Bitmap rotateBitmap(Bitmap source, int angle) {
		Matrix matrix = new Matrix();
		// Rotating by an angle that is not a right angle enlarges the bounds. createBitmap sizes
		// dest to fit the rotated image.
		matrix.postRotate(angle);
		Bitmap dest = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
		                                  matrix, true);
		// The source is recycled, so callers must not use it after this call. An angle of 0 can give
		// the source itself back as dest, which is then recycled below instead.
		if (dest != source) source.recycle();


		Bitmap newBitmap = Bitmap.createBitmap(dest.getWidth(), dest.getHeight(), dest.getConfig());

		Canvas canvas = new Canvas(newBitmap);
		// The corners left empty by the rotation are filled white, since PNG would otherwise keep
		// them transparent.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(dest, 0, 0, null);
		dest.recycle();

		return newBitmap;
	}

	static Bitmap decodeBitmap(String imagePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return BitmapFactory.decodeFile(imagePath, options);
	}


	/**
	 * Returns false if opening or writing the file throws or the encode fails. The bitmap is
	 * recycled after a successful compress.
	 */
	static Boolean saveBitmap(final String imagePath, final Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imagePath);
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
