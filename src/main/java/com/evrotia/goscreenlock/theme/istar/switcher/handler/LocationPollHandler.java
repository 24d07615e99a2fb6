/*
 * Runs the check LocationSwitch.toggle schedules five seconds after asking the settings widget to
 * toggle GPS. It always broadcasts the current state, then falls back according to the owner's
 * state: open location settings, or show ToastActivity if opening settings throws.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.os.Handler;
import android.os.Message;

final class LocationPollHandler extends Handler {
    final LocationSwitch owner;

    LocationPollHandler(LocationSwitch owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.sendState();
        try {
            // From 0 the state moves to 1 after settings open, so later toggles go straight to the
            // settings screen.
            if (this.owner.state == 0) {
                this.owner.openLocationSettings();
                this.owner.state = 1;
            } else if (this.owner.state == 1) {
                this.owner.openLocationSettings();
            } else if (this.owner.state == 2) {
                this.owner.openToastActivity();
            }
        } catch (Exception e) {
            // Any failure, such as no activity handling the settings intent, switches to
            // ToastActivity from then on by setting state 2.
            e.printStackTrace();
            this.owner.openToastActivity();
            this.owner.state = 2;
        }
    }
}
