/*
 * Full-screen editor that shows a downscaled preview of one image file, changes its colour factor
 * live from a seek bar, and rewrites the original file on confirm. Views are bound in
 * onCreateView; onActivityCreated then configures the seek bar and starts the preview load. Seek
 * changes go to ContrastView, whose stored factor is reused by applyContrastToFile. Loading and
 * saving both run on the io scheduler and report on the main thread, with the loading indicator
 * shown meanwhile and used by onClick to ignore taps. The result path goes to the
 * FileProcessedListener before the host activity is closed by a back press.
 */
package com.evbenex.contrast;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbenex.library.TwoLineSeekBar;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Function;

public class ContrastFragment extends Fragment implements View.OnClickListener, TwoLineSeekBar.OnSeekChangeListener {
    /**
     * Set to false after the first seek callback, so the value overlay is not shown for that first
     * callback.
     */
    private boolean firstChange = true;
    private String inputUrl;

    ContrastView contrastView;
    AVLoadingIndicatorView loadingIndicator;
    TextView processText;
    LinearLayout processLayout;
    TwoLineSeekBar seekBar;
    ImageView cancelButton;
    TextView titleText;
    ImageView checkButton;
    LinearLayout controller;
    RelativeLayout rootContrast;

    private FileProcessedListener resultListener;
    /**
     * Subscription of the most recently started load or save; onDestroy disposes it so that no
     * callback reaches the views after the fragment is gone.
     */
    private Disposable running;

    public ContrastFragment() {
    }

    /**
     * Creates the screen for the image at inputUrl; the listener receives the path once it is rewritten.
     */
    public static ContrastFragment newInstance(String inputUrl, FileProcessedListener listener) {
        ContrastFragment fragment = new ContrastFragment();
        Bundle args = new Bundle();
        args.putString("inputUrl", inputUrl);
        fragment.setArguments(args);
        // The listener is kept in a field, not in the arguments Bundle.
        fragment.resultListener = listener;
        return fragment;
    }

    /**
     * Needs the views from bindViews, so it runs from onActivityCreated, after onCreateView.
     */
    private void initData() {
        seekBar.reset();
        // Range -1000..1000 with step 1; onProgressChanged divides by 10, so the view receives
        // -100..100.
        seekBar.setSeekRange(-1000, 1000, 0, 1);
        seekBar.setOnSeekChangeListener(this);
        seekBar.setValue(0);
        if (getArguments() != null) {
            inputUrl = getArguments().getString("inputUrl");
            loadPreview();
        }
    }

    private void finishActivity() {
        getActivity().onBackPressed();
    }

    private void processImage() {
        // File work runs on the io scheduler, and onNext and the closing callbacks arrive on the
        // main thread. onComplete closes the screen only after onNext has passed the path to the
        // listener. An exception from applyContrastToFile ends in onError, which hides the
        // indicator and leaves the screen open.
        Observable.just(inputUrl)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        return applyContrastToFile(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        running = disposable;
                        showLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        if (resultListener != null) {
                            resultListener.onFileProcessed(s);
                        }
                    }

                    @Override
                    public void onComplete() {
                        finishActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }
                });
    }

    private void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
    }

    private void showLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.show();
        }
    }

    private Bitmap loadBitmap(String filePath) {
        // The preview uses the scaled bitmap, at most 1000 pixels on the longer side, while saving
        // decodes the file again at full size.
        return BitmapUtils.scaleBitmap(BitmapUtils.decodeFile(filePath));
    }

    private void loadPreview() {
        Observable.just(inputUrl)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) {
                        return loadBitmap(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        contrastView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        running = disposable;
                        showLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("eror", e.toString());
                        hideLoading();
                    }
                });
    }

    private void bindViews(View view) {
        contrastView = view.findViewById(R.id.contrastView);
        loadingIndicator = view.findViewById(R.id.ivLoading);
        processText = view.findViewById(R.id.tvProcess);
        processLayout = view.findViewById(R.id.llProcess);
        seekBar = view.findViewById(R.id.seekBar);
        cancelButton = view.findViewById(R.id.ivCancel);
        titleText = view.findViewById(R.id.tvTitle);
        checkButton = view.findViewById(R.id.ivCheck);
        controller = view.findViewById(R.id.controller);
        rootContrast = view.findViewById(R.id.rootBrightness);

        cancelButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        // The root layout also gets this fragment as click listener, but onClick matches neither
        // id for it, so taps there change nothing.
        rootContrast.setOnClickListener(this);
    }

    /**
     * Overwrites the input file in place with a PNG encoding and returns the same path; throws if
     * the file cannot be written.
     */
    private String applyContrastToFile(String path) {
        // The factor is the value last set on the view through setContrastFactor from the seek
        // bar. For example, seek 900 becomes 90, and 90 / 180 + 1 = 1.5.
        Bitmap b = BitmapUtils.applyContrast(BitmapUtils.decodeFile(path), contrastView.getContrastFactor());
        if (!BitmapUtils.saveBitmap(path, b)) throw new IllegalStateException("Could not write " + path);
        if (b != null && !b.isRecycled()) b.recycle();
        return path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contrast, container, false);
        bindViews(root);
        return root;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgressChanged(float min, float max) {
        if (processLayout.getVisibility() != View.VISIBLE && !firstChange)
            processLayout.setVisibility(View.VISIBLE);
        firstChange = false;
        // min is the seek value in -1000..1000, so the text and the view get -100..100; for
        // example, 250 shows 25.0.
        processText.setText(Float.toString(min / 10));
        contrastView.setContrastFactor(min / 10);
    }

    @Override
    public void onStopTracking(float min, float max) {
        // The overlay with the current value is visible only while the thumb is being dragged.
        if (processLayout.getVisibility() != View.GONE) processLayout.setVisibility(View.GONE);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        if (running != null) running.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // While the indicator shows, a load or save is running, so cancel and confirm taps are
        // ignored: a second save cannot start, and the screen is not closed mid-save.
        if (loadingIndicator.isShown()) return;
        if (v.getId() == R.id.ivCancel) finishActivity();
        else if (v.getId() == R.id.ivCheck) processImage();
    }
}
