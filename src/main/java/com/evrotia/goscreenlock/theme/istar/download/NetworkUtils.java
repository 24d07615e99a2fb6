/*
 * Network helpers for the download flow. They sort the active connection into a small integer code
 * and parse a server JSON reply into a list of per-picture maps sorted by publish time. They
 * download one picture to a file named from the reply's mark and the picture id. Thin wrappers
 * read stored record columns through DownloadHistoryDb. parseModels and PubTimeComparator both
 * order by parseTimeToMinutes, and downloadImage keeps a static retry flag that all calls share.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtils {
	/**
	 * Content URI of the preferred APN row; it is read only for mobile connections behind a proxy.
	 */
	public static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	private static List cachedList = null;
	private static List sortedList = null;

	/**
	 * 拿到desc
	 * @param context
	 * @return
	 */
	public static String getDesc(Context context, String mark){
		// Each wrapper builds a fresh DownloadHistoryDb, which holds no state beyond the context,
		// and returns "" when the mark is not stored.
		DownloadHistoryDb db = new DownloadHistoryDb(context);
		return db.getDesc(mark);
	}
	
	public static String getFontColor(Context context, String mark){
		DownloadHistoryDb db = new DownloadHistoryDb(context);
		return db.getFontColor(mark);
	}
	
	public static String getTimeColor(Context context, String mark){
		DownloadHistoryDb db = new DownloadHistoryDb(context);
		return db.getTimeColor(mark);
	}
	
	public static String getGoUrl(Context context, String mark){
		DownloadHistoryDb db = new DownloadHistoryDb(context);
		return db.getGoUrl(mark);
	}
	
	/**
	 * 判断网络类型
	 * */
	public static int getNetworkType(Context context) {
		// Codes: -1 means no active network, a state other than connecting or connected, or a type
		// other than Wi-Fi or mobile. 2 means Wi-Fi, 3 a preferred-APN user starting with "ctwap",
		// 1 extra info "cmwap", "3gwap" or "uniwap" in any case, and 0 any other mobile
		// connection.
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		State nState = networkInfo.getState();
		if (nState == State.CONNECTING  || nState == State.CONNECTED ) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = 2; // wifi
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// The APN and extra-info checks run only when a system proxy host is set; without
				// one, a mobile connection always gives 0.
				if (android.net.Proxy.getDefaultHost() != null
						|| android.net.Proxy.getHost(context) != null) {
					Cursor cursor = context.getContentResolver().query(
							preferApnUri, null, null, null, null);

					if (cursor != null && cursor.moveToFirst()) {
						String userName = cursor.getString(cursor
								.getColumnIndex("user"));

						if (!TextUtils.isEmpty(userName)
								&& userName.startsWith("ctwap")) {
							cursor.close();
							return 3;
						}

					}
					if (cursor != null) {
						cursor.close();
					}

					String extraString = networkInfo.getExtraInfo();
					if (extraString != null) {
						extraString = extraString.toLowerCase();
						if (extraString.equals("cmwap")
								|| extraString.equals("3gwap")
								|| extraString.equals("uniwap")) {
							netType = 1;
						} else {
							netType = 0;
						}
					} else {
						netType = 0;
					}

				} else {
					netType = 0; // 其他net
				}
			}
		} else {
			netType = -1;
		}
		return netType;
	}

	/**
	 * 解析来自server端的json对象models，存入list中。
	 * 
	 * @param jobj
	 */
	public static List parseModels(JSONObject jobj)  {
		// Returns null for null input, and an empty list when result is 0, negative or missing.
		List list = null;
		try {
			list = new ArrayList();
			if (jobj == null) {
				return null;
			}
			// 获取结果
			int result = jobj.optInt("result");
			if (result <= 0) {
				return list;
			}
			HashMap info = null;
			// 获取数量
			int count = jobj.optInt("count");
			if (count > 0) {
				info = new HashMap();
				// 获取mark，取出时间戳
				long mark = jobj.optLong("mark");
				JSONArray models = jobj.optJSONArray("models");
				int numModels = models.length();
				// Iterates up to the "count" field, not the array length. If count exceeds the
				// array, getJSONObject throws; the exception is printed and the entries read so
				// far are returned unsorted.
				for (int i = 0; i < count; i++) {
					HashMap modelInfo = new HashMap();
					JSONObject jobjModel = models.getJSONObject(i);
					modelInfo.put("id", jobjModel.optInt("id"));
					modelInfo.put("pic", jobjModel.optString("pic"));
					modelInfo.put("dpi", jobjModel.optString("dpi"));
					modelInfo.put("pubtime", jobjModel.optString("pubtime"));
					modelInfo.put("desc", jobjModel.optString("desc"));
					modelInfo.put("fontcolor", jobjModel.optString("fontcolor"));
					modelInfo.put("timecolor", jobjModel.optString("timecolor"));
					modelInfo.put("gourl", jobjModel.optString("gourl"));
					modelInfo.put("mark", mark);
					modelInfo.put("tail", jobjModel.optString("tail"));
					list.add(modelInfo);
				}
			}
			// Sorted ascending by pubtime; times that cannot be parsed count as 0 and so come
			// first.
			Collections.sort(list, new PubTimeComparator());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns whole minutes since the
	 * epoch, so 90 seconds after the epoch gives 1. Returns 0 if the text does not parse.
	 */
	static long parseTimeToMinutes(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date myDate = sdf.parse(date);
			// 毫秒数转换为分钟数
			return myDate.getTime() / 1000 / 60;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Allows one retry of a timed-out download. It is cleared during the retry so that a second
	 * timeout does not recurse again.
	 */
	private static boolean retryAllowed = true;

	public static String downloadImage(Context context, int netType,
			int picId, String url, long mark, String pubTime,
			String desc, String fontColor) {
		String imagePath = null;
		HttpURLConnection conn = null;
		try {
			imagePath = FilePathUtils.getDownloadDir();
			File dir = new File(imagePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file is named from mark and picId, so mark 1400 and id 7 give "1400_7.jpg" and
			// the same picture always maps to the same file.
			File file = new File(imagePath, mark + "_" + picId + ".jpg");

			URL uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30 * 1000);
			InputStream is = conn.getInputStream();
			byte[] data = new byte[0];
			int length = conn.getContentLength();
			// 本地文件大小与服务器相差不大时不重新下载
			if (length < 0 || Math.abs(length - file.length()) >= 15) {
				DataInputStream dataIs = new DataInputStream(is);
				if (length >= 0) {
					data = new byte[length];
					dataIs.readFully(data);
				} else {
					// No content length was sent, so the body is read to its end.
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int count;
					while ((count = dataIs.read(buffer)) != -1) {
						body.write(buffer, 0, count);
					}
					data = body.toByteArray();
				}
				FileOutputStream fos = null;
				if ("mounted".equals(Environment.getExternalStorageState())) {
					fos = new FileOutputStream(file, false);
				} else {
					fos = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
				}
				try {
					fos.write(data, 0, data.length);
				} finally {
					fos.close();
				}
				dataIs.close();
				is.close();
			}
			// The path is returned both after a fresh download and when the existing file was
			// kept.
			return (file.getPath());

		} catch (Exception e) {
			// Only an exception whose message is exactly "The operation timed out" triggers the
			// retry; any other is printed and null is returned.
			if (retryAllowed && "The operation timed out".equals(e.getMessage())) {
				retryAllowed = false;
				String retried = downloadImage(context, netType, picId, url, mark, pubTime, desc, fontColor);
				retryAllowed = true;
				return retried;
			} else {
				e.printStackTrace();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Restored here, so a failed attempt still leaves the flag set for the next call.
		retryAllowed = true;
		return null;

	}
	
	/**
	 * Number of SIM slots whose SIM is ready.
	 */
	public static int getSimCount(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int count = 0;
		for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
			if (tm.getSimState(slot) == TelephonyManager.SIM_STATE_READY) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取第一次分享的应用从SharedPreferences中
	 * **/
	public static int getFirstSharedApp(Context context){
		// Defaults to 0 when the "first_shared_app" key has never been written.
		SharedPreferences prefs = context.getSharedPreferences("SHARED_COUNT", Context.MODE_PRIVATE);
		int result = prefs.getInt("first_shared_app", 0);
		return result;
	}
}
