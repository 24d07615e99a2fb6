/*
 * Watches a setting and, on each change, posts message 0 to the given handler, so the reaction
 * runs on that handler's thread.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

final class TimeoutObserver extends ContentObserver {

	final TimeoutSwitch owner;
	private final Handler handler;

    public TimeoutObserver(TimeoutSwitch owner, Handler handler) {
        super(handler);
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {
        handler.sendEmptyMessage(0);
    }
}
