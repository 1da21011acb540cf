/*
 * Shows the page named by the "title" and "url" intent extras in a web view, with sharing hidden.
 * It registers with MyApplication so exit() can close it, and leaves with a slide-back animation.
 */
package com.jaltaren.gomei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltaren.services.MyApplication;
import com.jaltaren.view.MyWebView;

/**
 * 设置页打开的网页（精品推荐、帮助）
 */
public class AttenWeiBo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
		((MyWebView) findViewById(R.id.webview)).loadUrl(intent.getStringExtra("url"));
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so this exit uses the slide-back animation instead
				// of the default.
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
}
