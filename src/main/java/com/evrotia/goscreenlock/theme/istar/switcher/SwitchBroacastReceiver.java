/*
 * Receives broadcasts for a SwitchListener field; onReceive only checks whether that listener is
 * set and takes no other step.
 */
package com.evrotia.goscreenlock.theme.istar.switcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SwitchBroacastReceiver extends BroadcastReceiver {

	private SwitchListener switchListener;

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		if (null != switchListener) {
		}
	}

}
