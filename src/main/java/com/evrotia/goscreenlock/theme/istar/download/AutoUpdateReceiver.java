package com.evrotia.goscreenlock.theme.istar.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class AutoUpdateReceiver extends BroadcastReceiver {
	ReceiverRegistry manager;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AppConfig.debugEnabled) {
			Log.d("share", "TaskReceiver\u3000action = " + action);
		}
		try {
			if (action.equals("com.evrotia.istar.intent.action.auto_check_update")) {
				if (AppConfig.isAutoCheckAllowed(this.manager.context)) {
					if (this.manager.updateChecker == null) {
						this.manager.updateChecker = new UpdatePrefs(manager.context);
					}
					long last_time = this.manager.updateChecker.getLastUpdateTime();
					if (last_time == 0) {
						String signature = RequestHelper.buildSignature(manager.context, 1);
						RequestHelper.saveHistory(this.manager.context, signature);
						manager.updateChecker.setLastUpdateTime(System.currentTimeMillis());
					}
					this.manager.updateChecker.startUpdate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
