/*
 * Callback that is handed the path of a file once it has been processed.
 */
package com.evbenex.contrast;

public interface FileProcessedListener {
    void onFileProcessed(String filePath);
}
