/*
 * A WebView that starts loading one fixed url as soon as it is built. On errors its
 * AdWebViewClient swaps in the supplied error HTML, sets loadFailed and notifies messageHandler.
 * Cache mode follows NetworkUtils at construction, and the client checks it again on every page
 * start. Touch moves reach the WebView only after a vertical drag beyond SCROLL_SLOP.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrotia.goscreenlock.theme.istar.config.AppUtils;
import com.evrotia.goscreenlock.theme.istar.download.NetworkUtils;

public final class AdWebView extends WebView {

	private float downY = 0.0f;
	/**
	 * Vertical travel in pixels, from AppUtils.dpToPx(2), that a move must exceed before
	 * onTouchEvent forwards it; a purely horizontal drag is never forwarded.
	 */
	public static final int SCROLL_SLOP = AppUtils.dpToPx(2.0F);
	String url;
	public boolean loadFailed = false;
	Handler messageHandler;
	String errorHtml = null;
	
	public AdWebView(Context context, String url, Handler messageHandler, String errorHtml) {
		super(context);
		
		this.url = url;
		this.messageHandler = messageHandler;
		this.errorHtml = errorHtml;
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } 
        
		// Below API 17 page script could reach any public method of the bridge, so it is exposed
		// from API 17 only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(new JsBridge(this), "local_dialog");
		}
		setBackgroundColor(Color.BLACK);
		
		if (NetworkUtils.getNetworkType(getContext()) == -1) {
			getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		
		getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl so that the very first load already goes through its
		// error and link handling.
		setWebViewClient(new AdWebViewClient(this));
		loadUrl(this.url);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_UP:
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_MOVE:
			if(Math.abs(downY - event.getRawY()) > SCROLL_SLOP){
				return super.onTouchEvent(event);
			} else {
				return false;
			}
		}
		return false;
	}
	
    /**
     * Loads the stored url rather than calling reload(), because after an error the view shows
     * errorHtml and reload() would only repeat that.
     */
    public final void reloadPage(){
    	loadFailed = false;
    	loadUrl(url);
	}
}
