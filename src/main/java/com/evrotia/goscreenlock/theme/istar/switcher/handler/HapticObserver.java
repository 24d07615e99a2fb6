/*
 * Calls HapticSwitch.sendState whenever the haptic feedback setting changes.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;

final class HapticObserver extends ContentObserver {
    final HapticSwitch owner;

    public HapticObserver(HapticSwitch owner) {
        // With a null Handler, onChange runs on the thread that delivers the notification, not on
        // a Looper.
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.owner.sendState();
    }
}
