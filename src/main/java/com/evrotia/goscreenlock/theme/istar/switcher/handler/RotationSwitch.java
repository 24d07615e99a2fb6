/*
 * Toggles the system auto-rotate setting and broadcasts whether it is on. The constructor
 * registers a RotationObserver on accelerometer_rotation, so every change, including one made by
 * toggle, leads to a sendState broadcast. Both toggle and sendState read the setting through
 * isRotationEnabled, so no state is cached here.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

final class RotationSwitch implements Switchable {
    private Context context;
    private Handler handler;
    private RotationObserver observer;

    public RotationSwitch(Context context) {
        this.context = context;
        // The Handler binds to the constructing thread's Looper, where observer callbacks then
        // run.
        this.handler = new Handler();
        this.observer = new RotationObserver(this, handler);
        Uri uri = Settings.System.getUriFor("accelerometer_rotation");
        context.getContentResolver().registerContentObserver(uri, true,
                this.observer);
    }

    /**
     * Only the exact string "1" counts as enabled; a missing setting or any other value, such as
     * "0", returns false.
     */
    private boolean isRotationEnabled() {
        boolean enabled = false;
        String value = Settings.System.getString(context.getContentResolver(),
                "accelerometer_rotation");
        if (value == null)
            return enabled;
        if (value.equals("1"))
            return true;
        return enabled;
    }

    @Override
    public final void toggle() {
        // Writes the opposite value as a string; the observer then broadcasts the new state.
        if (isRotationEnabled())
            Settings.System.putString(context.getContentResolver(),
                    "accelerometer_rotation", "0");
        else
            Settings.System.putString(context.getContentResolver(),
                    "accelerometer_rotation", "1");
    }

    @Override
    public final void sendState() {
        Intent intent = new Intent("istar_switch_auto_rotate_change");
        if (isRotationEnabled())
            intent.putExtra("STATUS", 1);
        else
            intent.putExtra("STATUS", 0);
        context.sendBroadcast(intent);
    }

    @Override
    public final void release() {
        // Nulled after unregistering so a second release does nothing.
        if (this.observer != null) {
            context.getContentResolver()
                    .unregisterContentObserver(this.observer);
            this.observer = null;
        }
    }

    @Override
    public final int getType() {
        return 18;
    }
}
