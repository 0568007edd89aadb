/*
 * Shows the image scaled down for preview and lets a seek bar set a saturation level, which the
 * preview recolors live. On confirm it rewrites the full-size file with that saturation.
 * onCreateView binds the views, and then onActivityCreated sets up the seek bar and starts the
 * background load from the path in the arguments. Loading and saving run on an IO thread, deliver
 * on the main thread and keep their subscription in running for onDestroy to dispose. Clicks are
 * ignored while the loading indicator is shown.
 */
package com.evbenex.saturation;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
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

public class SaturationFragment extends Fragment implements View.OnClickListener, TwoLineSeekBar.OnSeekChangeListener {

	private String imageUrl;
	private SaturationResultCallback callback;
	/**
	 * Holds just the latest load or save subscription; a new one overwrites it.
	 */
	private Disposable running;
	/**
	 * True until the first progress callback, which updates the preview without showing the value
	 * overlay.
	 */
	private boolean firstProgress = true;

	SaturationView saturationView;
	AVLoadingIndicatorView loadingIndicator;
	TextView processText;
	LinearLayout processLayout;
	TwoLineSeekBar seekBar;
	ImageView cancelButton;
	TextView titleText;
	ImageView checkButton;
	LinearLayout controller;
	RelativeLayout rootSaturation;

	/**
	 * Public and without arguments, so the system can create the fragment again.
	 */
	public SaturationFragment() { }

	/**
	 * Creates the screen for the image at inputUrl; the callback receives the path once it is rewritten.
	 */
	public static SaturationFragment newInstance(String inputUrl, SaturationResultCallback callback) {
		SaturationFragment fragment = new SaturationFragment();
		Bundle args = new Bundle();
		args.putString("inputUrl", inputUrl);
		fragment.setArguments(args);
		// The callback is kept only in this field, not in the arguments, so onNext skips it when
		// it is null.
		fragment.callback = callback;
		return fragment;
	}

	private void setupSeekBar() {
		seekBar.reset();
		seekBar.setSeekRange(0, 1000, 0, 1.0f);
		seekBar.setOnSeekChangeListener(this);
		// Through the mapping in onProgressChanged, 1000 means saturation 1.0, which leaves colors
		// unchanged.
		seekBar.setValue(1000f);

		if (getArguments() != null) {
			imageUrl = getArguments().getString("inputUrl");
			// Runs after onCreateView, so saturationView and the loading indicator are bound
			// before the pipeline uses them.
			loadImage();
		}
	}

	private void close() {
		getActivity().onBackPressed();
	}

	/**
	 * Saves off the main thread and closes the screen when done. An error hides the loading
	 * indicator and leaves the screen open.
	 */
	private void saveImage() {
		Observable.just(imageUrl)
							   .map(new Function<String, String>() {
								   @Override
								   public String apply(String imagePath) {
									   // Runs on the IO thread and reads the saturation from the
									   // view there; a failed write throws and goes to onError.
									   return saturateImage(imagePath);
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
								   public void onNext(String path) {
									   if (callback != null) {
										   callback.onSaved(path);
									   }
								   }

								   @Override
								   public void onError(Throwable e) {
									   // Leaves the screen open and clicks work again, so the user
									   // can retry or cancel.
									   hideLoading();
								   }

								   @Override
								   public void onComplete() {
									   close();
								   }
							   });
	}

	private void hideLoading() {
		if (loadingIndicator != null) loadingIndicator.hide();
	}

	private void showLoading() {
		if (loadingIndicator != null) loadingIndicator.show();
	}

	private Bitmap loadBitmap(String imagePath) {
		// Scales the decoded file to fit 1000 by 1000 keeping the aspect ratio, so 3000x4000
		// becomes 750x1000. An undecodable file gives null, so scaling throws and onError runs.
		return SaturationBitmapUtil.scaleBitmap(SaturationBitmapUtil.decodeBitmap(imagePath));
	}

	private void loadImage() {
		Observable.just(imageUrl)
							   .map(new Function<String, Bitmap>() {
								   @Override
								   public Bitmap apply(String imagePath) {
									   return loadBitmap(imagePath);
								   }
							   })
							   .subscribeOn(Schedulers.io())
							   .observeOn(AndroidSchedulers.mainThread())
							   .subscribe(new Observer<Bitmap>() {
								   @Override
								   public void onNext(Bitmap bitmap) {
									   // Only this scaled copy is shown; saving decodes the
									   // original file again.
									   saturationView.setImageBitmap(bitmap);
								   }

								   @Override
								   public void onSubscribe(Disposable disposable) {
									   running = disposable;
									   showLoading();
								   }

								   @Override
								   public void onError(Throwable e) {
									   hideLoading();
								   }

								   @Override
								   public void onComplete() {
									   hideLoading();
								   }
							   });
	}

	private void bindViews(View root) {
		saturationView = root.findViewById(R.id.saturationView);
		loadingIndicator = root.findViewById(R.id.ivLoading);
		processText = root.findViewById(R.id.tvProcess);
		processLayout = root.findViewById(R.id.llProcess);
		seekBar = root.findViewById(R.id.seekBar);
		cancelButton = root.findViewById(R.id.ivCancel);
		titleText = root.findViewById(R.id.tvTitle);
		checkButton = root.findViewById(R.id.ivCheck);
		controller = root.findViewById(R.id.controller);
		rootSaturation = root.findViewById(R.id.rootBrightness);
		cancelButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		rootSaturation.setOnClickListener(this);
	}

	private String saturateImage(String imagePath) {
		Bitmap sourceBitmap = SaturationBitmapUtil.decodeBitmap(imagePath);

		float saturation = saturationView.getSaturation();
		// saturateBitmap returns a new copy, so both bitmaps exist until saveBitmap recycles the
		// copy and the lines below recycle the source.
		Bitmap saturatedBitmap = SaturationBitmapUtil.saturateBitmap(sourceBitmap, saturation);

		if (!SaturationBitmapUtil.saveBitmap(imagePath, saturatedBitmap)) throw new IllegalStateException("Could not write " + imagePath);

		if (sourceBitmap != null) {
			if (!sourceBitmap.isRecycled()) sourceBitmap.recycle();
		}
		return imagePath;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_saturation, container, false);
		bindViews(root);
		return root;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onProgressChanged(float absoluteMinValue, float absoluteMaxValue) {
		if (processLayout.getVisibility() != View.VISIBLE && !firstProgress) {
			processLayout.setVisibility(View.VISIBLE);
		}
		firstProgress = false;

		// Dividing by 10 shows 0.0 to 100.0, and SaturationView divides by 100 again. So 500 shows
		// 50.0 and stores 0.5, 0 gives gray, and 1000 gives 1.0, the original colors.
		processText.setText(Float.toString(absoluteMinValue / 10));
		saturationView.setSaturation(absoluteMinValue / 10);
	}

	@Override
	public void onStopTracking(float absoluteMinValue, float absoluteMaxValue) {
		if (processLayout.getVisibility() != View.GONE) {
			processLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupSeekBar();
	}

	@Override
	public void onDestroy() {
		if (running != null) running.dispose();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The indicator is shown from a pipeline's onSubscribe until it is hidden, so a second
		// save cannot start over the first.
		if (loadingIndicator.isShown()) return;

		if (v.getId() == R.id.ivCancel) {
			close();
		} else if (v.getId() == R.id.ivCheck) {
			saveImage();
		}
	}
}
