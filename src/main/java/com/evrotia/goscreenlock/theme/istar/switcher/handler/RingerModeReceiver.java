/*
 * Forwards ringer-mode change broadcasts to the owning RingerSwitcher, which sends its state;
 * other actions that reach this receiver are ignored.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class RingerModeReceiver extends BroadcastReceiver {

	final RingerSwitcher owner;

	RingerModeReceiver(RingerSwitcher owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Comparing from the constant side keeps a null action from throwing.
		if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
			owner.sendState();
		}
	}
}
