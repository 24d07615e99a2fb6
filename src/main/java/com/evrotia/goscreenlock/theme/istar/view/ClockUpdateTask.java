/*
 * Runnable that calls refreshTime on the owner of its TimeTickReceiver, on whatever thread runs
 * it.
 */
package com.evrotia.goscreenlock.theme.istar.view;

final class ClockUpdateTask implements Runnable {
	private final TimeTickReceiver owner;

	ClockUpdateTask(TimeTickReceiver timeTickReceiver) {
		this.owner = timeTickReceiver;
	}

	@Override
	public final void run() {
		owner.owner.refreshTime();
	}
}
