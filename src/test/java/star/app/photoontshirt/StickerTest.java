/*
 * Checks sticker behaviour in the editor and in StickerView alone. It covers the sticker list,
 * adding and selecting stickers in the frame layout, tapping to deselect, reselect or delete
 * through the bitmap's top-left corner, and turning typed text from the text screen into a
 * sticker. The helpers build an editor from the activity FrameActivity starts, collect the frame's
 * StickerView children, work out where a bitmap is drawn, and send one tap followed by a looper
 * run.
 */
package star.app.photoontshirt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private static EditActivity2 editor() {
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // The editor is built from the intent FrameActivity started, and the looper then runs so
        // posted work is done before views are read.
        EditActivity2 e = Robolectric.buildActivity(EditActivity2.class, shadowOf(frame).getNextStartedActivity()).setup().get();
        idle();
        return e;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<StickerView> stickers(Activity a) {
        ViewGroup c = a.findViewById(R.id.framelayout);
        List<StickerView> l = new ArrayList<>();
        // Only StickerView children count, and they are listed in child order.
        for (int i = 0; i < c.getChildCount(); i++)
            if (c.getChildAt(i) instanceof StickerView) l.add((StickerView) c.getChildAt(i));
        return l;
    }

    // Top-left corner of the bitmap as the sticker draws it, and its centre.
    private static float[] corner(View v, Bitmap b) {
        // The scale is capped at 1 and at half the view's size per side; for a 300x400 view and a
        // 100x60 bitmap it is min(1, 1.5, 3.33) = 1, giving corner (100,170) and centre (150,200).
        float s = Math.min(1f, Math.min(v.getWidth() / 2f / b.getWidth(), v.getHeight() / 2f / b.getHeight()));
        return new float[]{(v.getWidth() - b.getWidth() * s) / 2, (v.getHeight() - b.getHeight() * s) / 2, v.getWidth() / 2f, v.getHeight() / 2f};
    }

    private static boolean touch(View v, float x, float y) {
        // Only the DOWN event's handled flag is returned; UP follows at the same point.
        boolean r = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return r;
    }

    @Test
    public void stickerListAddsSelectsDeletesAndDeselects() {
        EditActivity2 e = editor();
        e.findViewById(R.id.Imagesticker).performClick();
        idle();
        RecyclerView list = e.findViewById(R.id.stickerlistview);
        assertTrue(list.isShown());
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView iv = list.getChildAt(i).findViewById(R.id.iv_sticker);
            assertNotNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
        }
        list.getChildAt(0).findViewById(R.id.iv_sticker).performClick();
        list.getChildAt(1).findViewById(R.id.iv_sticker).performClick();
        idle();
        List<StickerView> s = stickers(e);
        // Two clicks add two stickers, and only the newer one stays in edit.
        assertEquals(2, s.size());
        assertFalse(s.get(0).isInEdit());
        assertTrue(s.get(1).isInEdit());

        View box = e.findViewById(R.id.framelayout);
        // The test takes the second sticker's bitmap to be sticker/diamond.png when it places its
        // taps.
        float[] c = corner(box, EditActivity2.loadAssetBitmap(e, "sticker/diamond.png"));
        // A tap at (4,4), away from both stickers, clears the selection.
        touch(box, 4, 4);
        assertFalse(s.get(0).isInEdit() || s.get(1).isInEdit());
        // A tap on the centre reselects the top sticker.
        touch(box, c[2], c[3]);
        assertTrue(s.get(1).isInEdit());
        // A tap on the selected sticker's corner deletes it and leaves the first sticker.
        touch(box, c[0], c[1]);
        assertEquals(1, stickers(e).size());
        assertSame(s.get(0), stickers(e).get(0));
    }

    // Runs the text screen from the editor with the given text and hands its result back.
    private static int text(EditActivity2 e, String t) {
        e.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(AddTextActivity.class.getName(), started.intent.getComponent().getClassName());
        AddTextActivity a = Robolectric.buildActivity(AddTextActivity.class, started.intent).setup().get();
        ((EditText) a.findViewById(R.id.et_text)).setText(t);
        a.findViewById(R.id.text_done).performClick();
        assertTrue(a.isFinishing());
        int code = shadowOf(a).getResultCode();
        // The result goes back with null data; the typed text reaches the editor through the
        // static StickerAssets.textBitmap.
        shadowOf(e).receiveResult(started.intent, code, null);
        idle();
        return code;
    }

    @Test
    public void typedTextComesBackAsSelectedSticker() {
        EditActivity2 e = editor();
        // The static is cleared first, so a bitmap found afterwards must have come from this run.
        StickerAssets.textBitmap = null;
        assertEquals(Activity.RESULT_OK, text(e, "Hello"));
        Bitmap b = StickerAssets.textBitmap;
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        boolean drawn = false;
        // A pixel counts as drawn when its top byte, the alpha, is not zero.
        for (int p : px) drawn |= p >>> 24 != 0;
        assertTrue(drawn);
        assertEquals(1, stickers(e).size());
        assertTrue(stickers(e).get(0).isInEdit());
    }

    @Test
    public void emptyTextAddsNoSticker() {
        EditActivity2 e = editor();
        // Empty text yields a code other than RESULT_OK.
        assertNotEquals(Activity.RESULT_OK, text(e, ""));
        assertEquals(0, stickers(e).size());
    }

    @Test
    public void stickerEditAndDeleteRules() {
        // Each listener call appends a letter, so the string records the calls in order.
        StringBuilder calls = new StringBuilder();
        StickerView.StickerListener l = new StickerView.StickerListener() {
            public void onDelete() { calls.append('d'); }
            public void onEdit(StickerView v) { calls.append('e'); }
            public void onTop(StickerView v) { calls.append('t'); }
        };
        StickerView v = new StickerView(RuntimeEnvironment.getApplication());
        v.setOperationListener(l);
        // With no bitmap set, a tap is not handled.
        assertFalse(touch(v, 150, 200));
        Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        v.setBitmap(b);
        // At 300x400, the corner and centre work out to (100,170) and (150,200), as traced in
        // corner.
        v.layout(0, 0, 300, 400);
        float[] c = corner(v, b);
        assertFalse(touch(v, 5, 5));
        assertEquals("", calls.toString());
        // A corner tap on an unselected sticker calls onEdit then onTop, with no delete.
        assertTrue(touch(v, c[0], c[1]));
        assertEquals("et", calls.toString());
        v.setInEdit(true);
        // While the sticker is in edit, a centre tap calls only onTop.
        touch(v, c[2], c[3]);
        assertEquals("ett", calls.toString());
        // A corner tap while in edit calls onDelete.
        assertTrue(touch(v, c[0], c[1]));
        assertEquals("ettd", calls.toString());
    }
}
