/*
 * Drives the editor through adding one sticker and saving, then checks the written JPEG's folder,
 * time-based name, format and pixel size, and the ShareActivity round trip. The helpers open and
 * deliver rebuild ShareActivity from the recorded intent and hand its result code back to the
 * editor under request code 126. Leaving the share screen with back keeps the editor open, while
 * share_done makes the editor finish.
 */
package star.app.photoontshirt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    private static ShareActivity open(Intent request) {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, request).setup().get();
        // The share screen must show the very Bitmap object held in the static
        // EditActivity2.resultBitmap, so the check is identity, not equal pixels.
        assertSame(EditActivity2.resultBitmap, EffectTest.shown(share, R.id.share_image));
        return share;
    }

    private static boolean deliver(EditActivity2 editor, ShareActivity share) {
        assertTrue(share.isFinishing());
        // Data is null, so the editor can react only to the result code that the share screen set.
        shadowOf(editor).callOnActivityResult(126, shadowOf(share).getResultCode(), null);
        return editor.isFinishing();
    }

    @Test
    public void saveWritesJpegNamedByTimeAndShareSendsItThenDoneClosesEditor() throws Exception {
        EditActivity2 editor = EffectTest.startWithPhoto(EffectTest.photo());
        editor.findViewById(R.id.Imagesticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup stickers = editor.findViewById(R.id.stickerlistview);
        stickers.getChildAt(0).findViewById(R.id.iv_sticker).performClick();
        ViewGroup box = editor.findViewById(R.id.framelayout);
        // One sticker click brings the frame to three children.
        assertEquals(3, box.getChildCount());

        // The time is cut to whole seconds because the file name holds only seconds; for example,
        // a clock at 05.700 seconds becomes 05.000, so a name stamped in that same second still
        // passes the lower bound.
        long before = new Date().getTime() / 1000 * 1000;
        editor.findViewById(R.id.save).performClick();
        File file = new File(FrameActivity.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), file.getParentFile());
        // The name must be eight digits, an underscore, six digits and .jpg, which is the form the
        // SimpleDateFormat on the next line parses.
        assertTrue(file.getName(), file.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        long named = new SimpleDateFormat("yyyyMMdd_HHmmss").parse(file.getName()).getTime();
        assertTrue(named >= before && named <= new Date().getTime());
        BitmapFactory.Options o = new BitmapFactory.Options();
        assertNotNull(BitmapFactory.decodeFile(file.getPath(), o));
        assertEquals("image/jpeg", o.outMimeType);
        // Width and height equal the frame layout's, so the saved image is the frame at its
        // on-screen pixel size.
        assertEquals(box.getWidth(), o.outWidth);
        assertEquals(box.getHeight(), o.outHeight);

        // Saving must also start ShareActivity for a result with request code 126.
        IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(126, next.requestCode);
        assertEquals(ShareActivity.class.getName(), next.intent.getComponent().getClassName());
        ShareActivity back = open(next.intent);
        back.onBackPressed();
        // Back returns a code that leaves the editor open.
        assertFalse(deliver(editor, back));

        // A fresh share screen is built from the same intent to test the share path.
        ShareActivity share = open(next.intent);
        share.findViewById(R.id.share).performClick();
        // The started intent carries the real send intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.share_done).performClick();
        assertTrue(deliver(editor, share));
    }
}
