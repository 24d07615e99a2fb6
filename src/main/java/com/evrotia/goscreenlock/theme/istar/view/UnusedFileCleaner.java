/*
 * Background task that deletes each regular file in the download directory whose name no entry of
 * the owner's imagePaths ends with. Subdirectories are left alone. Any exception, including one
 * from a null listFiles result, ends the run silently.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import com.evrotia.goscreenlock.theme.istar.download.FilePathUtils;

import java.io.File;

final class UnusedFileCleaner implements Runnable {
	private final ThemeImageManager owner;

	UnusedFileCleaner(ThemeImageManager imageManager) {
		this.owner = imageManager;
	}

	@Override
	public final void run() {
		// 删除未使用的数据文件
		try {
			File picDir = new File(FilePathUtils.getDownloadDir());
			if (picDir.exists() && picDir.isDirectory()) {
				File[] files = picDir.listFiles();
				for (File file : files) {
					if (!file.isDirectory()) {
						boolean isDeleteFile = true;
						for (Object filePath : owner.imagePaths) {
							// Matching is by suffix, so a path ending in xabc.jpg also keeps a
							// file named abc.jpg.
							if (((String) filePath).endsWith(file.getName())) {
								isDeleteFile = false;
								break;
							}
						}
						if (isDeleteFile) {
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
