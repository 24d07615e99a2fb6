/*
 * Decodes the six ring icon bitmaps from app resources on its own thread and writes each one,
 * wrapped in a TextBitmapDrawable, straight into the owning RingUnlockView's package-visible icon
 * fields. The view starts this runnable in its constructor and joins the thread in release(), so
 * until run() returns some icon fields can still be null.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.graphics.BitmapFactory;

import com.evrotia.goscreenlock.theme.istar.R;

final class IconLoader implements Runnable {
    final RingUnlockView owner;
    IconLoader(RingUnlockView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Fields are assigned one after another, so a draw running meanwhile can see some icons
        // set and others still null.
        owner.unlockIcon = new TextBitmapDrawable(owner.getResources(),
                BitmapFactory.decodeResource(owner.getResources(),
                        R.drawable.drawable_unlock));
        owner.phoneIcon = new TextBitmapDrawable(owner.getResources(),
                BitmapFactory.decodeResource(owner.getResources(),
                        R.drawable.drawable_phone));
        owner.shareIcon = new TextBitmapDrawable(owner.getResources(),
                BitmapFactory.decodeResource(owner.getResources(),
                        R.drawable.drawable_share));
        owner.browserIcon = new TextBitmapDrawable(owner.getResources(),
                BitmapFactory.decodeResource(owner.getResources(),
                        R.drawable.drawable_browser));
        owner.refreshIcon = new TextBitmapDrawable(owner.getResources(),
                BitmapFactory.decodeResource(owner.getResources(),
                        R.drawable.drawable_reflush));
        owner.centerIcon = new TextBitmapDrawable(owner.getResources(),
                BitmapFactory.decodeResource(owner.getResources(),
                        R.drawable.drawable_center));
    }
}
