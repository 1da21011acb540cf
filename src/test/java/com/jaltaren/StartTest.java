/*
 * Starts TabHostActivity and checks that it opens on the tab tagged "first" and that leftbtn shows
 * and hides the side menu. Each of the six menu buttons must select its tab and be the only button
 * showing its selected drawable. A second test checks that confirming the exit dialog from a tab
 * finishes the host and the other open screens.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.jaltaren.gomei.Choiceness;
import com.jaltaren.gomei.Main;
import com.jaltaren.gomei.R;
import com.jaltaren.gomei.TabHostActivity;
import com.jaltaren.util.UtilTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	@Test
	public void opensOnHomeAndSwitchesTabsFromTheMenu() {
		TabHostActivity host = Robolectric.setupActivity(TabHostActivity.class);
		assertEquals("1.0", UtilTool.getInfo(host).getVersonname());
		TabHost tabs = host.getTabHost();
		assertEquals("first", tabs.getCurrentTabTag());
		// The side menu is taken as the first child of slideHolder; its visibility is toggled by
		// leftbtn.
		View menu = ((android.view.ViewGroup) host.findViewById(R.id.slideHolder)).getChildAt(0);
		host.findViewById(R.id.leftbtn).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		host.findViewById(R.id.leftbtn).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		int[] ids = { R.id.main, R.id.choiceness, R.id.hot, R.id.find, R.id.group, R.id.settings };
		int[] selected = { R.drawable.sy_x, R.drawable.jingxuan_x, R.drawable.remen_x, R.drawable.faxian_x,
				R.drawable.tuango_x, R.drawable.szhi_x };
		String[] tags = { "first", "second", "third", "fourth", "fifth", "six" };
		// The three arrays are parallel: button i must select tag i and show selected[i].
		for (int i = 0; i < ids.length; i++) {
			host.findViewById(ids[i]).performClick();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			for (int j = 0; j < ids.length; j++) {
				int bg = shadowOf(host.findViewById(ids[j]).getBackground()).getCreatedFromResId();
				// Checks every button j after each click: only the button just clicked shows its
				// selected drawable. For example, after i = 2 (hot), only hot shows remen_x.
				assertEquals(i == j, bg == selected[j]);
			}
		}
	}

	@Test
	public void leavingFromATabClosesEveryScreen() {
		TabHostActivity host = Robolectric.setupActivity(TabHostActivity.class);
		Main main = start(Main.class, new Intent());
		// A screen opened with flag 1 is also running, to show that leaving closes more than the
		// tab that asked.
		Choiceness opened = start(Choiceness.class, new Intent().putExtra("flag", 1));
		pressBack(main);
		assertFalse(main.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲爱的，再玩一会嘛？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pressing the positive button must finish the host, the Main tab and the Choiceness
		// screen opened with flag 1; waitFor polls because these screens may not be finishing at
		// the moment the click returns.
		waitFor(() -> host.isFinishing() && main.isFinishing() && opened.isFinishing());
	}
}
