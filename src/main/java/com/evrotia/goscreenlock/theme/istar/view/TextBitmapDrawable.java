package com.evrotia.goscreenlock.theme.istar.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable that skips drawing once its bitmap is recycled.
 */
public final class TextBitmapDrawable extends BitmapDrawable {
	private String label = null;
    public TextBitmapDrawable() {
	}
    
    public TextBitmapDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
		label = null;
	}

	@Override
	public final void draw(Canvas canvas) {
		if(getBitmap() != null && !getBitmap().isRecycled()) {
			super.draw(canvas);
		}
	}
	
	/**
	 * Draws centred on the given point, rotated by the given degrees and scaled about that point,
	 * tinted with color; both saves are restored in order. Exceptions are swallowed.
	 */
	public final void drawLabel(Canvas canvas, int color, int x,int y, float scale, Paint paint,int degrees){
		try {
			canvas.save();
			canvas.rotate(degrees, x, y);
			// Bounds are half the intrinsic size either way, e.g. 100x60 at (200,300) gives
			// 150,270 to 250,330.
			setBounds(x - (getIntrinsicWidth() >> 1), y - (getIntrinsicHeight() >> 1), x + (getIntrinsicWidth() >> 1), y + (getIntrinsicHeight() >> 1));
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
            canvas.save();
            canvas.scale(scale, scale, x, y);
    		draw(canvas);
            if (label != null) {
    			canvas.drawText(label, x, y - (getIntrinsicHeight() >> 1), paint);
    		}
            canvas.restore();
        	canvas.restore();
		} catch (Exception e) {
		}
	}
}
