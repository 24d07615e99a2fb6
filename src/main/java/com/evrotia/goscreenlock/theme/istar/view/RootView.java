package com.evrotia.goscreenlock.theme.istar.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.istar.R;
import com.evrotia.goscreenlock.theme.istar.config.AppUtils;
import com.evrotia.goscreenlock.theme.istar.switcher.SwitchActions;
import com.evrotia.goscreenlock.theme.istar.switcher.handler.FlashlightOpenService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RootView extends FrameLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	/**
	 * Usable screen size in pixels, set in onStart: the full display in full-screen mode,
	 * otherwise the height minus the status bar.
	 */
	public static int screenHeight;
	public static int screenWidth;
	/**
	 * Ratios of the usable screen to a 720x1280 reference; for example, 1080x1920 full screen
	 * gives 1.5 and 1.5. They stay 1 until onStart gets a non-null bundle.
	 */
	public static float scaleX = 1;
	public static float scaleY = 1;
	/**
	 * Index of the selected pager page; 1 is the clock page in the middle, and onResume sets it
	 * back to 1.
	 */
	public static int currentPage = 1;
	AdWebView entPage;
	AdWebView xuanPage;
	RingUnlockView clockPage;
	BroadcastReceiver failedReceiver;
	BroadcastReceiver switchStateReceiver;
	BroadcastReceiver clickableReceiver;
	/**
	 * Flipped on each wlan or apn tap without reading the real radio state.
	 */
	boolean wlanOn;
	boolean apnOn;
	/**
	 * Pages in pager order: entPage at 0, clockPage at 1, xuanPage at 2, which are the positions
	 * onPageSelected tests.
	 */
	List pages;
	ViewPager pager;
	View panel;
	Activity activity;
	/**
	 * Created inside loadErrorPage and handed to both AdWebViews, so it is null until onActivity
	 * runs.
	 */
	private Handler handler;

	public RootView(Context context) {
		super(context);
		initScreenMetrics(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenMetrics(context);
	}

	/**
	 * Writes the display size into the AppUtils statics on every construction; onStart later
	 * derives the usable size from them.
	 */
	private static void initScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		AppUtils.screenWidth = dm.widthPixels;
		AppUtils.screenHeight = dm.heightPixels;
		AppUtils.initDensity(context);
		AppUtils.initStatusBarHeight(context);
	}

	/**
	 * Applies one changed value: the type string picks which config field param updates, and only
	 * a battery level change refreshes the clock page's hint. Unknown types are ignored.
	 */
	public void onMonitor(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		String type = bundle.getString("type");
		if (type.equals("call")) {
			int state = bundle.getInt("param");
			AppUtils.config.setCallCount(state);
		} else if (type.equals("sms")) {
			int state = bundle.getInt("param");
			AppUtils.config.setSmsCount(state);
		} else if (type.equals("batterystate")) {
			int state = bundle.getInt("param");
			AppUtils.config.setBatteryState(state);
		} else if (type.equals("batterylevel")) {
			int level = bundle.getInt("param");
			AppUtils.config.setBatteryLevel(level);
			if (clockPage != null) {
				clockPage.updateHint();
			}
		}
	}

	/**
	 * Makes the view visible even when bundle is null, in which case config and scale factors keep
	 * their old values. musicmode defaults to 1 when absent, and other missing keys take the
	 * Bundle defaults false, 0 or null.
	 */
	public void onStart(Bundle bundle) {
		int cnt;

		setVisibility(View.VISIBLE);
		if (bundle == null) {
			return;
		}
		AppUtils.config.setDisplayDate(bundle.getBoolean("isdisplaydate"));
		AppUtils.config.setDateFormat(bundle.getString("dateformat"));
		AppUtils.config.setLockSound(bundle.getBoolean("islocksound"));
		AppUtils.config.setUnlockSound(bundle.getBoolean("isunlocksound"));
		AppUtils.config.setName(bundle.getString("name"));
		AppUtils.config.setQuake(bundle.getBoolean("isquake"));
		AppUtils.config.setTime24Mode(bundle.getInt("istime24"));
		AppUtils.config.setCallCount(bundle.getInt("call"));
		AppUtils.config.setSmsCount(bundle.getInt("sms"));
		AppUtils.config.setBatteryState(bundle.getInt("batterystate"));
		AppUtils.config.setBatteryLevel(bundle.getInt("batterylevel"));
		AppUtils.config.setLockBg(bundle.getInt("lockbg"));
		AppUtils.config.setFullScreen(bundle.getBoolean("isfullscreen"));
		AppUtils.config.setMusicMode(bundle.getInt("musicmode", 1));
		// Not full screen: for example, 720x1280 with a 50-pixel status bar gives 720x1230, so
		// scaleX is 1 and scaleY is about 0.96.
		if (AppUtils.config.isFullScreen()) {
			screenWidth = AppUtils.screenWidth;
			screenHeight = AppUtils.screenHeight;
		} else {
			screenWidth = AppUtils.screenWidth;
			screenHeight = AppUtils.screenHeight - AppUtils.statusBarHeight;
		}
		scaleX = screenWidth / 720f;
		scaleY = screenHeight / 1280f;
		// Lock background 0 selects the built-in drawable; any other value leaves the background
		// as it is.
		if (AppUtils.config.getLockBg() == 0) {
			setBackgroundResource(R.drawable.bg);
		}
		if (clockPage != null) {
			clockPage.showHint();
		}
		cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			getChildAt(i);
		}
	}

	public void onResume() {
		int cnt;

		// Resets the clock page and returns the pager to the middle page, keeping currentPage in
		// step.
		if (clockPage != null) {
			clockPage.reset();
		}
		if (pager != null) {
			currentPage = 1;
			pager.setCurrentItem(1);
		}
		cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			getChildAt(i);
		}
	}

	public void onPause() {
		int cnt;

		if (clockPage != null) {
			clockPage.stopSpin();
		}
		cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			getChildAt(i);
		}
	}

	public void onStop() {
		int cnt;

		cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			getChildAt(i);
		}
	}

	/**
	 * Stops the flashlight service and unregisters the three receivers in a single try block, so
	 * the first call that throws skips the rest. It then empties the pager and page list, destroys
	 * both web views and releases the clock page. Each of these is nulled, so a repeated call
	 * skips them.
	 */
	public void onDestroy() {
		Context context;

		context = getContext();
		try {
			Intent intent = new Intent();
			intent.setClass(context, FlashlightOpenService.class);
			context.stopService(intent);
			context.unregisterReceiver(switchStateReceiver);
			context.unregisterReceiver(failedReceiver);
			context.unregisterReceiver(clickableReceiver);
		} catch (Exception ex) {

		}
		// onPause runs while clockPage still exists, so its spin is stopped before release.
		onPause();

		if (pager != null) {
			pager.removeAllViews();
		}
		if (pages != null) {
			pages.clear();
		}
		if (xuanPage != null) {
			xuanPage.destroy();
			xuanPage = null;
		}
		if (entPage != null) {
			entPage.destroy();
			entPage = null;
		}
		activity = null;
		if (clockPage != null) {
			clockPage.release();
			clockPage = null;
		}
		int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			getChildAt(i);
		}
	}

	/**
	 * Must run before show, hide or the page callbacks can do anything. Each call inflates and
	 * adds another layout, builds new pages and registers new receivers.
	 */
	public void onActivity(Activity activity) {
		Context context = getContext();
		this.activity = activity;
		String errHtml = null;
		// loadErrorPage also creates handler, so it must run before the AdWebViews are built with
		// it. errHtml is null if the asset could not be read.
		errHtml = loadErrorPage();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.rootlayout, null);
		addView(v);
		pager = (ViewPager) v.findViewById(R.id.rootvp);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(new RootPagerAdapter(this));
		panel = v.findViewById(R.id.netpanel);
		v.findViewById(R.id.wlan).setOnClickListener(this);
		v.findViewById(R.id.apn).setOnClickListener(this);
		v.findViewById(R.id.defaulttheme_cm_cancel).setOnClickListener(this);
		pages = new ArrayList();
		entPage = new AdWebView(this.activity,
				"http://ent.portal.example/rp/lock?chn=ent", handler, errHtml);
		clockPage = new RingUnlockView(getContext());
		xuanPage = new AdWebView(this.activity,
				"http://xuan.portal.example/block/home/page/289?t=default", handler,
				errHtml);
		// Add order fixes pager positions 0, 1 and 2; notifyDataSetChanged lets the adapter, set
		// before this list existed, pick up the pages.
		pages.add(entPage);
		pages.add(clockPage);
		pages.add(xuanPage);
		pager.getAdapter().notifyDataSetChanged();
		registerReceivers(context);
	}

	public void show() {
		panel.setVisibility(View.VISIBLE);
	}

	public void hide() {
		panel.setVisibility(View.GONE);
	}

	/**
	 * Starts the flashlight service, then registers three receivers. The first takes every action
	 * in SwitchActions.switchActions. The second takes the four failure broadcasts, including the
	 * one RingerSwitcher sends when a ringer change throws. The third takes the four clickable
	 * broadcasts. Finally a RootViewRefreshTask is posted to run 200 ms later.
	 */
	private void registerReceivers(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FlashlightOpenService.class);
		context.startService(intent);
		IntentFilter intentFilter = new IntentFilter();
		int cnt = SwitchActions.switchActions.length;
		for (int i = 0; i < cnt; i++) {
			intentFilter.addAction(SwitchActions.switchActions[i]);
		}
		switchStateReceiver = new SwitchStateReceiver(this);
		context.registerReceiver(switchStateReceiver, intentFilter);

		IntentFilter failedFilter = new IntentFilter();
		failedFilter.addAction("istar_failed_wifi_change");
		failedFilter.addAction("istar_failed_apn_change");
		failedFilter.addAction("istar_failed_bluth_change");
		failedFilter.addAction("istar_failed_ring_change");

		failedReceiver = new FailedStateReceiver(this);
		context.registerReceiver(failedReceiver, failedFilter);

		IntentFilter clickableFilter = new IntentFilter();
		clickableFilter.addAction("istar_failed_wifi_clickable");
		clickableFilter.addAction("istar_failed_apn_clickable");
		clickableFilter.addAction("istar_failed_bluth_clickable");
		clickableFilter.addAction("istar_failed_ring_clickable");
		clickableReceiver = new ClickableStateReceiver(this);
		context.registerReceiver(clickableReceiver, clickableFilter);

		postDelayed(new RootViewRefreshTask(this), 200L);
	}

	private void sendSwitchState(int state) {
		// state is carried as switch_state: 1 for the wlan view, 2 for the apn view.
		Intent intent = new Intent("com.evrotia.goscreenlock.theme.istar.switch");
		Bundle bundle = new Bundle();
		bundle.putInt("switch_state", state);
		intent.putExtras(bundle);
		getContext().sendBroadcast(intent);
	}

	/**
	 * Creates handler, then reads assets error/errorstr.html line by line, ending every line, the
	 * last included, with the system line separator. Returns null on any read failure.
	 */
	String loadErrorPage() {
		BufferedReader br = null;
		InputStreamReader is = null;
		handler = new RootViewHandler(this);
		try {
			String line = null;
			StringBuilder sb = new StringBuilder();
			is = new InputStreamReader(getContext().getAssets().open(
					"error"+System.getProperty("file.separator")+"errorstr.html"));
			br = new BufferedReader(is);
			while ((line = br.readLine()) != null) {
				sb.append(line).append(System.getProperty("line.separator"));
			}
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Cancel hides the panel; wlan and apn broadcast their switch_state code and flip their
		// local flag; any other id does nothing.
		if (v.getId() == R.id.defaulttheme_cm_cancel) {
			hide();
		} else {
			if (v.getId() == R.id.wlan) {
				sendSwitchState(1);
				wlanOn = !wlanOn;
			} else if (v.getId() == R.id.apn) {
				sendSwitchState(2);
				apnOn = !apnOn;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Only the middle page runs the clock spin and counts as visible. Leaving it stops the spin,
	 * and landing on a side page whose web view failed to load shows the network panel. Before
	 * onActivity or after onDestroy, only currentPage changes.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		if (clockPage != null) {
			if (position == 1) {
				clockPage.startSpin();
				clockPage.visible = true;
				clockPage.invalidate();
			} else {
				clockPage.stopSpin();
				clockPage.visible = false;				
				if(position==0 && entPage.loadFailed) {
				    show();
				} else if(position==2 && xuanPage.loadFailed) {
				    show();
				}				
				
			}
		}
		Log.d("istar", "current page : "+currentPage);
	}
}
