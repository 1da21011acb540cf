/*
 * Drives the group-buying screens against the server data: the Groupon home with its city-picker
 * result and shortcuts, the Citys picker's pinyin sections and letter side bar, and
 * GrouponDetail's paging, pull refresh, and category, region and sort filters. Clicks that open
 * panels or the picker are repeated inside waitFor until the needed adapter or intent appears, and
 * the drag helper fakes a finger pull between two heights.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.gomei.BussinessWeb;
import com.jaltaren.gomei.Citys;
import com.jaltaren.gomei.Groupon;
import com.jaltaren.gomei.GrouponDetail;
import com.jaltaren.gomei.R;
import com.jaltaren.util.DataService;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.UtilTool;
import com.jaltaren.view.MySideBar;
import com.jaltaren.view.PullToRefreshView;
import com.jaltaren.vo.CityObject;
import com.jaltaren.vo.Tuan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GrouponTest extends AppTest {

	/**
	 * Waits for the exact count, not just a non-empty adapter, so the result of a reload is seen.
	 */
	private static ListView loaded(ListView list, int count) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void showsTheCityDealsAndReloadsForAPickedCity() {
		Groupon groupon = start(Groupon.class, new Intent());
		TextView city = (TextView) groupon.findViewById(R.id.city);
		// Before any pick the label shows "上海" and the list fills with 20 deals.
		assertEquals("上海", city.getText().toString());
		ListView list = loaded((ListView) groupon.findViewById(R.id.main_list), 20);
		Intent[] picker = new Intent[1];
		// The click is repeated on each poll until an intent is recorded, so the test does not
		// depend on when the first click takes effect.
		waitFor(() -> {
			groupon.findViewById(R.id.linear).performClick();
			return (picker[0] = next(groupon)) != null;
		});
		assertEquals(Citys.class.getName(), picker[0].getComponent().getClassName());
		Intent picked = new Intent().putExtra("city", "北京").putExtra("flag", 1);
		// A result with request code 1 and flag 1 switches the label to the new city and reloads
		// its two deals.
		shadowOf(groupon).receiveResult(picker[0], 1, picked);
		assertEquals("北京", city.getText().toString());
		loaded(list, 2);

		// Shortcuts open GrouponDetail with a category and the current city; the KTV shortcut also
		// passes p 4.
		groupon.findViewById(R.id.groupd_img1).performClick();
		Intent ktv = next(groupon);
		assertEquals(GrouponDetail.class.getName(), ktv.getComponent().getClassName());
		assertEquals("KTV", ktv.getStringExtra("category"));
		assertEquals(4, ktv.getIntExtra("p", 0));
		assertEquals("北京", ktv.getStringExtra("city"));
		groupon.findViewById(R.id.linear1).performClick();
		assertEquals("美食", next(groupon).getStringExtra("category"));
		// A deal opens BussinessWeb with the city and a deal page under the server address.
		list.performItemClick(null, 0, 0);
		Intent deal = next(groupon);
		assertEquals(BussinessWeb.class.getName(), deal.getComponent().getClassName());
		assertEquals("北京", deal.getStringExtra("city"));
		assertTrue(deal.getStringExtra("url").startsWith(standIn() + "page/deal"));

		// After another city's reload ends, marked by the progress bar hiding, a deal still opens
		// BussinessWeb.
		shadowOf(groupon).receiveResult(picker[0], 1, new Intent().putExtra("city", "西安").putExtra("flag", 1));
		waitFor(() -> groupon.findViewById(R.id.group_probar).getVisibility() == View.GONE);
		list.performItemClick(null, 0, 0);
		assertEquals(BussinessWeb.class.getName(), next(groupon).getComponent().getClassName());
		// Back asks for confirmation in a dialog rather than finishing.
		pressBack(groupon);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(groupon.isFinishing());
	}

	/**
	 * The 300dp-high screen makes the list scroll, so the letter jumps below can change the first
	 * visible row.
	 */
	@Test
	@Config(qualifiers = "h300dp")
	public void cityPickerSortsByPinyinAndJumpsToALetter() {
		// The stored location puts "杭州" first, under the located-city header.
		UtilTool.setAddress(RuntimeEnvironment.getApplication(), "杭州", "西湖区");
		CityObject cities = DataService.parseJsonCityDataFromString(
				HttpUrl.public_nine + HttpUrl.city, RuntimeEnvironment.getApplication(), 1);
		Citys picker = start(Citys.class, new Intent().putExtra("listcity", cities).putExtra("city", "上海"));
		ListView rows = (ListView) picker.findViewById(R.id.lvShow);
		// Cities follow pinyin order after the located one; a letter header shows only on the
		// first row of its letter, so "深圳" after "上海" under S has none.
		String[] names = { "杭州", "北京", "成都", "广州", "杭州", "南京", "上海", "深圳", "武汉" };
		String[] headers = { "定位城市", "B", "C", "G", "H", "N", "S", null, "W" };
		assertEquals(names.length, rows.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
			TextView header = (TextView) row.findViewById(R.id.tv_catalog);
			assertEquals(headers[i], header.getVisibility() == View.VISIBLE ? header.getText().toString() : null);
		}
		MySideBar bar = (MySideBar) picker.findViewById(R.id.myView);
		long now = SystemClock.uptimeMillis();
		// The bar splits its height into 26 letter bands: y at 6.5/26 is the middle of band 6,
		// "G", and the list jumps to row 3; 1.5/26 gives band 1, "B", and row 1.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 6.5f / 26, 0));
		assertEquals("G", ((TextView) picker.findViewById(R.id.tvLetter)).getText().toString());
		waitFor(() -> rows.getFirstVisiblePosition() == 3);
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, bar.getHeight() * 1.5f / 26, 0));
		assertEquals("B", ((TextView) picker.findViewById(R.id.tvLetter)).getText().toString());
		waitFor(() -> rows.getFirstVisiblePosition() == 1);

		// Picking row 7 returns that city with flag 1.
		rows.performItemClick(null, 7, 7);
		assertEquals("深圳", shadowOf(picker).getResultIntent().getStringExtra("city"));
		assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("flag", 0));
		Citys back = start(Citys.class, new Intent().putExtra("listcity", cities).putExtra("city", "上海"));
		// Back instead returns the city it was given, with flag 0.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("上海", shadowOf(back).getResultIntent().getStringExtra("city"));
		assertEquals(0, shadowOf(back).getResultIntent().getIntExtra("flag", 1));
	}

	/**
	 * Down, four evenly spaced moves, then up at the end point; dragging upward at the list end
	 * loads more, and downward at its top refreshes.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void detailPagesRefreshesAndFiltersDeals() {
		Intent all = new Intent().putExtra("city", "上海").putExtra("category", "全部分类").putExtra("pos", 0);
		GrouponDetail detail = start(GrouponDetail.class, all);
		ListView list = loaded((ListView) detail.findViewById(R.id.groupdetail_list), 20);
		PullToRefreshView pull = (PullToRefreshView) detail.findViewById(R.id.pull_refresh_view1);
		// With the last row showing and the server unreachable, the load-more footer appears and
		// hides again after the failure.
		list.setSelection(19);
		waitFor(() -> list.getLastVisiblePosition() == 19);
		serverUp(false);
		drag(pull, 200, 20);
		View footer = pull.getChildAt(pull.getChildCount() - 1);
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitFor(() -> footer.getVisibility() == View.GONE);
		// With the server back, the next page adds four deals and shows the end toast.
		serverUp(true);
		drag(pull, 200, 20);
		waitFor(() -> "到底啦~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(24, list.getAdapter().getCount());
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// Pulling down at the top reloads the first 20.
		drag(pull, 20, 200);
		loaded(list, 20);

		ListView left = (ListView) detail.findViewById(R.id.groupcate_list1);
		waitFor(() -> {
			detail.findViewById(R.id.relative1).performClick();
			return left.getAdapter() != null;
		});
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cate).getVisibility());
		// Category 2 has 28 sub-entries; its all-entry sets the label and narrows the list to 6,
		// and sub-entry 27 narrows it to 2.
		left.performItemClick(null, 2, 2);
		ListView right = (ListView) detail.findViewById(R.id.groupcate_list2);
		assertEquals(28, right.getAdapter().getCount());
		right.performItemClick(null, 0, 0);
		assertEquals("全部美食", ((TextView) detail.findViewById(R.id.tv1)).getText().toString());
		loaded(list, 6);
		detail.findViewById(R.id.relative1).performClick();
		right.performItemClick(null, 27, 27);
		loaded(list, 2);
		// Picking category 1 and then tapping the header twice leaves "购物" on the label.
		detail.findViewById(R.id.relative1).performClick();
		left.performItemClick(null, 1, 1);
		detail.findViewById(R.id.relative1).performClick();
		detail.findViewById(R.id.relative1).performClick();
		assertEquals("购物", ((TextView) detail.findViewById(R.id.tv1)).getText().toString());

		// The back button returns the city as the activity result.
		list.performItemClick(null, 0, 0);
		assertEquals(BussinessWeb.class.getName(), next(detail).getComponent().getClassName());
		detail.findViewById(R.id.back).performClick();
		assertEquals("上海", shadowOf(detail).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void detailWithoutDealsSaysSo() {
		// A category with no deals ends in a toast.
		Intent none = new Intent().putExtra("city", "南京").putExtra("category", "电影").putExtra("pos", 9);
		start(GrouponDetail.class, none);
		waitFor(() -> "亲，暂时没有此团购哦".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Polls until row 0 carries this title.
	 */
	private static void firstDealIs(ListView list, String title) {
		waitFor(() -> list.getAdapter().getCount() > 0
				&& title.equals(((Tuan) list.getAdapter().getItem(0)).getTitle()));
	}

	@Test
	public void detailSortsAndSendsNoFilterForTheAllEntries() {
		// Opening with flag 1 and p 4 shows two KTV deals; sort entries 0 and 1 put different
		// deals first.
		Intent ktv = new Intent().putExtra("city", "上海").putExtra("category", "KTV").putExtra("pos", 3)
				.putExtra("flag", 1).putExtra("p", 4);
		GrouponDetail detail = start(GrouponDetail.class, ktv);
		ListView list = loaded((ListView) detail.findViewById(R.id.groupdetail_list), 2);
		ListView sort = (ListView) detail.findViewById(R.id.groupsort_list);
		detail.findViewById(R.id.relative3).performClick();
		sort.performItemClick(null, 0, 0);
		firstDealIs(list, "南京西路·KTV 15");
		detail.findViewById(R.id.relative3).performClick();
		sort.performItemClick(null, 1, 1);
		firstDealIs(list, "徐家汇·KTV 3");

		ListView regions = (ListView) detail.findViewById(R.id.groupreg_list1);
		waitFor(() -> {
			detail.findViewById(R.id.relative2).performClick();
			return regions.getAdapter() != null;
		});
		// Region 2 with its sub-entry 1 narrows the list to one deal.
		regions.performItemClick(null, 2, 2);
		((ListView) detail.findViewById(R.id.groupreg_list2)).performItemClick(null, 1, 1);
		loaded(list, 1);
		detail.findViewById(R.id.relative2).performClick();
		// Tapping region 3 and then the header twice leaves "静安区" on the label.
		regions.performItemClick(null, 3, 3);
		detail.findViewById(R.id.relative2).performClick();
		detail.findViewById(R.id.relative2).performClick();
		assertEquals("静安区", ((TextView) detail.findViewById(R.id.tv2)).getText().toString());
		// The all-regions entry restores both deals with the last sort still applied, and the
		// all-categories entry then widens to 20, so neither entry filters.
		regions.performItemClick(null, 0, 0);
		assertEquals("全部商区", ((TextView) detail.findViewById(R.id.tv2)).getText().toString());
		loaded(list, 2);
		firstDealIs(list, "徐家汇·KTV 3");
		ListView cates = (ListView) detail.findViewById(R.id.groupcate_list1);
		waitFor(() -> {
			detail.findViewById(R.id.relative1).performClick();
			return cates.getAdapter() != null;
		});
		assertEquals("KTV", ((TextView) detail.findViewById(R.id.tv1)).getText().toString());
		cates.performItemClick(null, 0, 0);
		loaded(list, 20);
	}
}
