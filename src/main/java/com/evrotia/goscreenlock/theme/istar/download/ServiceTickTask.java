/*
 * A periodic tick for PicDowmloadService. It measures the time since the previous tick and runs
 * checkUpdate, using forceUpdate as a running marker. If a tick finds the flag still set, it runs
 * the check anyway once more than five minutes have passed since the previous tick.
 */
package com.evrotia.goscreenlock.theme.istar.download;

final class ServiceTickTask implements Runnable {
	final PicDowmloadService service;

	ServiceTickTask(PicDowmloadService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		long curTime = System.currentTimeMillis();
		long dur = curTime - this.service.lastTime;
		this.service.lastTime = curTime;

		if (!this.service.forceUpdate) {
			this.service.forceUpdate = true;
			this.service.checkUpdate();
			this.service.forceUpdate = false;
		} else {
			// A check still marked as running is overridden after five minutes.
			if (dur > 300000L) {
				this.service.forceUpdate = true;
				this.service.checkUpdate();
				this.service.forceUpdate = false;
			}
		}
	}
}
