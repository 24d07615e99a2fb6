/*
 * Runnable that calls loadErrorPage on its RootView and swallows any exception.
 */
package com.evrotia.goscreenlock.theme.istar.view;

final class RootViewRefreshTask implements Runnable {
	private final RootView owner;

	RootViewRefreshTask(RootView rootView) {
		this.owner = rootView;
	}

	@Override
	public final void run() {
		try {
			owner.loadErrorPage();
		} catch (Exception e) {
		}
	}
}
