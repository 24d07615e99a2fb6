package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;

/**
 * Rebroadcasts the haptic state on any change to the setting.
 */
final class HapticObserver extends ContentObserver {
    final HapticSwitch owner;

    public HapticObserver(HapticSwitch paramHapticSwitch) {
        // With no handler, onChange runs on a binder thread, not the main thread.
        super(null);
        this.owner = paramHapticSwitch;
    }

    @Override
    public final void onChange(boolean paramBoolean) {
        this.owner.sendState();
    }
}
