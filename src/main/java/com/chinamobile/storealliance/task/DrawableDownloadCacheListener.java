/*
 * Callback receiving a Drawable plus any number of caller-supplied extra objects.
 */
package com.chinamobile.storealliance.task;

import android.graphics.drawable.Drawable;

public interface DrawableDownloadCacheListener {
	public void returnDrawable(Drawable d, Object... objects);
}
