/*
 * Reports whether GPS is among the allowed location providers and tries to toggle it. Changes
 * reach sendState through a LocationReceiver for the providers-changed broadcast and a
 * LocationObserver on location_providers_allowed. toggle first asks the system settings widget to
 * flip GPS and schedules a LocationPollHandler check after five seconds. If no change arrived to
 * cancel it, that check moves state on to opening location settings or showing ToastActivity,
 * which later toggles use directly.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

final class LocationSwitch implements Switchable {
    private ContentResolver resolver;
    private Context context;
    private LocationReceiver receiver;
    private LocationObserver observer;
    /**
     * 0 initially; 1 means toggle opens location settings, 2 means it shows ToastActivity, and 3
     * (set by LocationObserver) behaves like 0 for toggle.
     */
    int state;
    /**
     * Package-private so the receiver and observer can cancel message 0, the pending check.
     */
    Handler handler;

    public LocationSwitch(Context context) {
        this.resolver = context.getContentResolver();
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.PROVIDERS_CHANGED");
        this.receiver = new LocationReceiver(this);
        context.registerReceiver(this.receiver, filter);
        Uri uri = Settings.Secure
                .getUriFor("location_providers_allowed");
        // The observer's Handler binds to the constructing thread's Looper, as does the
        // LocationPollHandler created below.
        this.observer = new LocationObserver(this, new Handler());
        this.resolver.registerContentObserver(uri, true, this.observer);
        this.handler = new LocationPollHandler(this);
    }

    final void openLocationSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * Fallback screen shown from state 2 or when starting location settings throws.
     */
    final void openToastActivity() {
        Intent intent = new Intent(this.context, ToastActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    @Override
    public final void toggle() {
        if ((this.state != 0) && (this.state != 3)) {
            if (this.state == 1) {
                openLocationSettings();
                sendState();
            } else if (this.state == 2) {
                openToastActivity();
                sendState();
            }
        } else {
            // Ask the system settings widget to toggle GPS, then check back after 5 seconds
            Intent intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            intent.addCategory("android.intent.category.ALTERNATIVE");
            intent.setData(Uri.parse("custom:3"));
            this.context.sendBroadcast(intent);
            // Clearing earlier messages keeps repeated taps down to a single pending check, five
            // seconds after the last one.
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 5000L);
        }
    }

    @Override
    public final void sendState() {
        Intent intent = new Intent("istar_switch_gps_change");
        boolean gpsOn = false;
        // A null value counts as off; otherwise GPS is on when the comma-separated provider string
        // contains "gps".
        String providers = Settings.Secure.getString(this.resolver,
                "location_providers_allowed");
        if (providers != null)
            gpsOn = providers.contains("gps");
        if (gpsOn)
            intent.putExtra("STATUS", 1);
        else
            intent.putExtra("STATUS", 0);
        this.context.sendBroadcast(intent);
    }

    @Override
    public final void release() {
        // Each registration is undone once and its field nulled, so repeated release calls are
        // harmless.
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        if (this.observer != null) {
            this.resolver.unregisterContentObserver(this.observer);
            this.observer = null;
        }
    }

    @Override
    public final int getType() {
        return 11;
    }
}
