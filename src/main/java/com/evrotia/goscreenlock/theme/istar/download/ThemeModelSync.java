/*
 * Fetches the newest theme picture from the server and records it. syncModels posts the buildPhead
 * JSON, folds the parsed model list into one set of values, and downloads the image. It then
 * checks that the image decodes and stores it in DownloadHistoryDb and ThemeSetProvider.
 * uploadHistory posts each saved signature to the world URL and deletes those the server accepted.
 * syncModels does nothing when the network type is -1, and it catches and prints all of its
 * exceptions.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ThemeModelSync {
	private Context context = null;

	public ThemeModelSync(Context ctx) {
		context = ctx;
	}

	public final void syncModels() {
		JSONObject jsonObj = null;
		int netType = NetworkUtils.getNetworkType(context);
		try {
			if (netType != -1) {
				JSONObject params = RequestHelper.buildPhead(context);
				String url = RequestHelper.buildUrl("/golocktheme/getmodel.do");
				Log.d("istar", url);
				String dataString = params.toString();
				jsonObj = RequestHelper.postForJson(netType, url, dataString);
				List imageList = NetworkUtils.parseModels(jsonObj);
				if (imageList != null && imageList.size() > 0) {
					int sid = -1;
					String spicurl = null;
					String spubtime = null;
					String sdesc = null;
					String sfontcolor = null;
					String stimecolor = null;
					String sgourl = null;
					long smark = 0;
					String stail = null;
					// Later entries overwrite the values of earlier ones.
					for (int i = 0; i < imageList.size(); i++) {
						HashMap sdata = (HashMap) imageList.get(i);
						if (sdata.containsKey("")) {
							sid = (Integer) sdata.get("");
						}
						if (sdata.containsKey("")) {
							spicurl = (String) sdata.get("");
						}
						if (sdata.containsKey("pubtime")) {
							spubtime = (String) sdata.get("pubtime");
						}
						if (sdata.containsKey("desc")) {
							sdesc = (String) sdata.get("desc");
						}
						if (sdata.containsKey("fontcolor")) {
							sfontcolor = (String) sdata.get("fontcolor");
						}
						if (sdata.containsKey("gourl")) {
							sgourl = (String) sdata.get("gourl");
						}
						if (sdata.containsKey("timecolor")) {
							stimecolor = (String) sdata.get("timecolor");
						}
						if (sdata.containsKey("mark")) {
							smark = (Long) sdata.get("mark");
						}
						if (sdata.containsKey("tail")) {
							stail = (String) sdata.get("tail");
						}
						// When this entry has a desc and some tail has been seen, the tail is
						// appended after a space. That tail may come from an earlier entry.
						if (sdata.containsKey("desc") && sdesc != null && stail != null) {
							sdesc += " " + stail;
						}
					}
					// Nothing is stored unless an id, a non-empty picture URL and publish time,
					// and a non-zero mark were found.
					if (sid == -1 || spicurl == null || spubtime == null || "".equals(spicurl)
							|| "".equals(spubtime) || smark == 0) {
						return;
					}
					DownloadHistoryDb historyDb = new DownloadHistoryDb(context);
					// An id that already ends a stored mark means the picture is known.
					// Network-change updates are then turned off and nothing is downloaded.
					if (historyDb.hasMarkEndingWith(String.valueOf(sid))) {
						ThemeSetProvider.setUpdateOnNetworkChange(context, false);
						return;
					}
					String pic_path = NetworkUtils.downloadImage(context, netType, sid, spicurl,
							smark, spubtime, sdesc, sfontcolor);
					File pic_file = new File(pic_path);
					Bitmap bitmap = null;
					if (pic_file.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// This small RGB_565 decode only shows that the file is a readable image;
						// a missing or undecodable file stops the sync here.
						options.inSampleSize = 10;
						options.inJustDecodeBounds = false;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inPurgeable = true;
						options.inInputShareable = true;
						bitmap = BitmapFactory.decodeFile(pic_path, options);
					}
					if (bitmap == null) {
						return;
					}
					if (bitmap != null) {
						bitmap.recycle();
						// The id is checked again after the download; if a record appeared
						// meanwhile, the new file is deleted.
						if (historyDb.hasMarkEndingWith(String.valueOf(sid))) {
							ThemeSetProvider.setUpdateOnNetworkChange(context, false);
							pic_file.delete();
							return;
						}
						// The record key is mark + "_" + id, so mark 1500 and id 7 give "1500_7".
						// An existing record is updated, and an insert follows in either case.
						if (historyDb.hasMark(String.valueOf(smark) + "_" + String.valueOf(sid))) {
							historyDb.updateRecord(String.valueOf(smark) + "_" + String.valueOf(sid),
									sdesc, spicurl, sfontcolor,
									Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
									Long.parseLong(spubtime), sgourl, stimecolor);
						}
						historyDb.insertRecord(String.valueOf(smark) + "_" + String.valueOf(sid),
								sdesc, spicurl, sfontcolor,
								Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
								Long.parseLong(spubtime), sgourl, stimecolor);
						// Stores the mark, the new picture key and the next request time for later
						// use through ThemeSetProvider.
						ThemeSetProvider.setRequestTime(context, String.valueOf(smark));
						ThemeSetProvider.setNewPic(context, String.valueOf(smark) + "_" + sid);
						// Next automatic request in two hours.
						ThemeSetProvider.setAutoRequestTime(context, String.valueOf(System.currentTimeMillis()
								+ 7200000L));
						ThemeSetProvider.setUpdateOnNetworkChange(context, false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each saved value is URL-encoded, passed through ParamSigner.xorEncode and posted to the
	 * world URL. An entry is removed only when postWithRetry returns true, so failed entries stay
	 * for a later call. The method returns false in every case.
	 */
	public final boolean uploadHistory() {
		Map map = RequestHelper.getHistory(context);
		if (map != null && map.size() > 0) {
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String value = entry.getValue().toString();
				try {
					// If encoding throws, the unencoded value is sent.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				String url = RequestHelper.getWorldUrl();
				if (value != null) {
					value = ParamSigner.xorEncode(value, "");
				}
				if (RequestHelper.postWithRetry(url, value)) {
					RequestHelper.removeHistory(context, key);
				}
			}
		}
		return false;
	}
}
