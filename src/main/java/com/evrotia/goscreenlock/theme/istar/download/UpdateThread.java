/*
 * Background thread that uploads history through ThemeModelSync, using the context held by the
 * given UpdatePrefs.
 */
package com.evrotia.goscreenlock.theme.istar.download;

final class UpdateThread extends Thread {

	final UpdatePrefs prefs;
	
	UpdateThread(UpdatePrefs prefs) {
		super();
		this.prefs = prefs;
	}
	
	@Override
	public final void run() {
		super.run();
		ThemeModelSync modelSync = new ThemeModelSync(prefs.context);
		modelSync.uploadHistory();
	}

}
