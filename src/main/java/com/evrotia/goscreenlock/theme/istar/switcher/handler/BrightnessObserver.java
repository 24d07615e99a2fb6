/*
 * Watches the brightness and brightness-mode settings for BrightnessSwitch and, on each change,
 * recomputes the owner's level before telling it to broadcast the new state.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

final class BrightnessObserver extends ContentObserver {
    final BrightnessSwitch owner;

    public BrightnessObserver(BrightnessSwitch owner,
            Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Same mapping as the BrightnessSwitch constructor: auto gives level 0; otherwise 255 or
        // more gives 3, 150 to 254 gives 2, anything lower gives 1 (for example 25 gives 1).
        if (BrightnessSwitch.isAutoBrightness(this.owner.context
                .getContentResolver())) {
            this.owner.level = 0;
        } else {
            int brightness = BrightnessSwitch.getBrightness(this.owner.context);
            if (brightness >= 255)
                this.owner.level = 3;
            else if (brightness >= 150)
                this.owner.level = 2;
            else
                this.owner.level = 1;
        }
        this.owner.sendState();
    }
}
