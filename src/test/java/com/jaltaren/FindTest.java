package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jaltaren.gomei.ClassifityData;
import com.jaltaren.gomei.Find;
import com.jaltaren.gomei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindTest extends AppTest {

	@Test
	public void categoryTreeOpensCategoriesRandomAndSearch() {
		Find find = start(Find.class, new Intent());
		ListView list = (ListView) find.findViewById(R.id.find_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.title).performClick();
		Intent title = next(find);
		assertEquals(ClassifityData.class.getName(), title.getComponent().getClassName());
		assertEquals("2", title.getStringExtra("cid"));
		assertEquals("find", title.getStringExtra("sign"));
		ClassifityData category = start(ClassifityData.class, title);
		GridView items = (GridView) category.findViewById(R.id.classifity_gridview);
		waitFor(() -> items.getAdapter() != null);
		assertEquals(4, items.getAdapter().getCount());
		GridView grid = (GridView) row.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent sub = next(find);
		assertEquals("22", sub.getStringExtra("cid"));
		assertEquals("毛衣", sub.getStringExtra("title"));

		find.findViewById(R.id.find_shuaxin).performClick();
		Intent random = next(find);
		assertEquals("find", random.getStringExtra("sign"));
		assertTrue(random.getStringExtra("cid").matches("[1-9][12]"));

		find.findViewById(R.id.comfir).performClick();
		assertEquals("亲，请输入关键字哦", ShadowToast.getTextOfLatestToast());
		((EditText) find.findViewById(R.id.find_edt)).setText("口红");
		find.findViewById(R.id.comfir).performClick();
		Intent search = next(find);
		assertEquals("口红", search.getStringExtra("title"));
		assertEquals(1, search.getIntExtra("flag", 0));
	}
}
