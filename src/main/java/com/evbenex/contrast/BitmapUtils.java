/*
 * Static bitmap helpers for the contrast screen: decode a file as ARGB_8888, resize so the longer
 * side becomes 1000 pixels, multiply colour channels through a ColorMatrix, and write the result
 * back as a PNG. scaleBitmap feeds the on-screen preview, while applyContrast and saveBitmap work
 * on the full-size decode when the edit is saved.
 */
package com.evbenex.contrast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;

class BitmapUtils {
    static Bitmap scaleBitmap(Bitmap realImage) {
        final int MAX_DIM = 1000;
        // The smaller of the two ratios keeps both sides within 1000. For example, 2000x1500 gives
        // min(0.5, 0.667) = 0.5 and a 1000x750 result, while a 500x400 image gets ratio 2 and is
        // enlarged to 1000x800.
        float ratio = Math.min(
                (float) MAX_DIM / realImage.getWidth(),
                (float) MAX_DIM / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, true);
    }

    static Bitmap applyContrast(Bitmap image, float contrast) {
        // Row-major 4x5 matrix: R, G and B are each multiplied by contrast with no offset, and
        // alpha is kept. A factor of 1.5 turns a red of 100 into 150, with results clamped at 255.
        float[] contrastCM = new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0,
        };

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        colorMatrix.set(contrastCM);

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);

        // The mutable ARGB_8888 copy leaves the caller's bitmap untouched and gives the Canvas a
        // bitmap it can draw into.
        Bitmap b = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(b);
        c.drawBitmap(b, 0, 0, paint);
        return b;
    }

    static Bitmap decodeFile(String fileName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(fileName, opts);
    }

    /**
     * Returns false if opening or compressing throws or the encode fails. The bitmap is recycled
     * after compress, so callers must not use it afterwards.
     */
    static Boolean saveBitmap(String fileName, Bitmap b) {
        boolean bRet = false;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(fileName);
            // Quality 100 is passed because PNG is lossless.
            bRet = b.compress(Bitmap.CompressFormat.PNG, 100, fout);
            if (!b.isRecycled()) b.recycle();
        } catch (Exception e) {

        } finally {
            // Closing in the finally block releases the stream whether compress succeeded or
            // threw; a failed close leaves the returned value as it was.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {

                }
            }
        }
        return (bRet);
    }
}
