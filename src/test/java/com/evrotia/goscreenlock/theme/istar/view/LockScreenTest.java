/*
 * Robolectric tests that host a RootView in a bare activity and check the lock screen through its
 * public fields, the broadcasts and services recorded by the shadow application, and private
 * fields read by reflection. setUp mounts external storage, fills the settings bundle and clears
 * the SwitchFactory singleton; most tests then call host, which runs the view through onActivity,
 * onStart and onResume and idles the main looper. Helpers filter recorded broadcasts by action,
 * drain started services, drag the ring's centre icon and seed wallpaper rows and files through
 * the content provider. A settings change only takes effect through a following host call, which
 * passes the bundle to onStart.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.istar.R;
import com.evrotia.goscreenlock.theme.istar.config.AppUtils;
import com.evrotia.goscreenlock.theme.istar.download.DatabaseContentProvider;
import com.evrotia.goscreenlock.theme.istar.download.FilePathUtils;
import com.evrotia.goscreenlock.theme.istar.download.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.istar.switcher.handler.FlashlightOpenService;
import com.evrotia.goscreenlock.theme.istar.switcher.handler.SwitchFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	/**
	 * Action of the data-report broadcasts; tests collect them with sent(SENDDATA) and read their
	 * senddatatag extra.
	 */
	static final String SENDDATA = "com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService.senddata";
	/**
	 * Action of the unlock broadcasts; tests read their type, action and shareIntent extras.
	 */
	static final String UNLOCK = "com.evrotia.goscreenlock.unlock";
	Application app;
	Activity activity;
	RootView root;
	/**
	 * JUnit builds a new test instance for each test, so every test starts from a fresh bundle and
	 * a key such as isquake set in one test is absent in the next; within a test a later put
	 * overwrites the key for the next host call.
	 */
	Bundle settings = new Bundle();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume, so host can call
		// setContentView on a live activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		settings.putBoolean("isdisplaydate", true);
		settings.putInt("batterylevel", 57);
		settings.putInt("istime24", 1);
		settings.putString("dateformat", "default");
		settings.putBoolean("isfullscreen", true);
		// SwitchFactory keeps a static instance; setting it to null by reflection makes each test
		// start without the object an earlier test left behind.
		Field instance = SwitchFactory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * The order matters: onActivity comes before setContentView, then onStart with the settings,
	 * then onResume, and idle lets the posted work finish. Calling it again in the same test
	 * replaces root with a fresh view.
	 */
	void host() {
		root = new RootView(activity);
		root.onActivity(activity);
		activity.setContentView(root);
		root.onStart(settings);
		root.onResume();
		idle();
	}

	static void idle() {
		// Runs every task queued on the main looper, including delivered broadcasts and handler
		// messages, so the following assertions see their results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	LockClockView hint() {
		// The hint is child 1 of the clock page; its own children are the time row (0), the date
		// text (1) and the battery text (2), as ClockTexts and the battery checks assume.
		return (LockClockView) root.clockPage.getChildAt(1);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Returns every broadcast the application has sent with this action in sending order, so
	 * get(0) is the first one of the test.
	 */
	List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	/**
	 * Drains the shadow's started-service queue, so each call returns only services started since
	 * the previous call. Each entry is the short class name and the pic_download_filter extra,
	 * e.g. ".download.PicDowmloadService download_image", or "null" when the extra is absent.
	 */
	List<String> startedServices() {
		List<String> found = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			found.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("pic_download_filter"));
		}
		return found;
	}

	@Test
	public void hostShowsThreePagesOnTheClockWithTheBatteryHint() {
		host();
		// Three pages, with the clock page at index 1 selected first.
		assertEquals(3, root.pager.getAdapter().getCount());
		assertEquals(1, root.pager.getCurrentItem());
		// The batterylevel setting 57 is shown as "57%".
		assertEquals("57%", text(hint().getChildAt(2)));
		assertEquals(View.VISIBLE, hint().getVisibility());
	}

	@Test
	public void loadBuildsThePagesRegistersReceiversAndStartsTheSwitchService() {
		host();
		// Page order is ent, clock, xuan; the currentPage values used in later tests rely on these
		// indices.
		assertTrue(root.pages.get(0) == root.entPage && root.pages.get(1) == root.clockPage
				&& root.pages.get(2) == root.xuanPage);
		assertEquals("http://ent.portal.example/rp/lock?chn=ent", shadowOf(root.entPage).getLastLoadedUrl());
		// The switch service is started without a pic_download_filter extra, hence the "null"
		// suffix.
		assertTrue(startedServices().contains(".switcher.handler.FlashlightOpenService null"));
		for (String action : new String[] {"istar_switch_wifi_change", "istar_failed_apn_change",
				"istar_failed_wifi_clickable"}) {
			assertTrue(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
		}
	}

	@Test
	public void startSizesTheScreenSetsTheBackgroundAndShowsTheHintOnlyWhenAsked() {
		host();
		// Scale factors are the screen size over a 720 by 1280 layout; e.g. a 360-pixel-wide
		// screen gives scaleX 0.5.
		assertEquals(AppUtils.screenWidth / 720f, RootView.scaleX, 0.0001);
		assertEquals(AppUtils.screenHeight / 1280f, RootView.scaleY, 0.0001);
		assertEquals(R.drawable.bg, shadowOf(root.getBackground()).getCreatedFromResId());

		// Second pass with other settings; host builds a new RootView so they reach onStart.
		settings.putBoolean("isfullscreen", false);
		settings.putInt("lockbg", 1);
		settings.putBoolean("isdisplaydate", false);
		host();
		// Without full screen the usable height leaves out the status bar.
		assertEquals(AppUtils.screenHeight - AppUtils.statusBarHeight, RootView.screenHeight);
		assertNull(root.getBackground());
		assertEquals(View.GONE, hint().getVisibility());
	}

	@Test
	public void monitorBatteryLevelRefreshesTheHint() {
		host();
		Bundle bundle = new Bundle();
		bundle.putString("type", "batterylevel");
		bundle.putInt("param", 33);
		// A batterylevel event rewrites the percentage text from param.
		root.onMonitor(bundle);
		assertEquals("33%", text(hint().getChildAt(2)));
		// An event of another type and a null bundle must both leave the text at "33%".
		bundle.putString("type", "call");
		bundle.putInt("param", 4);
		root.onMonitor(bundle);
		root.onMonitor(null);
		assertEquals("33%", text(hint().getChildAt(2)));
	}

	@Test
	public void lifecycleReturnsToTheClockAndOnDestroyReleasesEverything() throws Exception {
		host();
		// Moving to page 2 and then resuming must put both the pager and the static currentPage
		// back on the clock.
		root.pager.setCurrentItem(2);
		idle();
		root.onResume();
		assertEquals(1, root.pager.getCurrentItem());
		assertEquals(1, RootView.currentPage);
		// spinStartTime is non-zero while the ring spins; onPause must set it back to 0.
		assertNotEquals(0L, spinStart(root.clockPage));
		root.onPause();
		assertEquals(0L, spinStart(root.clockPage));

		// Kept before onDestroy, which is expected to null root.clockPage, so the icon bitmap can
		// still be checked afterwards.
		RingUnlockView clock = root.clockPage;
		root.onStop();
		root.onDestroy();
		assertEquals(FlashlightOpenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Receivers for the switch actions and for the time tick must all be gone after onDestroy.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("istar_switch_wifi_change")));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("istar_failed_apn_clickable")));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
		assertTrue(root.pages.isEmpty());
		assertNull(root.clockPage);
		assertTrue(clock.centerIcon.getBitmap().isRecycled());
	}

	/**
	 * Reads the ring's private spinStartTime by reflection; 0 means the ring is not spinning.
	 */
	static long spinStart(RingUnlockView ring) throws Exception {
		Field field = RingUnlockView.class.getDeclaredField("spinStartTime");
		field.setAccessible(true);
		return field.getLong(ring);
	}

	@Test
	public void pageChangeSpinsOnlyTheClockAndShowsThePanelForAFailedPage() throws Exception {
		host();
		// No idle here: the page-change callbacks are expected to have already run during
		// setCurrentItem, stopping the spin, marking the clock invisible and leaving the panel
		// hidden because the xuan page has not failed.
		root.pager.setCurrentItem(2);
		assertEquals(0L, spinStart(root.clockPage));
		assertFalse(root.clockPage.visible);
		assertEquals(View.GONE, root.panel.getVisibility());

		root.pager.setCurrentItem(1);
		assertTrue(root.clockPage.visible);
		assertNotEquals(0L, spinStart(root.clockPage));

		// Flagging the ent page as failed before switching to it makes the page change show the
		// panel.
		root.entPage.loadFailed = true;
		root.pager.setCurrentItem(0);
		assertEquals(View.VISIBLE, root.panel.getVisibility());
	}

	@Test
	public void webPageErrorsShowTheErrorPageAndThePanelAndLinksSendTheirTags() {
		host();
		AdWebViewClient client = (AdWebViewClient) shadowOf(root.entPage).getWebViewClient();
		// A simulated load error must load an error page containing "could not be loaded", mark
		// the page failed and show the panel.
		client.onReceivedError(root.entPage, -2, "offline", root.entPage.url);
		idle();
		assertTrue(shadowOf(root.entPage).getLastLoadDataWithBaseURL().data.contains("could not be loaded"));
		assertTrue(root.entPage.loadFailed);
		assertEquals(View.VISIBLE, root.panel.getVisibility());

		// With the other page also flagged failed, message 257 on the ent handler must clear both
		// flags and reload the ent page's own url over about:blank.
		root.xuanPage.loadFailed = true;
		root.entPage.loadUrl("about:blank");
		root.entPage.messageHandler.sendEmptyMessage(257);
		idle();
		assertFalse(root.entPage.loadFailed || root.xuanPage.loadFailed);
		assertEquals(root.entPage.url, shadowOf(root.entPage).getLastLoadedUrl());

		// currentPage decides the outcome: from page 1 a link sends tag 1 and no unlock; from page
		// 2 it sends tag 3 and an unlock of type 3 carrying a VIEW intent for the link.
		RootView.currentPage = 1;
		client.shouldOverrideUrlLoading(root.entPage, "http://ent.portal.example/news/1");
		assertEquals(1, sent(SENDDATA).get(0).getIntExtra("senddatatag", -1));
		assertTrue(sent(UNLOCK).isEmpty());

		RootView.currentPage = 2;
		shadowOf(root.xuanPage).getWebViewClient().shouldOverrideUrlLoading(root.xuanPage,
				"http://xuan.portal.example/item/2");
		assertEquals(3, sent(SENDDATA).get(1).getIntExtra("senddatatag", -1));
		Intent unlock = sent(UNLOCK).get(0);
		assertEquals(3, unlock.getIntExtra("type", -1));
		Intent view = unlock.getBundleExtra("shareIntent").getParcelable("shareIntent");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://xuan.portal.example/item/2", view.getDataString());

		// After hide, a link to a host other than the portal must mark the xuan page failed and
		// show the panel again.
		root.hide();
		shadowOf(root.xuanPage).getWebViewClient().shouldOverrideUrlLoading(root.xuanPage, "http://other.example/");
		idle();
		assertTrue(root.xuanPage.loadFailed);
		assertEquals(View.VISIBLE, root.panel.getVisibility());
	}

	@Test
	public void panelButtonsToggleWifiAndMobileDataThroughTheSwitchServiceAndCancelHides() {
		host();
		// Creating the switch service lets the panel clicks reach it; the test compares wifi and
		// mobile data before and after each click instead of assuming starting states.
		Robolectric.buildService(FlashlightOpenService.class).create();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		boolean wifiOn = wifi.isWifiEnabled();
		boolean dataOn = phone.isDataEnabled();
		root.show();

		// The wlan button must flip wifi only, leaving mobile data as it was.
		root.findViewById(R.id.wlan).performClick();
		idle();
		assertEquals(!wifiOn, wifi.isWifiEnabled());
		assertEquals(dataOn, phone.isDataEnabled());

		root.findViewById(R.id.apn).performClick();
		idle();
		assertEquals(!dataOn, phone.isDataEnabled());

		root.findViewById(R.id.defaulttheme_cm_cancel).performClick();
		assertEquals(View.GONE, root.panel.getVisibility());
	}

	/** Drags the ring's centre icon by (dx, dy) and lets go. */
	void drag(double dx, double dy) throws Exception {
		RingUnlockView ring = root.clockPage;
		// Waits for the ring's loader thread to finish before drawing and reading the centre
		// icon's size.
		ring.loaderThread.join();
		// One draw on a screen-sized canvas runs before any touch, as on a real screen.
		ring.draw(new Canvas(Bitmap.createBitmap(RootView.screenWidth, RootView.screenHeight, Bitmap.Config.ARGB_8888)));
		// The touch starts at the icon's centre: horizontally centred, and half the icon height
		// above a point 24 dp over the bottom; e.g. height 1280, 24 dp as 48 px and a 100 px icon
		// give y = 1182.
		float x = RootView.screenWidth >> 1;
		float y = RootView.screenHeight - AppUtils.dpToPx(24) - (ring.centerIcon.getIntrinsicHeight() >> 1);
		long t = SystemClock.uptimeMillis();
		// All events share one time: DOWN on the icon, one MOVE to the offset, UP there, then idle
		// so the broadcasts are delivered.
		ring.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ring.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (float) (x + dx), (float) (y + dy), 0));
		ring.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (float) (x + dx), (float) (y + dy), 0));
		idle();
	}

	@Test
	public void ringTargetsSendTheirBroadcastsOrChangeTheWallpaper() throws Exception {
		settings.putBoolean("isquake", true);
		host();
		// Targets lie 108 dp from the start point; a diagonal uses r/√2 on each axis so its
		// distance is still r, e.g. r = 216 px gives about 152.7 px each way.
		double r = AppUtils.dpToPx(108);
		double diagonal = r / Math.sqrt(2);

		// A 10 by 10 offset reaches no target, so nothing is sent and, although isquake is on,
		// nothing vibrates.
		drag(10, -10);
		assertTrue(sent(UNLOCK).isEmpty() && sent(SENDDATA).isEmpty());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(vibrator).isVibrating());

		// Right target: unlock type 0 and, with isquake, vibration with the pattern {50, 50}.
		drag(r, 0);
		Intent unlock = sent(UNLOCK).get(0);
		assertEquals(0, unlock.getIntExtra("type", -1));
		assertArrayEquals(new long[] {50, 50}, shadowOf(vibrator).getPattern());

		// Up-left target: unlock type 1 with action "phone".
		drag(-diagonal, -diagonal);
		unlock = sent(UNLOCK).get(1);
		assertEquals(1, unlock.getIntExtra("type", -1));
		assertEquals("phone", unlock.getStringExtra("action"));

		// Left target: tag 2 and an unlock of type 3 whose VIEW intent opens the portal address.
		drag(-r, 0);
		assertEquals(2, sent(SENDDATA).get(0).getIntExtra("senddatatag", -1));
		unlock = sent(UNLOCK).get(2);
		assertEquals(3, unlock.getIntExtra("type", -1));
		Intent view = unlock.getBundleExtra("shareIntent").getParcelable("shareIntent");
		assertEquals("http://ent.portal.example/?waped=9", view.getDataString());

		// Up target changes the last picture and sends no unlock, so the count stays at 3.
		String wallpaper = ThemeSetProvider.getLastPic(app);
		drag(0, -r);
		assertNotEquals(wallpaper, ThemeSetProvider.getLastPic(app));
		assertEquals(3, sent(UNLOCK).size());

		// Up-right target: tag 0 and a share whose text is share_text and whose uri is the last
		// picture's jpg in the download folder.
		drag(diagonal, -diagonal);
		assertEquals(0, sent(SENDDATA).get(1).getIntExtra("senddatatag", -1));
		Intent share = sent(UNLOCK).get(3).getBundleExtra("shareIntent").getParcelable("shareIntent");
		assertEquals(app.getString(R.string.share_text), share.getStringExtra("share_context"));
		assertEquals(FilePathUtils.getDownloadDir() + ThemeSetProvider.getLastPic(app) + ".jpg",
				share.getStringExtra("share_uri"));
	}

	@Test
	public void ringTargetDoesNotVibrateWithoutQuake() throws Exception {
		// No isquake in this test's bundle: a target hit still unlocks but nothing vibrates.
		host();
		drag(AppUtils.dpToPx(108), 0);
		assertEquals(1, sent(UNLOCK).size());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	/**
	 * Inserts a row through infoZeroUri with the given mark and colours and writes a 4 by 4 jpg
	 * named after the mark into the download folder, so each row has a matching file.
	 */
	static void addPicture(Context context, String mark, String fontColor, String timeColor) throws Exception {
		ContentValues values = new ContentValues();
		values.put("mark", mark);
		values.put("desc", "picture " + mark);
		values.put("fontcolor", fontColor);
		values.put("timecolor", timeColor);
		values.put("gourl", "http://ent.portal.example/" + mark);
		context.getContentResolver().insert(DatabaseContentProvider.infoZeroUri, values);
		File file = new File(FilePathUtils.getDownloadDir(), mark + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Marks of all rows read through infoUri in _id order, which is insertion order.
	 */
	static List<String> marks(Context context) {
		List<String> marks = new ArrayList<>();
		Cursor cursor = context.getContentResolver().query(DatabaseContentProvider.infoUri,
				new String[] {"mark"}, null, null, "_id asc");
		while (cursor.moveToNext()) {
			marks.add(cursor.getString(0));
		}
		cursor.close();
		return marks;
	}

	@Test
	public void wallpapersAreSeededThenTheNewDownloadShowsAtMostTenKeptAndColoursApplied() throws Exception {
		host();
		// host is expected to seed five default pictures, rows and files, with default_5 as the
		// last picture.
		assertEquals(List.of("default_1", "default_2", "default_3", "default_4", "default_5"), marks(app));
		for (int i = 1; i <= 5; i++) {
			assertTrue(new File(FilePathUtils.getDownloadDir(), "default_" + i + ".jpg").exists());
		}
		assertEquals("default_5", ThemeSetProvider.getLastPic(app));

		// Eleven new rows; only mark 4 gets red font and green time colours, so the colour checks
		// show which picture was applied.
		for (int i = 1; i <= 11; i++) {
			addPicture(app, "1700000000_" + i, i == 4 ? "#ff0000" : "#ffffff", i == 4 ? "#00ff00" : "#ffffff");
		}
		// A jpg without a row, which the manager is expected to delete in the background.
		File stray = new File(FilePathUtils.getDownloadDir(), "stray.jpg");
		stray.createNewFile();
		// Marking _4 as new before building the manager: it must become the last picture, the
		// new-picture setting must read "null", and only 10 images are kept, with _1, the first
		// inserted, removed.
		ThemeSetProvider.setNewPic(app, "1700000000_4");
		ThemeImageManager manager = new ThemeImageManager(activity, root.clockPage);

		assertEquals("1700000000_4", ThemeSetProvider.getLastPic(app));
		assertEquals("null", ThemeSetProvider.getNewPic(app));
		assertEquals(10, manager.imagePaths.size());
		assertFalse(marks(app).contains("1700000000_1"));
		assertEquals(Color.GREEN, ((TextView) hint().getChildAt(1)).getCurrentTextColor());
		Field color = RingUnlockView.class.getDeclaredField("color");
		color.setAccessible(true);
		assertEquals(Color.RED, color.getInt(root.clockPage));
		// The stray file is deleted off the test thread, so this polls up to 100 times at 20 ms,
		// about 2 s.
		for (int i = 0; i < 100 && stray.exists(); i++) {
			Thread.sleep(20);
		}
		assertFalse(stray.exists());
		assertTrue(new File(FilePathUtils.getDownloadDir(), "1700000000_4.jpg").exists());
	}

	/** The clock may turn a minute between the refresh and the check. */
	static void assertShows(String pattern, String actual, Date since) {
		// Accepts the formatting of either since or now, so a minute boundary between the refresh
		// and this check does not fail the test.
		String then = new SimpleDateFormat(pattern).format(since);
		assertTrue(actual, actual.equals(then) || actual.equals(new SimpleDateFormat(pattern).format(new Date())));
	}

	@Test
	public void clockHintFormatsTimeAndDateAndTimeTickStartsTheDueRequests() {
		// 12-hour mode and a custom date pattern: time as "hh:mm " with a trailing space, am/pm in
		// its own text, and the date followed by the weekday.
		settings.putInt("istime24", 0);
		settings.putString("dateformat", "yyyy/MM");
		Date since = new Date();
		host();
		ClockTexts clock = new ClockTexts(hint());
		assertShows("hh:mm ", clock.time, since);
		assertShows("a", clock.ampm, since);
		assertShows("yyyy/MM EEEE", clock.date, since);

		// Config is changed directly; the next time tick must redraw with 24-hour time, empty
		// am/pm and the yyyy-MM-dd date.
		AppUtils.config.setTime24Mode(1);
		AppUtils.config.setDateFormat("default");
		// Drains services started so far, so the next check sees only those started by the tick.
		startedServices();
		long now = System.currentTimeMillis();
		// Request time one second past and reload time an hour ahead: the tick must start exactly
		// one service, the download_image request.
		ThemeSetProvider.setAutoRequestTime(app, String.valueOf(now - 1000));
		ThemeSetProvider.setAutoReloadTime(app, String.valueOf(now + 3600000));
		since = new Date();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		clock = new ClockTexts(hint());
		assertShows("HH:mm", clock.time, since);
		assertEquals("", clock.ampm);
		assertShows("yyyy-MM-dd EEEE", clock.date, since);
		assertEquals(List.of(".download.PicDowmloadService download_image"), startedServices());

		// With the reload time also in the past, the next tick must start exactly one service, the
		// active_user request.
		ThemeSetProvider.setAutoReloadTime(app, String.valueOf(now - 1000));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertEquals(List.of(".download.PicDowmloadService active_user"), startedServices());
	}

	/**
	 * Reads the hint's three texts: time and am/pm from the row at child 0, the date from child 1.
	 */
	static final class ClockTexts {
		final String time;
		final String ampm;
		final String date;

		ClockTexts(LockClockView hint) {
			ViewGroup clock = (ViewGroup) hint.getChildAt(0);
			time = text(clock.getChildAt(0));
			ampm = text(clock.getChildAt(1));
			date = text(hint.getChildAt(1));
		}
	}
}
