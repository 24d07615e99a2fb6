package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
    
    final LockScreenSwitch host;
    
        ConnectivityReceiver(LockScreenSwitch paramLockScreenSwitch) {
            host = paramLockScreenSwitch;
        }
        
        @Override
        public final void onReceive(Context paramContext, Intent paramIntent) {
            String str = paramIntent.getAction();
            // Any action reaches the removeMessages and refresh below; only the connectivity
            // action updates noConnectivity.
            if (str.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                host.noConnectivity = paramIntent.getBooleanExtra("noConnectivity", false);
            }
            // Drops any pending message 0 so the refresh below is not followed by a second queued
            // one.
            host.handler.removeMessages(0);
            host.refresh();
        }
    }
