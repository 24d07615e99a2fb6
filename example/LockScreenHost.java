/*
 * Drives a RootView the way a lock-screen host would, inside a Robolectric test with native
 * graphics. A fullscreen activity hosts the view, which gets its activity, a settings bundle for
 * start, a resume and a battery update. A receiver for the unlock broadcast prints the intent's
 * extras, then pauses, stops and destroys the view. The test then retries a press on the ring's
 * centre icon until the ring takes it, saves the drawn frame as a PNG, and drags the press to the
 * right before releasing it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.theme.istar.R;
import com.evrotia.goscreenlock.theme.istar.download.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.istar.view.RingUnlockView;
import com.evrotia.goscreenlock.theme.istar.view.RootView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the lock-screen host app's part: loads the theme, starts it, shows it, and closes it when
 * the theme asks to unlock. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenHost {

	@Test
	public void run() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		// The theme is set on the unstarted activity so that it is already in force when setup
		// creates the window.
		controller.get().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		Activity activity = controller.setup().get();
		RootView root = new RootView(activity);
		// The view gets its activity before it becomes the content view and before onStart reads
		// the settings.
		root.onActivity(activity);
		activity.setContentView(root);
		Bundle settings = new Bundle();
		settings.putBoolean("isdisplaydate", true);
		settings.putString("dateformat", "default");
		settings.putInt("istime24", 1);
		settings.putInt("batterylevel", 80);
		settings.putBoolean("isquake", true);
		settings.putInt("lockbg", 0);
		settings.putBoolean("isfullscreen", true);
		root.onStart(settings);
		root.onResume();
		Bundle battery = new Bundle();
		battery.putString("type", "batterylevel");
		battery.putInt("param", 75);
		root.onMonitor(battery);
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing type extra prints as -1, and teardown runs in the reverse of the start
				// and resume order.
				System.out.println("unlock: type=" + intent.getIntExtra("type", -1) + " action="
						+ intent.getStringExtra("action") + " intent=" + intent.getBundleExtra("shareIntent"));
				root.onPause();
				root.onStop();
				root.onDestroy();
			}
		}, new IntentFilter("com.evrotia.goscreenlock.unlock"));
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) root.findViewById(R.id.rootvp);
		System.out.println("pages: " + pager.getAdapter().getCount() + ", current page: " + pager.getCurrentItem());
		System.out.println("wallpaper: " + ThemeSetProvider.getLastPic(activity));

		// The user drags the ring's centre icon onto the unlock target, right of it.
		RingUnlockView ring = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof RingUnlockView) {
				ring = (RingUnlockView) pager.getChildAt(i);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		float density = activity.getResources().getDisplayMetrics().density;
		float x = RootView.screenWidth / 2f;
		// The press lands on the centre of an icon whose bottom edge sits 24 dp above the screen's
		// bottom. For example, an 800 px tall screen at density 2 with a 100 px drawable gives 800
		// - 48 - 50 = 702.
		float y = RootView.screenHeight - 24 * density
				- activity.getResources().getDrawable(R.drawable.drawable_center).getIntrinsicHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		boolean grabbed = false;
		// There are up to 100 tries, 20 ms apart, and each one idles the looper, draws the whole
		// view into the bitmap and presses once. The loop ends as soon as the ring consumes a
		// press, so the bitmap holds the last frame drawn before the grab.
		for (int tries = 0; tries < 100 && !grabbed; tries++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			root.draw(new Canvas(bitmap));
			grabbed = ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		}
		// FileOutputStream does not create the target directory, so it must already exist; PNG
		// ignores the quality value.
		try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drawn to target/lockscreen.png");
		// The move and the release happen 108 dp right of the press, which is 216 px at density 2.
		ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 108 * density, y, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 108 * density, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
