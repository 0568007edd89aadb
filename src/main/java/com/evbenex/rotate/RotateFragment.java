/*
 * Shows the image scaled down for preview and lets a seek bar set a rotation angle, which the
 * preview view applies live. On confirm it rewrites the full-size file rotated by that angle.
 * onCreateView binds the views, and then onActivityCreated sets up the seek bar and starts the
 * background load from the path in the arguments. Loading and saving each run on an IO thread,
 * report back on the main thread and keep their subscription in running so onDestroy can dispose
 * it.
 */
package com.evbenex.rotate;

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

public class RotateFragment extends Fragment implements View.OnClickListener, TwoLineSeekBar.OnSeekChangeListener {

	private String imageUrl;
	private RotateResultCallback callback;
	/**
	 * Holds only the most recent load or save subscription; starting a new one overwrites it, so
	 * onDestroy disposes just that one.
	 */
	private Disposable running;
	/**
	 * Stays true until the first progress callback, so that call updates the angle without showing
	 * the value overlay.
	 */
	private boolean firstProgress = true;

	RotateView rotateView;
	AVLoadingIndicatorView loadingIndicator;
	TextView processText;
	LinearLayout processLayout;
	TwoLineSeekBar seekBar;
	ImageView cancelButton;
	TextView titleText;
	ImageView checkButton;
	LinearLayout controller;
	RelativeLayout rootRotate;

	/**
	 * Creates the screen for the image at inputUrl; the callback receives the path once it is rewritten.
	 */
	public static RotateFragment newInstance(String inputUrl, RotateResultCallback callback) {
		RotateFragment fragment = new RotateFragment();
		Bundle args = new Bundle();
		args.putString("inputUrl", inputUrl);
		fragment.setArguments(args);
		fragment.callback = callback;
		return fragment;
	}

	private void setupSeekBar() {
		seekBar.reset();
		seekBar.setSeekRange(0, 360, 0, 1.0f);
		seekBar.setOnSeekChangeListener(this);
		seekBar.setValue(0f);

		if (getArguments() != null) {
			imageUrl = getArguments().getString("inputUrl");
			// Runs after onCreateView has bound rotateView and the loading indicator, which the
			// load pipeline's onSubscribe and onNext use.
			loadImage();
		}
	}

	private void close() {
		getActivity().onBackPressed();
	}

	/**
	 * Decodes the full-size file off the main thread, rotates it by the preview angle, and writes
	 * it back to the same path. Completion closes the screen; an error hides the loading indicator
	 * and leaves the screen open.
	 */
	private void saveImage() {
		Observable.just(imageUrl)
							   .map(new Function<String, String>() {
								   @Override
								   public String apply(String imagePath) {
									   // Runs on the IO thread and reads the angle from rotateView
									   // there; any exception, including a failed write, goes to
									   // onError.
									   return rotateImage(imagePath);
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

								   // The callback is the one newInstance was given, if any.
								   @Override
								   public void onNext(String path) {
									   if (callback != null) {
										   callback.onSaved(path);
									   }
								   }

								   @Override
								   public void onError(Throwable e) {
									   // The screen stays open and clicks work again, so the user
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
		// Decodes the full file, then scales it to fit a 1000 by 1000 box keeping the aspect
		// ratio: 4000x3000 becomes 1000x750, and 500x250 is enlarged to 1000x500. If decodeFile
		// gives null, scaleBitmap throws and loadImage's onError runs.
		return RotateBitmapUtil.scaleBitmap(RotateBitmapUtil.decodeBitmap(imagePath));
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
									   rotateView.setImageBitmap(bitmap);
								   }

								   @Override
								   public void onSubscribe(Disposable disposable) {
									   running = disposable;
									   showLoading();
								   }

								   @Override
								   public void onError(Throwable e) {
									   Log.e("eror", e.toString());
									   hideLoading();
								   }

								   @Override
								   public void onComplete() {
									   hideLoading();
								   }
							   });
	}

	private void bindViews(View root) {
		rotateView = root.findViewById(R.id.rotateView);
		loadingIndicator = root.findViewById(R.id.ivLoading);
		processText = root.findViewById(R.id.tvProcess);
		processLayout = root.findViewById(R.id.llProcess);
		seekBar = root.findViewById(R.id.seekBar);
		cancelButton = root.findViewById(R.id.ivCancel);
		titleText = root.findViewById(R.id.tvTitle);
		checkButton = root.findViewById(R.id.ivCheck);
		controller = root.findViewById(R.id.controller);
		rootRotate = root.findViewById(R.id.rootRotate);
		cancelButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		// Clicks on the root match neither button id in onClick, so they do nothing after the
		// loading check.
		rootRotate.setOnClickListener(this);
	}

	/**
	 * The file at imagePath is overwritten in place, and the same path is returned for the
	 * callback; throws if the file cannot be written.
	 */
	private String rotateImage(String imagePath) {

		Bitmap sourceBitmap = RotateBitmapUtil.decodeBitmap(imagePath);
		// rotateBitmap recycles the decoded source and returns a new bitmap sized to the rotated
		// bounds, drawn over white so the uncovered corners are white.
		Bitmap rotateBitmap = RotateBitmapUtil.rotateBitmap(sourceBitmap, rotateView.getAngle());

		// saveBitmap recycles rotateBitmap once it is written; the exception on failure reaches
		// onError in saveImage.
		if (!RotateBitmapUtil.saveBitmap(imagePath, rotateBitmap)) throw new IllegalStateException("Could not write " + imagePath);

		return imagePath;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_rotate, container, false);
		bindViews(root);
		return root;
	}

	@Override
	public void onProgressChanged(float absoluteMinValue, float absoluteMaxValue) {
		if (processLayout.getVisibility() != View.VISIBLE && !firstProgress) {
			processLayout.setVisibility(View.VISIBLE);
		}
		firstProgress = false;
		processText.setText(Integer.toString((int) absoluteMinValue));

		// The cast truncates, so 45.7 becomes 45; this stored angle is what saveImage later
		// applies to the full-size file.
		rotateView.setAngle((int) absoluteMinValue);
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
		// save cannot start while one runs.
		if (loadingIndicator.isShown()) return;

		if (v.getId() == R.id.ivCancel) {
			close();
		} else if (v.getId() == R.id.ivCheck) {
			saveImage();
		}
	}
}
