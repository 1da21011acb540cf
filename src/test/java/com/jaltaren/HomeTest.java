/*
 * Drives the Main home screen against the server data: the first page of items and the
 * auto-advancing banner, the list and grid toggle, paging by scrolling to the bottom, and the
 * search box and shortcuts that open other screens. The home helper waits until both the list and
 * banner adapters exist.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jaltaren.gomei.BussinessWeb;
import com.jaltaren.gomei.Choiceness;
import com.jaltaren.gomei.ClassifityData;
import com.jaltaren.gomei.Find;
import com.jaltaren.gomei.Hot;
import com.jaltaren.gomei.Main;
import com.jaltaren.gomei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	private Main home() {
		Main main = start(Main.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.main_list);
		waitFor(() -> list.getAdapter() != null && ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter() != null);
		return main;
	}

	@Test
	public void showsBannerAndFirstPageThenOpensItems() throws Exception {
		Main main = home();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		// The first page has 20 items, three banners get three dots, and the banner moves to page
		// 1 by itself.
		assertEquals(20, list.getAdapter().getCount());
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.detail_dots)).getChildCount());
		waitFor(() -> pager.getCurrentItem() == 1);

		// The toggle hides the list and shows the grid with the same 20 items.
		main.findViewById(R.id.mian_rotation).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_lgrid).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_llist).getVisibility());
		assertEquals(20, ((GridView) main.findViewById(R.id.main_grid)).getAdapter().getCount());

		// Toggling before the first resume, then pausing, stopping, restarting and resuming, still
		// fills the grid with 20; once the banner moves, it is still on page 1 a second later.
		ActivityController<Main> early = Robolectric.buildActivity(Main.class, new Intent()).create().start();
		early.get().findViewById(R.id.mian_rotation).performClick();
		early.resume().pause().stop().restart().resume();
		GridView grid = (GridView) early.get().findViewById(R.id.main_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		ViewPager earlyPager = (ViewPager) early.get().findViewById(R.id.main_viewpager);
		waitFor(() -> earlyPager.getCurrentItem() != 0);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, earlyPager.getCurrentItem());

		// Item 2 opens BussinessWeb with id "1003".
		list.performItemClick(null, 2, 2);
		Intent item = next(main);
		assertEquals(BussinessWeb.class.getName(), item.getComponent().getClassName());
		assertEquals("1003", item.getStringExtra("id"));
		// A banner tap sends flag 3 and a banner page under the server address.
		pager.getChildAt(0).performClick();
		Intent banner = next(main);
		assertEquals(3, banner.getIntExtra("flag", 0));
		assertEquals(standIn() + "page/banner1", banner.getStringExtra("url"));
	}

	@Test
	public void scrollingToTheBottomLoadsTheShortLastPage() {
		Main main = home();
		ScrollView scroll = (ScrollView) main.findViewById(R.id.main_scroll);
		// Waits until the content is taller than the scroll view, so a scroll to the bottom is
		// possible.
		waitFor(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getHeight());
		scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
		long now = SystemClock.uptimeMillis();
		// A move at the bottom with the server unreachable shows the more indicator, which hides
		// after the failure; retried with the server up, a short page of six brings the count to
		// 26 and shows the end toast.
		serverUp(false);
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
		View more = main.findViewById(R.id.main_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		waitFor(() -> more.getVisibility() == View.GONE);
		serverUp(true);
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
		ListView list = (ListView) main.findViewById(R.id.main_list);
		waitFor(() -> "亲，到底了哦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(26, list.getAdapter().getCount());
	}

	@Test
	public void searchAndShortcutsOpenTheirScreens() {
		Main main = start(Main.class, new Intent());
		// An empty keyword only shows a toast; no screen starts.
		main.findViewById(R.id.main_comfir).performClick();
		assertEquals("亲，请输入关键字哦", ShadowToast.getTextOfLatestToast());
		assertNull(next(main));
		((EditText) main.findViewById(R.id.main_edt)).setText("连衣裙");
		main.findViewById(R.id.main_comfir).performClick();
		Intent search = next(main);
		assertEquals(ClassifityData.class.getName(), search.getComponent().getClassName());
		assertEquals("连衣裙", search.getStringExtra("title"));
		assertEquals(1, search.getIntExtra("flag", 0));

		// The nine category shortcuts send cids 1 to 9 in order with sign "main".
		int[] fen = { R.id.main_fenlei1, R.id.main_fenlei2, R.id.main_fenlei3, R.id.main_fenlei4,
				R.id.main_fenlei5, R.id.main_fenlei6, R.id.main_fenlei7, R.id.main_fenlei8, R.id.main_fenlei9 };
		for (int i = 0; i < fen.length; i++) {
			main.findViewById(fen[i]).performClick();
			Intent category = next(main);
			assertEquals(ClassifityData.class.getName(), category.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), category.getStringExtra("cid"));
			assertEquals("main", category.getStringExtra("sign"));
		}
		// The tenth shortcut opens Find; main_ll1 and main_ll2 open Choiceness and Hot.
		main.findViewById(R.id.main_fenlei10).performClick();
		assertEquals(Find.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.main_ll1).performClick();
		assertEquals(Choiceness.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.main_ll2).performClick();
		assertEquals(Hot.class.getName(), next(main).getComponent().getClassName());
	}
}
