package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

/**
 * GPS switch; state 0 is untried, 1 opens settings, 2 opens a toast activity, and 3 means a direct
 * toggle was seen to work.
 */
final class LocationSwitch implements Switchable {
    private ContentResolver resolver;
    private Context context;
    private LocationReceiver receiver;
    private LocationObserver observer;
    int state;
    Handler handler;

    public LocationSwitch(Context paramContext) {
        this.resolver = paramContext.getContentResolver();
        this.context = paramContext;
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.location.PROVIDERS_CHANGED");
        this.receiver = new LocationReceiver(this);
        paramContext.registerReceiver(this.receiver, localIntentFilter);
        Uri localUri = Settings.Secure
                .getUriFor("location_providers_allowed");
        Handler localHandler = new Handler();
        this.observer = new LocationObserver(this, localHandler);
        // The content observer and the providers-changed receiver both cancel the pending 5-second
        // check.
        this.resolver.registerContentObserver(localUri, true, this.observer);
        this.handler = new LocationPollHandler(this);
    }

    final void openLocationSettings() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(localIntent);
    }

    final void openToastActivity() {
        Intent localIntent = new Intent(this.context, ToastActivity.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(localIntent);
    }

    @Override
    public final void toggle() {
        // States 1 and 2 skip the direct toggle and use the fallback picked earlier.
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
            Intent localIntent = new Intent();
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            localIntent.addCategory("android.intent.category.ALTERNATIVE");
            // Sent to the settings widget provider; if no setting change arrives within 5 seconds,
            // the poll handler falls back to opening settings.
            localIntent.setData(Uri.parse("custom:3"));
            this.context.sendBroadcast(localIntent);
            // Clears any earlier pending check so repeated taps leave a single timeout.
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 5000L);
        }
    }

    @Override
    public final void sendState() {
        Intent localIntent = new Intent("istar_switch_gps_change");
        boolean bool = false;
        String str = Settings.Secure.getString(this.resolver,
                "location_providers_allowed");
        // GPS counts as on when the allowed-providers list contains "gps"; a null list counts as
        // off.
        if (str != null)
            bool = str.contains("gps");
        if (bool)
            localIntent.putExtra("STATUS", 1);
        else
            localIntent.putExtra("STATUS", 0);
        this.context.sendBroadcast(localIntent);
    }

    @Override
    public final void release() {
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
