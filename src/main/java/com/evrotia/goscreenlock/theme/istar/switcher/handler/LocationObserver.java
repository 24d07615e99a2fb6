/*
 * Reacts to changes in the allowed location providers by cancelling LocationSwitch's pending
 * check, marking the untouched state as seen, and broadcasting the GPS state.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

final class LocationObserver extends ContentObserver {
    final LocationSwitch owner;

    public LocationObserver(LocationSwitch owner,
            Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.owner.handler.removeMessages(0);
        // State 3 is still handled by toggle like 0, but LocationPollHandler no longer opens
        // location settings for it.
        if (this.owner.state == 0)
            this.owner.state = 3;
        this.owner.sendState();
    }
}
