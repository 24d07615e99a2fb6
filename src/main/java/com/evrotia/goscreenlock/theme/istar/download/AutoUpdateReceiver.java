/*
 * Handles the auto-check-update broadcast for the ReceiverRegistry it is linked to. When AppConfig
 * allows it, the receiver lazily creates the registry's shared UpdatePrefs. The first time no
 * last-update time is stored, it also saves a signature to history. It then starts an update.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class AutoUpdateReceiver extends BroadcastReceiver {
	ReceiverRegistry registry;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AppConfig.debugEnabled) {
			Log.d("share", "TaskReceiver\u3000action = " + action);
		}
		try {
			if (action.equals("com.evrotia.istar.intent.action.auto_check_update")) {
				// This reads the registry's context, so the registry field must be set before any
				// broadcast arrives, as the ReceiverRegistry constructor does.
				if (AppConfig.isAutoCheckAllowed(this.registry.context)) {
					if (this.registry.updateChecker == null) {
						this.registry.updateChecker = new UpdatePrefs(registry.context);
					}
					long last_time = this.registry.updateChecker.getLastUpdateTime();
					// A stored time of 0 means no check has been recorded yet, so the history
					// entry is written only once.
					if (last_time == 0) {
						String signature = RequestHelper.buildSignature(registry.context, 1);
						RequestHelper.saveHistory(this.registry.context, signature);
						registry.updateChecker.setLastUpdateTime(System.currentTimeMillis());
					}
					this.registry.updateChecker.startUpdate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
