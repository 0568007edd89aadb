package star.app.photoontshirt.Erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture to crop and records the finger's trace over it in points, in this view's
 * coordinates. Each new CropView starts a new trace.
 */
public class CropView extends View {
    /**
     * Static, so the caller can read the trace after this view is gone; every new CropView clears
     * it.
     */
    public static List<PointF> points = new ArrayList<>();

    private final Bitmap bitmap;
    private final Path trace = new Path();
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setColor(Color.YELLOW);
        tracePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Whether the trace, closed from its last point back to its first, encloses an area (shoelace
     * formula). The caller then keeps the inside of it, and otherwise the outside.
     */
    public static boolean hasCropArea() {
        // Twice the signed area; its sign only tells the trace's direction, so just zero is
        // tested. Fewer than three points always give 0: with two, a × b and b × a cancel.
        float twiceArea = 0;
        for (int i = 0; i < points.size(); i++) {
            PointF a = points.get(i), b = points.get((i + 1) % points.size());
            twiceArea += a.x * b.y - b.x * a.y;
        }
        return twiceArea != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            // A later stroke starts a new subpath on screen, but its points join the same list.
            case MotionEvent.ACTION_DOWN:
                trace.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                trace.lineTo(x, y);
                break;
            // Lifts and all other actions add no point.
            default:
                return true;
        }
        points.add(new PointF(x, y));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(trace, tracePaint);
    }
}
