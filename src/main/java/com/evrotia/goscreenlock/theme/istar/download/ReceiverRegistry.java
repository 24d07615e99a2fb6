/*
 * Registers one AutoUpdateReceiver on the given context and links it back to this object, so the
 * receiver can reach the context and the UpdatePrefs kept here.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverRegistry {
	Context context = null;
	private AutoUpdateReceiver receiver = null;
	UpdatePrefs updateChecker = null;

	public ReceiverRegistry(Context context) {
		this.context = context;
		receiver = new AutoUpdateReceiver();
		receiver.registry = this;
		context.registerReceiver(receiver, new IntentFilter(
				"com.evrotia.istar.intent.action.auto_check_update"));
	}

	public final synchronized void unregister() {
		context.unregisterReceiver(this.receiver);
	}
}
