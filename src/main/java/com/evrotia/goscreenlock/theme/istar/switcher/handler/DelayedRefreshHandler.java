/*
 * Handler that calls the host's refresh for every message it handles, whatever its what value.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.os.Handler;
import android.os.Message;

final class DelayedRefreshHandler extends Handler {	
    
    final LockScreenSwitch host;
    
        DelayedRefreshHandler(LockScreenSwitch host) {
            this.host = host;
        }
        
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Refresh runs on the looper this handler is bound to, after the base handling.
            host.refresh();
        }
    }
