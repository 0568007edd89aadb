/*
 * Callback that is handed the file path of a crop result.
 */
package com.evbenex.crop;

public interface CropResultListener {
    void onCropResult(String path);
}
