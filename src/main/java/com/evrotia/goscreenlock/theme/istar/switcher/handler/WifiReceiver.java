/*
 * Passes Wi-Fi state change broadcasts to the owning WifiToggleSwitch, which rebroadcasts the
 * current state; other actions are ignored.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WifiReceiver extends BroadcastReceiver {

	final WifiToggleSwitch owner;

	WifiReceiver(WifiToggleSwitch owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ((intent.getAction() == "android.net.wifi.WIFI_STATE_CHANGED")
				|| (intent.getAction().equals(
						"android.net.wifi.WIFI_STATE_CHANGED")))
			owner.sendState();
	}
}
