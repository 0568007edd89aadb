/*
 * Holds the static helpers that the library's fragment tests import, plus the tests of
 * TwoLineSeekBar itself. The helpers write temp PNGs, build solid bitmaps, format sizes, poll the
 * main looper, host fragments and drive the missing-image path. Each seek bar test collects
 * listener callbacks into log and compares the whole string at the end. That way the values, the
 * order and the number of callbacks are all checked, and calls that must stay silent are checked
 * too.
 */
package com.evbenex.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.*;
import java.io.*;
import java.nio.file.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TwoLineSeekBarTest {
    // Shared by the library's fragment tests.
    public static String png(Bitmap b) throws Exception {
        // PNG is lossless, so pixels written here read back exactly; the caller gets the file
        // path.
        File f = File.createTempFile("img", ".png");
        try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return f.getPath();
    }

    public static byte[] bytes(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }

    public static Bitmap bmp(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    public static String dim(Object o) {
        // Takes either a Bitmap or a BitmapDrawable; anything else fails the cast.
        Bitmap b = o instanceof Bitmap ? (Bitmap) o : ((BitmapDrawable) o).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    public static void await(BooleanSupplier c) throws Exception {
        // Polls up to 200 times with a 20 ms sleep (about 4 s), running the main looper each time.
        // The final assert turns a timeout into a test failure.
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue(c.getAsBoolean());
    }

    public static FragmentActivity host(Fragment f) {
        // The activity is created, started and resumed; commitNow attaches the fragment to the
        // content view before returning.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    // A missing image fails the load, then the save; each leaves the screen usable.
    public static void missingImage(Fragment f) throws Exception {
        FragmentActivity a = host(f);
        // Every fragment passed in is searched with the rotate module's ids for the loading, check
        // and cancel views.
        View loading = a.findViewById(com.evbenex.rotate.R.id.ivLoading);
        await(() -> !loading.isShown());
        // Confirming triggers a save that must also fail, and the indicator must hide again
        // afterwards.
        a.findViewById(com.evbenex.rotate.R.id.ivCheck).performClick();
        await(() -> !loading.isShown());
        a.findViewById(com.evbenex.rotate.R.id.ivCancel).performClick();
        assertTrue(a.isFinishing());
        // Fragment.instantiate needs a public no-argument constructor, so this fails if the
        // fragment only works through newInstance.
        Fragment.instantiate(a, f.getClass().getName()); // as the system re-creates it
    }

    /**
     * Built with no attributes and not attached; the touch test attaches it to a parent first.
     */
    TwoLineSeekBar bar = new TwoLineSeekBar(RuntimeEnvironment.getApplication(), null);
    StringBuilder log = new StringBuilder();

    @Before
    public void listen() {
        bar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            // Progress is logged as p<value>/<max> and stops as s<value>, each followed by a
            // space.
            public void onProgressChanged(float v, float max) { log.append("p" + v + "/" + max + " "); }
            public void onStopTracking(float v, float max) { log.append("s" + v + " "); }
        });
    }

    void touch(int action, float x) {
        // Every event is at y=10, with zero down and event times.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void rangeStepsClampingAndBase() {
        // A range with base 0 starts the value at 0, and setting the range adds nothing to the
        // log.
        bar.setSeekRange(-1000, 1000, 0, 1);
        assertEquals(0, bar.getValue(), 0);
        bar.setSeekRange(0, 360, 0, 5);
        // With step 5, 12 rounds to 10 and 13 to 15; 400 clamps to the max of 360 and -7 to the
        // min of 0.
        for (float[] c : new float[][]{{12, 10}, {13, 15}, {400, 360}, {-7, 0}}) {
            bar.setValue(c[0]);
            assertEquals(c[1], bar.getValue(), 0);
        }
        // With step 4, 10 is not a multiple of the step, yet the max is still reachable.
        bar.setSeekRange(0, 10, 0, 4);
        bar.setValue(10);
        assertEquals(10, bar.getValue(), 0);
        // The value starts at the base of 50, and reset returns to it without logging, as the
        // final log shows.
        bar.setSeekRange(0, 100, 50, 1);
        assertEquals(50, bar.getValue(), 0);
        bar.setValue(80);
        bar.reset();
        assertEquals(50, bar.getValue(), 0);
        assertEquals("p10.0/360.0 p15.0/360.0 p360.0/360.0 p0.0/360.0 p10.0/10.0 p80.0/100.0 ", log.toString());
    }

    @Test
    public void touchesMoveThumbAndLiftStops() {
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(bar);
        // Over the track from 10 to 210, x=110 maps to 50, x=60 to 25, and x=500 clamps to 100.
        bar.layout(0, 0, 220, 20); // track runs from x=10 to x=210
        bar.setSeekRange(0, 100, 0, 1);
        touch(MotionEvent.ACTION_DOWN, 110);
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_MOVE, 500);
        // Only the lift reports a stop, with the last value.
        touch(MotionEvent.ACTION_UP, 500);
        bar.setEnabled(false);
        // A disabled bar ignores the touch and adds nothing to the log.
        touch(MotionEvent.ACTION_DOWN, 10);
        assertEquals("p50.0/100.0 p25.0/100.0 p100.0/100.0 s100.0 ", log.toString());
    }
}
