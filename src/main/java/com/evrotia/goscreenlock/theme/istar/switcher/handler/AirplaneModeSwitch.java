/*
 * Wraps the airplane-mode setting as a Switchable. The constructor registers an
 * AirplaneModeReceiver, so each system change is rebroadcast as switchActions[4] with a 0/1
 * STATUS, and sendState sends the same message on demand. toggle either opens system settings or
 * writes the setting and announces it, and release unregisters the receiver.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.evrotia.goscreenlock.theme.istar.switcher.SwitchActions;

final class AirplaneModeSwitch implements Switchable {

    private Context context;
    private BroadcastReceiver airplaneReceiver;

    public AirplaneModeSwitch(Context context) {
        this.context = context;

        IntentFilter filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        airplaneReceiver = new AirplaneModeReceiver(this);
        // Registration starts at construction, so each instance must be released to unregister it.
        context.registerReceiver(airplaneReceiver, filter);
    }

    final boolean isAirplaneModeOn() {
        return Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    @Override
    public final void toggle() {
        // From API 17 the setting is global and its broadcast the system's own, so an app cannot
        // switch it and opens the airplane-mode settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Intent settings = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // Starting an activity from a non-activity context, such as the application context
            // the factory passes in, needs FLAG_ACTIVITY_NEW_TASK.
            settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
            return;
        }
        boolean enabled = isAirplaneModeOn();
        // Writes the inverse of the current value: on (1) becomes 0, and off becomes 1.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, enabled ? 0 : 1);

        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The "state" extra carries the new value, !enabled, so listeners see the mode as it is
        // after the write.
        intent.putExtra("state", !enabled);
        context.sendBroadcast(intent);
    }

    @Override
    public final void sendState() {
        Intent intent = new Intent(SwitchActions.switchActions[4]);
        if (isAirplaneModeOn()) {
        	intent.putExtra("STATUS", 1);
        } else {
        	intent.putExtra("STATUS", 0);
        }
        context.sendBroadcast(intent);
    }

    @Override
    public final void release() {
        if (airplaneReceiver != null) {
            context.unregisterReceiver(airplaneReceiver);
            // Clearing the field makes a second release skip the unregister call.
            airplaneReceiver = null;
        }
    }

    @Override
    public final int getType() {
        // Matches the factory's case 19, and the factory caches under getType, so later requests
        // for 19 get this instance.
        return 19;
    }
}
