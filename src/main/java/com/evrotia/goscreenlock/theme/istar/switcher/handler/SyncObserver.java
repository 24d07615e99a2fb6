/*
 * Forwards every sync status change, whatever the type, to SyncSwitch.sendState.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.SyncStatusObserver;

final class SyncObserver implements SyncStatusObserver {
    final SyncSwitch owner;

    SyncObserver(SyncSwitch owner) {
        this.owner = owner;
    }

    @Override
    public final void onStatusChanged(int which) {
        this.owner.sendState();
    }
}
