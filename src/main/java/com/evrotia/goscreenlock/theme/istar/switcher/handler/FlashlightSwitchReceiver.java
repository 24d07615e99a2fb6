/*
 * Turns broadcasts carrying a switch_state extra into actions on the two switches held by the
 * owning FlashlightOpenService.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class FlashlightSwitchReceiver extends BroadcastReceiver {
    final FlashlightOpenService service;

    FlashlightSwitchReceiver(FlashlightOpenService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // An intent with no extras does nothing; a bundle without switch_state reads as 0 through
        // getInt's default and refreshes both switches.
        Bundle bundle = intent.getExtras();
        try {
            if (bundle != null)
                switch (bundle.getInt("switch_state")) {
                case 0:
                    if (this.service.primarySwitch != null)
                        this.service.primarySwitch.sendState();
                    if (this.service.secondarySwitch != null)
                        this.service.secondarySwitch.sendState();
                    break;
                case 1:
                    if (this.service.secondarySwitch != null)
                        this.service.secondarySwitch.toggle();
                    break;
                case 2:
                    if (this.service.primarySwitch != null)
                        this.service.primarySwitch.toggle();
                    break;
                default:
                    break;
                }
        } catch (Exception e) {
        }
    }
}
