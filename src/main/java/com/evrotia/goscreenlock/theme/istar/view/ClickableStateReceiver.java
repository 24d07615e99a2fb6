/*
 * Broadcast receiver built around a RootView that checks whether the incoming action is
 * istar_failed_wifi_clickable or istar_failed_apn_clickable; neither branch changes any state.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClickableStateReceiver extends BroadcastReceiver {
	private final RootView owner;

	ClickableStateReceiver(RootView rootView) {
		this.owner = rootView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("istar_failed_wifi_clickable")) {
		} else if (intent.getAction().equals("istar_failed_apn_clickable")) {
		}
	}
}
