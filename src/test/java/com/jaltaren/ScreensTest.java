/*
 * Checks the item page (BussinessWeb), including its share popup and the city it hands back in
 * deal mode. Also checks each action on the Settings screen: its pages, rating, cache clearing,
 * feedback and sign-in. Robolectric shadows are used to read the web view's last URL, popups,
 * toasts, dialogs and started intents. installHandler adds a resolve entry to the shadow package
 * manager so that an intent with no handler then resolves. The share and rating tests each run
 * once without a handler and once with one, to cover both branches. loadedUrl gives the URL the
 * web view was asked to load, not any rendered page.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltaren.gomei.AttenWeiBo;
import com.jaltaren.gomei.BussinessWeb;
import com.jaltaren.gomei.R;
import com.jaltaren.gomei.Settings;
import com.jaltaren.gomei.Us;
import com.jaltaren.util.FileDataCache;
import com.jaltaren.util.GetUri;
import com.jaltaren.util.HttpUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ScreensTest extends AppTest {

	private static String loadedUrl(android.app.Activity screen) {
		return shadowOf((android.webkit.WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/**
	 * Registers a fake activity, named pkg + ".Main", as able to handle intents matching this one,
	 * so the app's lookup finds an installed handler for them.
	 */
	private static void installHandler(android.content.Context context, Intent intent, String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void itemPageSharesAndHandsBackTheCity() {
		Intent item = new Intent().putExtra("id", "1003").putExtra("title", "数码 耳机音箱 1号").putExtra("imgurl", "p.png");
		BussinessWeb web = start(BussinessWeb.class, item);
		assertEquals("数码 耳机音箱 1号", ((TextView) web.findViewById(R.id.title)).getText().toString());
		String url = loadedUrl(web);
		// app_oid varies, so only the fixed prefix and the suffix are checked; in the suffix the
		// channel "Channel ID" appears URL-encoded as Channel%20ID.
		assertTrue(url, url.startsWith(HttpUrl.bussinessdetail + "id=1003&app_id=YOUR_APP_ID&app_oid="));
		assertTrue(url, url.endsWith("&app_version=1.0&app_channel=Channel%20ID" + HttpUrl.last));

		web.findViewById(R.id.share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// With no handler registered for this target, the tap still closes the popup and then
		// toasts that the app is not installed.
		popup.getContentView().findViewById(R.id.weixin).performClick();
		assertFalse(popup.isShowing());
		assertEquals("亲，没有安装这个应用哦", ShadowToast.getTextOfLatestToast());
		// Once a text/plain ACTION_SEND for package com.sina.weibo resolves, tapping weibo starts
		// a send intent whose text contains the page URL.
		installHandler(web, new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.sina.weibo"), "com.sina.weibo");
		web.findViewById(R.id.share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weibo).performClick();
		Intent sent = next(web);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(url));

		// Deal mode passes the page URL directly, along with a city and flag 1; the web view loads
		// that URL unchanged.
		Intent deal = new Intent().putExtra("url", standIn() + "page/deal1").putExtra("title", "团购")
				.putExtra("city", "北京").putExtra("flag", 1);
		BussinessWeb dealWeb = start(BussinessWeb.class, deal);
		assertEquals(standIn() + "page/deal1", loadedUrl(dealWeb));
		// In deal mode the back key finishes the page and sets a result intent that carries the
		// city "北京" back to the caller.
		dealWeb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dealWeb.isFinishing());
		assertEquals("北京", shadowOf(dealWeb).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void settingsOpenTheirPagesClearTheCacheAndSignIn() throws Exception {
		Settings settings = start(Settings.class, new Intent());
		// The version text shows the app's versionName, 1.0.
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.verson)).getText().toString());

		settings.findViewById(R.id.tuijian).performClick();
		Intent tuijian = next(settings);
		assertEquals(AttenWeiBo.class.getName(), tuijian.getComponent().getClassName());
		// The intent that Settings started is replayed into AttenWeiBo, to check that the page
		// shows its title and loads exactly the url extra.
		AttenWeiBo page = start(AttenWeiBo.class, tuijian);
		assertEquals("精品推荐", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(tuijian.getStringExtra("url"), loadedUrl(page));
		settings.findViewById(R.id.help).performClick();
		assertEquals("帮助", next(settings).getStringExtra("title"));
		settings.findViewById(R.id.us).performClick();
		Us us = start(Us.class, next(settings));
		assertEquals("版本 1.0", ((TextView) us.findViewById(R.id.us_version)).getText().toString());

		settings.findViewById(R.id.haopin).performClick();
		// With no market app registered, the rating button starts nothing, so next gives null
		// here.
		assertNull(next(settings));
		installHandler(settings, GetUri.getIntent(settings), "com.market");
		settings.findViewById(R.id.haopin).performClick();
		// After a handler for GetUri.getIntent is registered, the same tap starts an intent with
		// that intent's data URI.
		assertEquals(GetUri.getIntent(settings).getData(), next(settings).getData());

		// Creates the file that FileDataCache maps this URL to, so the clear action has something
		// to delete.
		File cached = new FileDataCache(settings).getFile("http://127.0.0.1/x");
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the file is gone instead of checking it at once, and only then expects the
		// success toast.
		waitFor(() -> !cached.exists());
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());

		// The FeedbackAgent in this build only toasts that feedback is unavailable.
		settings.findViewById(R.id.feek).performClick();
		assertEquals("意见反馈暂不可用", ShadowToast.getTextOfLatestToast());
		// The SsoHandler in this build calls onCancel on every authorize, so this button ends with
		// the auth-cancelled toast.
		settings.findViewById(R.id.atten).performClick();
		assertEquals(settings.getString(R.string.weibosdk_demo_toast_auth_canceled), ShadowToast.getTextOfLatestToast());
		// As with the tabs, back on Settings opens a confirm dialog instead of finishing the
		// screen.
		pressBack(settings);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(settings.isFinishing());
	}
}
