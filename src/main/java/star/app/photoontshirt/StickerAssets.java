package star.app.photoontshirt;

import android.graphics.Bitmap;

/**
 * Hands the text that AddTextActivity drew to the editor, which adds it as a sticker.
 */
public class StickerAssets {
    /**
     * Static, so it outlives AddTextActivity; it keeps its bitmap until set again.
     */
    public static Bitmap textBitmap;
}
