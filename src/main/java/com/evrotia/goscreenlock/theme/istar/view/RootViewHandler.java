/*
 * Handler that calls show() on its RootView for message 256. For message 257 it calls reloadPage
 * on entPage and on xuanPage, each only when present. Exceptions from any of these calls are
 * swallowed.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.os.Handler;
import android.os.Message;

final class RootViewHandler extends Handler {
	private final RootView owner;

	RootViewHandler(RootView rootView) {
		this.owner = rootView;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);

			if (msg.what == 256) {
				owner.show();
			}
			if(msg.what == 257){
				// 刷新Web界面
				if(owner.entPage != null){
					owner.entPage.reloadPage();
				}
				if(owner.xuanPage != null){
					owner.xuanPage.reloadPage();
				}
			}
		} catch (Exception e) {
		}
	}
}
