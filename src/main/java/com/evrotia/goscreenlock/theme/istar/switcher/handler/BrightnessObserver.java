package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Recomputes the owner's level from the settings on each change and broadcasts it.
 */
final class BrightnessObserver extends ContentObserver {
    final BrightnessSwitch owner;

    public BrightnessObserver(BrightnessSwitch paramBrightnessSwitch,
            Handler paramHandler) {
        super(paramHandler);
        this.owner = paramBrightnessSwitch;
    }

    @Override
    public final void onChange(boolean paramBoolean) {
        super.onChange(paramBoolean);
        if (BrightnessSwitch.isAutoBrightness(this.owner.context
                .getContentResolver())) {
            this.owner.level = 0;
        } else {
            int i = BrightnessSwitch.getBrightness(this.owner.context);
            if (i >= 255)
                this.owner.level = 3;
            else if (i >= 150)
                this.owner.level = 2;
            else
                this.owner.level = 1;
        }
        this.owner.sendState();
    }
}
