/*
 * Handles the service's senddata broadcast. It stores the part of the last picture id after the
 * first "_" as the share id and the senddatatag extra as the channels id. It then saves a
 * signature (type -1) to history and starts an update when a network is available.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SendDataReceiver extends BroadcastReceiver {
	final PicDowmloadService service;

	SendDataReceiver(PicDowmloadService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent pIntent) {
		Bundle b = pIntent.getExtras();
		if (b != null) {
			// Bundle.getInt yields 0 when the extra is absent, so 0 is then stored as the channels
			// id.
			int sendDataTag = b.getInt("senddatatag");
			String action = pIntent.getAction();
			if (action.equals("com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService.senddata")) {
				String lastPicId = ThemeSetProvider.getLastPic(service);
				if (lastPicId != null) {
					// For a last picture id "1500_7", the share id is "7". With no "_", indexOf
					// gives -1 and the whole id is kept.
					String shareId = lastPicId.substring(lastPicId.indexOf("_") + 1);
					ThemeSetProvider.setShareId(service, shareId);
				}
				ThemeSetProvider.setChannelsId(service, sendDataTag + "");
				String signature = RequestHelper.buildSignature(service, -1);
				RequestHelper.saveHistory(service, signature);
				UpdatePrefs updatePrefs = new UpdatePrefs(service);
				int newtype = NetworkUtils.getNetworkType(service);
				if (newtype != -1) {
					updatePrefs.startUpdate();
				}
			}
		}
	}
}
