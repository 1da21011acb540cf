/*
 * Shows the featured ("精选") items in a grid or a list, fetched once over the network and opened in
 * BussinessWeb on tap. onResume starts a background load whenever list is still null. The load
 * posts message 100 to the main-thread handler, which builds the adapters, attaches the scroll
 * listeners and hides the progress bar. The rotation button swaps between the two views and tracks
 * the visible one in bview. The top button and the two scroll listeners share that flag and the
 * last idle positions. How the back key behaves depends on the "flag" extra read at creation.
 */
package com.jaltaren.gomei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltaren.adapter.GridAdapter;
import com.jaltaren.adapter.ListAdapter;
import com.jaltaren.services.MyApplication;
import com.jaltaren.util.DataService;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.UtilTool;
import com.jaltaren.vo.BussinessData;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("HandlerLeak")
public class Choiceness extends Activity {

	private GridView grid = null;
	private ListView listView = null;
	private ImageView rotation = null;
	private ImageView back = null;
	private LinearLayout lingrid = null;
	private LinearLayout linlist = null;
	private TextView tv = null;
	private List<BussinessData> list = null;
	private GridAdapter gridAdapter = null;
	private ListAdapter listAdapter = null;
	private ProgressBar probar = null;
	private int bview = 0;// 0 网格，1 列表
	/**
	 * Read from the "flag" intent extra in initdata; 1 shows the back arrow and makes the back key
	 * just finish, while any other value makes it ask before exiting the app.
	 */
	private int flag = 0;// 判断是跳过来还是推过来
	float mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classifitydata);
		MyApplication.getInstance().addActivity(this);
		initview();
		initdata();
		allListener();

	}

	private void initview() {
		probar = (ProgressBar) this.findViewById(R.id.probar);
		grid = (GridView) this.findViewById(R.id.classifity_gridview);
		listView = (ListView) this.findViewById(R.id.classifity_list);
		rotation = (ImageView) this.findViewById(R.id.rotation);
		back = (ImageView) this.findViewById(R.id.back);
		tv = (TextView) this.findViewById(R.id.title);
		top = (Button) this.findViewById(R.id.btn_top);
		lingrid = (LinearLayout) this.findViewById(R.id.linear_grid);
		linlist = (LinearLayout) this.findViewById(R.id.linear_list);
	}

	private void initdata() {
		// A missing extra gives 0, which hides the back arrow and turns the back key into an exit
		// prompt.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1) {
			back.setVisibility(View.VISIBLE);
			back.setBackgroundResource(R.drawable.fanhuei);
		}
		tv.setText("精选");
	}

	private void loaddata() {
		new Thread() {
			public void run() {
				// The query string carries the device oid, version name and channel, and the same
				// string plus the app key is passed to encryptionUrl to make the sign parameter.
				String surl = HttpUrl.classifitychao + HttpUrl.app_oid
						+ UtilTool.getInfo(Choiceness.this).getOid() 
						+ HttpUrl.app_version + UtilTool.getInfo(Choiceness.this).getVersonname()
						+ HttpUrl.app_channel+ UtilTool.getInfo(Choiceness.this).getChannel()+HttpUrl.last;
				String url = HttpUrl.public_nine + surl + "&sign="
						+ UtilTool.encryptionUrl(surl + HttpUrl.appkey);
				// Spaces, for example in a version name, would break the request URL, so they are
				// percent-encoded after signing.
				url=url.replaceAll(" ", "%20");
				list = DataService.parseJsonDataFromString(url,Choiceness.this,  0);
				// On a failed parse no message is sent, so the progress bar stays up and list
				// stays null, and the next onResume tries the load again.
				if (list != null) {
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();
	}

	/**
	 * Assigned in initview; Java allows the field to be declared below its first use.
	 */
	private Button top;

	private void allListener() {
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps whichever view is showing back to its first item.
				if (bview == 0) {// grid
					grid.setSelection(0);
				} else {
					listView.setSelection(0);
				}
			}
		});
		rotation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bview == 0) {
					rotation.setBackgroundResource(R.drawable.liebiaotupianqiehuan);
					bview = 1;
					lingrid.setVisibility(View.GONE);
					linlist.setVisibility(View.VISIBLE);
					// The adapter for the other view is built only on the first switch. One built
					// before the data arrived is rebuilt by message 100.
					if (listAdapter == null) {
						listAdapter = new ListAdapter(Choiceness.this, list);
						listView.setAdapter(listAdapter);
					}
				} else {
					rotation.setBackgroundResource(R.drawable.liebiaotupianqiehuan_1);
					bview = 0;
					linlist.setVisibility(View.GONE);
					lingrid.setVisibility(View.VISIBLE);
					if (gridAdapter == null) {
						gridAdapter = new GridAdapter(Choiceness.this, list);
						grid.setAdapter(gridAdapter);
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Taps before the load has finished are ignored, because list is still null.
				if (list != null) {
					Intent intent = new Intent(Choiceness.this,
							BussinessWeb.class);
					// The position indexes list directly, which holds because the adapter was
					// built from this same list.
					intent.putExtra("id", list.get(position).getNum_iid());
					intent.putExtra("imgurl", list.get(position).getPic_url());
					intent.putExtra("title", list.get(position).getTitle());
					startActivity(intent);
					// 注意动画特效
					overridePendingTransition(R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list != null) {
					Intent intent = new Intent(Choiceness.this,
							BussinessWeb.class);
					intent.putExtra("id", list.get(position).getNum_iid());
					intent.putExtra("imgurl", list.get(position).getPic_url());
					intent.putExtra("title", list.get(position).getTitle());
					startActivity(intent);
					// 注意动画特效
					overridePendingTransition(R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Choiceness.this.finish();
				// 注意动画特效
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views that the loader thread cannot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The scroll listeners are attached only once data has arrived, so the top button
			// logic never runs over an empty view.
			listView.setOnScrollListener(new ScrollListener());
			grid.setOnScrollListener(new ScrollListenergrid());
			switch (msg.what) {
			case 100:
				gridAdapter = new GridAdapter(Choiceness.this, list);
				grid.setAdapter(gridAdapter);
				// A list switched to before the data arrived gets the data too.
				if (listAdapter != null) {
					listAdapter = new ListAdapter(Choiceness.this, list);
					listView.setAdapter(listAdapter);
				}
				break;
			case 200:
				listAdapter = new ListAdapter(Choiceness.this, list);
				listView.setAdapter(listAdapter);
				break;

			}
			// Runs for every message, so the spinner goes away after any delivered result.
			probar.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local shadows the field; true means the key is consumed, so the system does not
		// also finish the activity while the dialog is shown.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.flag == 1) {
				this.finish();
				// 注意动画特效
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
				flag = super.onKeyDown(keyCode, event);
			} else {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon114)
						.setTitle("购美温馨提示")
						.setMessage("亲爱的，再玩一会嘛？")
						.setPositiveButton("下次吧",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Exits through MyApplication, which collects every
										// activity passed to addActivity in onCreate.
										MyApplication.getInstance().exit();
									}
								})
						.setNegativeButton("再玩玩",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
		TCAgent.onResume(this);
		// Fetches on the first resume and again after any failed fetch, but not on later resumes
		// once data is loaded.
		if (list == null) {
			loaddata();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
		TCAgent.onPause(this);
	}

	/**
	 * First visible list row recorded when scrolling last came to rest; the top button logic
	 * compares the current position against it.
	 */
	private int lastNumlist = 0;

	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				lastNumlist = listView.getFirstVisiblePosition();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Scrolling down past the rest position hides the top button and scrolling up shows
			// it. For example, after resting at row 15 and scrolling up to row 12, 12 − 15 < 0
			// shows it.
			if (listView.getFirstVisiblePosition() - lastNumlist > 0) {
				top.setVisibility(View.GONE);
			} else if (listView.getFirstVisiblePosition() - lastNumlist < 0) {
				top.setVisibility(View.VISIBLE);
			}
			// Wins over the check above: while the last rest position is 10 or less the button
			// stays hidden, so resting at 8 and scrolling up never shows it.
			if (lastNumlist <= 10) {
				top.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The grid's counterpart of lastNumlist, used the same way for the grid's first visible cell.
	 */
	private int lastNumgrid = 0;

	private final class ScrollListenergrid implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				lastNumgrid = grid.getFirstVisiblePosition();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The same rule as the list listener, applied to grid cells: hide when moving down
			// from the rest position, show when moving up, and always hide while that position is
			// 10 or less.
			if (grid.getFirstVisiblePosition() - lastNumgrid > 0) {
				top.setVisibility(View.GONE);
			} else if (grid.getFirstVisiblePosition() - lastNumgrid < 0) {
				top.setVisibility(View.VISIBLE);
			}
			if (lastNumgrid <= 10) {
				top.setVisibility(View.GONE);
			}
		}
	}
}
