/*
 * Cycles the screen brightness through automatic and three manual levels and broadcasts which one
 * is in effect. The constructor derives the starting level and registers a BrightnessObserver on
 * both the brightness and mode settings. toggle writes the next setting, and the observer's
 * onChange recomputes level and calls sendState, which reports level as STATUS. After switching to
 * a manual value, toggle also starts BrightnessSettingActivity.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

final class BrightnessSwitch implements Switchable {
    /**
     * Indexes 1 to 3 hold the manual brightness values toggle writes: 25 when leaving auto, then
     * 150, then 255.
     */
    private int[] levels = { -1, 25, 150, 255 };
    /**
     * 0 means automatic, 1 to 3 the manual bands; written by the constructor and
     * BrightnessObserver, read by sendState.
     */
    int level = 0;
    private Uri brightnessUri = Settings.System
            .getUriFor("screen_brightness");
    /**
     * Package-private so BrightnessObserver can reach the content resolver.
     */
    Context context;
    private Uri modeUri;
    private BrightnessObserver observer;

    public BrightnessSwitch(Context context) {
        this.context = context;
        this.modeUri = Settings.System.getUriFor("screen_brightness_mode");
        if (isAutoBrightness(this.context.getContentResolver())) {
            this.level = 0;
        } else {
            int brightness = getBrightness(this.context);
            if (brightness >= 255)
                this.level = 3;
            else if (brightness >= 150)
                this.level = 2;
            else
                this.level = 1;
        }
        // new Handler() binds to the calling thread's Looper, so observer callbacks run on that
        // thread and construction needs a thread with a Looper.
        this.observer = new BrightnessObserver(this, new Handler());
        context.getContentResolver().registerContentObserver(
                this.brightnessUri, false, this.observer);
        context.getContentResolver().registerContentObserver(
                this.modeUri, false, this.observer);
    }

    /**
     * Returns true only when the mode setting reads exactly SCREEN_BRIGHTNESS_MODE_AUTOMATIC; a
     * missing setting gives false.
     */
    public static boolean isAutoBrightness(ContentResolver resolver) {
        boolean result = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (Settings.System.getInt(resolver,
                        "screen_brightness_mode") != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                    result = false;
            } else if (Settings.System.getInt(resolver,
                    "screen_brightness_mode") != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                result = false;
            return result;
        } catch (android.provider.Settings.SettingNotFoundException ex) {
        }
        return false;
    }

    /**
     * The explicit notifyChange makes the registered observer recompute level and broadcast the
     * new state.
     */
    private void setBrightness(ContentResolver resolver, int brightness) {
        Settings.System.putInt(resolver, "screen_brightness", brightness);
        resolver.notifyChange(this.brightnessUri, null);
    }

    /**
     * Returns 0 if the setting cannot be read, which toggle treats like the lowest band.
     */
    public static int getBrightness(Context context) {
        int brightness = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            brightness = Settings.System.getInt(resolver, "screen_brightness");
        } catch (Exception ex) {
        }
        return brightness;
    }

    private static void openBrightnessSettings(Context context) {
        Intent intent = new Intent(context,
                BrightnessSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Cycles auto -> low -> medium -> high -> auto
    @Override
    public final void toggle() {
        // Auto switches to manual at 25; a later toggle then sees 25 (below 150) and moves to 150.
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
        int brightness = getBrightness(this.context);
        // At full brightness the next step is back to automatic, without opening the settings
        // activity.
        if (brightness >= 255) {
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
        // 150 to 254 jumps to 255; any value below 150, for example 100, falls through to 150.
        if (brightness >= 150) {
            setBrightness(this.context.getContentResolver(), levels[3]);
            openBrightnessSettings(context);
            return;
        }
        setBrightness(this.context.getContentResolver(), levels[2]);
        openBrightnessSettings(context);
    }

    @Override
    public final void sendState() {
        // A level outside 0 to 3 still sends the intent, just without a STATUS extra.
        Intent intent = new Intent("istar_switch_brightness_change");
        if (this.level == 0)
            intent.putExtra("STATUS", 0);
        else if (this.level == 1)
            intent.putExtra("STATUS", 1);
        else if (this.level == 2)
            intent.putExtra("STATUS", 2);
        else if (this.level == 3)
            intent.putExtra("STATUS", 3);
        this.context.sendBroadcast(intent);
    }

    @Override
    public final void release() {
        // Nulling the observer makes repeated release calls harmless.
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
