/*
 * Builds the T-shirt editing screen: the frame image from FrameActivity.frameBitmap sits in a
 * SaturationView, and the user can place a gallery photo over it, add asset and text stickers,
 * apply filter presets and change saturation. Data passes between screens through static bitmaps
 * (pickedBitmap, resultBitmap, FrameActivity.frameBitmap, StickerAssets.textBitmap) and the
 * request codes 7, 100, 6 and 126 in onActivityResult. onCreate starts the interstitial ad, then
 * wires views in initViews before the setup methods that use those views. Saving draws
 * stickerContainer into a bitmap, writes it as a JPEG and opens ShareActivity.
 */
package star.app.photoontshirt;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evbenex.library.TwoLineSeekBar;
import com.zomato.photofilters.imageprocessors.Filter;

import adapter.StickerAdapter;
import filters.FilterPresets;
import listener.OnDeselectListener;
import listener.OnStickerClickListener;
import model.EffectItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import star.app.photoontshirt.MyTouch.HorizontalListView;
import star.app.photoontshirt.MyTouch.MultiTouchListener;
import star.app.photoontshirt.test.EffectAdapter;
import com.evbenex.saturation.SaturationView;

public class EditActivity2 extends AppCompatActivity implements View.OnClickListener, OnStickerClickListener
{
    /**
     * Shows the frame bitmap; its saturation follows the seek bar, and filter presets replace its
     * image.
     */
    SaturationView imageDisplay;
    LinearLayout toolPanel;
    FrameLayout mainFrame;
    FrameLayout stickerContainer;
    ImageView textButton, saveButton;
    RecyclerView stickerList;
    ImageView stickerButton;
    ImageView effectButton;
    ImageView opacityButton;
    SaturationView saturationView;
    private HorizontalListView effectList;
    private ArrayList<EffectItem> effectItems;
    private EffectAdapter effectAdapter;
    Filter currentFilter;
    private int selectedEffect;
    private CardView progressCard;
    private TwoLineSeekBar opacitySeekBar;
    private boolean showOriginal=false;
    /**
     * Mutable copy of the frame bitmap that a filter writes into, so FrameActivity.frameBitmap
     * itself is never filtered.
     */
    private Bitmap originalCopy;
    /**
     * Holds the user's gallery photo; a MultiTouchListener lets it be moved over the frame.
     */
    private SaturationView pickedImageView;
    private Uri pickedUri;
    /**
     * Mutable copy of pickedBitmap that the filter writes into, for the same reason as
     * originalCopy.
     */
    private Bitmap pickedCopy;
    private RelativeLayout adProgressLayout;
    private InterstitialAd interstitialAd;
    ImageView pickImageButton;
    static  {
        // The photofilters Filter.processFilter calls need this native library, so it is loaded
        // once when the class loads, before any effect can run.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Last captured edit result, set in saveAndShare so other screens can read it.
     */
    public static Bitmap resultBitmap;
    /**
     * Gallery photo decoded in onActivityResult for request 100; it is shown again after the crop
     * screen returns.
     */
    public static Bitmap pickedBitmap;

    /**
     * Returns null if the asset can't be opened (the IOException is ignored) or if BitmapFactory
     * can't decode it, so callers get null rather than an exception.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager assetManager = context.getAssets();
        Bitmap b = null;
        try (InputStream ims = assetManager.open(assetPath)) {
            b = BitmapFactory.decodeStream(ims);
        } catch (IOException e) {
        }

        return b;
    }

    private StickerAdapter stickerAdapter;
    ImageView goBackButton;
    /**
     * At most one sticker is in edit mode at a time; this is that sticker, or null before any has
     * been added.
     */
    private StickerView currentSticker;

    OnDeselectListener deselectListener = new OnDeselectListener()
    {
        @Override
        public void onDeselect() {
            // Nothing happens until a sticker has been selected.
            if(currentSticker!=null)
                currentSticker.setInEdit(false);
        }
    };

    ArrayList<String> stickerPaths;
    /**
     * addSticker's onTop and onDelete handlers use this list to keep stacking order.
     */
    ArrayList<Integer> stickerOrder=new ArrayList<Integer>();


    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of its own size. The view must
     * already be laid out, because Bitmap.createBitmap throws on a width or height of 0.
     */
    private Bitmap captureView(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void initViews() {
        goBackButton = findViewById(R.id.goback);
        pickedImageView = findViewById(R.id.pickedimg);
        pickImageButton = findViewById(R.id.pickimg);
        pickImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        // MultiTouchListener handles dragging and other gestures on the picked photo.
        pickedImageView.setOnTouchListener(new MultiTouchListener());
        goBackButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs on every touch event, not only a tap, and returns false so the event is not
                // consumed.
                onBackPressed();
                return false;
            }
        });
        imageDisplay = findViewById(R.id.img_display);
        saturationView = findViewById(R.id.saturationView);
        // Shows the frame image handed over by FrameActivity.
        imageDisplay.setImageBitmap(FrameActivity.frameBitmap);
        imageDisplay.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the background ends sticker editing; returning false lets the view
                // still receive the event.
                deselectListener.onDeselect();
                return false;
            }
        });
        stickerList = findViewById(R.id.stickerlistview);
        toolPanel = findViewById(R.id.linearlayout);
        stickerContainer = findViewById(R.id.framelayout);
        mainFrame = findViewById(R.id.mainframlayout);
        opacitySeekBar = findViewById(R.id.sbOpacity1);
        // The tool panel stays hidden until the effect, sticker or opacity button is pressed.
        toolPanel.setVisibility(View.GONE);
        effectButton = findViewById(R.id.effect);
        effectButton.setOnClickListener(this);
        opacityButton = findViewById(R.id.opacitybtn);
        opacityButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.Imagesticker);
        stickerButton.setOnClickListener(this);
        textButton = findViewById(R.id.text);
        textButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        opacitySeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener()
        {
            @Override
            public void onStopTracking(float currentMin, float currentMax) {

            }

            @Override
            public void onProgressChanged(float currentMin, float currentMax) {
                // The seek range is 0 to 1000 (see setupOpacity), and dividing by 10 maps it to 0
                // to 100; for example, 500 gives 50. The frame and the picked photo always get the
                // same value.
                imageDisplay.setSaturation(currentMin/10);
                pickedImageView.setSaturation(currentMin/10);
            }
        });

    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a folder named after app_name at the root of
     * external storage, then asks the media scanner to index it.
     */
    private void saveBitmap(Bitmap imageBitmap)
    {
        Log.v("TAG","saveImageInCache is called");
// Saving images in storage
        File dir = Environment.getExternalStorageDirectory();
        String dirpath = dir.getAbsolutePath();
        File dir1 = new File(dirpath+"/"+getResources().getString(R.string.app_name));
        dir1.mkdirs();
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name comes from a timestamp with one-second resolution, so two saves in the same
        // second get the same name and the later write replaces the file.
        String filename = s.format(new Date())+".jpg";
        File file = new File(dir1, filename);
        file.renameTo(file);
        String cacheuri = "file://"+dir.getAbsolutePath() + "/"+getResources().getString(R.string.app_name)+"/" + filename;
        // The path is published before the write happens, so it is set even when the write fails.
        FrameActivity.savedImagePath = dir.getAbsolutePath() + "/"+getResources().getString(R.string.app_name)+"/" + filename;
        Log.d("cache uri=", cacheuri);
        try (FileOutputStream out = new FileOutputStream(file)) {
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Without this broadcast the gallery may not list the new file until a later media
            // scan.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every entry in the given asset folder as "folder/name" and passes that list to a
     * horizontal RecyclerView. If listing fails, the list stays empty and the adapter shows no
     * stickers.
     */
    private void loadStickers(String path)
    {
        stickerPaths = new ArrayList<String>();
        stickerPaths.clear();
        try
        {
            String [] files=getResources().getAssets().list(path);//"sticker"
            if(files!=null)
            {
                for (int k = 0; k < files.length; k++)
                {
                    stickerPaths.add(path + "/" + files[k]);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        stickerList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        stickerList.setItemAnimator(new DefaultItemAnimator());
        // The activity is passed both as context and as the click listener, so a tap reaches
        // onStickerClick with an index into stickerPaths.
        stickerAdapter = new StickerAdapter(this, stickerPaths,this);
        stickerList.setAdapter(stickerAdapter);
    }

    /**
     * Takes edit mode away from the previous sticker before giving it to the new one, which keeps
     * at most one sticker in edit mode.
     */
    private void selectSticker(final StickerView sticker)
    {
        if(currentSticker!=null)
        {
            currentSticker.setInEdit(false);
        }
        currentSticker=sticker;
        sticker.setInEdit(true);
    }

    /**
     * Adds a full-size sticker built from StickerAssets.textBitmap. It runs when the text screen
     * (request 7) returns RESULT_OK.
     */
    private void addSticker()
    {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(StickerAssets.textBitmap);
        stickerContainer.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        sticker.setInEdit(true);
        setCurrentSticker(sticker);

        sticker.setOperationListener(new StickerView.StickerListener()
        {
            @Override
            public void onDelete() {
                stickerOrder.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView newSticker)
            {
                // currentSticker is not null here, because this sticker was made current when it
                // was added.
                currentSticker.setInEdit(false);
                currentSticker=newSticker;
                currentSticker.setInEdit(true);

            }
            @Override
            public void onTop(StickerView currentSticker) {
                // Move the sticker to the end of the stacking order
                int index=stickerOrder.indexOf(currentSticker);
                if(index!=stickerOrder.size()-1)
                {
                    stickerOrder.add(stickerOrder.size(), stickerOrder.remove(index));
                }
            }
        });
    }

    /**
     * Adds the asset sticker at the given stickerPaths index, after ending edit mode on any
     * current sticker. A null bitmap from loadAssetBitmap is passed on unchanged.
     */
    private void addStickerFromAsset(int position)
    {
        deselectListener.onDeselect();
        final StickerView sticker=new StickerView(this);
        sticker.setBitmap(loadAssetBitmap(this,stickerPaths.get(position)));
        sticker.setOperationListener(new StickerView.StickerListener()
        {
            @Override
            public void onDelete() {
                stickerOrder.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView newSticker)
            {
                currentSticker.setInEdit(false);
                currentSticker=newSticker;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView currentSticker) {
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
        // The view is added with the full-size, centred layoutParams, which replace the 200 by 200
        // params set just before.
        stickerContainer.addView(sticker,layoutParams);
        selectSticker(sticker);
    }
    /**
     * Same swap as selectSticker: end edit mode on the old sticker, then give it to the new one.
     */
    private void setCurrentSticker(StickerView sticker) {
        if(currentSticker!=null)
        {
            currentSticker.setInEdit(false);
        }
        currentSticker= sticker;
        sticker.setInEdit(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are separate ifs, not an else chain, so each request code is tested on
        // its own.
        if( resultCode == RESULT_OK && requestCode == 7)
            addSticker();
        // Closes this screen after sharing only if ShareActivity set its resultSet flag.
        if(ShareActivity.resultSet && requestCode==126)
        {
            finish();
        }
        if(requestCode == 100)
        {
            try {
                // If the picker was cancelled, data is null and this throws; the outer catch
                // swallows that, so nothing changes.
                pickedUri = data.getData();
                try {
                    Log.e("uri", "=====" + pickedUri);
                    pickedBitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(), pickedUri);
                    // The decoded photo goes to the crop screen first; it is shown once request 6
                    // returns.
                    startActivityForResult(new Intent(this, CropImgActivity.class),6);
                } catch (IOException e) {
                    Toast.makeText(this, "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
        // Runs whatever the crop result code is, and shows whatever pickedBitmap holds at that
        // moment.
        if(requestCode==6)
        {
            pickedImageView.setImageBitmap(pickedBitmap);
        }

    }
    @Override
    public void onClick(View v) {
        // The effect, sticker and opacity buttons show the tool panel with only their own control
        // visible. The text button hides everything and opens the text screen.
        switch (v.getId())
        {
            case R.id.effect:
                toolPanel.setVisibility(View.VISIBLE);
                effectList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                break;
            case R.id.Imagesticker:
                toolPanel.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.VISIBLE);
                effectList.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                break;
            case R.id.text:
                toolPanel.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, AddTextActivity.class),7);
                break;
            case R.id.save:
                saveAndShare();
                break;
            case R.id.opacitybtn:
                toolPanel.setVisibility(View.VISIBLE);
                opacitySeekBar.setVisibility(View.VISIBLE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Ends sticker editing and hides the tool panel before capturing stickerContainer. It then
     * saves the capture and opens ShareActivity with request code 126, which onActivityResult
     * checks.
     */
    private void saveAndShare()
    {
        toolPanel.setVisibility(View.GONE);
        deselectListener.onDeselect();
        resultBitmap=captureView(stickerContainer);
        saveBitmap(resultBitmap);
        startActivityForResult(new Intent(EditActivity2.this,ShareActivity.class),126);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit2);
        adProgressLayout = findViewById(R.id.ll_Ad_Progress);
        // The loading overlay is hidden after 5000 ms even if no ad callback arrives; the ad
        // listener can hide it sooner.
        adProgressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                adProgressLayout.setVisibility(View.GONE);
            }
        },5000);
        loadInterstitialAd();
        // initViews must run before setupOpacity and loadStickers, because they use the seek bar
        // and sticker list it finds.
        initViews();
        setupOpacity();
        initEffects();
        loadStickers("sticker");

    }

    /**
     * Fills the effect strip with 17 identical thumbnails; position 0 restores the original and
     * positions 1 to 16 map to FilterPresets.filterForEffect1 through filterForEffect16.
     */
    private void initEffects()
    {
        effectList = findViewById(R.id.hlv_effect);
        effectItems = new ArrayList<>();
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectItems.add(new EffectItem(R.drawable.eff));
        effectAdapter = new EffectAdapter(this, effectItems);
        progressCard = findViewById(R.id.llProgress);

        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                progressCard.setVisibility(View.VISIBLE);
                effectAdapter.setSelectedPosition(i);
                effectAdapter.notifyDataSetChanged();
                selectedEffect = i;
                // Reset on each tap, so only position 0 leaves it true.
                showOriginal=false;
                switch (selectedEffect) {
                    case 0:
                        showOriginal=true;
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 1:
                        currentFilter = FilterPresets.filterForEffect1(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 2:
                        currentFilter = FilterPresets.filterForEffect2(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 3:
                        currentFilter = FilterPresets.filterForEffect3(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 4:
                        currentFilter = FilterPresets.filterForEffect4(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 5:

                        currentFilter = FilterPresets.filterForEffect5(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 6:
                        currentFilter = FilterPresets.filterForEffect6(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 7:
                        currentFilter = FilterPresets.filterForEffect7(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 8:
                        currentFilter = FilterPresets.filterForEffect8(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 9:
                        currentFilter = FilterPresets.filterForEffect9(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 10:
                        currentFilter = FilterPresets.filterForEffect10(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 11:
                        currentFilter = FilterPresets.filterForEffect11(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 12:
                        currentFilter = FilterPresets.filterForEffect12(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 13:
                        currentFilter = FilterPresets.filterForEffect13(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 14:
                        currentFilter = FilterPresets.filterForEffect14(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 15:
                        currentFilter = FilterPresets.filterForEffect15(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;
                    case 16:
                        currentFilter = FilterPresets.filterForEffect16(getApplicationContext());
                        Log.i("", "onItemClick: " + selectedEffect);
                        break;

                }

                // The filter is chosen at once, but it is applied 3000 ms later while progressCard
                // is shown. The work runs on the main thread through this Handler.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(showOriginal)
                        {
                            imageDisplay.setImageBitmap(FrameActivity.frameBitmap);
                            pickedImageView.setImageBitmap(pickedBitmap);
                        }
                        else
                        {
                            // Each effect starts from a fresh copy of the unfiltered frame, so
                            // effects replace each other instead of stacking.
                            originalCopy = FrameActivity.frameBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            imageDisplay.setImageBitmap(currentFilter.processFilter(originalCopy));
                            // Before any photo has been picked, only the frame is filtered.
                            if (pickedBitmap != null) {
                                pickedCopy=pickedBitmap.copy(Bitmap.Config.ARGB_8888,true);
                                pickedImageView.setImageBitmap(currentFilter.processFilter(pickedCopy));
                            }
                        }
                        progressCard.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Sets the seek bar to 0 to 1000 and puts it at the top, which maps to saturation 100 through
     * the division by 10 in initViews.
     */
    private void setupOpacity()
    {
        opacitySeekBar.reset();
        opacitySeekBar.setSeekRange(0,1000,0,1);

        opacitySeekBar.setValue(1000);

    }

    @Override
    public void onStickerClick(int stickerNumber) {
        addStickerFromAsset(stickerNumber);
    }

    private void pickImage()
    {
        // Opens the system gallery picker; its result arrives as request 100 in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
    }

    /**
     * Loads a Facebook Audience Network interstitial using the placement id in the fb_inter string
     * resource. The ad is shown as soon as it loads.
     */
    private void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad)
            {
                // adProgressLayout is hidden before show() is called.
                if(interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adProgressLayout.setVisibility(View.GONE);
                    interstitialAd.show();
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError)
            {
                // After logging the error, the overlay is hidden 2000 ms later instead of waiting
                // for the 5000 ms timer set in onCreate.
                Log.e("hr", "onError:n "+ adError.getErrorCode()+" "+ adError.getErrorMessage());
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        adProgressLayout.setVisibility(View.GONE);
                    }
                }, 2000);

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }
}
