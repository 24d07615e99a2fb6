/*
 * Background service driven by the RequestHelper.picDownloadFilter extra of each start intent. The
 * downloadImage value replaces the worker thread with one running ServiceTickTask. The activeUser
 * value saves a log entry, sets the next auto-reload time and starts an update when a connection
 * exists. Any other non-null value starts a ScheduleThread. onCreate registers SendDataReceiver
 * and a ReceiverRegistry, and onDestroy undoes both and interrupts the worker.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class PicDowmloadService extends Service {
	private boolean busy = false;
	private Thread workThread = null;
	private BroadcastReceiver dataReceiver = null;
	private ReceiverRegistry registry = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 接收到数据的广播
		try {
			// Created once per service instance and reused.
			if(dataReceiver==null){
				dataReceiver = new SendDataReceiver(this);
			}
			IntentFilter filter = new IntentFilter();
			// Only this action reaches SendDataReceiver.
			filter.addAction("com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService"
					+ ".senddata");
			registerReceiver(dataReceiver, filter);
			registry = new ReceiverRegistry(this);
			
			
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			String filter = intent.getStringExtra(RequestHelper.picDownloadFilter);
			if(filter != null){
				if(filter.equals(RequestHelper.downloadImage)){
					// interrupt only asks the old thread to stop; it may still run until it checks
					// the flag while the new one starts.
					if(workThread != null){
						workThread.interrupt();
						workThread = null;
					}
					workThread = new Thread(updateTask);
					workThread.start();
				}else if(filter.equals(RequestHelper.activeUser)){
					RequestHelper.saveHistory(PicDowmloadService.this, RequestHelper.buildLogString(this));
					long currentTimeMillis = System.currentTimeMillis();
					// Rounds up to the next multiple of 8 hours since the epoch: at 10 h past the
					// epoch, 10 + 8 - 2 = 16 h; exactly on a boundary it moves a full 8 h ahead.
					ThemeSetProvider.setAutoReloadTime( PicDowmloadService.this, String.valueOf( currentTimeMillis + (8L*3600L*1000L) - (currentTimeMillis % (8L*3600L*1000L)) ) );
					UpdatePrefs updatePrefs = new UpdatePrefs(PicDowmloadService.this);
					int networkType = NetworkUtils.getNetworkType(PicDowmloadService.this);
					// A type of -1 is treated as no connection.
					if(networkType != -1) {
						updatePrefs.startUpdate();
					}
				} else{
					new ScheduleThread(PicDowmloadService.this).start();
				}
			}
		}
		// The system will not recreate the service after killing it unless start intents are still
		// pending.
		return START_NOT_STICKY;
	}
	public final void checkUpdate() {
		UpdatePrefs updatePrefs = new UpdatePrefs(this);
		// A stored time of 0 marks the first run: a signature log with code 1 is saved once, and
		// the current time is recorded so this does not repeat.
		if(updatePrefs.getLastUpdateTime() == 0) {
			RequestHelper.saveHistory(this, RequestHelper.buildSignature(this, 1));
			updatePrefs.setLastUpdateTime(System.currentTimeMillis());
		}
		int networkType = NetworkUtils.getNetworkType(this);
		if(networkType != -1) {
			updatePrefs.startUpdate();
		}
	}
	
	long lastTime = 0;
	boolean forceUpdate = false;
	
	private Runnable updateTask = new ServiceTickTask(this);
	

	@Override
	public void onDestroy() {
		try{
			// Exceptions are swallowed, for example when onCreate failed before registering.
			unregisterReceiver(dataReceiver);
			dataReceiver = null;
		}catch (Exception e) {}
		updateTask = null;
		if(workThread != null){
			workThread.interrupt();
			workThread = null;
		}
		if (registry != null){
			registry.unregister();
		}
		super.onDestroy();
	}

	// Enables updating on network change and starts a download if a network is available.
	static boolean startDownload(Context context) {
		boolean started = true;
		// Set before the network check, so the flag stays on even when this returns false.
		ThemeSetProvider.setUpdateOnNetworkChange(context, true);
		if (NetworkUtils.getNetworkType(context) != -1) {
			new ThemeModelSync(context).syncModels();
		} else {
			started = false;
		}
		return started;
	}

}
