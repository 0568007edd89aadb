/*
 * Receives the path of an image file after its rotated version is written.
 */
package com.evbenex.rotate;

public interface RotateResultCallback {
	void onSaved(String imagePath);
}
