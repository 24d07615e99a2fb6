/*
 * Keeps an ordered list of wallpaper paths, each built from a content-provider row as download
 * directory plus mark plus .jpg. It shows one path at a time by decoding it into a
 * TextBitmapDrawable and passing that to the listener. If the first rebuild yields nothing, five
 * default rows are inserted, the default assets are copied and the list is rebuilt. The mark of
 * the shown image is saved with setLastPic, so the next rebuild puts it first. Each rebuild also
 * starts an UnusedFileCleaner thread.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evrotia.goscreenlock.theme.istar.download.DatabaseContentProvider;
import com.evrotia.goscreenlock.theme.istar.download.FilePathUtils;
import com.evrotia.goscreenlock.theme.istar.download.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.istar.download.AssetUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class ThemeImageManager {
	/**
	 * Path strings, with the last-selected image at index 0; UnusedFileCleaner also reads this
	 * list on its own thread.
	 */
	ArrayList imagePaths = new ArrayList();
	private Context context;
	private int index = 0;
	private TextBitmapDrawable currentDrawable;
	/**
	 * Marks dropped by the ten-entry cap during the latest rebuild; their rows are deleted after
	 * the cursor loop.
	 */
	private ArrayList deletedMarks = new ArrayList();
	private OnDrawableReadyListener listener;
	private boolean paused = false;
	
	public ThemeImageManager(Context context, OnDrawableReadyListener listener) {
		this.context = context;
		this.listener = listener;
		reloadImages(FilePathUtils.getDownloadDir());
		if(imagePaths.size() <= 0){
			// bring in defaults if no images
			ContentResolver mContentResolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			// Each seeded row has a mark from default_1 to default_5, white font and time colors,
			// and empty desc and gourl.
			values.put("mark", "default_1");
			values.put("desc", "");
			values.put("fontcolor", "#ffffff");
			values.put("timecolor", "#ffffff");
			values.put("gourl", "");
			mContentResolver.insert(DatabaseContentProvider.infoZeroUri, values);
			
			ContentValues values2 = new ContentValues();
			values2.put("mark", "default_2");
			values2.put("desc", "");
			values2.put("fontcolor", "#ffffff");
			values2.put("timecolor", "#ffffff");
			values2.put("gourl", "");
			mContentResolver.insert(DatabaseContentProvider.infoZeroUri, values2);
			
			ContentValues values3 = new ContentValues();
			values3.put("mark", "default_3");
			values3.put("desc", "");
			values3.put("fontcolor", "#ffffff");
			values3.put("timecolor", "#ffffff");
			values3.put("gourl", "");
			mContentResolver.insert(DatabaseContentProvider.infoZeroUri, values3);
			
			ContentValues values4 = new ContentValues();
			values4.put("mark", "default_4");
			values4.put("desc", "");
			values4.put("fontcolor", "#ffffff");
			values4.put("timecolor", "#ffffff");
			values4.put("gourl", "");
			mContentResolver.insert(DatabaseContentProvider.infoZeroUri, values4);
			
			ContentValues values5 = new ContentValues();
			values5.put("mark", "default_5");
			values5.put("desc", "");
			values5.put("fontcolor", "#ffffff");
			values5.put("timecolor", "#ffffff");
			values5.put("gourl", "");
			mContentResolver.insert(DatabaseContentProvider.infoZeroUri, values5);
					
			copyDefaultWallpapers();
			reloadImages(FilePathUtils.getDownloadDir());					
		}
		// Runs even when the list is still empty, in which case the listener receives null.
		showCurrentImage();
	}

	/**
	 * Copies each asset whose name contains default into the download directory, but only while
	 * external storage is mounted. Returns full paths for those assets with null in the other
	 * slots, or null when storage is not mounted or an IOException is thrown.
	 */
	private String[] copyDefaultWallpapers() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String targetPath = FilePathUtils.getDownloadDir();

	    	try {
				String[] list = AssetUtils.listAssets(context);
				String[] images = new String[list.length];
				for (int i =0;i< list.length; i++) {
		    		String name = list[i];
					if(name.contains("default")){
						// Plain concatenation, as with the paths in reloadImages, so
						// getDownloadDir must end with a separator.
						images[i] = targetPath + list[i];
						AssetUtils.copyAsset(context, targetPath, name);
					}
				}	    				
				return images;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final void nextImage() {
		// if paused change wont occour otherwise it will happen
		if (!paused) {
			int oldIndex = index;
			if (imagePaths.size() > 0) {
				// Example: with three paths and index 2, the next index is 0; with one path the
				// index stays 0 and that image is shown again.
				do {
					index = (index + 1) % imagePaths.size();
				} while (oldIndex == index && imagePaths.size() > 1);
				showCurrentImage();
			}
		}
	}

	private void showCurrentImage() {
		// if paused change wont occour otherwise it will happen
		if (!paused) {
			if (imagePaths.size() > 0) {
				if (index >= imagePaths.size()) {
					index = 0;
				}
				String imagePath = (String) imagePaths.get(index);
				// The previous bitmap is recycled before the new one loads. A listener still
				// holding the old drawable then draws nothing, because TextBitmapDrawable.draw
				// skips recycled bitmaps.
				releaseDrawable();
				File temp = new File(imagePath);
				// A path with no file on disk is served from the asset whose name the path ends
				// with.
				if(!temp.exists()){
					// Bring from assets
					boolean found = false;
					String[] wallpapers = AssetUtils.listAssets(context);
					for (String wallpaper : wallpapers) {
						if(imagePath.endsWith(wallpaper)){
							found = true;
							Bitmap bitmap = AssetUtils.loadBitmap(context, wallpaper);
							if (bitmap != null) {
								currentDrawable = new TextBitmapDrawable(context.getResources(), bitmap);
							}							
							break;							
						}
					}
					if(found){
						markSelected(index);
					} else {
						// Missing Asset
						imagePaths.remove(index);
						index = 0;
						showCurrentImage();
						return;
					}
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					// If decoding fails, currentDrawable stays null, yet the mark is still saved
					// as last selected.
					if (bitmap != null) {
						currentDrawable = new TextBitmapDrawable(context.getResources(), bitmap);
					}
					markSelected(index);
				}
			}
			// Set the new drawable
			listener.onDrawableReady(currentDrawable);
		}
	}

	private void markSelected(int index) {
		// set last selected in pref
		if(index < imagePaths.size()) {
			String imagePath = (String) imagePaths.get(index);						
			// Keeps the file name between the last separator and the last dot, so dir/abc123.jpg
			// is saved as abc123.
			String imageMark = imagePath.substring(imagePath.lastIndexOf(System.getProperty("file.separator"))+1, imagePath.lastIndexOf("."));
			ThemeSetProvider.setLastPic(context, imageMark);
		}
	}

	/**
	 * Rebuilds the list from the info rows, newest _id first. Matching against the new-pic and
	 * last-pic marks is by substring, so several rows can match. Each match is inserted at 0,
	 * which leaves the last matching row first.
	 */
	private void reloadImages(String imagePath) {
		imagePaths.clear();
		deletedMarks.clear();
		String lastSelected = ThemeSetProvider.getLastPic(context);
		
		// query all things from db
		ContentResolver mContentResolver = context.getContentResolver();
		String[] infoSelectedColumns = new String[] {
				"mark",
				"showtime" };
		Cursor infoCursor = mContentResolver.query(
				DatabaseContentProvider.infoUri, infoSelectedColumns, null,
				null, " _id desc");

		if (infoCursor != null && infoCursor.getCount() > 0) {
			infoCursor.moveToFirst();
			do {
				int markColumn = infoCursor
						.getColumnIndex("mark");
				String mark = infoCursor.getString(markColumn);

				String filePath = imagePath + mark + ".jpg";
				// Keep the last selected, make it first in our paths
				String mostRecentImageMark = ThemeSetProvider
						.getNewPic(context);
				if (mostRecentImageMark != null
						&& !mostRecentImageMark.equals("null")
						&& !mostRecentImageMark.equals("")
						&& mark.contains(mostRecentImageMark)) {
					// Setting the new-pic mark to the string null makes it apply to this one
					// rebuild only.
					ThemeSetProvider.setNewPic(context, "null");
					lastSelected = mostRecentImageMark;
					ThemeSetProvider.setLastPic(context, mark);
				}

				if (lastSelected != null && mark.contains(lastSelected)) {
					imagePaths.add(0, filePath);
				} else {
					imagePaths.add(filePath);
				}
	
				File file = new File(filePath);
				if (!mark.contains("default")) {
					// 从该文件夹运下文件超过10个的时候就删除返回的数据
					if (imagePaths.size() > 10) {
						imagePaths.remove(filePath);
						deletedMarks.add(mark);
					} else {
						// 如果文件不存在就删除数据
						if (!file.exists()) {
							imagePaths.remove(filePath);
						}
					}
				} else {
					if (imagePaths.size() > 10) {
						imagePaths.remove(filePath);
					}
				}
			} while (infoCursor.moveToNext());
			infoCursor.close();

			// 删除超出数量的记录
			for (String string : (ArrayList<String>) deletedMarks) {
				mContentResolver.delete(DatabaseContentProvider.infoTwoUri, "mark=?", new String[] { string });
			}
		} else if (infoCursor != null) {
			infoCursor.close();
		}

		// kick off process to remove unused images
		Thread removeFiles = new Thread(new UnusedFileCleaner(this));
		removeFiles.start();
	}

	/**
	 * Recycles the bitmap and forgets the drawable; calling it again with nothing held does
	 * nothing.
	 */
	public final void releaseDrawable() {
		if (currentDrawable != null) {
			if(currentDrawable.getBitmap() != null && !currentDrawable.getBitmap().isRecycled()){
				currentDrawable.getBitmap().recycle();
			}
			currentDrawable = null;
		}
	}
}
