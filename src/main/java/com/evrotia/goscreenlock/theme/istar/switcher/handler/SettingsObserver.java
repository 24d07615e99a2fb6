/*
 * Content observer that, on each change, replaces any pending message 0 on the host's handler with
 * a fresh one. A burst of changes therefore leaves one queued message 0 instead of many.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
    
    final LockScreenSwitch host;
    
        public SettingsObserver(LockScreenSwitch host, 
    			Handler handler) {
        	super(handler);
            this.host = host;
        }
        
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            this.host.handler.removeMessages(0);
            this.host.handler.sendEmptyMessage(0);
        }
    }
