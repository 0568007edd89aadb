/*
 * Lets the user type a text and turns it into a bitmap for the editor. Tapping done hands the
 * bitmap over through StickerAssets.textBitmap and always closes the screen.
 */
package star.app.photoontshirt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user types a text and confirms it: the text, drawn on a transparent bitmap, goes to
 * StickerAssets.textBitmap and the screen closes with RESULT_OK. An empty field closes it with no
 * text.
 */
public class AddTextActivity extends AppCompatActivity {
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textInput = findViewById(R.id.et_text);
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textInput.getText().toString();
                // A blank or whitespace-only entry sets no bitmap and no result, so the caller
                // gets the activity's default result.
                if (!text.trim().isEmpty()) {
                    StickerAssets.textBitmap = drawText(text);
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The size is 32dp; on a screen with density 2 that is 64 pixels.
        paint.setTextSize(32 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // The height is the font's full line box, ascent to descent, so the bitmap fits any glyph
        // of the font.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Ascent is negative, so drawing the baseline at minus ascent puts the tallest glyphs at
        // the top edge.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
