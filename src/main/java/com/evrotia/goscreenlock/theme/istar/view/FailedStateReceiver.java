/*
 * Broadcast receiver built around a RootView that tests the action against
 * istar_failed_wifi_change and istar_failed_apn_change inside a try. Because of the try, even the
 * NullPointerException from a null action is swallowed.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FailedStateReceiver extends BroadcastReceiver {
	private final RootView owner;

	FailedStateReceiver(RootView rootView) {
		this.owner = rootView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("istar_failed_wifi_change")) {
			} else if (intent.getAction().equals("istar_failed_apn_change")) {
			}
		} catch (Exception e) {
		}
	}
}
