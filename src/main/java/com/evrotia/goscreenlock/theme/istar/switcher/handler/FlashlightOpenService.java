/*
 * Runs as an unbound Service that, on creation, fetches switches 20 and 21 from the SwitchFactory
 * and registers a FlashlightSwitchReceiver for the "com.evrotia.goscreenlock.theme.istar.switch"
 * action. onDestroy undoes this: it unregisters the receiver, clears the running flag and releases
 * both switches.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 
 *	打开闪光灯的Service
 */
public class FlashlightOpenService extends Service {
	public static boolean running = false;
	Switchable primarySwitch;
	Switchable secondarySwitch;
	BroadcastReceiver switchReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		primarySwitch = SwitchFactory.getInstance().getSwitch(this, 20);
		secondarySwitch = SwitchFactory.getInstance().getSwitch(this, 21);
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrotia.goscreenlock.theme.istar.switch");
        switchReceiver = new FlashlightSwitchReceiver(this);
        registerReceiver(switchReceiver, filter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(switchReceiver);
		running = false;
		// Any exception from release is swallowed so that super.onDestroy still runs.
		try {
			if(primarySwitch!=null){
				primarySwitch.release();
			}
			if(secondarySwitch!=null){
				secondarySwitch.release();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
