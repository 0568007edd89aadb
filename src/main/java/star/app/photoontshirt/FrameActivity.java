package star.app.photoontshirt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: sets the T-shirt picture that the editor shows and opens the editor.
 */
public class FrameActivity extends AppCompatActivity {
    public static Bitmap frameBitmap;
    /** Where the editor last saved the T-shirt. */
    public static String savedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the editor starts, since the editor reads it from this static field.
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tshirt);
        startActivity(new Intent(this, EditActivity2.class));
        // Finished, so back from the editor skips this screen.
        finish();
    }
}
