package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

/**
 * Bluetooth switch that drives the default adapter and broadcasts STATUS 0 (off), 1 (on) or 2
 * (unavailable).
 */
final class BluetoothSwitch implements Switchable {
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothReceiver receiver;

    public BluetoothSwitch(Context paramContext) {
        this.context = paramContext;
        // This can be null on devices without Bluetooth; toggle() then does nothing.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter
                .addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        localIntentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        this.receiver = new BluetoothReceiver(this);
        // Registered for adapter state and airplane-mode changes until release() is called.
        this.context.registerReceiver(receiver, localIntentFilter);
    }

    // 1 = on or turning on, 0 = off, -1 = no adapter, -2 = blocked by airplane mode
    private static int getState(Context paramContext,
            BluetoothAdapter paramBluetoothAdapter) {
        int i;
        if (paramBluetoothAdapter == null) {
            i = -1;
        } else {
            int j = Build.VERSION.SDK_INT;
            // Airplane mode is only checked below API 11 and blocks Bluetooth there.
            if ((j < Build.VERSION_CODES.HONEYCOMB)
                    && (Settings.System.getInt(
                            paramContext.getContentResolver(),
                            "airplane_mode_on", 0) == 1)) {
                i = -2;
            } else {
                int k = paramBluetoothAdapter.getState();
                // On and turning on both count as on; anything else counts as off.
                if ((k != BluetoothAdapter.STATE_ON) && (k != BluetoothAdapter.STATE_TURNING_ON))
                    i = 0;
                else
                    i = 1;
            }
        }
        return i;
    }

    private static boolean isAirplaneMode(Context paramContext) {
        boolean bool = false;
        // Airplane mode is only looked at below API 11; on newer APIs this always returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ContentResolver localContentResolver = paramContext
                    .getContentResolver();
            if (Settings.System.getInt(localContentResolver, "airplane_mode_on",
                    0) == 1)
                bool = true;
        }
        return bool;
    }

    @Override
    public final void toggle() {
        if (this.adapter != null) {
            // This broadcast goes out on every toggle before the adapter is touched.
            Intent localIntent = new Intent("istar_failed_bluth_clickable");
            context.sendBroadcast(localIntent);
            int i = getState(context, adapter);
            if (1 == i)
                try {
                    this.adapter.disable();
                    return;
                } catch (SecurityException localSecurityException) {
                    try {
                        Intent localIntent2 = new Intent(
                                "istar_failed_bluth_change");
                        context.sendBroadcast(localIntent2);
                        return;
                    } catch (ActivityNotFoundException localActivityNotFoundException) {
                        return;
                    }
                }
            if (0 == i) {
                // Enabling returns at once; the STATE_CHANGED receiver broadcasts the outcome
                // later.
                this.adapter.enable();
                return;
            }
            // Only reached for state -1 or -2 (blocked), so the current state is just reported
            // again.
            Intent localIntent1 = new Intent("istar_switch_blue_tooth_change");
            int j = -1;
            if (isAirplaneMode(context))
                j = -2;
            else if (this.adapter != null)
                j = this.adapter.getState();
            switch (j) {
            case -2:
            case -1:
                localIntent1.putExtra("STATUS", 2);
                this.context.sendBroadcast(localIntent1);
                return;
            case BluetoothAdapter.STATE_ON:
                localIntent1.putExtra("STATUS", 1);
                this.context.sendBroadcast(localIntent1);
                return;
            case BluetoothAdapter.STATE_OFF:
                localIntent1.putExtra("STATUS", 0);
                this.context.sendBroadcast(localIntent1);
                return;
            // Turning on sends nothing; a later STATE_CHANGED will report the final state.
            case BluetoothAdapter.STATE_TURNING_ON:
                return;
            }
        }
    }

    @Override
    public final void sendState() {
        Intent localIntent = new Intent("istar_switch_blue_tooth_change");
        int i = -1;
        if (isAirplaneMode(context))
            i = -2;
        else if (this.adapter != null)
            i = this.adapter.getState();
        // States not listed, such as turning off, send nothing.
        switch (i) {
        case -2:
        case -1:
            localIntent.putExtra("STATUS", 2);
            this.context.sendBroadcast(localIntent);
            return;
        case BluetoothAdapter.STATE_ON:
            localIntent.putExtra("STATUS", 1);
            this.context.sendBroadcast(localIntent);
            return;
        case BluetoothAdapter.STATE_OFF:
            localIntent.putExtra("STATUS", 0);
            this.context.sendBroadcast(localIntent);
            return;
        case BluetoothAdapter.STATE_TURNING_ON:
            return;
        }
    }

    @Override
    public final void release() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @Override
    public final int getType() {
        return 15;
    }
}
