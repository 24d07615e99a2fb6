/*
 * Ringer switch that cycles the phone's ringer mode and reports the mode by broadcast. The
 * constructor registers a receiver for ringer-mode changes, so release must be called to
 * unregister it. toggle moves normal to vibrate or silent, and moves silent or vibrate back to
 * normal. It sends a clickable broadcast first, and a failure broadcast if an audio call throws.
 * sendState broadcasts the current mode as a two-value STATUS.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

final class RingerSwitcher implements Switchable {
    private Context context;
    private AudioManager audioManager;
    private RingerModeReceiver receiver;
    private IntentFilter filter;
    @Override
    public int getType() {
        return 5;
    }

    public RingerSwitcher(Context context) {
        this.context = context;
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        receiver = new RingerModeReceiver(this);
        filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void toggle() {
        // The clickable broadcast goes out before any change is tried, whether or not the change
        // later succeeds.
        Intent intent = new Intent("istar_failed_ring_clickable");
        context.sendBroadcast(intent);
        boolean enabled;
        try {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                enabled = false;
                // Normal goes to vibrate if vibration is on for either notifications or the
                // ringer, otherwise to silent; for example, notification vibrate off and ringer
                // vibrate on gives vibrate.
                if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON
                        || audioManager
                                .getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON) {
                    enabled = true;
                }

                if (enabled) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        } catch (Exception ex) {
            // Any exception from reading or setting the mode is reported as this broadcast instead
            // of being thrown to the caller.
            intent = new Intent("istar_failed_ring_change");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void sendState() {
        Intent intent = new Intent("istar_switch_ringer_change");
        int ringerMode = audioManager.getRingerMode();
        // Normal reports STATUS 0, and silent or vibrate reports 1; any other mode still sends the
        // broadcast, but with no STATUS extra.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            intent.putExtra("STATUS", 0);
        } else {
            if (ringerMode == AudioManager.RINGER_MODE_SILENT
                    || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                intent.putExtra("STATUS", 1);
            }
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void release() {
        // Nulling receiver makes a second release do nothing; an unregister failure, such as for a
        // receiver that is not registered, is swallowed.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ex) {
            }
            receiver = null;
        }
    }
}
