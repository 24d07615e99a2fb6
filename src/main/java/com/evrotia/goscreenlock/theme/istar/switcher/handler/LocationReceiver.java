/*
 * On the providers-changed broadcast, cancels LocationSwitch's pending five-second check, since
 * the change has arrived, and broadcasts the GPS state.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocationReceiver extends BroadcastReceiver {
    final LocationSwitch owner;

    LocationReceiver(LocationSwitch owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.owner.handler.removeMessages(0);
        this.owner.sendState();
    }
}
