/*
 * Callback that receives each wallpaper drawable ThemeImageManager shows, or null when none could
 * be loaded.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.graphics.drawable.Drawable;

public interface OnDrawableReadyListener {
	void onDrawableReady(Drawable drawable);
}
