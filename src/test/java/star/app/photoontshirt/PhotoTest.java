/*
 * Tests the photo path through the editor. A pick request with code 100 leads to CropImgActivity
 * with code 6, and the crop launches EraseActivity. The tests also cover the crop screen's hint,
 * reset and rotate buttons, erasing by touch, dragging the photo, and CropView.hasCropArea. State
 * passes through statics, EditActivity2.pickedBitmap and CropView.points, so tests set or clear
 * them directly. trace() sends the touch sequences used throughout.
 */
package star.app.photoontshirt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import star.app.photoontshirt.Erase.CropView;
import star.app.photoontshirt.Erase.EraseActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    // Robolectric's own MediaStore getBitmap returns a blank 100x100 bitmap; decode the real stream.
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            // Decodes the picked file itself, so the shown photo keeps its real size and colour.
            return BitmapFactory.decodeStream(cr.openInputStream(uri));
        }
    }

    static EditActivity2 editor() {
        FrameActivity f = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // Same start-up as EditorTest, without asserting that FrameActivity finished.
        return Robolectric.buildActivity(EditActivity2.class, shadowOf(f).getNextStartedActivity()).setup().get();
    }

    private static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    // Touches down at the first point, moves through the rest, lifts.
    private static void trace(View v, float... xy) {
        // Pairs are read in order, with one extra pass for the lift. For (10,10,40,30) this sends
        // down at 10,10, a move to 40,30 and an up at 40,30. Each event time is the pair's offset.
        for (int i = 0; i <= xy.length; i += 2) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // On the extra pass, j is clamped to the last pair so that the lift repeats the final
            // point.
            int j = Math.min(i, xy.length - 2);
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, a, xy[j], xy[j + 1], 0));
        }
    }

    private static View newestCropView(Activity crop) {
        // The last child of crop_it is taken as the view that receives the crop trace.
        ViewGroup g = crop.findViewById(R.id.crop_it);
        return g.getChildAt(g.getChildCount() - 1);
    }

    @Test
    @Config(shadows = RealMedia.class)
    public void pickedPhotoIsCroppedToTracedShape() throws Exception {
        EditActivity2 ed = editor();
        ed.findViewById(R.id.pickimg).performClick();
        IntentForResult pick = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Picking uses request code 100; the crop that follows uses 6.
        assertEquals(100, pick.requestCode);
        File png = File.createTempFile("pick", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            red(100, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a file URI to a 100x100 red PNG, which RealMedia decodes.
        shadowOf(ed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        IntentForResult cropIntent = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(6, cropIntent.requestCode);
        CropImgActivity crop = Robolectric.buildActivity(CropImgActivity.class, cropIntent.intent).setup().get();
        // Traces a square from 120 to 250 on both axes, with the lift closing it at 120,250.
        trace(newestCropView(crop), 120, 120, 250, 120, 250, 250, 120, 250);
        crop.findViewById(R.id.done).performClick();
        // Done needs up to 150 ms of looper time before the crop activity finishes.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(EraseActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        shadowOf(ed).receiveResult(cropIntent.intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) ed.findViewById(R.id.pickedimg)).getDrawable()).getBitmap();
        assertSame(EditActivity2.pickedBitmap, shown);
        // 185,185 is the centre of the traced square and stays red; points outside it must be
        // fully transparent.
        assertEquals(Color.RED, shown.getPixel(185, 185));
        assertEquals(0, Color.alpha(shown.getPixel(60, 100))); // no wedge out to the corner
        assertEquals(0, Color.alpha(shown.getPixel(290, 20)));
    }

    @Test
    public void cropButtonsHintResetAndRotate() {
        EditActivity2.pickedBitmap = red(100, 60);
        CropImgActivity crop = Robolectric.buildActivity(CropImgActivity.class).setup().get();
        // Done with nothing traced shows the hint and keeps the crop screen open.
        crop.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<View> hint = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(hint, "Please Crop it", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(hint.isEmpty());
        assertFalse(crop.isFinishing());

        // Three traced points are stored in the static list, and reset empties it.
        trace(newestCropView(crop), 10, 10, 50, 10, 50, 50);
        assertEquals(3, CropView.points.size());
        crop.findViewById(R.id.reset).performClick();
        assertTrue(CropView.points.isEmpty());

        ViewGroup.LayoutParams p = crop.findViewById(R.id.crop_it).getLayoutParams();
        int w = p.width, h = p.height;
        // The 100x60 photo gives a crop area that is wider than tall; rotate swaps its width and
        // height.
        assertTrue(w > h);
        crop.findViewById(R.id.rotate).performClick();
        p = crop.findViewById(R.id.crop_it).getLayoutParams();
        assertEquals(h, p.width);
        assertEquals(w, p.height);
    }

    @Test
    public void rubbingErasesPickedPhoto() {
        EditActivity2.pickedBitmap = red(100, 100);
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        View img = erase.findViewById(R.id.erase_image);
        // A single-point trace at the view centre erases the photo's centre pixel in place, while
        // the corner stays red.
        trace(img, img.getWidth() / 2f, img.getHeight() / 2f);
        assertEquals(0, Color.alpha(EditActivity2.pickedBitmap.getPixel(50, 50)));
        assertEquals(Color.RED, EditActivity2.pickedBitmap.getPixel(5, 5));
        erase.findViewById(R.id.erase_done).performClick();
        assertTrue(erase.isFinishing());
    }

    @Test
    public void draggingMovesPickedPhoto() {
        View img = editor().findViewById(R.id.pickedimg);
        // Dragging from 10,10 to 40,30 translates the photo by 30 and 20.
        trace(img, 10, 10, 40, 30);
        assertEquals(30, img.getTranslationX(), 0.01);
        assertEquals(20, img.getTranslationY(), 0.01);
    }

    @Test
    public void traceEnclosesAreaOnlyWithThreeNonCollinearPoints() {
        // Fewer than three points, or three on the line y=x, enclose nothing; adding 0,20 off that
        // line gives an area.
        CropView.points.clear();
        assertFalse(CropView.hasCropArea());
        CropView.points.addAll(Arrays.asList(new PointF(0, 0), new PointF(10, 10)));
        assertFalse(CropView.hasCropArea());
        CropView.points.add(new PointF(20, 20));
        assertFalse(CropView.hasCropArea());
        CropView.points.add(new PointF(0, 20));
        assertTrue(CropView.hasCropArea());
    }
}

