/*
 * Forwards vibrate-setting change broadcasts to the owning VibrateSwitch so it rebroadcasts its
 * state; other actions are ignored.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class VibrateReceiver extends BroadcastReceiver {

	final VibrateSwitch owner;

	VibrateReceiver(VibrateSwitch owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(action)) {
			owner.sendState();
		}
	}
}
