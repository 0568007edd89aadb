/*
 * Image view that keeps an integer angle and rotates itself by it, so the preview matches the
 * angle later applied to the file.
 */
package com.evbenex.rotate;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

class RotateView extends AppCompatImageView {

	private int angle;

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
		this.setRotation(angle);
	}
}
