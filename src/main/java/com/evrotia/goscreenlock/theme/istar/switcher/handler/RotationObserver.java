/*
 * Calls RotationSwitch.sendState whenever the auto-rotate setting changes.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

final class RotationObserver extends ContentObserver {
    final RotationSwitch owner;

    public RotationObserver(RotationSwitch owner,
            Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.owner.sendState();
    }
}
