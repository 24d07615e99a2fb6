package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Forwards every change of the watched rotation setting to the owning switch as a fresh state
 * broadcast.
 */
final class RotationObserver extends ContentObserver {
    final RotationSwitch owner;

    public RotationObserver(RotationSwitch paramRotationSwitch,
            Handler paramHandler) {
        super(paramHandler);
        this.owner = paramRotationSwitch;
    }

    @Override
    public final void onChange(boolean paramBoolean) {
        // The boolean is ignored, so every change notification leads to a broadcast.
        this.owner.sendState();
    }
}
