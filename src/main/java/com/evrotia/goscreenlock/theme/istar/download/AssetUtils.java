/*
 * Reads bundled assets through the context's AssetManager: it lists the names at the asset root,
 * copies one asset byte for byte into a directory on disk, and decodes one as a Bitmap.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets 资源工具类
 */
public final class AssetUtils {

	/**
	 * Returns null, not an empty array, when listing the root fails with an IOException.
	 */
	public static String[] listAssets(Context c) {
		AssetManager aManager = c.getResources().getAssets();
		String[] retStrings = null;
		try {
			retStrings = aManager.list("");
		} catch (IOException e) {
		}
		return retStrings;
	}

	/**
	 * path and file are joined by plain concatenation, so path must end with a separator:
	 * "/sdcard/x/" and "a.png" give "/sdcard/x/a.png". An existing file is overwritten.
	 */
	public static void copyAsset(Context c, String path, String file)
			throws IOException {
		String outPath = path + file;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File outFile = new File(outPath);
		if (!outFile.exists()) {
			outFile.createNewFile();
		}
		InputStream in = c.getAssets().open(file);
		OutputStream out = new FileOutputStream(outPath);
		try {
			byte buf[] = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			// Both streams are closed even when a read or write throws, and the IOException still
			// reaches the caller.
			out.close();
			in.close();
		}
	}

	/**
	 * @param c
	 *            context object
	 * @param name
	 *            assets file name
	 * @return bitmap
	 */
	public static Bitmap loadBitmap(Context c, String name) {
		// Returns null if the asset cannot be opened; decodeStream also gives null for data it
		// cannot decode.
		AssetManager aManager = c.getResources().getAssets();
		Bitmap bitmap = null;
		try {
			InputStream in = aManager.open(name);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
