/*
 * Drives the Find screen against the server data: the rows of first-level categories, whose titles
 * and grid cells open ClassifityData, the random button, and the keyword search. A helper writes
 * the category answer into the exact cache file Find reads, so tests can supply edge-case data.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jaltaren.gomei.ClassifityData;
import com.jaltaren.gomei.Find;
import com.jaltaren.gomei.R;
import com.jaltaren.util.FileDataCache;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.UtilTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

public class FindTest extends AppTest {

	@Test
	public void categoryTreeOpensCategoriesRandomAndSearch() {
		Find find = start(Find.class, new Intent());
		ListView list = (ListView) find.findViewById(R.id.find_listview);
		waitFor(() -> list.getAdapter() != null);
		// Nine first-level categories come from the server.
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// Tapping row 1's title opens that category with cid "2" and sign "find".
		row.findViewById(R.id.title).performClick();
		Intent title = next(find);
		assertEquals(ClassifityData.class.getName(), title.getComponent().getClassName());
		assertEquals("2", title.getStringExtra("cid"));
		assertEquals("find", title.getStringExtra("sign"));
		ClassifityData category = start(ClassifityData.class, title);
		GridView items = (GridView) category.findViewById(R.id.classifity_gridview);
		waitFor(() -> items.getAdapter() != null);
		assertEquals(4, items.getAdapter().getCount());
		// Row 1's grid holds two sub-categories; the second sends cid "22" and its title.
		GridView grid = (GridView) row.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent sub = next(find);
		assertEquals("22", sub.getStringExtra("cid"));
		assertEquals("毛衣", sub.getStringExtra("title"));

		find.findViewById(R.id.find_shuaxin).performClick();
		Intent random = next(find);
		assertEquals("find", random.getStringExtra("sign"));
		// Random sends a two-digit cid: first digit 1 to 9, second 1 or 2.
		assertTrue(random.getStringExtra("cid").matches("[1-9][12]"));

		// An empty keyword shows a toast instead of searching.
		find.findViewById(R.id.comfir).performClick();
		assertEquals("亲，请输入关键字哦", ShadowToast.getTextOfLatestToast());
		((EditText) find.findViewById(R.id.find_edt)).setText("口红");
		find.findViewById(R.id.comfir).performClick();
		Intent search = next(find);
		assertEquals("口红", search.getStringExtra("title"));
		assertEquals(1, search.getIntExtra("flag", 0));
	}

	/** Caches the category answer that Find reads before the web. */
	private static void categories(String data) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Rebuilds the request URL from the stored Info fields, signs it with the app key and
		// encodes spaces as %20; the path must match Find's request exactly, since FileDataCache
		// picks the file from the URL.
		String url = HttpUrl.classity + HttpUrl.app_oid + UtilTool.getInfo(app).getOid() + HttpUrl.app_version
				+ UtilTool.getInfo(app).getVersonname() + HttpUrl.app_channel + UtilTool.getInfo(app).getChannel() + HttpUrl.last;
		String path = (HttpUrl.public_nine + url + "&sign=" + UtilTool.encryptionUrl(url + HttpUrl.appkey)).replaceAll(" ", "%20");
		try (FileOutputStream out = new FileOutputStream(new FileDataCache(app).getFile(path))) {
			out.write(("{\"msg\":\"1\",\"data\":" + data + "}").getBytes("utf8"));
		}
	}

	@Test
	public void randomTakesACategoryWithoutKeywordsAndNothingFromNoCategories() throws Exception {
		// A single category with an empty sub-list makes random send the first-level cid "8".
		categories("[{\"h1\":{\"title\":\"清仓\",\"cid\":\"8\"},\"h2\":[]}]");
		Find find = start(Find.class, new Intent());
		waitFor(() -> ((ListView) find.findViewById(R.id.find_listview)).getAdapter() != null);
		find.findViewById(R.id.find_shuaxin).performClick();
		assertEquals("8", next(find).getStringExtra("cid"));

		// With no categories at all, random starts nothing.
		categories("[]");
		Find none = start(Find.class, new Intent());
		waitFor(() -> ((ListView) none.findViewById(R.id.find_listview)).getAdapter() != null);
		none.findViewById(R.id.find_shuaxin).performClick();
		assertNull(next(none));
	}
}
