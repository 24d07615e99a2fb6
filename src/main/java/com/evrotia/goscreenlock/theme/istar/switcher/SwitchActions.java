/*
 * Lists the broadcast action names for switch state changes in a fixed order. Callers pick an
 * entry by index (4 for airplane, 9 for vibrate), so reordering changes which action they send.
 */
package com.evrotia.goscreenlock.theme.istar.switcher;

public final class SwitchActions {

	public static final String[] switchActions = { "istar_switch_wifi_change", "istar_switch_gprs_change",
			"istar_switch_gps_change", "istar_switch_blue_tooth_change", "istar_switch_airplane_change",
			"istar_switch_auto_rotate_change", "istar_switch_auto_sync_change", "istar_switch_brightness_change",
			"istar_switch_ringer_change", "istar_switch_vibrate_change", "istar_switch_timeout_change",
			"istar_switch_lock_screen_change", "istar_switch_battery_change", "istar_switch_sd_mount_change",
			"istar_switch_sd_volume_mount_change", "istar_switch_wifi_ap_change", "istar_haptic_feedback_change",
			"istar_flash_light_change" };
}
