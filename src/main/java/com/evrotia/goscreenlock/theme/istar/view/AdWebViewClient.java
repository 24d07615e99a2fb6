/*
 * Web view client that keeps an AdWebView's cache mode in step with what NetworkUtils reports, and
 * turns every navigation the page requests into broadcasts or into the error page. On load errors
 * it swaps in the owner's errorHtml. It reads and writes the owner's url, errorHtml, loadFailed
 * and messageHandler fields directly.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrotia.goscreenlock.theme.istar.config.AppUtils;
import com.evrotia.goscreenlock.theme.istar.download.NetworkUtils;

final class AdWebViewClient extends WebViewClient {
	private final AdWebView owner;

	AdWebViewClient(AdWebView adWebView) {
		this.owner = adWebView;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (NetworkUtils.getNetworkType(owner.getContext()) == -1) {
			// The mode is switched and the page reloaded only when the mode differs, so the
			// reload's own onPageStarted finds a match and does not reload again.
			if (owner.getSettings().getCacheMode() != WebSettings.LOAD_CACHE_ELSE_NETWORK) {
				owner.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				owner.reload();
			}
		} else {
			if (owner.getSettings().getCacheMode() != WebSettings.LOAD_DEFAULT) {
				owner.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				owner.reload();
			}
		}
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Always returns true, so the WebView itself never follows a link.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
		// 检测是否需要处理跳转逻辑
		if (url.contains(".portal.example")) {
			if (owner.url.endsWith("http://ent.portal.example/rp/lock?chn=ent")) {
				// 发送广播,跳转处理
				Intent intent = new Intent(
						"com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService.senddata");
				Bundle bundle = new Bundle();
				bundle.putInt("senddatatag", 1);
				intent.putExtras(bundle);
				owner.getContext().sendBroadcast(intent);
			} else if (owner.url.endsWith("http://xuan.portal.example/block/home/page/289?t=default")) {
				// 发送广播,跳转处理
				Intent intent = new Intent(
						"com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService.senddata");
				Bundle bundle = new Bundle();
				bundle.putInt("senddatatag", 3);
				intent.putExtras(bundle);
				owner.getContext().sendBroadcast(intent);
			}

			// 当前页为1时不分发Intent
			if (RootView.currentPage != 1) {
				Context context = owner.getContext();
				Intent createViewIntent = AppUtils.createViewIntent(url);
				AppUtils.sendUnlockBroadcast(context, null, createViewIntent);
			}
		} else {
			// Any link outside the portal host pattern is treated as a load failure: the error
			// page is shown, loadFailed is set and message 256 is posted.
			onReceivedError(owner, 0, null, null);
		}
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		view.loadDataWithBaseURL(null, owner.errorHtml, "text/html", "utf-8", null);
		// reloadPage on AdWebView is what clears this flag again.
		owner.loadFailed = true;
		if (owner.messageHandler != null) {
			// The message is posted only when a handler was passed to the AdWebView constructor.
			owner.messageHandler.sendEmptyMessage(256);
		}
	}
}
