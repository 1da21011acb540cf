/*
 * Hosts six tab activities (Main, Choiceness, Hot, Find, Groupon, Settings) inside a SlideHolder
 * panel and switches among them with six image buttons. onCreate picks a layout and registers the
 * activity with MyApplication. It then calls initdata to look up views and add the tabs, and only
 * after that calls allListener, because the handlers read the view fields that initdata fills.
 * Each tab button logs a MobclickAgent event, highlights itself, resets the other five to their
 * plain drawables, toggles the SlideHolder and shows its tab by tag. The left button only toggles
 * the SlideHolder.
 */
package com.jaltaren.gomei;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;
import com.jaltaren.services.MyApplication;
import com.jaltaren.util.UtilTool;
import com.jaltaren.view.SlideHolder;
import com.umeng.analytics.MobclickAgent;

public class TabHostActivity extends TabActivity {
	private TabHost tabHost = null;
	private SlideHolder mSlideHolder = null;
	private ImageView leftbtn = null;
	private ImageView first = null;
	private ImageView second = null;
	private ImageView third = null;
	private ImageView fourth = null;
	private ImageView fifth = null;
	private ImageView six = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A UtilTool.getView result of 0 selects R.layout.tab, and any other value selects
		// R.layout.tab2. Both layouts need every id that initdata looks up, or findViewById
		// returns null and the setOnClickListener calls in allListener throw.
		if (UtilTool.getView(getApplicationContext()) == 0) {
			setContentView(R.layout.tab);
		}else{
			setContentView(R.layout.tab2);
		}
		MyApplication.getInstance().addActivity(this);
		initdata();
		allListener();
		StatService.setAppChannel(this, "4072853971", true);
	}

	/**
	 * Must run before allListener. The tags passed to newTabSpec are the keys that the click
	 * handlers later give to setCurrentTabByTag, so renaming a tag here means renaming it in the
	 * matching handler too.
	 */
	private void initdata() {
		tabHost = this.getTabHost();
		mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		first = (ImageView) findViewById(R.id.main);
		second = (ImageView) findViewById(R.id.choiceness);
		third = (ImageView) findViewById(R.id.hot);
		fourth = (ImageView) findViewById(R.id.find);
		fifth = (ImageView) findViewById(R.id.group);
		six = (ImageView) findViewById(R.id.settings);
		leftbtn = (ImageView) findViewById(R.id.leftbtn);
		// Each tab's content is its own Activity started by Intent, so the six screens run as
		// child activities of this TabActivity; each indicator text equals its tag.
		tabHost.addTab(tabHost.newTabSpec("first").setIndicator("first")
				.setContent(new Intent(this, Main.class)));
		tabHost.addTab(tabHost.newTabSpec("second").setIndicator("second")
				.setContent(new Intent(this, Choiceness.class)));
		tabHost.addTab(tabHost.newTabSpec("third").setIndicator("third")
				.setContent(new Intent(this, Hot.class)));
		tabHost.addTab(tabHost.newTabSpec("fourth").setIndicator("fourth")
				.setContent(new Intent(this, Find.class)));
		tabHost.addTab(tabHost.newTabSpec("fifth").setIndicator("fifth")
				.setContent(new Intent(this, Groupon.class)));
		tabHost.addTab(tabHost.newTabSpec("six").setIndicator("six")
				.setContent(new Intent(this, Settings.class)));
		mSlideHolder.setmDirection(1);
		// The first tab is shown at start, but no button background is set here, so the highlight
		// only appears after the first click.
		tabHost.setCurrentTabByTag("first");
	}

	private void allListener() {
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button logs its own event id, using the same string as both id and label.
				MobclickAgent.onEvent(TabHostActivity.this, "shouye", "shouye");
				// Every handler sets all six backgrounds, one highlighted drawable and five plain
				// ones, so after any click exactly one button looks selected, whatever was
				// selected before.
				first.setBackgroundResource(R.drawable.sy_x);
				second.setBackgroundResource(R.drawable.jingxuan);
				third.setBackgroundResource(R.drawable.remen);
				fourth.setBackgroundResource(R.drawable.faxian);
				fifth.setBackgroundResource(R.drawable.tuangou);
				six.setBackgroundResource(R.drawable.szhi);
				// Toggling here flips the same SlideHolder state that leftbtn flips, so picking a
				// tab also switches the panel.
				mSlideHolder.toggle();
				tabHost.setCurrentTabByTag("first");
			}
		});
		second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent
						.onEvent(TabHostActivity.this, "jingxuan", "jingxuan");
				first.setBackgroundResource(R.drawable.sy);
				second.setBackgroundResource(R.drawable.jingxuan_x);
				third.setBackgroundResource(R.drawable.remen);
				fourth.setBackgroundResource(R.drawable.faxian);
				fifth.setBackgroundResource(R.drawable.tuangou);
				six.setBackgroundResource(R.drawable.szhi);
				mSlideHolder.toggle();
				tabHost.setCurrentTabByTag("second");
			}
		});
		third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TabHostActivity.this, "remen", "remen");
				first.setBackgroundResource(R.drawable.sy);
				second.setBackgroundResource(R.drawable.jingxuan);
				third.setBackgroundResource(R.drawable.remen_x);
				fourth.setBackgroundResource(R.drawable.faxian);
				fifth.setBackgroundResource(R.drawable.tuangou);
				six.setBackgroundResource(R.drawable.szhi);
				mSlideHolder.toggle();
				tabHost.setCurrentTabByTag("third");
			}
		});
		fourth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TabHostActivity.this, "faxian", "faxian");
				first.setBackgroundResource(R.drawable.sy);
				second.setBackgroundResource(R.drawable.jingxuan);
				third.setBackgroundResource(R.drawable.remen);
				fourth.setBackgroundResource(R.drawable.faxian_x);
				fifth.setBackgroundResource(R.drawable.tuangou);
				six.setBackgroundResource(R.drawable.szhi);
				mSlideHolder.toggle();
				tabHost.setCurrentTabByTag("fourth");
			}
		});
		fifth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent
						.onEvent(TabHostActivity.this, "tuangou", "tuangou");
				first.setBackgroundResource(R.drawable.sy);
				second.setBackgroundResource(R.drawable.jingxuan);
				third.setBackgroundResource(R.drawable.remen);
				fourth.setBackgroundResource(R.drawable.faxian);
				fifth.setBackgroundResource(R.drawable.tuango_x);
				six.setBackgroundResource(R.drawable.szhi);
				tabHost.setCurrentTabByTag("fifth");
				mSlideHolder.toggle();
			}
		});
		six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TabHostActivity.this, "shezhi", "shezhi");
				first.setBackgroundResource(R.drawable.sy);
				second.setBackgroundResource(R.drawable.jingxuan);
				third.setBackgroundResource(R.drawable.remen);
				fourth.setBackgroundResource(R.drawable.faxian);
				fifth.setBackgroundResource(R.drawable.tuangou);
				six.setBackgroundResource(R.drawable.szhi_x);
				mSlideHolder.toggle();
				tabHost.setCurrentTabByTag("six");
			}
		});
		// Changes neither the selected tab nor any button highlight; it only toggles the panel.
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSlideHolder.toggle();
			}
		});
	}
}
