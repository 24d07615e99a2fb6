/*
 * A mobile data switch that reports its state by broadcast and flips data through the telephony
 * service. The constructor registers a receiver for connectivity changes and an observer on the
 * global mobile_data setting, and both stay registered until release. sendState combines the
 * telephony flag with noConnectivity. toggle announces the click before it tries the change.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Mobile data switch: STATUS 1 when mobile data is enabled and a network is connected, else 0.
 */
final class LockScreenSwitch implements Switchable {
    private Context context;
    private TelephonyManager telephonyManager;
    private ConnectivityReceiver receiver;
    private SettingsObserver observer;
    /**
     * While this is true, sendState reports 0 even when data is enabled.
     */
    boolean noConnectivity;
    Handler handler;

    public LockScreenSwitch(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        this.handler = new DelayedRefreshHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.receiver = new ConnectivityReceiver(this);
        context.registerReceiver(this.receiver, filter);
        this.observer = new SettingsObserver(this, this.handler);
        context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("mobile_data"), true, this.observer);
    }

    final void refresh() {
        sendState();
    }

    @Override
    public final void toggle() {
        Intent click = new Intent("istar_failed_apn_clickable");
        context.sendBroadcast(click);
        try {
            // Inverts the current flag. If the telephony service throws SecurityException, the
            // failure is broadcast and the setting stays as it was.
            telephonyManager.setDataEnabled(!telephonyManager.isDataEnabled());
        } catch (SecurityException e) {
            context.sendBroadcast(new Intent("istar_failed_apn_change"));
        }
    }

    @Override
    public final void sendState() {
        Intent intent = new Intent("istar_switch_gprs_change");
        if (telephonyManager.isDataEnabled() && !noConnectivity)
            intent.putExtra("STATUS", 1);
        else
            intent.putExtra("STATUS", 0);
        context.sendBroadcast(intent);
    }

    @Override
    public final void release() {
        // Each registration is set to null after it is unregistered, so a second release does
        // nothing.
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        if (this.observer != null) {
            this.context.getContentResolver().unregisterContentObserver(this.observer);
            this.observer = null;
        }
    }

    @Override
    public final int getType() {
        // The factory caches this switch under 12, the same type it was asked for.
        return 12;
    }
}
