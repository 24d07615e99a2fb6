/*
 * Robolectric tests for the picture download service and its helpers, run against a ThemeServer
 * stub on a local port that setUp points RequestHelper at. Each service test starts the service,
 * with or without a filter extra, or sends it a broadcast. It then polls until the stub has logged
 * one upload and the local history is empty, and checks the tail of the decoded entry. Other tests
 * call NetworkUtils and the providers directly, including a case with no active network, where
 * nothing reaches the stub.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	static final String SENDDATA = "com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService.senddata";
	static final String AUTO_CHECK = "com.evrotia.istar.intent.action.auto_check_update";
	/**
	 * Its root is handed to the stub, and the model-list test adds two pictures to it.
	 */
	@Rule
	public TemporaryFolder pictures = new TemporaryFolder();
	Application app;
	ThemeServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// The stub's port is read back with port() rather than fixed, and both static
		// RequestHelper targets are reset before every test.
		server = new ThemeServer(0, pictures.getRoot());
		RequestHelper.host = "127.0.0.1:" + server.port();
		RequestHelper.worldUrl = "http://127.0.0.1:" + server.port() + "/goLogger/world";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 500 times, 20 ms apart, about 10 s in all, then asserts the condition once more
	 * so that a timeout fails the test instead of passing silently.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The posted history entry, as the theme saved it. */
	String posted(int index) throws Exception {
		// Entries arrive MIME Base64 encoded; the bytes are read as UTF-8 and then URL-decoded to
		// get the text the theme saved.
		return URLDecoder.decode(new String(Base64.getMimeDecoder().decode(server.logged.get(index)), "UTF-8"), "UTF-8");
	}

	ServiceController<PicDowmloadService> start(String filter) {
		Intent intent = new Intent(app, PicDowmloadService.class);
		if (filter != null) {
			intent.putExtra(RequestHelper.picDownloadFilter, filter);
		}
		// A null filter sends the intent without the extra; startCommand runs with flags 0 and
		// start id 1.
		return Robolectric.buildService(PicDowmloadService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void downloadImageSavesTheFirstSignatureOnceAndUploadsTheHistory() throws Exception {
		PicDowmloadService service = start(RequestHelper.downloadImage).get();
		// Both parts of the condition must hold: one upload reached the stub, and the history it
		// came from was cleared.
		await(() -> server.logged.size() == 1 && RequestHelper.getHistory(app).isEmpty());
		assertTrue(posted(0), posted(0).endsWith("||100||1||22||2.20||||1||1||||"));
		assertNotEquals(0L, new UpdatePrefs(app).getLastUpdateTime());

		// A second check adds no history entry, so the signature is saved only once.
		service.checkUpdate();
		assertTrue(RequestHelper.getHistory(app).isEmpty());
	}

	@Test
	public void activeUserSavesALogLineSetsTheNextEightHourBoundaryAndUploads() throws Exception {
		long before = System.currentTimeMillis();
		start(RequestHelper.activeUser);
		long reload = ThemeSetProvider.getAutoReloadTime(app);
		// The reload time is a multiple of 8 h, which is 28,800,000 ms, and falls after the start
		// but within 8 h of it. With a start at 30,000,000 ms the reload time is 57,600,000.
		assertEquals(0, reload % (8L * 3600L * 1000L));
		assertTrue(reload > before && reload <= before + 8L * 3600L * 1000L);
		await(() -> server.logged.size() == 1 && RequestHelper.getHistory(app).isEmpty());
		assertTrue(posted(0), posted(0).endsWith("||100||0||22||2.20||||0||0||||"));
	}

	@Test
	public void otherFilterRequestsTheModelListWhichParsesSortedByPubTime() throws Exception {
		// a.jpg is an hour newer than b.jpg, and the parsed model list puts b.jpg first.
		pictures.newFile("a.jpg").setLastModified(System.currentTimeMillis());
		pictures.newFile("b.jpg").setLastModified(System.currentTimeMillis() - 3600000L);
		start(RequestHelper.uploadShareData);
		await(() -> server.modelRequests.size() == 1);
		JSONObject request = new JSONObject(server.modelRequests.get(0));
		assertEquals("100", request.getJSONObject("phead").getString("channel"));
		assertEquals(0, request.getLong("mark"));
		Cursor cursor = app.getContentResolver().query(ThemeSetProvider.extDataUri, null, null, null, null);
		cursor.moveToFirst();
		assertEquals("1", cursor.getString(cursor.getColumnIndex("update_on_network_change")));
		cursor.close();

		// The captured request is posted again directly, so parsing is checked against the stub's
		// real reply. A result of 0 gives an empty list, and a null reply gives null.
		List models = NetworkUtils.parseModels(RequestHelper.postForJson(0,
				RequestHelper.buildUrl("/golocktheme/getmodel.do"), request.toString()));
		assertEquals(2, models.size());
		assertEquals("b.jpg", ((HashMap) models.get(0)).get("desc"));
		assertEquals(1, ((HashMap) models.get(1)).get("id"));
		assertTrue(NetworkUtils.parseModels(new JSONObject("{\"result\":0}")).isEmpty());
		assertNull(NetworkUtils.parseModels(null));

		// A picture sent without a content length is read to its end.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[100]);
			}
		});
		chunked.start();
		String picture = NetworkUtils.downloadImage(app, 0, 7, "http://127.0.0.1:" + chunked.getAddress().getPort()
				+ "/a.jpg", 1700000000L, null, null, null);
		chunked.stop(0);
		// The returned path must name a file that holds all 100 bytes.
		assertEquals(100, new File(picture).length());
	}

	@Test
	public void sendDataStoresTheShareIdAndChannelAndUploadsTheSignature() throws Exception {
		start(null);
		// The share id read back, 7, is the part of the last picture after the underscore, and the
		// senddatatag extra 2 becomes the channel id.
		ThemeSetProvider.setLastPic(app, "1700000000_7");
		app.sendBroadcast(new Intent(SENDDATA).putExtra("senddatatag", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", ThemeSetProvider.getShareId(app));
		assertEquals("2", ThemeSetProvider.getChannelsId(app));
		await(() -> server.logged.size() == 1 && RequestHelper.getHistory(app).isEmpty());
		assertTrue(posted(0), posted(0).endsWith("||2.20||||0||1||7||2"));
	}

	@Test
	public void autoCheckUpdateSavesTheFirstSignatureAndUploadsUntilTheServiceStops() throws Exception {
		ServiceController<PicDowmloadService> controller = start(null);
		app.sendBroadcast(new Intent(AUTO_CHECK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(0L, new UpdatePrefs(app).getLastUpdateTime());
		await(() -> server.logged.size() == 1 && RequestHelper.getHistory(app).isEmpty());
		assertTrue(posted(0), posted(0).endsWith("||1||1||||"));

		controller.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(AUTO_CHECK)));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(SENDDATA)));
	}

	@Test
	public void nothingIsUploadedWithoutANetwork() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the service treat the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PicDowmloadService service = start(null).get();
		app.sendBroadcast(new Intent(AUTO_CHECK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0L, new UpdatePrefs(app).getLastUpdateTime());
		assertTrue(RequestHelper.getHistory(app).isEmpty());

		service.checkUpdate();
		app.sendBroadcast(new Intent(SENDDATA).putExtra("senddatatag", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", ThemeSetProvider.getChannelsId(app));
		// The check and the send each leave an entry, 2 in all, which are kept locally because
		// none can be uploaded.
		assertEquals(2, RequestHelper.getHistory(app).size());
		// Without a network, startDownload returns false and neither uploads nor requests models.
		assertFalse(PicDowmloadService.startDownload(app));
		assertTrue(server.logged.isEmpty() && server.modelRequests.isEmpty());

		// A mobile network behind a proxy whose preferred APN is unknown counts as plain mobile.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The provider's cursor has a user column but no rows.
		ShadowContentResolver.registerProviderInternal("telephony", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return new MatrixCursor(new String[] {"user"});
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		System.setProperty("http.proxyHost", "127.0.0.1");
		try {
			assertEquals(0, NetworkUtils.getNetworkType(app));
		} finally {
			// System properties are shared by the whole JVM, so the proxy host is cleared even
			// when the assertion fails.
			System.clearProperty("http.proxyHost");
		}
	}

	@Test
	public void providersKeepTheirRowsOnTheirUris() {
		ContentResolver resolver = app.getContentResolver();
		DownloadHistoryDb db = new DownloadHistoryDb(app);
		db.insertRecord("1700000000_17", "one", "pic", "#ff0000", 1, 2L, "http://go", "#00ff00");
		ContentValues values = new ContentValues();
		values.put("mark", "1700000000_8");
		// A row inserted through infoUri is not seen by DownloadHistoryDb, whose last mark stays
		// the one it inserted itself.
		resolver.insert(DatabaseContentProvider.infoUri, values);
		assertNull(resolver.query(DatabaseContentProvider.infoZeroUri, null, null, null, null));
		assertEquals("1700000000_17", db.getLastMark());
		assertTrue(db.hasMark("1700000000_17") && db.hasMarkEndingWith("17"));
		// The test pins that, for the mark ending in _17, hasMarkEndingWith matches 17 but not 7.
		assertFalse(db.hasMark("1700000000_8") || db.hasMarkEndingWith("8") || db.hasMarkEndingWith("7"));

		db.updateRecord("1700000000_17", "two", "pic", "#ff0000", 1, 2L, "http://go", "#00ff00");
		assertEquals("two", NetworkUtils.getDesc(app, "1700000000_17"));
		assertEquals(0, resolver.delete(DatabaseContentProvider.infoUri, null, null));
		assertEquals(1, resolver.delete(DatabaseContentProvider.infoTwoUri, "mark=?", new String[] {"1700000000_17"}));
		// Once its only row is deleted, the last mark falls back to 0_0.
		assertEquals("0_0", db.getLastMark());

		ThemeSetProvider.setLastPic(app, "default_3");
		// An empty last picture is ignored, so the earlier value stays and the ext data table
		// keeps a single row.
		ThemeSetProvider.setLastPic(app, "");
		assertEquals("default_3", ThemeSetProvider.getLastPic(app));
		Cursor cursor = resolver.query(ThemeSetProvider.extDataUri, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
		assertEquals(1, ThemeSetProvider.getShareCount(app));
	}
}
