/*
 * Toggles the system haptic feedback setting and broadcasts whether it is on. A HapticObserver
 * registered in the constructor calls sendState after each change, including those made by toggle.
 * Both toggle and sendState read the setting fresh rather than relying on the cached flag.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class HapticSwitch implements Switchable {

    private Uri hapticUri = Settings.System.getUriFor("haptic_feedback_enabled");
    private Context context;

    private ContentResolver resolver;
    private boolean enabled;
    private HapticObserver observer;

    public HapticSwitch(Context context) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
        // A missing setting defaults to 0, so it counts as off.
        enabled = Settings.System.getInt(this.resolver, "haptic_feedback_enabled", 0) != 0;
        this.observer = new HapticObserver(this);
        // Passing true also delivers changes for URIs below this one.
        context.getContentResolver().registerContentObserver(this.hapticUri, true,this.observer);
    }

    @Override
    public final void toggle() {
        // Re-reading first means a change made elsewhere since the last read is not undone by a
        // stale flag.
        enabled = Settings.System.getInt(this.resolver, "haptic_feedback_enabled", 0) != 0;
        if (!enabled)
            Settings.System.putInt(resolver, "haptic_feedback_enabled", 1);
        else
            Settings.System.putInt(resolver, "haptic_feedback_enabled", 0);
    }

    @Override
    public final void sendState() {
        Intent intent = new Intent("istar_haptic_feedback_change");
        // STATUS 1 for any non-zero value, 0 otherwise.
        enabled = Settings.System.getInt(resolver, "haptic_feedback_enabled", 0) != 0;
        if (enabled)
            intent.putExtra("STATUS", 1);
        else
            intent.putExtra("STATUS", 0);
        context.sendBroadcast(intent);
    }

    @Override
    public final void release() {
        // Guarded so that a second release does not unregister again.
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    public final int getType() {
        return 10;
    }
}
