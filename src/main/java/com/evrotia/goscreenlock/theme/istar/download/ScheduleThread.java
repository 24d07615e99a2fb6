package com.evrotia.goscreenlock.theme.istar.download;

/**
 * Runs the picture download off the service's thread.
 */
final class ScheduleThread extends Thread {
	final PicDowmloadService service;

	ScheduleThread(PicDowmloadService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Runs the download on this thread, not the caller's.
		PicDowmloadService.startDownload(service);
	}
}
