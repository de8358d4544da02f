/*
 * Callback pair for an image load: on success it receives the loaded bitmap, and on failure it is
 * called with no arguments.
 */
package com.chinamobile.storealliance.adapter;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

    void loadSuccess(Bitmap bitmap);
    
    void loadFail();
}
