package star.app.photoontshirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Test
    public void launcherOpensEditorWithShirt() {
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        Intent next = shadowOf(frame).getNextStartedActivity();
        assertEquals(EditActivity2.class.getName(), next.getComponent().getClassName());
        EditActivity2 editor = Robolectric.buildActivity(EditActivity2.class, next).setup().get();
        assertNotNull(FrameActivity.frameBitmap);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_Ad_Progress).getVisibility());
    }
}
