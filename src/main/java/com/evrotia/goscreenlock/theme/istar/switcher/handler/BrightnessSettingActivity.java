/*
 * Opens with the window brightness set to the stored system screen brightness. It then queues
 * message 1 to a SettingsFinishHandler after 10 ms.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessSettingActivity extends Activity{
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int brightness = getScreenBrightness(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Converts the 0–255 setting to the window's 0.0–1.0 scale; for example, 128 gives 128/255
		// ≈ 0.50.
		lp.screenBrightness = Float.valueOf((float)brightness/255);
		getWindow().setAttributes(lp);
		handler = new SettingsFinishHandler(this);
		handler.sendEmptyMessageDelayed(1, 10);
	}
	
	private static int getScreenBrightness(Context context) {
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}
}
