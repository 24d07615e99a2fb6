package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.evrotia.goscreenlock.theme.istar.R;

/**
 * Asks the user to turn GPS on in the location settings, then closes.
 */
public class ToastActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, R.string.gps_toast, Toast.LENGTH_LONG).show();
		// Closes at once; the long toast stays on screen after the activity is gone.
		finish();
	}
}
