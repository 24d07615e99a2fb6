package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用配置类,设置应用的基本信息
 */
public final class AppConfig {
    /**
     * Gates the debug logging in DownloadHistoryDb.hasMark.
     */
    public static boolean debugEnabled = false;
    /** 屏幕宽度 */
    public static int screenWidth = 480;
    /** 屏幕高度 */    
    public static int screenHeight = 800;
    /** 屏幕密度 */        
    public static float screenDensity = 1.0f;
    /** 强制更新 */
    public static boolean forceRefresh = false;
    public static boolean autoDownload = true;
    public static int maxRetryCount = 7;
    /** Same as the manifest's versionCode. */
    public static int versionCode = 22;
    /** 
     * 判断网络是否连接上
     * @param context 
     * 上下文
     * @return true表示已经连接，false表示未连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing ConnectivityManager or no active network all count as not
        // connected.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The auto-update check runs only with automatic download on and a connected network.
     */
    public static boolean isAutoCheckAllowed(Context context) {
        // autoDownload is checked first, so the network is not queried while automatic download is
        // off.
        return autoDownload && isNetworkConnected(context);
    }
}
