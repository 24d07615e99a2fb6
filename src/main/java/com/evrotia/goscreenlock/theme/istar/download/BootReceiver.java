/*
 * Broadcast receiver whose onReceive takes no action on any intent.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
