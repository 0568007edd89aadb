package star.app.photoontshirt.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves, pinch-scales and rotates the view it is set on: one finger drags it; two fingers drag it
 * by their midpoint, scale it by the change of their distance and turn it by the change of their
 * angle.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /** One step of a gesture: a move by dx, dy, then a scale and a turn about px, py. */
    public interface Transform {
        void apply(float dx, float dy, float scale, float degrees, float px, float py);
    }

    private int lastCount;
    private float lastX, lastY, lastSpan, lastAngle;

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        float[] points = pointsOf(event);
        // Mapped into the parent's frame, which does not move with the view.
        view.getMatrix().mapPoints(points);
        track(event, points, new Transform() {
            @Override
            public void apply(float dx, float dy, float scale, float degrees, float px, float py) {
                // px and py go unused: the view scales and turns about its own pivot.
                view.setTranslationX(view.getTranslationX() + dx);
                view.setTranslationY(view.getTranslationY() + dy);
                view.setScaleX(view.getScaleX() * scale);
                view.setScaleY(view.getScaleY() * scale);
                view.setRotation(view.getRotation() + degrees);
            }
        });
        return true;
    }

    /** The x and y of the event's first one or two pointers. */
    public static float[] pointsOf(MotionEvent event) {
        // A third finger and beyond are ignored.
        int count = Math.min(event.getPointerCount(), 2);
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        return points;
    }

    /**
     * Takes one event whose pointers stand at points. A move made with as many fingers as the event
     * before it hands the change since then to the transform; any other event only starts anew.
     */
    public void track(MotionEvent event, float[] points, Transform transform) {
        int count = points.length / 2;
        // With one finger, span and angle stay 0, so the step scales by 1 and turns by 0.
        float x = points[0], y = points[1], span = 0, angle = 0;
        if (count == 2) {
            float dx = points[2] - x, dy = points[3] - y;
            x += dx / 2;
            y += dy / 2;
            span = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        // A finger landing or lifting is not a move, and the next move sees a new count, so it
        // starts afresh instead of jumping.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
            // lastSpan is 0 when both fingers began on one point; scale then stays 1. Fingers
            // 100px apart, then 150, give 1.5.
            float scale = count == 2 && lastSpan > 0 ? span / lastSpan : 1;
            transform.apply(x - lastX, y - lastY, scale, angle - lastAngle, x, y);
        }
        // Kept per listener, so each view needs its own instance.
        lastCount = count;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
    }
}
