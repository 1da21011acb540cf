/*
 * A WebView that sets itself up while being constructed: it fills its parent as a LinearLayout
 * child and enables JavaScript, DOM storage, app cache and geolocation. It uses a wide-viewport
 * overview layout and takes focus whenever it is touched.
 */
package com.jaltaren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only this constructor also requests focus immediately.
		WebViewSet();
		this.requestFocus(View.FOCUS_DOWN);
	}

	public MyWebView(Context context) {
		super(context);
		WebViewSet();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebViewSet();
	}

	@SuppressLint({ "SdCardPath", "SetJavaScriptEnabled" })
	private void WebViewSet() {
		LinearLayout.LayoutParams lfparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lfparams);
		this.setScrollbarFadingEnabled(true);
		WebSettings wset = this.getSettings();
		wset.setSupportZoom(false);
		wset.setGeolocationEnabled(true);
		// Geolocation data goes into the app's databases directory, the sibling of its files
		// directory.
		wset.setGeolocationDatabasePath(getContext().getFilesDir().getParent() + "/databases/");
		wset.setJavaScriptEnabled(true);
		wset.setAppCacheEnabled(true);
		wset.setBuiltInZoomControls(true);
		wset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wset.setUseWideViewPort(true);
		// With the wide viewport, overview mode first shows a wide page scaled to fit the screen
		// width.
		wset.setLoadWithOverviewMode(true);
		wset.setDomStorageEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			// Down and up each request focus if the view lacks it; the event then still goes to
			// WebView's own handling.
			if (!hasFocus()) {
				requestFocus();
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
