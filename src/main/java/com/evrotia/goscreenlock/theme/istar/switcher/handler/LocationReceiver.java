package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A providers-changed broadcast cancels the pending timeout check and rebroadcasts the GPS state.
 */
final class LocationReceiver extends BroadcastReceiver {
    final LocationSwitch owner;

    LocationReceiver(LocationSwitch paramLocationSwitch) {
        this.owner = paramLocationSwitch;
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        this.owner.handler.removeMessages(0);
        this.owner.sendState();
    }
}
