package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the brightness settings activity when it gets any message.
 */
final class SettingsFinishHandler extends Handler {
    final BrightnessSettingActivity activity;

    SettingsFinishHandler(BrightnessSettingActivity paramFinishActivity) {
        this.activity = paramFinishActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        this.activity.finish();
    }
}
