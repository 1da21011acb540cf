/*
 * Checks the util layer directly: how DataLoader picks between a cache file and the server by
 * method number, file age and network state, plus UtilTool's signing, relative times, stored
 * settings and layout choice, and DataService's parsers. Helpers write the file FileDataCache maps
 * a URL to, back-date it, and read through DataLoader.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltaren.util.DataLoader;
import com.jaltaren.util.DataService;
import com.jaltaren.util.FileDataCache;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.UtilTool;
import com.jaltaren.vo.CityObject;
import com.jaltaren.vo.Tuan;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataTest extends AppTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private String url(String api) {
		return HttpUrl.public_nine + api;
	}

	/**
	 * Writes where DataLoader looks for this URL and sets the modification time ageMillis in the
	 * past; a negative age dates the file ahead.
	 */
	private File cache(String url, String content, long ageMillis) throws Exception {
		File file = new FileDataCache(context).getFile(url);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes("utf8"));
		}
		file.setLastModified(System.currentTimeMillis() - ageMillis);
		return file;
	}

	/**
	 * Null when DataLoader returns no stream; otherwise the whole body decoded as UTF-8.
	 */
	private String read(String url, int method) throws Exception {
		InputStream in = new DataLoader(context).getData(url, method);
		return in == null ? null : new String(UtilTool.read(in), "utf8");
	}

	/**
	 * Overrides the shadow's record for one connection type, so successive calls combine into one
	 * network picture.
	 */
	private void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, connected, state));
	}

	@Test
	public void loaderServesCacheOrWebByMethodAgeAndNetwork() throws Exception {
		String fresh = url(HttpUrl.remen);
		// A minute-old cache satisfies method 0, but methods 1 and 2 both answer from the server,
		// since neither returns the cached text.
		cache(fresh, "cached", 60000);
		assertEquals("cached", read(fresh, 0));
		assertTrue(read(fresh, 1).startsWith("{\"msg\":\"1\""));
		assertEquals("{", read(fresh, 2).substring(0, 1));

		String old = url(HttpUrl.classifitychao);
		// A cache past the mobile timeout by a minute no longer satisfies method 0.
		cache(old, "old", DataLoader.CONFIG_CACHE_MOBILE_TIMEOUT + 60000);
		assertTrue(read(old, 0).startsWith("{\"msg\":\"1\""));
		// Dated a minute ahead, the file makes methods 0 and 3 return null.
		cache(old, "future", -60000);
		assertNull(read(old, 0));
		assertNull(read(old, 3));

		// One-shot server: after the request headers it sends a chunked 200 with one six-byte
		// chunk and no closing zero-length chunk, then closes, so the body ends mid-stream.
		try (ServerSocket dropping = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = dropping.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!request.readLine().isEmpty()) {
					}
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n6\r\n{\"msg\"".getBytes("utf8"));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).start();
			String cut = "http://127.0.0.1:" + dropping.getLocalPort() + "/cut";
			// A truncated download gives null and leaves no cache file for that URL.
			assertNull(read(cut, 1));
			assertFalse(new FileDataCache(context).getFile(cut).exists());
		}

		String missing = url(HttpUrl.classity);
		// 2 under Robolectric's default connections, 1 with Wi-Fi up and mobile down, 0 with both
		// down.
		assertEquals(2, UtilTool.getNetworkState(context));
		network(ConnectivityManager.TYPE_WIFI, true);
		network(ConnectivityManager.TYPE_MOBILE, false);
		assertEquals(1, UtilTool.getNetworkState(context));
		network(ConnectivityManager.TYPE_WIFI, false);
		assertEquals(0, UtilTool.getNetworkState(context));
		// Offline, method 1 returns null without a file but serves a file past the mobile timeout.
		assertNull(read(missing, 1));
		cache(missing, "offline", DataLoader.CONFIG_CACHE_MOBILE_TIMEOUT + 60000);
		assertEquals("offline", read(missing, 1));
	}

	@Test
	public void signsSortedPairsAndTellsTimeAgo() {
		// Pairs split on '&' are sorted and joined as key then value with no separators: "b=2&A=1"
		// signs "A1b2", and "k&a=x=y" signs "axk", so a bare key adds itself and text after a
		// second '=' is dropped.
		assertEquals(UtilTool.getSHA("A1b2"), UtilTool.encryptionUrl("b=2&A=1"));
		assertEquals(UtilTool.getSHA("axk"), UtilTool.encryptionUrl("k&a=x=y"));
		assertEquals(40, UtilTool.encryptionUrl("api=x").length());

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// 45 minutes 5 seconds shows as 45 minutes, 20 seconds already as one minute, 130 minutes
		// as 2 hours, 27 hours as 1 day; text that is not a date comes back unchanged.
		assertEquals("45分钟前", UtilTool.getTime(f.format(new Date(now - 45 * 60000L - 5000))));
		assertEquals("1分钟前", UtilTool.getTime(f.format(new Date(now - 20000))));
		assertEquals("2小时前", UtilTool.getTime(f.format(new Date(now - 130 * 60000L))));
		assertEquals("1天前", UtilTool.getTime(f.format(new Date(now - 27 * 3600000L))));
		assertEquals("昨天", UtilTool.getTime("昨天"));
	}

	@Test
	public void keepsTokenInfoAndPicksTheLayout() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid("42");
		token.setToken("t");
		token.setExpiresTime(System.currentTimeMillis() + 60000);
		UtilTool.writeAccessToken(context, token);
		assertTrue(UtilTool.readAccessToken(context).isSessionValid());
		assertEquals("42", UtilTool.readAccessToken(context).getUid());

		UtilTool.setCount(context, 3);
		assertEquals(3, UtilTool.getCount(context));
		UtilTool.setAddress(context, "北京", "朝阳区");
		assertEquals("北京", UtilTool.getAddress(context).getCity());
		// getView gives 1 for "Pixel" and "MI" at width 1080, and 0 for "M8" or for width 480.
		UtilTool.setInfo(context, "id", "ch", "2.0", "Pixel", 1080, 1920);
		assertEquals(1, UtilTool.getView(context));
		UtilTool.setInfo(context, "id", "ch", "2.0", "MI", 1080, 1920);
		assertEquals(1, UtilTool.getView(context));
		UtilTool.setInfo(context, "id", "ch", "2.0", "M8", 1080, 1920);
		assertEquals(0, UtilTool.getView(context));
		UtilTool.setInfo(context, "id", "ch", "2.0", "Pixel", 480, 1920);
		assertEquals(0, UtilTool.getView(context));
	}

	@Test
	public void parsersFailOnErrorsAndPrefixTheAllEntries() throws Exception {
		// The parsers return null for an unknown api, an unknown city, and a region request with
		// no city.
		assertNull(DataService.parseJsonDataFromString(url("api=GM_unknown"), context, 1));
		assertNull(DataService.parseJsonTuanDataFromString(url(HttpUrl.tuan_shou + "nowhere"), context, 1));
		assertNull(DataService.parseJsonDistrictDataFromString(url(HttpUrl.tuan_regions), context, 1));

		List<CityObject> cates = DataService.parseJsonCategoryDataFromString(url(HttpUrl.tuan_cate), context, 1);
		// Entry 0 is the all-categories item; category 2's sub-list opens with its own all-entry
		// and holds 28 items.
		assertEquals("全部分类", cates.get(0).getCate());
		assertEquals("全部美食", cates.get(2).getListstr().get(0));
		assertEquals("烧烤烤肉", cates.get(2).getListstr().get(27));
		assertEquals("KTV", cates.get(3).getListstr().get(4));
		List<CityObject> regions = DataService.parseJsonDistrictDataFromString(
				url(HttpUrl.tuan_regions + "%E4%B8%8A%E6%B5%B7"), context, 1);
		// District 1's list likewise opens with "全部" followed by the district's name.
		assertEquals("全部商区", regions.get(0).getDistrict());
		assertEquals("全部浦东新区", regions.get(1).getListstr().get(0));

		String shanghai = url(HttpUrl.tuan_shou + "%E4%B8%8A%E6%B5%B7");
		List<Tuan> deals = DataService.parseJsonTuanDataFromString(shanghai, context, 1);
		assertEquals("多商区", deals.get(0).getRegions());
		assertEquals("浦东新区", deals.get(5).getRegions());

		// A freshly written non-JSON cache file does not stop method 2 from returning the server's
		// 20 deals.
		cache(shanghai, "not json", 0);
		assertEquals(20, DataService.parseJsonTuanDataFromString(shanghai, context, 2).size());
	}
}
