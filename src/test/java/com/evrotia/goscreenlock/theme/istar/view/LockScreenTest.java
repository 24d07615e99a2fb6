package com.evrotia.goscreenlock.theme.istar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	Activity activity;
	RootView root;

	@Before
	public void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new RootView(activity);
		root.onActivity(activity);
		activity.setContentView(root);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isdisplaydate", true);
		bundle.putInt("batterylevel", 57);
		root.onStart(bundle);
		root.onResume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void hostShowsThreePagesOnTheClockWithTheBatteryHint() {
		assertEquals(3, root.pager.getAdapter().getCount());
		assertEquals(1, root.pager.getCurrentItem());
		TextView percent = findText(root.clockPage, "57%");
		assertNotNull(percent);
		assertEquals(View.VISIBLE, ((View) percent.getParent()).getVisibility());
	}
}
