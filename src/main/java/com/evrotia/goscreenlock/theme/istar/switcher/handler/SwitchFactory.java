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

	public synchronized static SwitchFactory getInstance() {
		if (instance == null) {
			instance = new SwitchFactory();
		}
		return instance;
	}

	/**
	 * Same as getSwitch with the shared flag false, so the per-caller cache is used.
	 */
	public final Switchable getSwitch(Context paramContext, int paramInt) {
		return getSwitch(paramContext, paramInt, false);
	}

	public final Switchable getSwitch(Context paramContext, int paramInt,
			boolean paramBoolean) {
		Switchable localSwitchable;
		if (paramBoolean)
			localSwitchable = (Switchable) this.sharedCache.get(paramInt);
		else
			localSwitchable = (Switchable) this.cache.get(paramInt);
		// A null context cannot build a real switch, so a NullSwitch is cached under its own type
		// instead.
		if (paramContext == null) {
			if (localSwitchable == null) {
				localSwitchable = new NullSwitch();
				// This always stores into cache, even when the shared flag is true.
				this.cache.put(localSwitchable.getType(), localSwitchable);
			}
			return localSwitchable;
		}
		// Switches are given the application context, so a cached switch does not hold on to the
		// caller's activity or service.
		Context localContext = paramContext.getApplicationContext();
		if (localSwitchable == null) {
			switch (paramInt) {
			case 1:
				localSwitchable = new WifiToggleSwitch(localContext);
				break;
			case 2:
				localSwitchable = new TimeoutSwitch(localContext);
				break;
			case 5:
				localSwitchable = new RingerSwitcher(localContext);
				break;
			case 6:
				localSwitchable = new VibrateSwitch(localContext);
				break;
			case 10:
				localSwitchable = new HapticSwitch(localContext);
				break;
			case 11:
				localSwitchable = new LocationSwitch(localContext);
				break;
			case 14:
				localSwitchable = new BrightnessSwitch(localContext);
				break;
			case 15:
				localSwitchable = new BluetoothSwitch(localContext);
				break;
			case 12:
				localSwitchable = new LockScreenSwitch(localContext);
				break;
			case 17:
				localSwitchable = new SyncSwitch(localContext);
				break;
			case 18:
				localSwitchable = new RotationSwitch(localContext);
				break;
			// These ids have no switch of their own and fall through to the NullSwitch.
			case 3:
			case 4:
			case 7:
			case 9:
			case 13:
			case 16:
			default:
				localSwitchable = new NullSwitch();
				break;
			case 19:
				localSwitchable = new AirplaneModeSwitch(localContext);
				break;
			case 20:
				localSwitchable = new DelegatingSwitch(localContext, paramBoolean);
				break;
			case 21:
				localSwitchable = new WifiToggleSwitch(localContext);
				break;
			}
			// Keyed by getType(), not by the requested id, so the two must agree for later lookups
			// to hit. NullSwitch is stored under its own type.
			if (paramBoolean)
				this.sharedCache.put(localSwitchable.getType(), localSwitchable);
			else
				this.cache.put(localSwitchable.getType(), localSwitchable);
		}

		return localSwitchable;
	}
}
