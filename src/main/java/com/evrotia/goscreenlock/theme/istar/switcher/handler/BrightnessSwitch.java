package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

/**
 * Brightness switch cycling auto, low, medium and high; level holds the last seen step, 0 to 3.
 */
final class BrightnessSwitch implements Switchable {
    /**
     * Index matches level; entry 0 is a placeholder for auto mode and is never written as a
     * brightness.
     */
    private int[] levels = { -1, 25, 150, 255 };
    int level = 0;
    private Uri brightnessUri = Settings.System
            .getUriFor("screen_brightness");
    Context context;
    private Uri modeUri;
    private BrightnessObserver observer;

    public BrightnessSwitch(Context paramContext) {
        this.context = paramContext;
        this.modeUri = Settings.System.getUriFor("screen_brightness_mode");
        if (isAutoBrightness(this.context.getContentResolver())) {
            this.level = 0;
        } else {
            int j = getBrightness(this.context);
            // Thresholds: 255 and up is high, 150 and up is medium, anything else is low, so 200
            // gives level 2.
            if (j >= 255)
                this.level = 3;
            else if (j >= 150)
                this.level = 2;
            else
                this.level = 1;
        }
        Handler localHandler = new Handler();
        this.observer = new BrightnessObserver(this, localHandler);
        paramContext.getContentResolver().registerContentObserver(
                this.brightnessUri, false, this.observer);
        paramContext.getContentResolver().registerContentObserver(
                this.modeUri, false, this.observer);
    }

    /**
     * A missing setting reads as manual mode (false); the two SDK branches do the same thing.
     */
    public static boolean isAutoBrightness(ContentResolver paramContentResolver) {
        boolean result = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (Settings.System.getInt(paramContentResolver,
                        "screen_brightness_mode") != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                    result = false;
            } else if (Settings.System.getInt(paramContentResolver,
                    "screen_brightness_mode") != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                result = false;
            return result;
        } catch (android.provider.Settings.SettingNotFoundException ex) {
        }
        return false;
    }

    private void setBrightness(ContentResolver paramContentResolver, int paramInt) {
        Settings.System.putInt(paramContentResolver, "screen_brightness", paramInt);
        // Sends an explicit notification so observers of brightnessUri hear about the write at
        // once.
        paramContentResolver.notifyChange(this.brightnessUri, null);
    }

    /**
     * Returns 0 when the setting cannot be read.
     */
    public static int getBrightness(Context paramContext) {
        int mi = 0;
        ContentResolver localContentResolver = paramContext.getContentResolver();
        try {
            mi = Settings.System.getInt(localContentResolver, "screen_brightness");
        } catch (Exception ex) {
        }
        return mi;
    }

    private static void openBrightnessSettings(Context paramContext) {
        Intent localIntent = new Intent(paramContext,
                BrightnessSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramContext.startActivity(localIntent);
    }

    // Cycles auto -> low -> medium -> high -> auto
    @Override
    public final void toggle() {
        // Leaving auto mode switches to manual and sets level 1 brightness (25).
        if (isAutoBrightness(this.context.getContentResolver())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                Settings.System.putInt(this.context.getContentResolver(),
                        "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            else
                Settings.System.putInt(this.context.getContentResolver(),
                        "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            this.context.getContentResolver().notifyChange(this.modeUri,
                    null);
            setBrightness(this.context.getContentResolver(), levels[1]);
            openBrightnessSettings(context);
            return;
        }
        int i = getBrightness(this.context);
        // At full brightness the cycle wraps back to auto; no settings activity is opened on this
        // path.
        if (i >= 255) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                Settings.System.putInt(this.context.getContentResolver(),
                        "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            else
                Settings.System.putInt(this.context.getContentResolver(),
                        "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            this.context.getContentResolver().notifyChange(this.modeUri,
                    null);
            return;
        }
        if (i >= 150) {
            setBrightness(this.context.getContentResolver(), levels[3]);
            openBrightnessSettings(context);
            return;
        }
        // Low brightness, or anything under 150, moves up to medium (150).
        setBrightness(this.context.getContentResolver(), levels[2]);
        openBrightnessSettings(context);
    }

    @Override
    public final void sendState() {
        Intent localIntent = new Intent("istar_switch_brightness_change");
        // STATUS mirrors level directly; the last value from the observer or constructor is sent,
        // with no fresh read.
        if (this.level == 0)
            localIntent.putExtra("STATUS", 0);
        else if (this.level == 1)
            localIntent.putExtra("STATUS", 1);
        else if (this.level == 2)
            localIntent.putExtra("STATUS", 2);
        else if (this.level == 3)
            localIntent.putExtra("STATUS", 3);
        this.context.sendBroadcast(localIntent);
    }

    @Override
    public final void release() {
        if (this.observer != null) {
            this.context.getContentResolver().unregisterContentObserver(
                    this.observer);
            this.observer = null;
        }
    }

    @Override
    public final int getType() {
        return 14;
    }
}
