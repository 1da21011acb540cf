/*
 * Runs the category and search screen (ClassifityData) and the Choiceness and Hot tabs under
 * Robolectric. For each it checks how many items load, that the grid-to-list toggle opens the item
 * page with the first item's id, and how leaving works. The helpers share one flow. loadedGrid
 * waits until the grid has data. openFirstFromList presses the rotation toggle, taps the first row
 * and reads the intent sent to BussinessWeb. listBeforeLoading presses the toggle before the
 * screen is started, so the list must still fill once the items arrive. The expected counts depend
 * on the data the screens are served.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.gomei.BussinessWeb;
import com.jaltaren.gomei.Choiceness;
import com.jaltaren.gomei.ClassifityData;
import com.jaltaren.gomei.Hot;
import com.jaltaren.gomei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ItemListsTest extends AppTest {

	/**
	 * Returns the grid only after waitFor sees an adapter on it, so callers can read item counts
	 * without racing the load.
	 */
	private static GridView loadedGrid(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.classifity_gridview);
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	/** Switches to the list, taps its first row and returns the id that BussinessWeb gets. */
	private static String openFirstFromList(Activity screen) {
		// The rotation button hides the grid and shows the list; the two visibility checks confirm
		// that this one press swapped them.
		screen.findViewById(R.id.rotation).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_list).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.linear_grid).getVisibility());
		ListView list = (ListView) screen.findViewById(R.id.classifity_list);
		// Taps position 0 with no child view and id 0, so the tap does not depend on the rows
		// having been laid out.
		list.performItemClick(null, 0, 0);
		Intent web = next(screen);
		assertEquals(BussinessWeb.class.getName(), web.getComponent().getClassName());
		return web.getStringExtra("id");
	}

	/** Switches to the list before the items have loaded; the list then shows them. */
	private static void listBeforeLoading(ActivityController<? extends Activity> screen, int count) {
		// The controller has only been created at this point, so the toggle happens before start()
		// and resume(); the wait then proves the list still gets every item once they arrive.
		screen.get().findViewById(R.id.rotation).performClick();
		screen.start().resume();
		ListView list = (ListView) screen.get().findViewById(R.id.classifity_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	@Test
	public void categoryAndSearchShowTheirItems() {
		Intent category = new Intent().putExtra("title", "数码商品").putExtra("cid", "1").putExtra("sign", "main");
		ClassifityData screen = start(ClassifityData.class, category);
		assertEquals("数码商品", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(4, loadedGrid(screen).getAdapter().getCount());
		// In category 1, the first item in the list has id 1001.
		assertEquals("1001", openFirstFromList(screen));
		screen.findViewById(R.id.back).performClick();
		// Unlike the tabs below, the category screen closes at once on its back button, without
		// asking first.
		assertTrue(screen.isFinishing());

		listBeforeLoading(Robolectric.buildActivity(ClassifityData.class, category).create(), 4);

		// Sign "find" with sub-category cid 21 gives 2 items.
		Intent sub = new Intent().putExtra("title", "连衣裙").putExtra("cid", "21").putExtra("sign", "find");
		assertEquals(2, loadedGrid(start(ClassifityData.class, sub)).getAdapter().getCount());
		// A search passes flag 1 and the words as the title; the title holds a space, and the
		// search still finds 2 items.
		Intent search = new Intent().putExtra("title", "精品 衬衫").putExtra("flag", 1).putExtra("sign", "main");
		assertEquals(2, loadedGrid(start(ClassifityData.class, search)).getAdapter().getCount());
	}

	@Test
	public void choicenessShowsGoodItemsAndAsksBeforeLeavingAsATab() {
		Choiceness tab = start(Choiceness.class, new Intent());
		assertEquals(7, loadedGrid(tab).getAdapter().getCount());
		assertEquals("1001", openFirstFromList(tab));
		// Shown as a tab (no flag), the back key does not close Choiceness; it opens a confirm
		// dialog, whose two button labels are checked here.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("再玩玩", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("下次吧", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		listBeforeLoading(Robolectric.buildActivity(Choiceness.class, new Intent()).create(), 7);

		// With flag 1 the screen acts as one that was opened from elsewhere: its back button is
		// visible and the back key finishes it without a dialog.
		Choiceness opened = start(Choiceness.class, new Intent().putExtra("flag", 1));
		assertEquals(View.VISIBLE, opened.findViewById(R.id.back).getVisibility());
		opened.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(opened.isFinishing());
	}

	@Test
	public void hotShowsHotItemsAndAsksBeforeLeavingAsATab() {
		Hot tab = start(Hot.class, new Intent());
		assertEquals(8, loadedGrid(tab).getAdapter().getCount());
		assertEquals("1003", openFirstFromList(tab));
		// pressBack comes from the base class; the Hot tab answers it with a showing dialog and
		// stays open.
		pressBack(tab);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!tab.isFinishing());

		listBeforeLoading(Robolectric.buildActivity(Hot.class, new Intent()).create(), 8);

		// With flag 1, Hot's own back button finishes it directly.
		Hot opened = start(Hot.class, new Intent().putExtra("flag", 1));
		opened.findViewById(R.id.back).performClick();
		assertTrue(opened.isFinishing());
	}
}
