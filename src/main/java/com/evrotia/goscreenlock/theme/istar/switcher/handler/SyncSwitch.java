/*
 * Toggles the global automatic sync setting and broadcasts whether it is on. The constructor
 * broadcasts the current state once, then registers one SyncObserver for pending, active and
 * settings status changes, so each change broadcasts again. release removes the three listener
 * registrations.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

final class SyncSwitch implements Switchable {
    private Context context;
    private SyncObserver syncObserver;
    private Object pendingHandle;
    private Object activeHandle;
    private Object settingsHandle;

    public SyncSwitch(Context context) {
        this.context = context;
        // Sends the initial state before any listener is registered, so callers get a status
        // without waiting for a change.
        sendState();
        this.syncObserver = new SyncObserver(this);
        // Each registration returns its own handle, and release needs all three to remove the
        // listener completely.
        this.pendingHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING, syncObserver);
        this.activeHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, syncObserver);
        this.settingsHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, syncObserver);
    }

    @Override
    public final void toggle() {
        // Flips the master setting; the settings-type listener then triggers the status broadcast.
        if (ContentResolver.getMasterSyncAutomatically())
            ContentResolver.setMasterSyncAutomatically(false);
        else
            ContentResolver.setMasterSyncAutomatically(true);
    }

    @Override
    public final void sendState() {
        Intent intent = new Intent("istar_switch_auto_sync_change");
        if (ContentResolver.getMasterSyncAutomatically())
            intent.putExtra("STATUS", 1);
        else
            intent.putExtra("STATUS", 0);
        context.sendBroadcast(intent);
    }

    @Override
    public final void release() {
        // Each handle is removed once and nulled, so calling release again is a no-op.
        if (this.pendingHandle != null) {
            ContentResolver.removeStatusChangeListener(this.pendingHandle);
            this.pendingHandle = null;
        }
        if (this.activeHandle != null) {
            ContentResolver.removeStatusChangeListener(this.activeHandle);
            this.activeHandle = null;
        }
        if (this.settingsHandle != null) {
            ContentResolver.removeStatusChangeListener(this.settingsHandle);
            this.settingsHandle = null;
        }
    }

    @Override
    public final int getType() {
        return 17;
    }
}
