package star.app.photoontshirt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import star.app.photoontshirt.MyTouch.MultiTouchListener;

/**
 * A sticker: fills its container and draws its bitmap, which the user moves, scales and rotates
 * with one or two fingers. In edit mode it draws a frame and, at the bitmap's first corner, a
 * delete control. Touches outside the bitmap pass on to the views beneath.
 */
public class StickerView extends View {

    public interface StickerListener {
        void onDelete();

        /** A sticker not in edit mode was touched. */
        void onEdit(StickerView stickerView);

        /** A touch started on the sticker. */
        void onTop(StickerView stickerView);
    }

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private final MultiTouchListener gesture = new MultiTouchListener();
    /**
     * Post-operations act in view coordinates on top of the current matrix, so the move comes
     * first and the scale and turn pivot on the fingers' new midpoint.
     */
    private final MultiTouchListener.Transform transform = new MultiTouchListener.Transform() {
        @Override
        public void apply(float dx, float dy, float scale, float degrees, float px, float py) {
            matrix.postTranslate(dx, dy);
            matrix.postScale(scale, scale, px, py);
            matrix.postRotate(degrees, px, py);
            invalidate();
        }
    };
    private Bitmap bitmap;
    private boolean inEdit;
    private boolean placed;
    private StickerListener listener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is placed afresh, losing the last move, scale and turn; before layout,
        // placing waits for onSizeChanged.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    /** The bitmap's corners as this view draws them: x, y from the top left, clockwise. */
    private float[] corners() {
        float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    private boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        // Tested in bitmap pixels, so a rotated or scaled outline is hit exactly; the edges count
        // as on.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /** Once there are a bitmap and a size, the bitmap is centred, at most half the view's size. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0) return;
        // Never enlarged. A 600 × 200 bitmap in a 1000 × 800 view takes min(500/600, 400/200) =
        // 0.83, so it shows 500 wide.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        // Placed only once, so later size changes keep the user's transform.
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) return;
        float[] c = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        }
        // The delete control follows the bitmap's own top-left corner wherever the turn puts it.
        canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
        float arm = deleteRadius / 2;
        canvas.drawLine(c[0] - arm, c[1] - arm, c[0] + arm, c[1] + arm, framePaint);
        canvas.drawLine(c[0] - arm, c[1] + arm, c[0] + arm, c[1] - arm, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (bitmap == null) return false;
            float[] c = corners();
            // Tested before the bitmap hit, so the part of the control outside the bitmap works
            // too. The listener must be set before touches arrive.
            if (inEdit && Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= deleteRadius) {
                listener.onDelete();
                return true;
            }
            // Declining the down leaves the whole gesture to the views beneath.
            if (!isOnBitmap(event.getX(), event.getY())) return false;
            if (!inEdit) listener.onEdit(this);
            listener.onTop(this);
        }
        // Every event goes to track; the down only sets the starting point.
        gesture.track(event, MultiTouchListener.pointsOf(event), transform);
        return true;
    }
}
