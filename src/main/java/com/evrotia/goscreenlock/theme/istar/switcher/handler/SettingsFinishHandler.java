/*
 * Closes the BrightnessSettingActivity it was built with when it handles any message, whatever the
 * message's contents.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.os.Handler;
import android.os.Message;

final class SettingsFinishHandler extends Handler {
    final BrightnessSettingActivity activity;

    SettingsFinishHandler(BrightnessSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.finish();
    }
}
