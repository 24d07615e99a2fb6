/*
 * Broadcast receiver that, for every broadcast it gets, drops the host's pending message 0 and
 * refreshes the host at once. A connectivity-change broadcast first copies its noConnectivity
 * extra into the host.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
    
    final LockScreenSwitch host;
    
        ConnectivityReceiver(LockScreenSwitch host) {
            this.host = host;
        }
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A missing extra reads as false, so the host is treated as connected.
                host.noConnectivity = intent.getBooleanExtra("noConnectivity", false);
            }
            host.handler.removeMessages(0);
            host.refresh();
        }
    }
