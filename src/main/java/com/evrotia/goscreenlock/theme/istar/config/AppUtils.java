/*
 * Holds process-wide display values and one shared ThemeConfig in static fields, plus helpers that
 * build the broadcasts and intents the theme sends. initDensity and initStatusBarHeight replace
 * the hard-coded defaults with device values, and dpToPx reads density, so conversions use a scale
 * of 1 until initDensity has run. createShareIntent pulls the last picture id from
 * ThemeSetProvider and its description from NetworkUtils, then builds the picture path from
 * FilePathUtils.
 */
package com.evrotia.goscreenlock.theme.istar.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

import com.evrotia.goscreenlock.theme.istar.R;
import com.evrotia.goscreenlock.theme.istar.download.FilePathUtils;
import com.evrotia.goscreenlock.theme.istar.download.NetworkUtils;
import com.evrotia.goscreenlock.theme.istar.download.ThemeSetProvider;

public final class AppUtils {
	
	/**
	 * Default size in pixels; no method in this class changes it.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	/**
	 * Starts at 1, so dpToPx returns its argument rounded until initDensity stores the device
	 * scale.
	 */
	public static float density = 1;
	public static int statusBarHeight = 25;
	
	public static void initDensity(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        density = metrics.density;
	}

	public static int dpToPx(float px) {
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g.
		// density 1.5 and 11 gives 16.5 + 0.5 = 17.
		return (int) (density * px + 0.5f);
	}
	
	public static void initStatusBarHeight(Context ctx) {
		// Looks up the platform's internal status bar dimension id by reflection and resolves it
		// to pixels; any failure is printed and the default of 25 stays.
		try {
			Class<?> clsz = Class.forName("com.android.internal.R$dimen");
			Object obj = clsz.newInstance();
			Field field = clsz.getField("status_bar_height");
			int dimeId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = ctx.getResources().getDimensionPixelSize(dimeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendUnlockBroadcast(Context context, String action, Intent sIntent) {
		Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
		intent.putExtra("theme", context.getPackageName());
		// A share intent takes precedence over action: type is 3 with the intent wrapped in a
		// Bundle, 1 for an action alone, otherwise 0.
		if (sIntent != null) {
			intent.putExtra("type", 3);
			Bundle bundle = new Bundle();
			bundle.putParcelable("shareIntent", sIntent);
			intent.putExtra("shareIntent", bundle);
		} else if (action != null) {
			intent.putExtra("type", 1);
		} else {
			intent.putExtra("type", 0);
		}
		// The action extra is always added, even when null, and pkgname and classname are always
		// null.
		intent.putExtra("action", action);
		intent.putExtra("pkgname", (String) null);
		intent.putExtra("classname", (String) null);
		
		context.sendBroadcast(intent);
	}
	
	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	    // First value is the delay before vibrating, second the on time, both in ms; repeat index
	    // -1 plays the pattern once.
	    long[] pattern = {50, 50}; 
	    vibrator.vibrate(pattern, -1);
	}
	
	public static Intent createShareIntent(Context context) {
		Intent intent = new Intent("com.evrotia.goscreenlock.theme.istar.share");
		String currPicId = ThemeSetProvider.getLastPic(context);
		String desc = NetworkUtils.getDesc(context, currPicId);
		Bundle bundle = new Bundle();
		String uri = FilePathUtils.getDownloadDir() + currPicId + ".jpg";
		String shareText;
		// A null or blank description, or the literal text null in any letter case, falls back to
		// the share_text resource.
		if(desc == null || desc.trim().length() <= 0 || desc.toLowerCase().equals("null")) {
			shareText = context.getResources().getString(R.string.share_text);
		} else {
			shareText = desc;
		}
		bundle.putString("share_context", shareText);		
		bundle.putString("share_uri", uri);
		intent.putExtras(bundle);
		return intent;
	}
	
	public static Intent createViewIntent(String url) {
		Uri uri = Uri.parse(url);  
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    // NEW_TASK lets the intent be started from a context that is not an activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    return intent;
	}
	
	/**
	 * One static instance, so every caller reads and writes the same settings.
	 */
	public static ThemeConfig config = new ThemeConfig();

}
