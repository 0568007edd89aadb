/*
 * Shows the finished picture and offers it to other apps. It reads EditActivity2.resultBitmap for
 * the preview and FrameActivity.savedImagePath for the file to send, and reports through resultSet
 * whether the user left with Done.
 */
package star.app.photoontshirt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Shows the saved T-shirt, EditActivity2.resultBitmap, and shares its file,
 * FrameActivity.savedImagePath. Done sets resultSet, so the editor closes with this screen; back
 * leaves the editor open.
 */
public class ShareActivity extends AppCompatActivity {
    public static boolean resultSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Cleared on every open so that an earlier Done does not count for this visit.
        resultSet = false;
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(EditActivity2.resultBitmap);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                // The file is sent as a file URI built from the saved path.
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FrameActivity.savedImagePath)));
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
        findViewById(R.id.share_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before finish so the screen that opened this one can read it on return.
                resultSet = true;
                finish();
            }
        });
    }
}
