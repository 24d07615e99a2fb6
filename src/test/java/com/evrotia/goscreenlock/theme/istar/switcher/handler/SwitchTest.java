/*
 * Robolectric tests for SwitchFactory, the switches it builds, and the brightness, toast and
 * service pieces around them. Three custom shadows fill gaps in Robolectric. One records the
 * handles of sync status listeners, and the Wi-Fi and Bluetooth shadows throw SecurityException
 * while the static denied flag is set. setUp clears the factory's cached instance by reflection so
 * that each test builds its switches afresh. status() idles the main looper and then reads back
 * the STATUS extra the switches broadcast.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.theme.istar.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SwitchTest.ShadowSyncListeners.class, SwitchTest.ShadowDeniedWifi.class,
		SwitchTest.ShadowDeniedBluetooth.class})
public class SwitchTest {

	/** Robolectric has no shadow for the sync status listeners that SyncSwitch adds. */
	@Implements(ContentResolver.class)
	public static class ShadowSyncListeners extends ShadowContentResolver {
		/**
		 * This list is static because Robolectric builds the shadows; setUp clears it so the count
		 * starts at 0 in each test.
		 */
		static final List<Object> handles = new ArrayList<>();

		@Implementation
		protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
			// Each listener gets a new Object, so remove finds it by identity and the list size
			// equals the number of listeners still added.
			Object handle = new Object();
			handles.add(handle);
			return handle;
		}

		@Implementation
		protected static void removeStatusChangeListener(Object handle) {
			handles.remove(handle);
		}
	}

	/** Refuses to switch Wi-Fi while {@code denied} is set. */
	@Implements(WifiManager.class)
	public static class ShadowDeniedWifi extends ShadowWifiManager {
		@Implementation
		protected boolean setWifiEnabled(boolean enabled) {
			// The check runs on each call, so a test can deny and allow between toggles.
			if (denied) {
				throw new SecurityException();
			}
			return super.setWifiEnabled(enabled);
		}
	}

	/** Refuses to switch Bluetooth off while {@code denied} is set. */
	@Implements(BluetoothAdapter.class)
	public static class ShadowDeniedBluetooth extends ShadowBluetoothAdapter {
		@Implementation
		protected boolean disable() {
			if (denied) {
				throw new SecurityException();
			}
			return super.disable();
		}
	}

	// This flag is static so that the shadow instances, which the test never holds, can read it.
	static boolean denied;
	Application app;
	ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		// The factory is a singleton that caches switches. Setting its instance field to null
		// drops switches that hold the previous test's Application and receivers.
		Field instance = SwitchFactory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ShadowSyncListeners.handles.clear();
		denied = false;
	}

	Switchable get(int type) {
		return SwitchFactory.getInstance().getSwitch(app, type);
	}

	/** STATUS of the last broadcast of the action, or -1 when none was sent. */
	int status(String action) {
		// The looper is idled first so that queued broadcasts and handler work finish. The last
		// matching broadcast wins, and one without STATUS, such as the failed_* actions, gives -2.
		shadowOf(Looper.getMainLooper()).idle();
		int status = -1;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				status = intent.getIntExtra("STATUS", -2);
			}
		}
		return status;
	}

	@Test
	public void factoryBuildsEachTypeOnceAndCachesItByItsType() {
		// These arrays pair each requested type with the type of the switch built. Type 1 yields
		// the 21 switch, an unknown 99 yields the type 0 switch, and each result is cached under
		// its own type.
		int[] types = {1, 2, 5, 6, 10, 11, 12, 14, 15, 17, 18, 19, 20, 21, 99};
		int[] built = {21, 2, 5, 6, 10, 11, 12, 14, 15, 17, 18, 19, 20, 21, 0};
		for (int i = 0; i < types.length; i++) {
			Switchable switchable = get(types[i]);
			assertEquals(built[i], switchable.getType());
			assertSame(switchable, get(switchable.getType()));
		}
		// Once type 0 is built, a request for type 3 with a null context returns that same cached
		// object. A cached type is returned even for a null context.
		assertSame(SwitchFactory.getInstance().getSwitch(null, 3), get(0));
		assertTrue(get(0) instanceof NullSwitch);
		assertTrue(get(7) instanceof NullSwitch);
		assertSame(get(5), SwitchFactory.getInstance().getSwitch(null, 5));
	}

	@Test
	public void settingSwitchesToggleTheirSettingAndReportIt() throws Exception {
		Switchable timeout = get(2);
		timeout.toggle();
		timeout.sendState();
		// One toggle sets the timeout to 30000 and reports 1; a value of 45000 written directly
		// reports 2.
		assertEquals(30000, Settings.System.getInt(resolver, "screen_off_timeout"));
		assertEquals(1, status("istar_switch_timeout_change"));
		Settings.System.putInt(resolver, "screen_off_timeout", 45000);
		timeout.sendState();
		assertEquals(2, status("istar_switch_timeout_change"));

		Switchable haptic = get(10);
		haptic.toggle();
		haptic.sendState();
		assertEquals(1, status("istar_haptic_feedback_change"));
		// A second toggle returns haptic feedback to 0 and reports 0.
		haptic.toggle();
		haptic.sendState();
		assertEquals(0, Settings.System.getInt(resolver, "haptic_feedback_enabled"));
		assertEquals(0, status("istar_haptic_feedback_change"));

		Switchable rotation = get(18);
		rotation.toggle();
		rotation.sendState();
		assertEquals("1", Settings.System.getString(resolver, "accelerometer_rotation"));
		assertEquals(1, status("istar_switch_auto_rotate_change"));

		get(19).toggle();
		// The airplane switch does not change airplane mode; it opens the airplane settings, and
		// its status follows the setting when the change broadcast arrives.
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		assertEquals(1, status("istar_switch_airplane_change"));

		Switchable sync = get(17);
		boolean synced = ContentResolver.getMasterSyncAutomatically();
		// The sync switch reports its state as soon as it is built, before any toggle. It adds 3
		// status listeners, and release removes them all.
		assertEquals(synced ? 1 : 0, status("istar_switch_auto_sync_change"));
		assertEquals(3, ShadowSyncListeners.handles.size());
		sync.toggle();
		sync.sendState();
		assertEquals(synced ? 0 : 1, status("istar_switch_auto_sync_change"));
		sync.release();
		assertTrue(ShadowSyncListeners.handles.isEmpty());
	}

	@Test
	public void deviceSwitchesToggleWifiBluetoothRingerVibrateAndMobileData() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		Switchable wifiSwitch = get(21);
		wifiSwitch.toggle();
		assertTrue(wifi.isWifiEnabled());
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		assertEquals(1, status("istar_switch_wifi_change"));
		// Toggling also sends a failed_wifi_clickable broadcast, which carries no STATUS.
		assertEquals(-2, status("istar_failed_wifi_clickable"));
		denied = true;
		// With setWifiEnabled throwing, the toggle leaves Wi-Fi on and broadcasts
		// failed_wifi_change without STATUS.
		wifiSwitch.toggle();
		assertTrue(wifi.isWifiEnabled());
		assertEquals(-2, status("istar_failed_wifi_change"));
		denied = false;
		wifiSwitch.toggle();
		wifiSwitch.sendState();
		assertEquals(0, status("istar_switch_wifi_change"));
		denied = true;
		wifiSwitch.toggle();
		assertFalse(wifi.isWifiEnabled());
		denied = false;

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.disable();
		Switchable bluetooth = get(15);
		bluetooth.toggle();
		bluetooth.sendState();
		assertEquals(BluetoothAdapter.STATE_ON, adapter.getState());
		assertEquals(1, status("istar_switch_blue_tooth_change"));
		// The denied shadow refuses only disable, so this toggle from on fails and broadcasts
		// failed_bluth_change.
		denied = true;
		bluetooth.toggle();
		assertEquals(-2, status("istar_failed_bluth_change"));
		denied = false;
		bluetooth.toggle();
		bluetooth.sendState();
		assertEquals(0, status("istar_switch_blue_tooth_change"));

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Switchable ringer = get(5);
		// From normal ringing, one toggle gives silent and reports 1, and the next toggle reports
		// 0.
		ringer.toggle();
		ringer.sendState();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(1, status("istar_switch_ringer_change"));
		ringer.toggle();
		ringer.sendState();
		assertEquals(0, status("istar_switch_ringer_change"));

		Switchable vibrate = get(6);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Starting from silent, the vibrate switch alternates between vibrate and silent; its
		// status is only checked to be sent with a STATUS.
		vibrate.toggle();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		vibrate.toggle();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		vibrate.sendState();
		assertTrue(status("istar_switch_vibrate_change") >= 0);

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		phone.setDataEnabled(false);
		Switchable data = get(12);
		data.toggle();
		data.sendState();
		assertTrue(phone.isDataEnabled());
		assertEquals(1, status("istar_switch_gprs_change"));
		// After a connectivity broadcast sets noConnectivity, data is still enabled but the switch
		// reports 0.
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("noConnectivity", true));
		assertEquals(0, status("istar_switch_gprs_change"));
		// Without the read phone state permission, a type 20 toggle broadcasts failed_apn_change
		// and data stays enabled. The permission is restored before the looper is idled.
		shadowOf(phone).setReadPhoneStatePermission(false);
		get(20).toggle();
		shadowOf(phone).setReadPhoneStatePermission(true);
		assertEquals(-2, status("istar_failed_apn_change"));
		assertTrue(phone.isDataEnabled());
	}

	@Test
	public void gpsFallsBackToTheLocationSettingsThenToTheToastActivity() {
		Switchable gps = get(11);
		gps.toggle();
		// The first broadcast of a GPS toggle carries the data string custom:3. After 5 s of
		// looper time, the location settings are opened and 1 is reported.
		assertEquals("custom:3", shadowOf(app).getBroadcastIntents().get(0).getDataString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(1, status("istar_switch_gps_change"));
		// With only the network provider allowed, GPS reports 0, and a toggle again opens the
		// location settings.
		Settings.Secure.putString(resolver, "location_providers_allowed", "network");
		gps.toggle();
		gps.sendState();
		assertEquals(0, status("istar_switch_gps_change"));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		gps.release();
		// After release, a switch fetched with the extra true argument is toggled. A later change
		// to the providers setting, idled for 5 s, starts no activity.
		SwitchFactory.getInstance().getSwitch(app, 11, true).toggle();
		resolver.notifyChange(Settings.Secure.getUriFor("location_providers_allowed"), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Activities that cannot be resolved now fail to start, so the settings screen cannot open
		// and the toggle falls back to ToastActivity. A LocationSwitch built directly sidesteps
		// the factory's cached one.
		shadowOf(app).checkActivities(true);
		Switchable fresh = new LocationSwitch(app);
		fresh.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(ToastActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		fresh.toggle();
		assertEquals(ToastActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ToastActivity toast = Robolectric.buildActivity(ToastActivity.class).setup().get();
		assertEquals(app.getString(R.string.gps_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(toast.isFinishing());
	}

	@Test
	public void brightnessCyclesAndItsActivityAppliesTheStoredBrightnessAndFinishes() {
		// Starting from brightness mode 1, three toggles set 25, 150 and 255, report 1 to 3, and
		// each opens BrightnessSettingActivity. The fourth toggle sets mode 1 again, reports 0 and
		// opens nothing.
		Settings.System.putInt(resolver, "screen_brightness_mode", 1);
		Switchable brightness = get(14);
		int[] values = {25, 150, 255};
		for (int i = 0; i < 3; i++) {
			brightness.toggle();
			assertEquals(values[i], Settings.System.getInt(resolver, "screen_brightness", -1));
			assertEquals(i + 1, status("istar_switch_brightness_change"));
			assertEquals(BrightnessSettingActivity.class.getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		brightness.toggle();
		assertEquals(1, Settings.System.getInt(resolver, "screen_brightness_mode", -1));
		assertEquals(0, status("istar_switch_brightness_change"));
		assertNull(shadowOf(app).getNextStartedActivity());

		Settings.System.putInt(resolver, "screen_brightness", 51);
		BrightnessSettingActivity activity = Robolectric.buildActivity(BrightnessSettingActivity.class).setup().get();
		// The activity applies the stored 51 to its window as 51 / 255 = 0.2 and finishes within
		// 10 ms of looper time.
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void switchServiceReportsBothStatesTogglesWifiAndDataAndReleasesOnDestroy() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		boolean wifiOn = wifi.isWifiEnabled();
		boolean dataOn = phone.isDataEnabled();
		ServiceController<FlashlightOpenService> service = Robolectric.buildService(FlashlightOpenService.class).create();
		Intent command = new Intent("com.evrotia.goscreenlock.theme.istar.switch");
		// The command intent is reused, and each putExtra replaces switch_state, so every
		// broadcast is delivered by idling before the next change. State 0 reports Wi-Fi and data,
		// state 1 toggles Wi-Fi, and state 2 toggles data.
		app.sendBroadcast(command.putExtra("switch_state", 0));
		assertEquals(wifiOn ? 1 : 0, status("istar_switch_wifi_change"));
		assertEquals(dataOn ? 1 : 0, status("istar_switch_gprs_change"));
		app.sendBroadcast(command.putExtra("switch_state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(!wifiOn, wifi.isWifiEnabled());
		app.sendBroadcast(command.putExtra("switch_state", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(!dataOn, phone.isDataEnabled());

		// Destroying the service unregisters the command receiver and the receivers for Wi-Fi and
		// connectivity changes.
		service.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(command));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
	}
}
