/*
 * Builds request URLs, JSON headers and "||"-separated signature strings, posts them over HTTP,
 * and keeps pending signatures in the "history" shared preferences keyed by save time. The Android
 * id, channel and OS version are cached in static fields after their first lookup. postForJson
 * sends a body and parses a JSON reply. postWithRetry sends form data and only reports whether an
 * HTTP 200 came back.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrotia.goscreenlock.theme.istar.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestHelper {
	public static String host = "api.example";
	private static String cachedUid = null;
	public static String osVersion = null;
	public static String appVersion = "2.20";
	public static String androidId = null;
	public static String channel = null;
	public static String worldUrl = "http://stats.example:37778/goLogger/world";
	/**
	 * Used by postWithRetry as both connect and read timeout, in milliseconds.
	 */
	private static int timeout = 30000;
	public static String picDownloadFilter = "pic_download_filter";
	public static String downloadImage = "download_image";
	public static String uploadAnalytic = "upload_anaytic";
	public static String activeUser = "active_user";
	public static String uploadShareData = "upload_share_data";

	public static String buildUrl(String server_url) {
		String url = "http://" + host + server_url;
		url = url + "";
		int rn = new Random().nextInt(Integer.MAX_VALUE);
		url = url + String.valueOf(rn);
		url = url + "&funcode=";
		url = url + String.valueOf(AppConfig.versionCode);
		return url;
	}

	public static String getWorldUrl() {
		return worldUrl;
	}

	/**
	 * Returns null when the post fails, the body cannot be read, or the body is not a JSON object.
	 * A proxy on port 80 is set only when the string chosen for netType is non-empty.
	 */
	public static JSONObject postForJson(int netType, String url, String params) {
		BasicHttpParams httpParams = new BasicHttpParams();
		// Connect timeout is 20 s; socket read timeout is 30 s.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		String proxy = "";
		switch (netType) {
			case 1 :
				proxy = "";
				break;
			case 3 :
				proxy = "";
		}
		if (!TextUtils.isEmpty(proxy)) {
			HttpHost mProxy = new HttpHost(proxy, 80);
			httpClient.getParams().setParameter("http.route.default-proxy", mProxy);
		}
		HttpResponse response = executePost(url, params, httpClient);
		String strResult = null;
		if (response != null) {
			try {
				strResult = EntityUtils.toString(response.getEntity(), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The connection manager is shut down only on this path, once a response was received.
			httpClient.getConnectionManager().shutdown();
			if (strResult != null) {
				try {
					return new JSONObject(strResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Returns null instead of throwing on encoding or I/O failure; postForJson treats that as no
	 * response.
	 */
	private static HttpResponse executePost(String url, String params, DefaultHttpClient httpClient) {
		HttpResponse httpResponse = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			StringEntity entity = new StringEntity(params, "utf-8");
			httpPost.setEntity(entity);
			httpResponse = httpClient.execute(httpPost);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return httpResponse;
	}

	/**
	 * Produces {"phead":{...device and locale fields...},"mark":...,"timezone":...}, where mark
	 * comes from the last entry in DownloadHistoryDb.
	 */
	public static JSONObject buildPhead(Context context) throws JSONException {
		JSONObject phead = new JSONObject();
		Locale systemLocal = Locale.getDefault();
		String lang = systemLocal.getLanguage();
		String country = systemLocal.getCountry();
		phead.accumulate("lang", String.format("", lang, country));
		phead.accumulate("local", Locale.getDefault().getCountry());
		phead.accumulate("channel", getChannel(context));
		String imsi = getAndroidId(context);
		// A missing Android id is sent as sixteen zeros.
		phead.accumulate("imsi", imsi == null ? "0000000000000000" : imsi);
		// The release string is cached with spaces removed; an empty result is replaced by "0".
		if (osVersion == null) {
			osVersion = Build.VERSION.RELEASE;
			osVersion = osVersion.replace(" ", "");
		}
		if (osVersion == null || osVersion.length() <= 0) {
			osVersion = "0";
		}
		phead.accumulate("", osVersion);
		phead.put("", Build.VERSION.RELEASE);
		phead.accumulate("sdk", Build.VERSION.SDK_INT);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		// Screen size is sent as width*height in pixels, for example "1080*1920".
		phead.accumulate("dpi", String.valueOf(screenWidth) + "*"
				+ String.valueOf(screenHeight));
		phead.accumulate("pversion", getVersionName(context));
		JSONObject sendObj = new JSONObject();
		sendObj.accumulate("phead", phead);
		DownloadHistoryDb historyDb = new DownloadHistoryDb(context);
		String strMark = historyDb.getLastMark();
		// Only an all-digit mark is parsed. A mark such as "1500_7" does not match, and 0 is sent
		// instead.
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(strMark);
		long mark = 0;
		if (m.matches()) {
			mark = Long.parseLong(strMark);
		}
		sendObj.accumulate("mark", mark);
		String timeZone = TimeZone.getDefault().getID();
		sendObj.accumulate("timezone", timeZone);
		return sendObj;
	}

	// The channel id is read once from the raw "uid" resource and then cached.
	private static String getChannel(Context context) {
		if (AppConfig.debugEnabled) {
			Log.d("version", "getChannel : " + channel);
		}
		// A blank cached channel counts as missing and is read again.
		if (channel != null && !channel.trim().equals("")) {
			return channel;
		} else {
			String uid = null;
			InputStream is = context.getResources().openRawResource(R.raw.uid);
			byte[] b = new byte[64];
			try {
				// Only the first read of up to 64 bytes is used, then trimmed. On an IOException,
				// the previously cached channel is returned.
				int len = is.read(b);
				byte[] tmp = new byte[len];
				for (int i = 0; i < len; i++) {
					tmp[i] = b[i];
				}
				uid = new String(tmp);
				uid = uid.trim();
				channel = uid;
				return uid;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return channel;
		}
	}

	/**
	 * Falls back to "1.0" if the package lookup throws.
	 */
	private static String getVersionName(Context context) {
		String versionName = "1.0";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getApplicationInfo().packageName, 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private static String getAndroidId(Context context) {
		// A null lookup result is not cached, so it is queried again on the next call.
		if (androidId == null) {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return androidId;
	}

	/**
	 * Joins ten fields with "||": Android id, channel, share count, version code, version name,
	 * share app, a SIM flag, share count again, share id and channels id.
	 */
	public static String buildSignature(Context context, int type) {
		StringBuffer buf = new StringBuffer();
		buf.append(getAndroidId(context));
		buf.append("||");
		buf.append(getChannel(context));
		buf.append("||");
		buf.append(ThemeSetProvider.getShareCount(context));
		buf.append("||");
		String version = AppConfig.versionCode + "";
		buf.append(version);
		buf.append("||");
		version = getVersionName(context);
		buf.append(version);
		buf.append("||");
		version = ThemeSetProvider.getShareApp(context);
		buf.append(version);
		buf.append("||");
		int simNum = NetworkUtils.getSimCount(context);
		// The flag is 1 when more than one SIM is counted or when type is 1, as AutoUpdateReceiver
		// passes. SendDataReceiver passes -1, which gives 0 on a single-SIM device.
		if (simNum > 1) {
			buf.append(1);
		} else {
			if (type == 1) {
				buf.append(1);
			} else {
				buf.append(0);
			}
		}
		buf.append("||");
		version = ThemeSetProvider.getShareCount(context) + "";
		buf.append(version);
		buf.append("||");
		version = ThemeSetProvider.getShareId(context);
		buf.append(version);
		buf.append("||");
		version = ThemeSetProvider.getChannelsId(context);
		buf.append(version);
		return buf.toString();
	}

	/**
	 * Same ten-field layout as buildSignature, with fixed zeros or empty fields in place of the
	 * share values. Because the string ends with "||", the last field is empty.
	 */
	public static String buildLogString(Context context) {
		StringBuffer buf = new StringBuffer();
		buf.append(getAndroidId(context));
		buf.append("||");
		buf.append(getChannel(context));
		buf.append("||");
		buf.append("0");
		buf.append("||");
		String version = AppConfig.versionCode + "";
		buf.append(version);
		buf.append("||");
		version = getVersionName(context);
		buf.append(version);
		buf.append("||");
		buf.append("||");
		buf.append(0);
		buf.append("||");
		buf.append("0");
		buf.append("||");
		buf.append("||");
		return buf.toString();
	}

	public static void saveHistory(Context context, String json) {
		// The key is the save time in milliseconds, so two saves in the same millisecond overwrite
		// each other. commit writes synchronously.
		String key = System.currentTimeMillis() + "";
		SharedPreferences sharedPreferences = context.getSharedPreferences("history",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, json);
		editor.commit();
	}

	/**
	 * uploadHistory calls this after an entry has been accepted by the server.
	 */
	public static void removeHistory(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("history",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Keys are the save times from saveHistory; values are the saved strings.
	 */
	public static Map getHistory(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("history",
				Context.MODE_PRIVATE);
		return sharedPreferences.getAll();
	}

	// Up to three attempts; only a socket timeout leads to another try.
	public static boolean postWithRetry(String uri, String params) {
		// Null or empty params and a malformed URL return false without any network call.
		if (params == null || "".equals(params)) {
			return false;
		}
		int count = 3;
		URL postUrl;
		try {
			postUrl = new URL(uri);
		} catch (MalformedURLException e) {
			postUrl = null;
			e.printStackTrace();
		}
		if (postUrl == null) {
			return false;
		}
		// count-- > 0 gives passes with count 3, 2 and 1. A non-200 status also falls through to
		// the next pass, while any exception other than a timeout ends the loop with false.
		while (count-- > 0) {
			try {
				HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				connection.setUseCaches(false);
				connection.setInstanceFollowRedirects(true);
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				connection.connect();
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				out.writeBytes(params);
				out.flush();
				out.close();
				int resCode = connection.getResponseCode();
				// The status is read before disconnecting, so the check below still works.
				connection.disconnect();
				if (resCode == HttpURLConnection.HTTP_OK) {
					return true;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
}
