/*
 * Steps the screen-off timeout through a fixed list of values and broadcasts which step is
 * current. A TimeoutObserver watches the setting and signals a TimeoutHandler, which calls
 * sendState. sendState maps the stored milliseconds to an index and broadcasts it as STATUS;
 * toggle advances that index and writes the next value.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

final class TimeoutSwitch implements Switchable {

	/**
	 * The steps are 15 s, 30 s, 1 min, 5 min and 10 min, then -1; STATUS is the index into this
	 * array.
	 */
	private final int[] timeoutsMs = { 15000, 30000, 60000, 300000, 600000,
			-1 };

    private ContentResolver resolver;
    private int timeoutIndex;
    private TimeoutObserver observer;
    private String timeoutSettingKey;
    private Handler handler;
    private Context context;

    public TimeoutSwitch(Context context) {
    	this.context = context;
    	// The Handler binds to the constructing thread's Looper, so that thread needs one, and
    	// observer callbacks are handled there.
    	handler = new TimeoutHandler(this);
        resolver = context.getContentResolver();
        this.timeoutSettingKey = "screen_off_timeout";
        observer = new TimeoutObserver(this, handler);
        Uri uri = Settings.System.getUriFor(this.timeoutSettingKey);
        context.getContentResolver().registerContentObserver(uri, true, observer);
        // Reads the stored timeout into timeoutIndex, so the first toggle steps on from it.
        sendState();
    }

    @Override
    public final void toggle() {
        // Wraps from the last step back to the first: index 5 becomes 0, while index 4 becomes 5
        // and writes -1.
        if (timeoutIndex >= timeoutsMs.length - 1) {
            timeoutIndex = 0;
        } else {
        	timeoutIndex++;
        }
        Settings.System.putInt(resolver, timeoutSettingKey, timeoutsMs[timeoutIndex]);
    }

    @Override
    public final void release() {
        if (observer != null && this.context != null) {
            this.context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    public final void sendState() {
    	Intent intent = new Intent("istar_switch_timeout_change");
        try {
        	int timeout = Settings.System.getInt(resolver, this.timeoutSettingKey);
        	// Each branch picks the first step at or above the stored value, so 45000 ms falls in
        	// (30000, 60000] and gives index 2. Anything above 300000 gives 4. Zero and negatives
        	// other than -1 match nothing, and so does a missing setting; each leaves the previous
        	// index, which is still broadcast.
        	if(timeout<=timeoutsMs[0] && timeout>0){
        		timeoutIndex = 0;
        	}else if(timeout>timeoutsMs[0] && timeout<=timeoutsMs[1]){
        		timeoutIndex = 1;
        	}else if(timeout>timeoutsMs[1] && timeout<=timeoutsMs[2]){
        		timeoutIndex = 2;
        	}else if(timeout>timeoutsMs[2] && timeout<=timeoutsMs[3]){
        		timeoutIndex = 3;
        	}else if(timeout>timeoutsMs[3]){
        		timeoutIndex = 4;
        	}else if(timeout==-1){
        		timeoutIndex = 5;
        	}
        	
        } catch (Settings.SettingNotFoundException e) {
        }
        intent.putExtra("STATUS", timeoutIndex);
        context.sendBroadcast(intent);
    }

    @Override
    public final int getType() {
        return 2;
    }
}
