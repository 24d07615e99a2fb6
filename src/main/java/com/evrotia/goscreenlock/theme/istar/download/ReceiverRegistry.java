package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;

public final class ReceiverRegistry {
	Context context = null;
	private AutoUpdateReceiver receiver = null;
	UpdatePrefs updateChecker = null;

	public final synchronized void unregister() {
		context.unregisterReceiver(this.receiver);
	}
}
