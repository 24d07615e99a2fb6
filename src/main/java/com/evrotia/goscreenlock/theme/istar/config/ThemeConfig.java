/*
 * Mutable holder for theme and lock screen settings; AppUtils keeps one shared instance in a
 * static field. Fields are plain and unsynchronized, and callers fill them through setters. Only
 * opacity and contrast are range-checked, both clamped to 0..99; every other setter stores its
 * value unchanged. Several getters read a field under another name: getBatteryPercent returns
 * batteryLevel, isHintEnabled returns displayDate, isVibrateEnabled returns quake, and
 * getTimeFormat returns time24Mode.
 */
package com.evrotia.goscreenlock.theme.istar.config;

public final class ThemeConfig {

	private boolean loaded;
	
	/**
	 * Both kept within 0..99 by their setters.
	 */
	private int contrast;
	private int opacity;
	
	private boolean showWeather;
	
	private String shareId;
	
	private int updateInterval;
	private int autoRequestTime;
	private int channelCount;
	private boolean requestEnabled;
	private int shareCount;
	
	/**
	 * Path stored as given; nothing here checks that the file exists.
	 */
	private String currentPicPath;
	private int picIndex;
	private boolean firstIn;
	public boolean getShowWeather() {
		return showWeather;
	}
	public void setShowWeather(boolean showWeather) {
		this.showWeather = showWeather;
	}
	public String getCurrentPicPath() {
		return currentPicPath;
	}
	public void setCurrentPicPath(String currentPicPath) {
		this.currentPicPath = currentPicPath;
	}
	public void setFirstIn(boolean firstIn) {
		this.firstIn = firstIn;
	}
	
	private boolean updateOnNetworkChange;
	
	public void setUpdateOnNetworkChange(boolean updateOnNetworkChange) {
		this.updateOnNetworkChange = updateOnNetworkChange;
	}
	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
	public boolean getRequestEnabled() {
		return requestEnabled;
	}
	public void setRequestEnabled(boolean requestEnabled) {
		this.requestEnabled = requestEnabled;
	}
	public int getShareCount() {
		return shareCount;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	/**
	 * Clamps to 0..99: -5 becomes 0, 150 becomes 99, and 40 is kept.
	 */
	public void setOpacity(int opacity) {
		if(opacity < 0) this.opacity = 0;
		else if(opacity > 99) this.opacity = 99;
		else this.opacity = opacity;
	}
	public void setContrast(int contrast) {
		// Same clamp as setOpacity: values below 0 become 0 and values above 99 become 99.
		if(contrast < 0) this.contrast = 0;
		else if(contrast > 99) this.contrast = 99;
		else this.contrast = contrast;
	}
	
	public void setAutoRequestTime(int autoRequestTime) {
		this.autoRequestTime = autoRequestTime;
	}
	public int getChannelCount() {
		return channelCount;
	}
	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}
	public int getUpdateInterval() {
		return updateInterval;
	}
	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}
	public boolean getLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	/**
	 * Stored without a range check.
	 */
	public void setPicIndex(int index) {
		picIndex = index;
	}

	/**
	 * Counters and battery values are stored exactly as passed, with no range checks.
	 */
	private int callCount;
	private int smsCount;
	private int batteryState;
	private int batteryLevel;
	private boolean displayDate;
	private String dateFormat;
	private boolean lockSound;
	private boolean unlockSound;
	private String name;
	private boolean quake;
	private int time24Mode;
	private int lockBg;
	private boolean fullScreen;
	private int musicMode;
	public void setCallCount(int callCount) {
		this.callCount = callCount;
	}
	public void setSmsCount(int smsCount) {
		this.smsCount = smsCount;
	}
	public void setBatteryState(int batteryState) {
		this.batteryState = batteryState;
	}
	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	public int getBatteryPercent() {
		// Returns whatever setBatteryLevel stored; no scaling to a percentage happens here.
		return batteryLevel;
	}
	public void setDisplayDate(boolean displayDate) {
		this.displayDate = displayDate;
	}
	public boolean isHintEnabled() {
		// Backed by the displayDate flag written by setDisplayDate.
		return displayDate;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public void setLockSound(boolean lockSound) {
		this.lockSound = lockSound;
	}
	public void setUnlockSound(boolean unlockSound) {
		this.unlockSound = unlockSound;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setQuake(boolean quake) {
		this.quake = quake;
	}
	public boolean isVibrateEnabled() {
		// Backed by the quake flag written by setQuake.
		return quake;
	}
	/**
	 * 0 means the 12-hour clock.
	 */
	public int getTimeFormat() {
		// Raw value from setTime24Mode, returned without any mapping.
		return time24Mode;
	}
	public void setTime24Mode(int time24Mode) {
		this.time24Mode = time24Mode;
	}
	public int getLockBg() {
		return lockBg;
	}
	public void setLockBg(int lockBg) {
		this.lockBg = lockBg;
	}
	public boolean isFullScreen() {
		return fullScreen;
	}
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	public void setMusicMode(int musicMode) {
		this.musicMode = musicMode;
	}

}
