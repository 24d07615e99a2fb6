/*
 * Answers every message, whatever its what code, by having the owning TimeoutSwitch send its
 * state.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler {

	final TimeoutSwitch owner;

	TimeoutHandler(TimeoutSwitch owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.sendState();
	}
}
