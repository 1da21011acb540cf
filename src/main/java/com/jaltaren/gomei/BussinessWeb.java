/*
 * Loads a product or deal page and offers sharing. The url is built from an "id" extra plus the
 * client info saved by UtilTool, or else taken from the "url" extra. The share button opens
 * SelectPicPopupWindow, whose buttons call itemsOnClick. The back button and the back key both go
 * through back().
 */
package com.jaltaren.gomei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.services.MyApplication;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.UtilTool;
import com.jaltaren.view.MyWebView;
import com.jaltaren.view.SelectPicPopupWindow;
import com.jaltaren.vo.Info;

/**
 * 商品或团购的网页。带"id"时打开商品原网页，否则打开传入的"url"；带"city"进入时返回时把城市带回。
 */
public class BussinessWeb extends Activity {
	/**
	 * title, url and imgurl make up the share text; city is non-null only when the caller passed
	 * one in to get back.
	 */
	private String title, url, imgurl, city;
	private SelectPicPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		imgurl = intent.getStringExtra("imgurl");
		city = intent.getStringExtra("city");
		String id = intent.getStringExtra("id");
		if (id != null) {
			Info info = UtilTool.getInfo(this);
			// Appends the oid, version name and channel that MyApplication saved at startup, each
			// after its HttpUrl fragment.
			url = HttpUrl.bussinessdetail + "id=" + id + HttpUrl.app_oid + info.getOid()
					+ HttpUrl.app_version + info.getVersonname() + HttpUrl.app_channel
					+ info.getChannel() + HttpUrl.last;
		} else {
			url = intent.getStringExtra("url");
		}
		((TextView) findViewById(R.id.title)).setText(title);
		// Only spaces are escaped; e.g. "a b" becomes "a%20b".
		url = url.replaceAll(" ", "%20");
		((MyWebView) findViewById(R.id.webview)).loadUrl(url);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow(BussinessWeb.this, itemsOnClick);
				menuWindow.showAtLocation(v.getRootView(), android.view.Gravity.BOTTOM, 0, 0);
			}
		});
	}

	/**
	 * 分享：微信和朋友圈交给微信，微博交给微博，QQ交给QQ
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			// Any id other than the two tested here falls through to the last package.
			String pkg = v.getId() == R.id.weibo ? "com.sina.weibo"
					: v.getId() == R.id.qq ? "com.tencent.mobileqq" : "com.tencent.mm";
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.setPackage(pkg);
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TEXT, title + " " + url + " " + imgurl);
			// resolveActivity is null when nothing in that package takes the send intent, so the
			// toast shows instead of startActivity failing.
			if (send.resolveActivity(getPackageManager()) != null) {
				startActivity(send);
			} else {
				Toast.makeText(BussinessWeb.this, "亲，没有安装这个应用哦", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void back() {
		if (city != null) {
			Intent intent = new Intent();
			intent.putExtra("city", city);
			// Result code 2 carries the city. With no city, no result is set and the caller gets
			// the default canceled result.
			setResult(2, intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
