package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.app.admin.DeviceAdminReceiver;

/**
 * 
 *  接受手机锁屏信息  
 */
public class LockScreenReceiver extends DeviceAdminReceiver {
}
