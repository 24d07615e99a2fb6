/*
 * Receives the Bluetooth state-change and airplane-mode broadcasts that BluetoothSwitch registers
 * it for, and answers each one by having the owner re-read and broadcast the state; the intent's
 * contents are ignored.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothReceiver extends BroadcastReceiver {
    final BluetoothSwitch owner;

    BluetoothReceiver(BluetoothSwitch owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.owner.sendState();
    }
}
