/*
 * Erases parts of the picked photo by finger. onCreate shows the bitmap and routes every touch on
 * the image to erase, which maps the touch into bitmap pixels and clears a round stroke there.
 * Done only finishes, since the changes are already in the shared bitmap.
 */
package star.app.photoontshirt.Erase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import star.app.photoontshirt.EditActivity2;
import star.app.photoontshirt.R;

/**
 * Shows the cropped photo, EditActivity2.pickedBitmap; a finger rubs out what it passes over, in
 * that bitmap itself, so the editor shows the erased photo. Done goes back to the editor.
 */
public class EraseActivity extends AppCompatActivity {
    private Bitmap bitmap;
    private ImageView eraseImage;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // The shared bitmap itself is drawn into, so it must be mutable for the Canvas in erase.
        bitmap = EditActivity2.pickedBitmap;
        eraseImage = findViewById(R.id.erase_image);
        eraseImage.setImageBitmap(bitmap);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraseImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                erase(event);
                return true;
            }
        });
        findViewById(R.id.erase_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** Clears a round brush of 20dp, in bitmap pixels, from the last point to this one. */
    private void erase(MotionEvent event) {
        Matrix toBitmap = new Matrix();
        // The inverted image matrix turns view coordinates into bitmap pixels, whatever scale the
        // ImageView shows the bitmap at.
        eraseImage.getImageMatrix().invert(toBitmap);
        // Padding is subtracted first because the image matrix places the bitmap inside the padded
        // area.
        float[] point = {event.getX() - eraseImage.getPaddingLeft(), event.getY() - eraseImage.getPaddingTop()};
        toBitmap.mapPoints(point);
        // A new finger-down restarts the stroke here, so it is not joined by a line to the end of
        // the last stroke.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        // The brush is scaled into bitmap pixels; if the bitmap is shown at half size, 20dp on
        // screen clears 40dp worth of bitmap pixels.
        float radius = toBitmap.mapRadius(20 * getResources().getDisplayMetrics().density);
        eraser.setStrokeWidth(2 * radius);
        Canvas canvas = new Canvas(bitmap);
        // The circle clears the touch point even when the line has zero length, as on a
        // finger-down.
        canvas.drawCircle(point[0], point[1], radius, eraser);
        canvas.drawLine(lastX, lastY, point[0], point[1], eraser);
        lastX = point[0];
        lastY = point[1];
        // The ImageView is redrawn by hand because the bitmap it shows was changed in place.
        eraseImage.invalidate();
    }
}
