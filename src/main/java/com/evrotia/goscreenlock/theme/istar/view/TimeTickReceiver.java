package com.evrotia.goscreenlock.theme.istar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the owner's time on each minute tick, through its handler.
 */
final class TimeTickReceiver extends BroadcastReceiver {
	final LockClockView owner;

	TimeTickReceiver(LockClockView lockClockView) {
		this.owner = lockClockView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Posts to the owner's handler so the update runs on its thread, not inside onReceive.
		owner.handler.post(new ClockUpdateTask(this));
	}
}
