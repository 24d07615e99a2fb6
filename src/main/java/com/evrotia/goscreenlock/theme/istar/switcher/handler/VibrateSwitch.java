/*
 * Controls vibration through AudioManager and reports it as switchActions[9] with STATUS 1 or 0.
 * The constructor registers a VibrateReceiver, so each system vibrate-setting change leads to
 * sendState. toggle changes the ringer mode or the vibrate settings, and release unregisters the
 * receiver.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.evrotia.goscreenlock.theme.istar.switcher.SwitchActions;

final class VibrateSwitch implements Switchable {

    private Context context;
    private AudioManager audioManager;
    private VibrateReceiver vibrateReceiver;
    private IntentFilter filter;

    public VibrateSwitch(Context context) {
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        vibrateReceiver = new VibrateReceiver(this);
        filter = new IntentFilter();
        filter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        context.registerReceiver(vibrateReceiver, filter);
    }

    /**
     * Reads as on when either the notification or the ringer vibrate setting is ON, so mixed
     * settings count as on.
     */
    private boolean isVibrateOn() {
        return audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION)
                == AudioManager.VIBRATE_SETTING_ON
                || audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)
                == AudioManager.VIBRATE_SETTING_ON;
    }

    @Override
    public final void toggle() {
        // The ringer mode decides the branch first, and the vibrate settings only matter in the
        // remaining modes.
        int ringerMode = audioManager.getRingerMode();
        // Silent moves to vibrate mode, with both vibrate settings switched on.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    AudioManager.VIBRATE_SETTING_ON);
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_ON);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    AudioManager.VIBRATE_SETTING_OFF);
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_OFF);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (!isVibrateOn()){
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    AudioManager.VIBRATE_SETTING_ON);
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_ON);
        } else {
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    AudioManager.VIBRATE_SETTING_OFF);
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_OFF);
        }

    }

    @Override
    public final void sendState() {
        Intent intent = new Intent(SwitchActions.switchActions[9]);
        // STATUS reflects only the vibrate settings, not the ringer mode.
        if (isVibrateOn()) {
        	intent.putExtra("STATUS", 1);
        } else {
        	intent.putExtra("STATUS", 0);
        }
        context.sendBroadcast(intent);
    }

    @Override
    public final void release() {
        if (vibrateReceiver != null) {
            context.unregisterReceiver(vibrateReceiver);
            // Clearing the field makes a repeated release skip the unregister call.
            vibrateReceiver = null;
        }
    }

    @Override
    public final int getType() {
        // Matches the factory's case 6, the key under which the factory caches this switch.
        return 6;
    }
}
