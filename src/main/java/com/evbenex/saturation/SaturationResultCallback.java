/*
 * Receives the path of an image file after its recolored version is written.
 */
package com.evbenex.saturation;

public interface SaturationResultCallback {
	void onSaved(String imagePath);
}
