/*
 * Records the time of the last update in its own SharedPreferences file and starts UpdateThread,
 * which reads the context held here.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpdatePrefs {
	
	Context context;

	public UpdatePrefs(Context ctx) {
		context = ctx;
	}
	
	public final void startUpdate() {
		// Each call starts a new thread, with no check for one already running.
		new UpdateThread(this).start();
	}

	public final void setLastUpdateTime(long lastUpdateTime) {
		SharedPreferences sp = context.getSharedPreferences(
				"SHAREDPREFERENCES_LAST_UPDATE_TIME", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong( "SHAREDPREFERENCES_LAST_UPDATE_TIME",
			    lastUpdateTime);
		editor.commit();
	}
	
	public final long getLastUpdateTime() {
		SharedPreferences sp = context.getSharedPreferences(
				"SHAREDPREFERENCES_LAST_UPDATE_TIME", Context.MODE_PRIVATE);
		long result = 0;
		// 0 means no time was ever recorded; PicDowmloadService.checkUpdate relies on this for its
		// first-run step.
		if (sp != null) {
			result = sp.getLong(
					"SHAREDPREFERENCES_LAST_UPDATE_TIME", 0);
		}
		return result;
	}

}
