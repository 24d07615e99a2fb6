/*
 * Broadcast receiver built around a RootView that reads the int STATUS extra and compares the
 * action with istar_switch_wifi_change and istar_switch_gprs_change. All of this runs inside a try
 * that swallows exceptions.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SwitchStateReceiver extends BroadcastReceiver {
	private final RootView owner;

	SwitchStateReceiver(RootView rootView) {
		this.owner = rootView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			try {
				// Bundle.getInt yields 0 when STATUS is absent.
				int switchStatus = bundle.getInt("STATUS");
				if (intent.getAction().equals("istar_switch_wifi_change")) {
				} else if (intent.getAction().equals("istar_switch_gprs_change")) {
				}
			} catch (Exception e) {
			}
		}
	}
}
