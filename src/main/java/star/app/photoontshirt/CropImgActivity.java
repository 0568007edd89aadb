/*
 * Lets the user trace a freehand outline over a picked image and cut it out before erasing.
 * onCreate takes the image from the static EditActivity2.pickedBitmap and scales it to fit the
 * screen above the button row, and refreshCropView lays a CropView of the same size over it. The
 * traced outline is read from the static CropView.points. Rotate and reset rebuild that CropView.
 * Done masks the bitmap with the outline through cropImage, then saveAndOpenEditor captures
 * rootLayout back into EditActivity2.pickedBitmap, opens EraseActivity and finishes.
 */
package star.app.photoontshirt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import star.app.photoontshirt.Erase.CropView;
import star.app.photoontshirt.Erase.EraseActivity;

public class CropImgActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout resetLayout;
    private RelativeLayout cropLayout, closeLayout;
    private RelativeLayout rootLayout;
    /**
     * Working image. It is replaced by the fit-to-screen scaling in onCreate and by each rotation,
     * and read by refreshCropView and cropImage.
     */
    private Bitmap bitmap;
    private CropView cropView;
    private ImageView imageView;
    private ImageView showImage;
    /**
     * Full display size in pixels, which is also the size of the bitmap cropImage draws into.
     */
    private int screenWidth, screenHeight;
    private ProgressDialog progressDialog;
    private LinearLayout doneLayout, rotateLayout;
    private ImageView closeIcon,resetIcon,doneIcon,rotateIcon;
    private TextView resetText,doneText,rotateText;

    /**
     * Set to 90 on each rotate tap; the turns add up because each rotated bitmap replaces the
     * working one.
     */
    int rotation = 0;

    /**
     * Size the image is scaled to in onCreate; only written there.
     */
    private int mImageWidth, mImageHeight;

    /**
     * Rotates about the origin, and createBitmap shifts the result into a new, filtered bitmap
     * whose bounds fit the turned image. For 90 degrees the sides swap, so 330x440 becomes
     * 440x330. Positive angles turn clockwise on screen.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private Bitmap captureView(View view) {
        // Renders the view as currently laid out into an ARGB_8888 bitmap of its size.
        // createBitmap throws on zero width or height, so the view must already be measured.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }

    private void initViews() {
        cropLayout = findViewById(R.id.crop_it);

        resetLayout = findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);

        doneLayout = findViewById(R.id.done);
        doneLayout.setOnClickListener(this);

        closeLayout = findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        closeIcon = findViewById(R.id.CloseView);

        showImage = findViewById(R.id.show);
        imageView = findViewById(R.id.our_image);

        rotateLayout = findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootRelative);

        rootLayout.setVisibility(View.INVISIBLE);

        resetText = findViewById(R.id.tv_reset);
        resetIcon = findViewById(R.id.iv_reset);
        doneText = findViewById(R.id.tv_done);
        doneIcon = findViewById(R.id.iv_done);
        rotateText = findViewById(R.id.tv_rotate);
        rotateIcon = findViewById(R.id.iv_rotate);
    }

    private void saveAndOpenEditor() {
        progressDialog = ProgressDialog.show(CropImgActivity.this, "Please Wait", "Image is saving");
        // The 100 ms delay lets queued layout and draw work for the newly visible rootLayout and
        // the cropped image run on the main thread before the capture.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EditActivity2.pickedBitmap = captureView(rootLayout);
                // The capture must be stored before EraseActivity starts, since the result is
                // handed over through the static EditActivity2.pickedBitmap.
                startActivity(new Intent(CropImgActivity.this, EraseActivity.class));
                // After the capture is handed over, the preview is cleared and a fresh CropView
                // built before this screen returns RESULT_OK and closes.
                imageView.setImageBitmap(null);
                refreshCropView();
                progressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }, 100);
    }

    /**
     * Each call replaces the CropView with a new one sized to the current bitmap. Rotate
     * therefore swaps width and height here.
     */
    private void refreshCropView() {
        // The container takes the bitmap's pixel size, so cropImage can draw the bitmap at 0,0
        // against the path built from the traced points.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        cropLayout.setLayoutParams(params);

        // Removing the old view first keeps a single CropView in the container.
        cropLayout.removeView(cropView);
        cropView = new CropView(this, bitmap);
        cropLayout.addView(cropView);
    }

    public void cropImage(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-" );
        // The target is screen-sized, and bitmap pixels that fall beyond its edges are dropped.
        Bitmap cropImageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, bitmap.getConfig());
        Canvas cropCanvas = new Canvas(cropImageBitmap);
        Paint cropPaint = new Paint();

        // A 40 px normal blur softens the mask's edge, so the cut fades out across the outline
        // instead of ending sharply.
        BlurMaskFilter mBlur = new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL);
        cropPaint.setMaskFilter(mBlur);
        cropPaint.setAntiAlias(true);
        Path path = new Path();

        // The path starts at the first traced point. The shape is closed only by the fill.
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        // Starting at index 0 repeats the first point as a zero-length segment, which leaves the
        // fill unchanged.
        for (int i = 0; i < CropView.points.size(); i++) {
            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }
        System.out.println("points" + CropView.points.size());

        // This first draw puts the filled, blurred outline into the empty canvas as the
        // destination alpha that the bitmap draw below is composited against.
        cropCanvas.drawPath(path, cropPaint);

        // Keep the area inside the traced path, or the area outside it
        if (keepInside) {
            // SRC_IN keeps bitmap pixels only where the path has alpha, scaled by it. SRC_OUT
            // keeps them only where the path is transparent, leaving a hole shaped like the
            // outline.
            cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        cropCanvas.drawBitmap(bitmap, 0, 0, cropPaint);
        imageView.setImageBitmap( cropImageBitmap);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result for request code 35 comes back, this screen passes RESULT_OK on and
        // closes.
        if (requestCode == 35) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.closeView:
                // Only hides the close layout; the activity stays open.
                closeLayout.setVisibility(View.GONE);
                break;

            case R.id.reset:
                // Clears the cropped preview and starts over with a new CropView over the current
                // bitmap, keeping any rotation.
                imageView.setImageBitmap(null);
                refreshCropView();
                break;

            case R.id.done:
                // rootLayout is made visible before either branch, so the snackbar has a shown
                // view to anchor to and the later capture has something drawn.
                rootLayout.setVisibility(View.VISIBLE);
                // With no traced points, cropImage would fail on points.get(0), so the user is
                // asked to trace first.
                if (CropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    View snackbarView = snackbar.getView();
                    TextView textView = snackbarView
                            .findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    // CropView.hasCropArea decides which side of the outline is kept; true keeps
                    // the inside.
                    boolean keepInside = CropView.hasCropArea();
                    System.out.println("boolean_value" + keepInside);
                    cropImage(keepInside);
                    saveAndOpenEditor();
                }
                break;

            case R.id.rotate:
                // Each tap turns the current bitmap a further 90 degrees, resampling it each time,
                // so four taps bring back the starting orientation.
                rotation = 90;
                bitmap = rotateBitmap(bitmap, rotation);
                imageView.setImageBitmap(null);
                refreshCropView();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img);

        // Taken straight from the static field the previous screen filled; the rest of onCreate
        // needs it to be set.
        bitmap = EditActivity2.pickedBitmap;


        initViews();
        // The crop view is built here from the unscaled bitmap, before the fit-to-screen scaling
        // below replaces it. onResume then puts a CropView sized to the scaled bitmap in its place.
        refreshCropView();
        mImageWidth = bitmap.getWidth();
        mImageHeight = bitmap.getHeight();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels ;
        screenHeight = displayMetrics.heightPixels ;

        // scaleWidth drops one pixel per whole density unit, and scaleHeight leaves 60 dp for the
        // buttons. At density 2.75 on a 1080x2160 display this gives 1078 and 2160 - 165 = 1995.
        float density = (getResources().getDisplayMetrics().density);
        int scaleWidth = screenWidth - (int) density;
        int buttonsHeightSpace = 60;
        float dpHeight = (getResources().getDisplayMetrics().density * buttonsHeightSpace);
        int scaleHeight = screenHeight - (int) dpHeight;

        // Grow or shrink the image step by step until it fits the space above the buttons
        if (mImageWidth < scaleWidth && mImageHeight < scaleHeight) {
            // Each pass grows both sides by 10% and truncates, so the aspect ratio holds only
            // approximately. A step is taken only while its result stays below scaleWidth - 20
            // and scaleHeight. For example, a 300x400 image on a 1080-wide screen goes 330x440,
            // 363x484, and so on.
            while (mImageWidth * 1.1 < (scaleWidth - 20) && mImageHeight * 1.1 < scaleHeight) {
                mImageWidth = (int) (mImageWidth * 1.1);
                mImageHeight = (int) (mImageHeight * 1.1);
                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);
            System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        } else  {

            // Each pass shrinks both sides by 10% and truncates until both are within the limits.
            // With limits 1078x1995, a 2000x3000 image goes 1800x2700, 1620x2430, 1458x2187,
            // 1312x1968, 1180x1771 and stops at 1062x1593. An image sitting exactly on a limit
            // also lands here and keeps its size.
            while (mImageWidth > scaleWidth || mImageHeight > scaleHeight) {
                mImageWidth = (int) (mImageWidth * 0.9);
                mImageHeight = (int) (mImageHeight * 0.9);
                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);
            System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on every return to the foreground, rebuilding the crop view over the current
        // bitmap.
        refreshCropView();
    }
}
