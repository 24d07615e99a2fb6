package com.evrotia.goscreenlock.theme.istar.view;

/**
 * Exposed to page script as "local_dialog" from API 17; it has no methods yet.
 */
public final class JsBridge {
	final AdWebView owner;

	public JsBridge(AdWebView adWebView) {
		this.owner = adWebView;
	}
}
