/*
 * Reports and flips the default Bluetooth adapter's state for the lock screen theme. The
 * constructor registers a BluetoothReceiver for adapter state changes and airplane-mode changes,
 * so each change leads to sendState, which broadcasts a STATUS code. toggle reads a coarse state
 * through getState, disables or enables the adapter, and otherwise falls back to the same status
 * report. release must be called to unregister the receiver that the constructor registered on the
 * context.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

final class BluetoothSwitch implements Switchable {
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothReceiver receiver;

    public BluetoothSwitch(Context context) {
        this.context = context;
        // May be null on devices without Bluetooth; getState maps that case to -1, toggle then
        // does nothing, and sendState reports STATUS 2.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter
                .addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        this.receiver = new BluetoothReceiver(this);
        // Registering here ties the receiver to this context until release unregisters it.
        this.context.registerReceiver(receiver, filter);
    }

    // 1 = on or turning on, 0 = off, -1 = no adapter, -2 = blocked by airplane mode
    private static int getState(Context context,
            BluetoothAdapter adapter) {
        // The airplane check only applies below HONEYCOMB; from that level on, a non-null adapter
        // always yields 0 or 1.
        int state;
        if (adapter == null) {
            state = -1;
        } else {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    && (Settings.System.getInt(
                            context.getContentResolver(),
                            "airplane_mode_on", 0) == 1)) {
                state = -2;
            } else {
                int adapterState = adapter.getState();
                // On and turning on both count as on; anything else counts as off.
                if ((adapterState != BluetoothAdapter.STATE_ON) && (adapterState != BluetoothAdapter.STATE_TURNING_ON))
                    state = 0;
                else
                    state = 1;
            }
        }
        return state;
    }

    /**
     * Returns true only below HONEYCOMB when airplane_mode_on reads 1; on newer versions it
     * returns false without reading the setting.
     */
    private static boolean isAirplaneMode(Context context) {
        boolean airplaneMode = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ContentResolver resolver = context
                    .getContentResolver();
            if (Settings.System.getInt(resolver, "airplane_mode_on",
                    0) == 1)
                airplaneMode = true;
        }
        return airplaneMode;
    }

    @Override
    public final void toggle() {
        if (this.adapter != null) {
            // Broadcast before every toggle attempt on a device that has an adapter, whatever the
            // outcome.
            Intent click = new Intent("istar_failed_bluth_clickable");
            context.sendBroadcast(click);
            int state = getState(context, adapter);
            // Because the adapter is non-null here, getState can only return 1, 0 or -2, so the
            // code after the two branches runs only for -2.
            if (1 == state)
                try {
                    this.adapter.disable();
                    return;
                } catch (SecurityException e) {
                    // A SecurityException from disable is reported with its own broadcast instead
                    // of a status update.
                    try {
                        Intent failed = new Intent(
                                "istar_failed_bluth_change");
                        context.sendBroadcast(failed);
                        return;
                    } catch (ActivityNotFoundException ignored) {
                        return;
                    }
                }
            if (0 == state) {
                this.adapter.enable();
                return;
            }
            // This fallback repeats sendState; since it is reached only in the airplane case, it
            // normally sends STATUS 2.
            Intent intent = new Intent("istar_switch_blue_tooth_change");
            int adapterState = -1;
            if (isAirplaneMode(context))
                adapterState = -2;
            else if (this.adapter != null)
                adapterState = this.adapter.getState();
            switch (adapterState) {
            case -2:
            case -1:
                intent.putExtra("STATUS", 2);
                this.context.sendBroadcast(intent);
                return;
            case BluetoothAdapter.STATE_ON:
                intent.putExtra("STATUS", 1);
                this.context.sendBroadcast(intent);
                return;
            case BluetoothAdapter.STATE_OFF:
                intent.putExtra("STATUS", 0);
                this.context.sendBroadcast(intent);
                return;
            // Turning on sends nothing; a later STATE_CHANGED will report the final state.
            case BluetoothAdapter.STATE_TURNING_ON:
                return;
            }
        }
    }

    /**
     * Maps the adapter to a STATUS extra: 2 for airplane mode or no adapter, 1 for on, 0 for off.
     * STATE_TURNING_ON, and STATE_TURNING_OFF (which matches no case), send nothing, so the final
     * state comes with the next STATE_CHANGED broadcast.
     */
    @Override
    public final void sendState() {
        Intent intent = new Intent("istar_switch_blue_tooth_change");
        int adapterState = -1;
        if (isAirplaneMode(context))
            adapterState = -2;
        else if (this.adapter != null)
            adapterState = this.adapter.getState();
        switch (adapterState) {
        case -2:
        case -1:
            intent.putExtra("STATUS", 2);
            this.context.sendBroadcast(intent);
            return;
        case BluetoothAdapter.STATE_ON:
            intent.putExtra("STATUS", 1);
            this.context.sendBroadcast(intent);
            return;
        case BluetoothAdapter.STATE_OFF:
            intent.putExtra("STATUS", 0);
            this.context.sendBroadcast(intent);
            return;
        case BluetoothAdapter.STATE_TURNING_ON:
            return;
        }
    }

    /**
     * Nulling the receiver makes a second release a no-op, avoiding a second unregisterReceiver
     * call.
     */
    @Override
    public final void release() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * Fixed type code; the other Switchable implementations here return 10, 11, 14, 17, 18 and 20.
     */
    @Override
    public final int getType() {
        return 15;
    }
}
