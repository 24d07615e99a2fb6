/*
 * Builds a right-aligned lock-screen clock: a row with the time and an am/pm marker, then a date
 * line and a battery-percent line, all in one text color. Construction starts PicDowmloadService
 * and registers a TimeTickReceiver for the per-minute TIME_TICK broadcast, but it sets no text.
 * refreshTime fills the time and date and also starts any scheduled downloads; refreshPercent
 * fills the battery line. stopUpdates undoes both the service start and the registration.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.istar.config.AppUtils;
import com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService;
import com.evrotia.goscreenlock.theme.istar.download.RequestHelper;
import com.evrotia.goscreenlock.theme.istar.download.ThemeSetProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 锁屏时钟控件
 * 
 */
public final class LockClockView extends LinearLayout {
	private TextView timeText;
	private TextView ampmText;
	private TextView percentText;
	private TextView dateText;
	/**
	 * 广播处理锁屏界面中时间的UI更新
	 */
	BroadcastReceiver timeReceiver = null;

	Handler handler = new Handler();
	// 锁屏更新上一次完成更新的时间
	private long lastRequestTime = -1;
	private long lastReloadTime = -1;

	/**
	 * LockClockView构造函数，用来增加时钟显示控件
	 * 
	 * @param context
	 *            上下文环境
	 */
	public LockClockView(Context context, int fontColor) {
		super(context);

		// Started without a picDownloadFilter extra, unlike the two starts in refreshTime.
		Intent updatePicRequestIntent = new Intent(getContext(),
				PicDowmloadService.class);
		getContext().startService(updatePicRequestIntent);

		setOrientation(VERTICAL);
		setGravity(Gravity.RIGHT);

		LinearLayout clockLayout = new LinearLayout(getContext());
		clockLayout.setOrientation(HORIZONTAL);
		clockLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		timeText = new TextView(getContext());
		timeText.setTextSize(44);
		clockLayout.addView(timeText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		ampmText = new TextView(getContext());
		ampmText.setTextSize(36);
		clockLayout.addView(ampmText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(clockLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		dateText = new TextView(getContext());
		dateText.setTextSize(16);
		addView(dateText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		percentText = new TextView(getContext());
		percentText.setTextSize(16);
		addView(percentText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		timeReceiver = new TimeTickReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.TIME_TICK");
		getContext().registerReceiver(timeReceiver, mFilter);

		// Runs last because applyTextColor skips any text view that is still null.
		applyTextColor(fontColor);
	}

	public final void refreshPercent() {
		if (percentText != null) {
			// Example: a configured battery value of 85 shows as 85%.
			percentText.setText(new StringBuilder().append(
					AppUtils.config.getBatteryPercent()).append("%").toString());
		}
	}

	public final void refreshTime() {
		if (timeText != null && ampmText != null) {
			// Format 0 gives 12-hour text with a trailing space, such as 02:05 at 14:05, with the
			// locale's am/pm marker in ampmText. Any other value gives 24-hour text such as 14:05
			// and clears the marker.
			if (AppUtils.config.getTimeFormat() == 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm ");
				timeText.setText(sdf.format(new Date()));
				SimpleDateFormat aa = new SimpleDateFormat("a");
				ampmText.setText(aa.format(new Date()));
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				timeText.setText(sdf.format(new Date()));
				ampmText.setText("");
			}
		}
		if (dateText != null) {
			String dateMode = AppUtils.config.getDateFormat();
			// A null or default setting uses year-month-day plus the weekday. Any other pattern
			// not ending in E (either case) gets the full weekday appended, so MM/dd becomes MM/dd
			// EEEE while yyyy.MM.dd E is kept as is.
			if(dateMode == null){
				dateMode = "yyyy-MM-dd EEEE";
			} else if(dateMode != null && dateMode.equals("default")){
				dateMode = "yyyy-MM-dd EEEE";
			} else if(!dateMode.toUpperCase().endsWith("E")){
				dateMode += " EEEE";
			}
			SimpleDateFormat sdfDate = new SimpleDateFormat(dateMode);
			dateText.setText(sdfDate.format(new Date()));
		}
		// 判断是否进行下载数据
		boolean downLoadPicState = false;
		boolean downActiveUserState = false;

		long currentTime = System.currentTimeMillis();
		long requestTime = ThemeSetProvider.getAutoRequestTime(getContext());
		// Each stored time triggers once: it must have passed and must differ from the last time
		// acted on. With lastRequestTime at -1, a past time fires on the first call; if the
		// provider keeps returning 1000, later calls do nothing until it stores a new time.
		if (requestTime != lastRequestTime && requestTime <= currentTime) {
			downLoadPicState = true;
			lastRequestTime = requestTime;
		}

		long reloadTime = ThemeSetProvider.getAutoReloadTime(getContext());
		if (reloadTime != lastReloadTime && reloadTime <= currentTime) {
			downActiveUserState = true;
			lastReloadTime = reloadTime;
		}

		// When both are due, the active-user request is started before the image download; each is
		// its own startService call with a different filter value.
		if (downActiveUserState) {
			Intent updatePicRequestIntent = new Intent(getContext(),
					PicDowmloadService.class);
			updatePicRequestIntent.putExtra(
					RequestHelper.picDownloadFilter,
					RequestHelper.activeUser);
			getContext().startService(updatePicRequestIntent);
		}

		if (downLoadPicState) {
			Intent updatePicRequestIntent = new Intent(getContext(),
					PicDowmloadService.class);
			updatePicRequestIntent.putExtra(
					RequestHelper.picDownloadFilter,
					RequestHelper.downloadImage);
			getContext().startService(updatePicRequestIntent);
		}
	}

	public final void applyTextColor(int fontColor) {
		if (timeText != null) {
			timeText.setTextColor(fontColor);
		}
		if (ampmText != null) {
			ampmText.setTextColor(fontColor);
		}
		if (dateText != null) {
			dateText.setTextColor(fontColor);
		}
		if (percentText != null) {
			percentText.setTextColor(fontColor);
		}
	}

	/**
	 * 停止服务并注销广播
	 */
	public final void stopUpdates() {
		// Each step has its own try, so a failed stopService still lets the receiver be
		// unregistered. A second call fails on unregister and only prints the stack trace.
		try {
			Intent updatePicRequestIntent = new Intent(getContext(),
					PicDowmloadService.class);
			getContext().stopService(updatePicRequestIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getContext().unregisterReceiver(timeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
