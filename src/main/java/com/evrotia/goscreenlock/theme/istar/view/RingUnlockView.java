/*
 * Lock-screen widget that draws a spinning centre icon over a background image and, when the user
 * drags that icon, fans out five action icons on a ring around it. Touch handling records drag
 * position, selection and pull, return and spin start times, and dispatchDraw turns those
 * timestamps into offset, scale, alpha and rotation each frame, invalidating itself while
 * spinning. Releasing on a ring icon fires its action through broadcasts, and releasing elsewhere
 * animates back. Icons come from an IconLoader thread and the background from ThemeImageManager
 * via onDrawableReady; release() joins the loader and recycles bitmaps.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.istar.config.AppUtils;
import com.evrotia.goscreenlock.theme.istar.config.Easing;
import com.evrotia.goscreenlock.theme.istar.download.NetworkUtils;
import com.evrotia.goscreenlock.theme.istar.download.ThemeSetProvider;

public final class RingUnlockView extends FrameLayout implements OnDrawableReadyListener {

    /**
     * Radius of the fully open ring; the drag targets in onTouchEvent are measured against this,
     * not against the animated offset.
     */
    private static final int ICON_RADIUS = AppUtils.dpToPx(108);
    /**
     * Gap between the screen bottom and the centre icon's bottom edge, used when centerY is first
     * derived.
     */
    private static final int ICON_OFFSET = AppUtils.dpToPx(24);
    /**
     * Diagonal icons use radius / SQRT2 on each axis so they sit on the same circle: with a radius
     * of 100 px each axis moves about 70.7 px.
     */
    private static final double SQRT2 = Math.sqrt(2);
    /**
     * A drag selects a ring icon only when its squared distance to that target is within this,
     * that is within 54 dp; comparing squares avoids a square root.
     */
    private static final int HIT_RADIUS_SQUARED = AppUtils.dpToPx(54) * AppUtils.dpToPx(54);

    /**
     * Colour for icons and label paint; replaced by the theme colour in onDrawableReady.
     */
    private int color = Color.WHITE;

    /**
     * Current animated ring radius in px, plus scale and alpha as 0..1 progress factors applied to
     * the five ring icons.
     */
    private int offset = 0;
    private float scale = 0;
    private float alpha = 0;
    /**
     * Ring centre; zero means not yet derived from the screen size, which dispatchDraw does on the
     * first draw.
     */
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Where the centre icon is drawn; it follows the finger while dragging and snaps onto a ring
     * icon when one is selected.
     */
    private int posX = 0;
    private int posY = 0;
    /**
     * While this and visible are both true, every dispatchDraw invalidates again, forming the
     * animation loop.
     */
    private boolean spinning = false;
    public boolean visible = true;
    /**
     * Angle the current spin lap started from; a zero spinStartTime means the rotation is frozen.
     */
    private int rotationBase;
    private long spinStartTime = 0;
    private int rotation;
    /**
     * 0 for none, 1 phone, 2 browser, 3 refresh, 4 share, 5 unlock, as set during a drag and acted
     * on at ACTION_UP.
     */
    private int selected = 0;
    /**
     * Filled in by IconLoader on its own thread, so each may be null until loading ends.
     */
    TextBitmapDrawable unlockIcon;
    TextBitmapDrawable phoneIcon;
    TextBitmapDrawable shareIcon;
    TextBitmapDrawable browserIcon;
    TextBitmapDrawable refreshIcon;
    TextBitmapDrawable centerIcon;

    /**
     * Values captured when a pull or return starts, so the new animation continues from wherever
     * the previous one left off.
     */
    private int startOffset = 0;
    private float startScale = 0;
    private float startAlpha = 0;
    /**
     * A non-zero timestamp marks that animation as running; dispatchDraw clears it once its
     * duration has passed.
     */
    private long pullStartTime = 0;
    private long returnStartTime = 0;
    /**
     * Finger position at ACTION_DOWN; later moves are applied as a delta from here, starting at
     * the ring centre.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Where the centre icon was when the return animation started.
     */
    private int returnFromX;
    private int returnFromY;

    private ImageView imageView = new ImageView(getContext());
    private LockClockView hintView;
    private Paint paint;
    Thread loaderThread;
    private ThemeImageManager imageManager;
    /**
     * Stacks a full-size centre-cropped background image and a hidden top-right hint view, sets up
     * the label paint, then starts icon loading and background loading; this view is the listener
     * that receives the image in onDrawableReady.
     */
    public RingUnlockView(Context context) {
        super(context);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        addView(imageView);

        hintView = new LockClockView(getContext(), color);
        FrameLayout.LayoutParams hintlayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        hintlayout.topMargin = AppUtils.dpToPx(12);
        hintlayout.rightMargin = AppUtils.dpToPx(26);
        hintlayout.gravity = Gravity.TOP | Gravity.RIGHT;
        hintView.setVisibility(View.GONE);
        addView(hintView, hintlayout);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30f);
        paint.setColor(color);

        loaderThread = new Thread(new IconLoader(this));
        loaderThread.start();

        imageManager = new ThemeImageManager(getContext(), this);
    }
    /**
     * Shows the hint only when the config enables it, refreshing percent and time first so it
     * never appears with stale text.
     */
    public final void showHint() {
        if (AppUtils.config.isHintEnabled() && hintView != null) {
            hintView.refreshPercent();
            hintView.refreshTime();
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back to idle: no selection, no pull or return running, centre icon at the ring centre and
     * ring collapsed. The spin restarts from the current angle and spinning is set so the redraw
     * loop runs.
     */
    public final void reset() {
        selected = 0;
        pullStartTime = 0;
        returnStartTime = 0;
        posX = centerX;
        posY = centerY;
        offset = 0;
        scale = 0;
        alpha = 0;
        startSpin();
        spinning = true;
        invalidate();
    }

    /**
     * Freezes the rotation and ends the redraw loop; dispatchDraw will not invalidate again after
     * this.
     */
    public final void stop() {
        spinStartTime = 0;
        spinning = false;
    }

    /**
     * Only freezes the rotation; spinning is left as is, so redraws continue if it was set.
     */
    public final void stopSpin() {
        spinStartTime = 0;
    }

    public final void startSpin() {
        // Reducing modulo 360 keeps the base small and resumes from the current angle, e.g.
        // rotation 450 gives base 90.
        rotationBase = rotation % 360;
        spinStartTime = System.currentTimeMillis();
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // Children (background and hint) are drawn first so the icons appear above them.
        super.dispatchDraw(canvas);

        // Any exception, including the NullPointerException while icons are still null before
        // loading ends, is swallowed, so that frame just skips the icons.
        try {
            long now;
            // Derived once from RootView's screen size; the centre icon then sits ICON_OFFSET
            // above the bottom edge.
            if (centerX == 0) {
                centerX = RootView.screenWidth >> 1;
                posX = centerX;
            }
            if (centerY == 0) {
                centerY = RootView.screenHeight - ICON_OFFSET - (centerIcon.getIntrinsicHeight() >> 1);
                posY = centerY;
            }

            // Pull: offset grows toward ICON_RADIUS and scale and alpha toward 1 via Easing; the
            // pull clock is cleared once 600 ms have elapsed.
            if (pullStartTime != 0) {
                now = System.currentTimeMillis() - pullStartTime;
                offset = (int) Easing.interpolate(startOffset, ICON_RADIUS, now);
                scale = Easing.interpolate(startScale, 1, now);
                alpha = Easing.decelerate(startAlpha, 1, 200, now);
                if (now > 600) {
                    pullStartTime = 0;
                }
            }

            // Return: the centre icon slides back to the ring centre while offset, scale and alpha
            // shrink toward 0; the clock is cleared after 200 ms.
            if (returnStartTime != 0) {
                now = System.currentTimeMillis() - returnStartTime;
                posX = (int) Easing.decelerate(returnFromX, centerX, 100, now);
                posY = (int) Easing.decelerate(returnFromY, centerY, 100, now);
                offset = (int) Easing.decelerate(startOffset, 0, 200, now);
                scale = Easing.decelerate(startScale, 0, 200, now);
                alpha = Easing.decelerate(startAlpha, 0, 200, now);
                if (now > 200) {
                    returnStartTime = 0;
                }
            }

            // Linear spin of 360 degrees per 3200 ms from rotationBase: with base 90 and 800 ms
            // elapsed, 90 + 360 / 3200 * 800 = 180. After a full lap the clock restarts but the
            // base stays, and base + 360 is the same angle as base, so the spin continues without
            // a jump.
            if (spinStartTime != 0) {
                now = System.currentTimeMillis() - spinStartTime;
                final int start = rotationBase;
                final int finish = rotationBase + 360;
                float valueInDegrees;
                if (now < 0) {
                    valueInDegrees = start;
                } else if (now > 3200) {
                    valueInDegrees = finish;
                } else {
                    valueInDegrees = (((float) (finish - start)) / 3200 * now) + start;
                }
                rotation = (int) (valueInDegrees);
                if (now > 3200) {
                    spinStartTime = System.currentTimeMillis();
                }
            }

            // draw icons
            centerIcon.drawLabel(canvas, color, posX, posY, 1, paint, rotation);

            // Scales the alpha byte of color by alpha, clamped to 0..the original alpha: white
            // (alpha 255) at alpha 0.5 gives 127, so color2 becomes 0x7FFFFFFF.
            int color2 = color;
            int a = (color2 & 0xff000000) >>> 24;
            a = (int) (a * alpha);
            a = Math.min(a, (color2 & 0xff000000) >>> 24);
            a = Math.max(a, 0);
            color2 = (color2 & 0x00ffffff) | (a << 24);

            // Browser left, unlock right, refresh above, phone upper-left and share upper-right,
            // each at distance offset from the centre; onTouchEvent uses the same layout at full
            // radius for its targets.
            browserIcon.drawLabel(canvas, color2, centerX - offset, centerY, scale, paint, 0);
            unlockIcon.drawLabel(canvas, color2, centerX + offset, centerY, scale, paint, 0);
            refreshIcon.drawLabel(canvas, color2, centerX, centerY - offset, scale, paint, 0);
            phoneIcon.drawLabel(canvas, color2, (int) (centerX - offset / SQRT2),
                    (int) (centerY - offset / SQRT2), scale, paint, 0);
            shareIcon.drawLabel(canvas, color2, (int) (centerX + offset / SQRT2),
                    (int) (centerY - offset / SQRT2), scale, paint, 0);

        } catch (Exception ignored) {

        }
        if (spinning && visible) {
            invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int downX = (int) event.getX();
                final int downY = (int) event.getY();

                // The gesture starts only if the touch lands within the centre icon's circle of
                // half its width: for a 100 px wide icon the squared distance must be under 2500.
                boolean handled = (centerIcon != null)
                        && (posX - downX) * (posX - downX) + (posY - downY) * (posY - downY) < (centerIcon
                        .getIntrinsicWidth() >> 1)
                        * (centerIcon.getIntrinsicWidth() >> 1);

                // Returning false on ACTION_DOWN means Android delivers no further events of this
                // gesture to the view.
                if (!handled) {
                    return false;
                }
                // start pulling animation
                spinStartTime = 0;
                returnStartTime = 0;
                startOffset = offset;
                startScale = scale;
                startAlpha = alpha;
                pullStartTime = System.currentTimeMillis();

                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                // Keeps the parent from taking over the drag. No break follows: the down event
                // falls through into the move case so the first position and selection are
                // computed at once.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            case MotionEvent.ACTION_MOVE: {
                int x = centerX + (int) event.getX() - touchDownX;
                int y = centerY + (int) event.getY() - touchDownY;

                posX = x;
                posY = y;

                // Clamps so the whole centre icon stays on screen.
                if (centerIcon != null) {
                    if ((posX - (centerIcon.getIntrinsicWidth() >> 1)) < 0) {
                        posX = (centerIcon.getIntrinsicWidth() >> 1);
                    } else if ((posX + (centerIcon.getIntrinsicWidth() >> 1)) > RootView.screenWidth) {
                        posX = RootView.screenWidth - (centerIcon.getIntrinsicWidth() >> 1);
                    }
                    if (posY - (centerIcon.getIntrinsicHeight() >> 1) < 0) {
                        posY = (centerIcon.getIntrinsicHeight() >> 1);
                    } else if (posY + (centerIcon.getIntrinsicHeight() >> 1) > RootView.screenHeight) {
                        posY = RootView.screenHeight - (centerIcon.getIntrinsicHeight() >> 1);
                    }
                }

                x = posX;
                y = posY;

                // Squared distance from the icon position to each ring target at full ICON_RADIUS;
                // an icon not yet loaded stays at Integer.MAX_VALUE and can never be selected.
                int dst0 = Integer.MAX_VALUE, dst1 = Integer.MAX_VALUE, dst2 = Integer.MAX_VALUE, dst3 = Integer.MAX_VALUE, dst4 = Integer.MAX_VALUE;
                if (browserIcon != null) {
                    dst0 = (centerX - ICON_RADIUS - x) * (centerX - ICON_RADIUS - x) + (centerY - y)
                            * (centerY - y);
                }

                if (phoneIcon != null) {
                    dst1 = (((int) (centerX - ICON_RADIUS / SQRT2)) - x)
                            * (((int) (centerX - ICON_RADIUS / SQRT2)) - x)
                            + (((int) (centerY - ICON_RADIUS / SQRT2)) - y)
                            * (((int) (centerY - ICON_RADIUS / SQRT2)) - y);
                }

                if (refreshIcon != null) {
                    dst2 = (centerX - x) * (centerX - x) + (centerY - ICON_RADIUS - y)
                            * (centerY - ICON_RADIUS - y);
                }

                if (shareIcon != null) {
                    dst3 = (((int) (centerX + ICON_RADIUS / SQRT2)) - x)
                            * (((int) (centerX + ICON_RADIUS / SQRT2)) - x)
                            + (((int) (centerY - ICON_RADIUS / SQRT2)) - y)
                            * (((int) (centerY - ICON_RADIUS / SQRT2)) - y);
                }

                if (unlockIcon != null) {
                    dst4 = (centerX + ICON_RADIUS - x) * (centerX + ICON_RADIUS - x) + (centerY - y)
                            * (centerY - y);
                }

                int nearestDst = Integer.MAX_VALUE;

                nearestDst = Math.min(nearestDst, dst0);
                nearestDst = Math.min(nearestDst, dst1);
                nearestDst = Math.min(nearestDst, dst2);
                nearestDst = Math.min(nearestDst, dst3);
                nearestDst = Math.min(nearestDst, dst4);

                boolean dragSuccess = false;
                // Ties go to phone, browser, refresh, share, unlock in that order. Vibration fires
                // only when the selection changes, not on every move inside the same target.
                if (nearestDst <= HIT_RADIUS_SQUARED) {
                    if (nearestDst == dst1) {
                        if (selected != 1) {
                            selected = 1;
                            if (AppUtils.config.isVibrateEnabled()) {
                                AppUtils.vibrate(getContext());
                            }
                        }
                    } else if (nearestDst == dst0) {
                        if (selected != 2) {
                            selected = 2;
                            if (AppUtils.config.isVibrateEnabled()) {
                                AppUtils.vibrate(getContext());
                            }
                        }
                    } else if (nearestDst == dst2) {
                        if (selected != 3) {
                            selected = 3;
                            if (AppUtils.config.isVibrateEnabled()) {
                                AppUtils.vibrate(getContext());
                            }
                        }
                    } else if (nearestDst == dst3) {
                        if (selected != 4) {
                            selected = 4;
                            if (AppUtils.config.isVibrateEnabled()) {
                                AppUtils.vibrate(getContext());
                            }
                        }
                    } else if (nearestDst == dst4) {
                        if (selected != 5) {
                            selected = 5;
                            if (AppUtils.config.isVibrateEnabled()) {
                                AppUtils.vibrate(getContext());
                            }
                        }
                    }
                    dragSuccess = true;
                } else {
                    // Outside every target the selection is cleared and the icon keeps following
                    // the finger.
                    selected = 0;
                }

                if (dragSuccess) {

                    // Snaps the centre icon onto the centre of the selected icon's current bounds.
                    if (selected == 1) {
                        posX = phoneIcon.getBounds().centerX();
                        posY = phoneIcon.getBounds().centerY();
                    } else if (selected == 2) {
                        posX = browserIcon.getBounds().centerX();
                        posY = browserIcon.getBounds().centerY();
                    } else if (selected == 3) {
                        posX = refreshIcon.getBounds().centerX();
                        posY = refreshIcon.getBounds().centerY();
                    } else if (selected == 4) {
                        posX = shareIcon.getBounds().centerX();
                        posY = shareIcon.getBounds().centerY();
                    } else if (selected == 5) {
                        posX = unlockIcon.getBounds().centerX();
                        posY = unlockIcon.getBounds().centerY();
                    }

                }

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Release acts on the last selection; only with none does the icon animate back,
                // so after an action the view keeps its current state.
                if (selected == 1) {
                    AppUtils.sendUnlockBroadcast(getContext(), "phone",
                            null);
                } else if (selected == 2) {
                    // Notifies the download service with tag 2 before opening the browser.
                    Intent intent = new Intent(
                            "com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService.senddata");
                    Bundle data = new Bundle();
                    data.putInt("senddatatag", 2);
                    intent.putExtras(data);
                    getContext().sendBroadcast(intent);

                    // Falls back to a fixed address when the lookup gives null, blank text or the
                    // literal text null.
                    String url = NetworkUtils.getGoUrl(getContext(), ThemeSetProvider.getLastPic(getContext()));
                    if (url == null || url.trim().length() <= 0 || url.toLowerCase().equals("null")) {
                        url = "http://ent.portal.example/?waped=9";
                    }
                    AppUtils.sendUnlockBroadcast(getContext(), null,
                            AppUtils.createViewIntent(url));
                } else if (selected == 3) {
                    // Asks for the next background image, which later arrives in onDrawableReady.
                    if (imageManager != null) {
                        imageManager.nextImage();
                    }
                } else if (selected == 4) {
                    // Same broadcast with tag 0, then the share intent is passed along with the
                    // unlock broadcast.
                    Intent intent = new Intent(
                            "com.evrotia.goscreenlock.theme.istar.download.PicDowmloadService.senddata");
                    Bundle data = new Bundle();
                    data.putInt("senddatatag", 0);
                    intent.putExtras(data);
                    getContext().sendBroadcast(intent);

                    AppUtils.sendUnlockBroadcast(getContext(), null,
                            AppUtils.createShareIntent(getContext()));
                } else if (selected == 5) {
                    // Plain unlock with no package and no intent.
                    AppUtils.sendUnlockBroadcast(getContext(), null,
                            null);
                } else {
                    animateBack();
                }
                break;
            }
        }
        // Every event after an accepted down is consumed.
        return true;
    }

    /**
     * Starts the return and restarts the spin; clears the pull so the two do not both drive
     * offset, and captures current values so the return starts from where the icon and ring are
     * now.
     */
    private void animateBack() {
        startSpin();
        selected = 0;
        pullStartTime = 0;
        returnFromX = posX;
        returnFromY = posY;
        startOffset = offset;
        startScale = scale;
        startAlpha = alpha;
        returnStartTime = System.currentTimeMillis();
    }

    /**
     * Refreshes only the percent, not the time.
     */
    public final void updateHint() {
        if (hintView != null) {
            hintView.refreshPercent();
        }
    }

    /**
     * Releases the background drawable, stops hint updates, waits for the loader thread so no icon
     * is assigned after recycling, then recycles each icon bitmap. join blocks the caller until
     * loading ends; on interruption the thread reference is still cleared.
     */
    public final void release() {
        if (imageManager != null) {
            imageManager.releaseDrawable();
        }
        if (hintView != null) {
            hintView.stopUpdates();
        }
        if (loaderThread != null) {
            try {
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loaderThread = null;
        }

        // Passing these to recycleBitmap compiles only because TextBitmapDrawable is a
        // BitmapDrawable.
        if (unlockIcon != null && unlockIcon instanceof BitmapDrawable) {
            recycleBitmap(unlockIcon);
        }
        if (phoneIcon != null && phoneIcon instanceof BitmapDrawable) {
            recycleBitmap(phoneIcon);
        }
        if (shareIcon != null && shareIcon instanceof BitmapDrawable) {
            recycleBitmap(shareIcon);
        }
        if (refreshIcon != null && refreshIcon instanceof BitmapDrawable) {
            recycleBitmap(refreshIcon);

        }
        if (centerIcon != null && centerIcon instanceof BitmapDrawable) {
            recycleBitmap(centerIcon);
        }
        if (browserIcon != null && browserIcon instanceof BitmapDrawable) {
            recycleBitmap(browserIcon);
        }
    }
    /**
     * Skips null and already recycled bitmaps, so the same bitmap is never recycled twice.
     */
    private static void recycleBitmap(BitmapDrawable bd) {
        final Bitmap bm = bd.getBitmap();
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }


    @Override
    public final void onDrawableReady(Drawable result) {
        if (imageView != null) {
            imageView.setImageDrawable(result);
            // Color
            String colorStr = null;
            // This local shadows the field; the field is updated below only after parsing.
            int color = Color.WHITE;
            colorStr = NetworkUtils.getFontColor(getContext(), ThemeSetProvider.getLastPic(getContext()));
            try {
                if (colorStr != null) {
                    color = Color.parseColor(colorStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                color = Color.WHITE;
            }

            String hintColorStr = null;
            int hintColor = Color.WHITE;
            hintColorStr = NetworkUtils.getTimeColor(getContext(), ThemeSetProvider.getLastPic(getContext()));
            try {
                if (hintColorStr != null) {
                    hintColor = Color.parseColor(hintColorStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                hintColor = Color.WHITE;
            }

            // The label paint and hint text pick up the new colours now; the icons use the field
            // on the next draw.
            this.color = color;
            if (paint != null) {
                paint.setColor(color);
            }
            if (hintView != null) {
                hintView.applyTextColor(hintColor);
            }
        }
        // Runs even when imageView is null: the ring collapses and the spin restarts with each new
        // image.
        animateBack();
    }
}
