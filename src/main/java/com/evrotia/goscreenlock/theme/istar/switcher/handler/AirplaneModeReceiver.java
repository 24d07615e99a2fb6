/*
 * Relays the system airplane-mode change to the app as switchActions[4], with STATUS 1 when the
 * owning switch reads the mode as on and 0 otherwise.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.theme.istar.switcher.SwitchActions;

final class AirplaneModeReceiver extends BroadcastReceiver {
    final AirplaneModeSwitch owner;

    AirplaneModeReceiver(AirplaneModeSwitch owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	// The state is read from the setting when the broadcast arrives, not from the incoming
    	// intent's extras.
    	Intent intentfinal = new Intent(SwitchActions.switchActions[4]);
        if (owner.isAirplaneModeOn()) {
        	intentfinal.putExtra("STATUS", 1);
        } else {
        	intentfinal.putExtra("STATUS", 0);
        }
        context.sendBroadcast(intentfinal);
    }
}
