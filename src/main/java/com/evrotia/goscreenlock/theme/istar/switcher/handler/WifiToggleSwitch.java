/*
 * Turns Wi-Fi on and off through WifiManager and reports its state. The constructor registers a
 * WifiReceiver, so system Wi-Fi state changes trigger sendState, which broadcasts STATUS 1 or 0.
 * toggle flips the enabled state and announces failures, and release unregisters the receiver.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

final class WifiToggleSwitch implements Switchable {
	private Context context;
	private WifiManager wifiManager;
	private WifiReceiver wifiReceiver;
	public WifiToggleSwitch(Context context) {
		this.context = context;
		this.wifiManager = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE));
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		this.wifiReceiver = new  WifiReceiver(this);
		context.registerReceiver(this.wifiReceiver, filter);
	}
	@Override
	public final void toggle() {
		if ((this.wifiManager != null) && (this.context != null)) {
			// "istar_failed_wifi_clickable" is broadcast before each attempt, whether or not the
			// change then succeeds.
			Intent click = new Intent("istar_failed_wifi_clickable");
			context.sendBroadcast(click);
			try {
				// Flips whatever isWifiEnabled reports; while Wi-Fi is still enabling, that reads
				// false, so the request is to enable.
				if (this.wifiManager.isWifiEnabled())
					this.wifiManager.setWifiEnabled(false);
				else
					this.wifiManager.setWifiEnabled(true);
			} catch (SecurityException e) {
				// A SecurityException is answered with two broadcasts: a toast action, then
				// "istar_failed_wifi_change".
				Intent toast = new Intent();
				toast
						.setAction("com.gau.go.launcherex.gowidget.framework.ACTION_GO_WIDGET_TOAST_SWITCH");
				this.context.sendBroadcast(toast);
				try {
					Intent failed = new Intent(
							"istar_failed_wifi_change");
					this.context.sendBroadcast(failed);
				} catch (ActivityNotFoundException ignored) {
				}
			}
		}
	}
	@Override
	public final void release() {
		if (this.wifiReceiver != null) {
			this.context.unregisterReceiver(this.wifiReceiver);
			this.wifiReceiver = null;
		}
	}

	@Override
	public final void sendState() {
		if ((this.wifiManager == null) || (this.context == null))
			return;
		Intent wifiIntent = new Intent("istar_switch_wifi_change");
		int wifiState = this.wifiManager.getWifiState();
		// Transitional states (enabling and disabling) send nothing.
		if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
			wifiIntent.putExtra("STATUS", 1);
			this.context.sendBroadcast(wifiIntent);
		} else {
			// UNKNOWN is reported like DISABLED, as STATUS 0.
			if ((wifiState != WifiManager.WIFI_STATE_DISABLED) && (wifiState != WifiManager.WIFI_STATE_UNKNOWN))
				return;
			wifiIntent.putExtra("STATUS", 0);
			this.context.sendBroadcast(wifiIntent);
		}
	}

	@Override
	public final int getType() {
		// Matches the factory's case 21, the key under which the factory caches this switch.
		return 21;
	}
}
