/*
 * Builds and caches Switchable objects by numeric type through one static instance. getSwitch
 * looks in one of two SparseArrays, the shared or the plain cache, builds a switch only on a miss,
 * and stores it under the new switch's own getType. Switches are built on the application context
 * rather than the caller's context.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.Context;
import android.util.SparseArray;

public final class SwitchFactory {
	private static SwitchFactory instance = null;
	private SparseArray cache;
	private SparseArray sharedCache;
	private SwitchFactory() {
		this.cache = new SparseArray();
		this.sharedCache = new SparseArray();
	}

	/**
	 * synchronized stops two threads from each creating an instance on first use; getSwitch itself
	 * is not synchronized.
	 */
	public synchronized static SwitchFactory getInstance() {
		if (instance == null) {
			instance = new SwitchFactory();
		}
		return instance;
	}

	public final Switchable getSwitch(Context context, int type) {
		return getSwitch(context, type, false);
	}

	public final Switchable getSwitch(Context context, int type,
			boolean shared) {
		Switchable switchable;
		if (shared)
			switchable = (Switchable) this.sharedCache.get(type);
		else
			switchable = (Switchable) this.cache.get(type);
		// With no context, nothing is built from the type. A cached switch is returned; otherwise
		// a NullSwitch is put in the plain cache, even when shared was requested.
		if (context == null) {
			if (switchable == null) {
				switchable = new NullSwitch();
				this.cache.put(switchable.getType(), switchable);
			}
			return switchable;
		}
		Context appContext = context.getApplicationContext();
		if (switchable == null) {
			switch (type) {
			case 1:
				switchable = new WifiToggleSwitch(appContext);
				break;
			case 2:
				switchable = new TimeoutSwitch(appContext);
				break;
			case 5:
				switchable = new RingerSwitcher(appContext);
				break;
			case 6:
				switchable = new VibrateSwitch(appContext);
				break;
			case 10:
				switchable = new HapticSwitch(appContext);
				break;
			case 11:
				switchable = new LocationSwitch(appContext);
				break;
			case 14:
				switchable = new BrightnessSwitch(appContext);
				break;
			case 15:
				switchable = new BluetoothSwitch(appContext);
				break;
			case 12:
				switchable = new LockScreenSwitch(appContext);
				break;
			case 17:
				switchable = new SyncSwitch(appContext);
				break;
			case 18:
				switchable = new RotationSwitch(appContext);
				break;
			// These ids have no switch of their own and fall through to the NullSwitch.
			case 3:
			case 4:
			case 7:
			case 9:
			case 13:
			case 16:
			// default sits among the labels, but Java matches cases 19, 20 and 21 by value, so
			// those ids still reach their own switches.
			default:
				switchable = new NullSwitch();
				break;
			case 19:
				switchable = new AirplaneModeSwitch(appContext);
				break;
			case 20:
				switchable = new DelegatingSwitch(appContext, shared);
				break;
			case 21:
				switchable = new WifiToggleSwitch(appContext);
				break;
			}
			// The key is the switch's getType, not the requested type. AirplaneModeSwitch returns
			// 19, so a later request for 19 finds it.
			if (shared)
				this.sharedCache.put(switchable.getType(), switchable);
			else
				this.cache.put(switchable.getType(), switchable);
		}

		return switchable;
	}
}
