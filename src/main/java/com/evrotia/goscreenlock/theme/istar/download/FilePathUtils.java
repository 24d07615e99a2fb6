/*
 * Builds the download directory path under external storage, or under the filesystem root when
 * storage is not mounted, and creates its last directory if it is missing.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import java.io.File;

/**
 * 文件路径工具类
 * **/
public final class FilePathUtils {
	
	/**
	 * 获取下载的资源路径
	 * **/
	public static String getDownloadDir() {
		String path = null;
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			path = android.os.Environment.getExternalStorageDirectory()
					.toString()
					+ System.getProperty("file.separator");
		} else {
			path = System.getProperty("file.separator");
		}
		if (!path.endsWith(System.getProperty("file.separator"))) {
			path = path + System.getProperty("file.separator");
		}
		path = path + "GoLocker/istar/";
		File file = new File(path);
		if (!file.exists()) {
			// mkdir creates only the last level, so it does nothing while "GoLocker" does not yet
			// exist. Its result is ignored and the path is returned either way.
			file.mkdir();
		}
		return path;
	}
}
