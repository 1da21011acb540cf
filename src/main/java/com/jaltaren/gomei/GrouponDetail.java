/*
 * Shows a paged list of group-buy deals for one city, filtered by category, business district and
 * sort order chosen from three drop-down panels. The starting filters and, optionally, the
 * category and district trees arrive in the launching Intent; a tree that is not passed in is
 * fetched on a background thread. Every deal request is built by getUrl from the current city,
 * category, region, sort and page fields and run on a worker thread. Its outcome is sent as a
 * numbered message to the handler, which updates the list and the pull-to-refresh widget on the
 * main thread. Pulling down reloads page one, pulling up appends the next page, and leaving the
 * screen returns the city with result code 3.
 */
package com.jaltaren.gomei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.adapter.ListAdapter_groupcate;
import com.jaltaren.adapter.ListAdapter_groupcate2;
import com.jaltaren.adapter.ListAdapter_groupon;
import com.jaltaren.adapter.ListAdapter_groupreg;
import com.jaltaren.adapter.ListAdapter_groupreg2;
import com.jaltaren.adapter.ListAdapter_groupsort;
import com.jaltaren.util.DataService;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.UtilTool;
import com.jaltaren.view.PullToRefreshView;
import com.jaltaren.vo.CityObject;
import com.jaltaren.vo.Tuan;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself receives both pull-to-refresh callbacks, and its handler is an anonymous
 * inner class, which is what the lint suppression covers.
 */
@SuppressLint("HandlerLeak")
public class GrouponDetail extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView = null; // 下拉刷新

	private ListView listView = null;
	private ListView listview_cate_left = null;
	private ListView listview_cate_right = null;
	private ListView listview_sort = null;
	private ListView listview_reg_left = null;
	private ListView listview_reg_right = null;
	private LinearLayout linearcate = null, lineareg = null, linearsort = null,
			lineartouc = null, lineartous = null, lineartour = null;

	/**
	 * Deals currently shown. It is null until a load succeeds, and each first-page or next-page
	 * result from a worker thread replaces it as a whole.
	 */
	private List<Tuan> list = null;
	/**
	 * Category and district trees, taken from the Intent or fetched by getCate. Each first-level
	 * entry carries a highlight flag and may carry a sub-list.
	 */
	private List<CityObject> listcate = null, listregions = null;
	/**
	 * liststr and listreg are the sub-lists of the highlighted first-level entries, and the
	 * right-hand click handlers index into them.
	 */
	private List<String> liststr = null, listsort = null, listreg = null;
	private ListAdapter_groupon listAdapter = null;
	private ProgressBar probar = null;

	private TextView tv1 = null, tv2 = null, tv3 = null; // 分类，商圈，排序栏所显示的内容

	private String city, category, region;
	private int gengxin = 0; // 是否是下拉刷新，是则为1，不是则为0
	private int page = 1; // 页码
	private int sort = 1; // 排序
	private ImageView back = null, imgc = null, imgr = null, imgs = null;

	private ListAdapter_groupcate adapter_groupcate = null;
	private ListAdapter_groupreg adapter_groupregion = null;

	private RelativeLayout relative1 = null, relative2 = null, relative3 = null;
	/**
	 * Each is 1 while its panel is open. Opening one panel zeroes the other two, so the next tap
	 * on another tab opens that panel instead of closing it.
	 */
	private int flag_cate = 0, flag_reg = 0, flag_sort = 0; // 标志
	/**
	 * lastpos_cate and lastpos_reg hold the highlighted first-level index. flag is 1 when the
	 * screen was opened with a sub-category already picked, and the first setCate call clears it.
	 */
	private int pos = 0, lastpos_cate, lastpos_reg = 0, flag = 0; // 标志
	/**
	 * These are indexes into the second-level list of the highlighted first-level entry, or -1
	 * when none has been picked there since it was highlighted.
	 */
	private int cater = 0, regr = 0; // 标志

	private Handler handler = new Handler() {
		// Runs on the main thread and is where worker results reach the views: 100 shows a fresh
		// list, 200 and 300 redraw after a next page arrived, 500 ends a failed footer load, and
		// 400 follows a first-page load that returned null.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: // 更新界面
				// Only the pull-down worker sets gengxin, so only that path stops the header
				// animation here; a load started from a menu leaves it at 0.
				if (gengxin == 1) {
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin = 0;
				}
				// A new adapter is built around the new list object, since loaddata and the header
				// refresh assign a new list instead of filling the old one.
				listAdapter = new ListAdapter_groupon(GrouponDetail.this, list);
				listView.setAdapter(listAdapter);
				probar.setVisibility(View.GONE);
				break;
			case 200: // 添加数据到list
				// Reuses the adapter built by case 100 and only asks it to redraw.
				listAdapter.notifyDataSetChanged();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 300: // 到底啦
				listAdapter.notifyDataSetChanged();
				mPullToRefreshView.onFooterRefreshComplete();
				Toast.makeText(GrouponDetail.this, "到底啦~", Toast.LENGTH_SHORT)
						.show();
				break;
			case 500: // 加载失败
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 400:
				if (gengxin == 1) {
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin = 0;
				}
				Toast.makeText(GrouponDetail.this, "亲，暂时没有此团购哦",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for every code, so a list hidden by a filter choice becomes visible again and
			// the spinner is hidden even after a failure.
			mPullToRefreshView.setVisibility(View.VISIBLE);
			probar.setVisibility(View.GONE);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupondetail);
		initview();
		initdata();
		allListener();
	}

	private void initview() {
		imgc = (ImageView) findViewById(R.id.img1);
		imgr = (ImageView) findViewById(R.id.img2);
		imgs = (ImageView) findViewById(R.id.img3);
		back = (ImageView) findViewById(R.id.back);
		probar = (ProgressBar) findViewById(R.id.probar);
		listView = (ListView) findViewById(R.id.groupdetail_list);

		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		relative2 = (RelativeLayout) findViewById(R.id.relative2);
		relative3 = (RelativeLayout) findViewById(R.id.relative3);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view1);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);

		linearcate = (LinearLayout) findViewById(R.id.cate);
		lineareg = (LinearLayout) findViewById(R.id.reg);
		linearsort = (LinearLayout) findViewById(R.id.sort);
		lineartouc = (LinearLayout) findViewById(R.id.cate_linea);
		lineartous = (LinearLayout) findViewById(R.id.sort_linea);
		lineartour = (LinearLayout) findViewById(R.id.reg_linea);

		listview_cate_left = (ListView) findViewById(R.id.groupcate_list1);
		listview_cate_right = (ListView) findViewById(R.id.groupcate_list2);
		listview_reg_left = (ListView) findViewById(R.id.groupreg_list1);
		listview_reg_right = (ListView) findViewById(R.id.groupreg_list2);
		listview_sort = (ListView) findViewById(R.id.groupsort_list);

	}

	// 获取传递的数据
	private void initdata() {
		Intent intent = getIntent();
		city = intent.getStringExtra("city"); // 城市
		category = intent.getStringExtra("category"); // 分类
		pos = intent.getIntExtra("pos", 0); // 标记是分类哪一项
		flag = intent.getIntExtra("flag", 0); // 标记哪种情况进入
		listcate = (List<CityObject>) intent.getSerializableExtra("listcate");
		listregions = (List<CityObject>) intent
				.getSerializableExtra("listregions");
		// Flag 1 means the caller also passed p, the sub-category index under pos; storing it in
		// cater lets the label show that sub-item.
		if (flag == 1) {
			cater = intent.getIntExtra("p", 0);
		}

		// The city extra must be present, since it is compared here; an empty city becomes 全国
		// before any URL is built.
		if (city.equals("")) {
			city = "全国";
		}

		// The first-level highlight starts at the passed position, so setCate clears the flag at
		// this index when another entry is picked.
		lastpos_cate = pos;
		tv1.setText(category);
		getCate();
	}

	/**
	 * 获取分类和商区数据
	 */
	private void getCate() {
		// 分类数据未传入时从网络获取
		if (listcate == null) {
			// Runs only when the caller gave no tree. This thread writes the result straight into
			// listcate, and the menu handlers treat null as not loaded yet.
			new Thread() {
				public void run() {
					super.run();
					String url = HttpUrl.tuan_cate;
					String str = HttpUrl.public_nine;
					// The signature covers the request path plus the app key. It is computed
					// before the common prefix is prepended, so the prefix is not part of the
					// signed text.
					String sign = UtilTool.encryptionUrl(url + HttpUrl.appkey);
					sign = "&sign=" + sign;
					url = str + url + sign;
					url = url.replaceAll(" ", "%20");
					listcate = DataService.parseJsonCategoryDataFromString(
							url, GrouponDetail.this, 2);
				};
			}.start();
		}

		// 商区数据未传入时从网络获取
		if (listregions == null) {
			new Thread() {
				public void run() {
					super.run();
					// District lists depend on the city, so the URL-encoded city is appended to
					// the district path; if encoding fails, the raw name is used.
					String str = city;
					try {
						str = URLEncoder.encode(str, "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String url = HttpUrl.tuan_regions + str;
					String str1 = HttpUrl.public_nine;
					String sign = UtilTool.encryptionUrl(url + HttpUrl.appkey);
					sign = "&sign=" + sign;
					url = str1 + url + sign;
					url = url.replaceAll(" ", "%20");
					listregions = DataService
							.parseJsonDistrictDataFromString(url,
									GrouponDetail.this, 2);
				};
			}.start();
		}
	}

	/**
	 * 设置分类信息
	 * 
	 * @param position
	 *            传过来的位置信息
	 */
	private void setCate(int position) {
		// Does nothing until the tree exists. When the picked entry differs from the last one, the
		// old flag is cleared and cater becomes -1, because no sub-item has been chosen under the
		// new parent yet.
		if (listcate != null) {
			listcate.get(position).setFlag(1);
			if (position != lastpos_cate) {
				listcate.get(lastpos_cate).setFlag(0);
				cater = -1;
			}
			// On the first call after entering with flag 1, category keeps the sub-item name from
			// the Intent; later calls set it to the parent's name. Example: pos 3 and p 2 give
			// lastpos_cate 3 and cater 2, so opening the panel shows sub-item 2 of entry 3, and
			// setCate(3) keeps both values.
			if (flag == 1) {
				flag = 0;
			} else {
				category = listcate.get(position).getCate();
			}
			// 第一级分类
			if (adapter_groupcate == null) {
				adapter_groupcate = new ListAdapter_groupcate(this, listcate);
				listview_cate_left.setAdapter(adapter_groupcate);
			} else {
				adapter_groupcate.notifyDataSetChanged();
			}
			// 第二级分类
			liststr = listcate.get(position).getListstr();
			if (liststr != null) {
				ListAdapter_groupcate2 adapter_groupcate2 = new ListAdapter_groupcate2(
						this, liststr);
				listview_cate_right.setAdapter(adapter_groupcate2);
			}
			// Updated last, after the old index was used to clear its flag.
			lastpos_cate = position;
		}
	}

	/**
	 * 设置商区信息
	 * 
	 * @param position
	 *            传过来的位置信息
	 */
	private void setRegions(int position) {
		// Mirrors setCate for districts, except that region always takes the parent's district
		// name and there is no Intent-driven first call.
		if (listregions != null) {
			listregions.get(position).setFlag(1);
			if (position != lastpos_reg) {
				listregions.get(lastpos_reg).setFlag(0);
				regr = -1;
			}
			region = listregions.get(position).getDistrict();
			// 第一级商区
			if (adapter_groupregion == null) {
				adapter_groupregion = new ListAdapter_groupreg(this,
						listregions);
				listview_reg_left.setAdapter(adapter_groupregion);
			} else {
				adapter_groupregion.notifyDataSetChanged();
			}
			// 第二级商区
			listreg = listregions.get(position).getListstr();
			if (listreg != null) {
				ListAdapter_groupreg2 adapter_groupregion2 = new ListAdapter_groupreg2(
						this, listreg);
				listview_reg_right.setAdapter(adapter_groupregion2);
			}
			lastpos_reg = position;
		}
	}

	/**
	 * 设置排序内容至listview
	 */
	private void setSort() {
		// The sort click handler compares these labels by text, so their wording must match the
		// strings there. The list is rebuilt each time the sort tab opens.
		listsort = new ArrayList<String>();
		listsort.add("人气最高");
		listsort.add("折扣最大");
		listsort.add("销量最高");

		ListAdapter_groupsort adapter_groupsort = new ListAdapter_groupsort(
				this, listsort);
		listview_sort.setAdapter(adapter_groupsort);
	}

	/**
	 * 加载新数据，初始化数据查看第一页
	 */
	private void loaddata() {
		// page is reset before the worker starts so getUrl asks for the first page; the worker
		// posts 100 for a non-null list and 400 otherwise.
		probar.setVisibility(View.VISIBLE);
		page = 1;
		new Thread() {
			public void run() {
				String path = getUrl();
				list = DataService.parseJsonTuanDataFromString(path,
						GrouponDetail.this, 0);
				if (list != null) {
					handler.sendMessage(handler.obtainMessage(100));
				} else {
					handler.sendMessage(handler.obtainMessage(400));
				}
			};
		}.start();
	}

	/**
	 * 为所有控件绑定监听器
	 */
	private void allListener() {

		// 分类
		relative1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				relative1.setBackgroundResource(R.drawable.glsegment);
				relative2.setBackgroundResource(R.drawable.glsegment_hui);
				relative3.setBackgroundResource(R.drawable.glsegment_hui);

				// The tab toggles: a second tap while the panel is open takes the else branch and
				// only hides this panel.
				if (flag_cate == 0) {
					imgc.setBackgroundResource(R.drawable.dianjixiaogo);
					imgr.setBackgroundResource(R.drawable.sanjiaoxing);
					imgs.setBackgroundResource(R.drawable.sanjiaoxing);

					// 0 is the value of View.VISIBLE.
					linearcate.setVisibility(0);
					lineareg.setVisibility(View.GONE);
					linearsort.setVisibility(View.GONE);

					flag_cate = 1;
					flag_reg = 0;
					flag_sort = 0;

					if (listcate != null) {
						// Index 0 is the "all" entry and has no second level, so its own name is
						// shown, as it is while no sub-item is picked. Otherwise the chosen
						// sub-item at index cater is shown.
						if (lastpos_cate == 0 || cater < 0) {
							tv1.setText(listcate.get(lastpos_cate).getCate());
						} else {
							tv1.setText(listcate.get(lastpos_cate).getListstr()
									.get(cater));
						}
					}
					// Calling setCate again with the same index keeps cater and the flag, and
					// rebuilds the sub-list of the highlighted entry.
					setCate(lastpos_cate); // 保持选中高亮状态
				} else {
					imgc.setBackgroundResource(R.drawable.sanjiaoxing);
					linearcate.setVisibility(View.GONE);
					flag_cate = 0;
					flag_reg = 0;
					flag_sort = 0;
				}
			}
		});

		// 商区
		relative2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				relative1.setBackgroundResource(R.drawable.glsegment_hui);
				relative2.setBackgroundResource(R.drawable.glsegment);
				relative3.setBackgroundResource(R.drawable.glsegment_hui);

				// Same toggle as the category tab, using flag_reg, regr and the district tree.
				if (flag_reg == 0) {
					imgc.setBackgroundResource(R.drawable.sanjiaoxing);
					imgr.setBackgroundResource(R.drawable.dianjixiaogo);
					imgs.setBackgroundResource(R.drawable.sanjiaoxing);

					linearcate.setVisibility(View.GONE);
					lineareg.setVisibility(View.VISIBLE);
					linearsort.setVisibility(View.GONE);

					flag_reg = 1;
					flag_cate = 0;
					flag_sort = 0;

					if (listregions != null) {
						if (lastpos_reg == 0 || regr < 0) {
							tv2.setText(listregions.get(lastpos_reg).getDistrict());
						} else {
							tv2.setText(listregions.get(lastpos_reg).getListstr()
									.get(regr));
						}
					}
					setRegions(lastpos_reg); // 保持选中高亮状态
				} else {
					imgr.setBackgroundResource(R.drawable.sanjiaoxing);
					lineareg.setVisibility(View.GONE);
					flag_cate = 0;
					flag_reg = 0;
					flag_sort = 0;
				}
			}
		});

		// 排序
		relative3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				relative1.setBackgroundResource(R.drawable.glsegment_hui);
				relative2.setBackgroundResource(R.drawable.glsegment_hui);
				relative3.setBackgroundResource(R.drawable.glsegment);

				// Same toggle for sorting; opening the panel refills the three sort labels.
				if (flag_sort == 0) {
					imgc.setBackgroundResource(R.drawable.sanjiaoxing);
					imgr.setBackgroundResource(R.drawable.sanjiaoxing);
					imgs.setBackgroundResource(R.drawable.dianjixiaogo);

					linearcate.setVisibility(View.GONE);
					lineareg.setVisibility(View.GONE);
					linearsort.setVisibility(View.VISIBLE);

					flag_sort = 1;
					flag_cate = 0;
					flag_reg = 0;

					setSort();
				} else {
					imgs.setBackgroundResource(R.drawable.sanjiaoxing);
					linearsort.setVisibility(View.GONE);
					flag_sort = 0;
					flag_cate = 0;
					flag_reg = 0;
				}
			}
		});

		// listview的item点击事件
		listview_cate_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				if (listcate != null) {
					// Entry 0 loads at once with no sub-level: the old highlight is cleared and
					// lastpos_cate goes back to 0. Any other entry only highlights itself and
					// shows its sub-items, and loading waits for a sub-item tap.
					if (position == 0) {
						tv1.setText("全部分类");
						category = "全部分类";
						loaddata();
						listcate.get(lastpos_cate).setFlag(0);
						lastpos_cate = 0;

						// The list is hidden while loading, and the handler shows it again for
						// every result code.
						mPullToRefreshView.setVisibility(View.GONE);
						linearcate.setVisibility(View.GONE);
						imgc.setBackgroundResource(R.drawable.sanjiaoxing);
					} else {
						setCate(position);
					}
				}
			}
		});
		listview_cate_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				if (liststr != null) {
					// The tapped index goes to cater so the label can be restored when the panel
					// reopens, and the sub-item name becomes the category that getUrl sends.
					cater = position;
					category = liststr.get(position);
					tv1.setText(category);
					loaddata();

					mPullToRefreshView.setVisibility(View.GONE);
					linearcate.setVisibility(View.GONE);
					imgc.setBackgroundResource(R.drawable.sanjiaoxing);
					relative1.setBackgroundResource(R.drawable.glsegment_hui);

					flag_sort = 0;
					flag_cate = 0;
					flag_reg = 0;
				}
			}
		});
		listview_reg_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				if (listregions != null) {
					// Same rule as the category list: entry 0 loads all districts at once, and
					// other entries only reveal their sub-list.
					if (position == 0) {
						tv2.setText("全部商区");
						region = "全部商区";
						loaddata();
						listregions.get(lastpos_reg).setFlag(0);
						lastpos_reg = 0;

						mPullToRefreshView.setVisibility(View.GONE);
						lineareg.setVisibility(View.GONE);
						imgr.setBackgroundResource(R.drawable.sanjiaoxing);
					} else {
						setRegions(position);
					}
				}
			}
		});
		listview_reg_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				if (listreg != null) {
					// Stored so the district label can be restored on reopening; the sub-item name
					// becomes the region filter.
					regr = position;
					region = listreg.get(position);
					tv2.setText(region);
					loaddata();

					mPullToRefreshView.setVisibility(View.GONE);

					flag_sort = 0;
					flag_cate = 0;
					flag_reg = 0;

					lineareg.setVisibility(View.GONE);
					imgr.setBackgroundResource(R.drawable.sanjiaoxing);
					relative2.setBackgroundResource(R.drawable.glsegment_hui);
				}
			}
		});
		listview_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// The chosen label selects the sort code that getUrl sends. No label maps back to
				// the default of 1, so once a label is picked, every later URL carries a sort
				// parameter.
				String str = listsort.get(position);
				tv3.setText(str);
				if (str.equals("人气最高")) {
					sort = 6;
				} else if (str.equals("折扣最大")) {
					sort = 2;
				} else if (str.equals("销量最高")) {
					sort = 4;
				}
				loaddata();

				mPullToRefreshView.setVisibility(View.GONE);
				linearsort.setVisibility(View.GONE);
				imgs.setBackgroundResource(R.drawable.sanjiaoxing);
				relative3.setBackgroundResource(R.drawable.glsegment_hui);

				flag_sort = 0;
				flag_cate = 0;
				flag_reg = 0;

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// Opens the tapped deal with request code 2. When it returns, onActivityResult
				// adds nothing, and onResume does not reload because list is non-null.
				if (list != null) {
					Intent intent = new Intent(GrouponDetail.this,
							BussinessWeb.class);
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("imgurl", list.get(position).getSimgurl());
					intent.putExtra("flag", 1);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			}
		});

		// 分类以外区域
		lineartouc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the area outside a panel closes it and resets all three tabs and their
				// flags, so the next tap on a tab opens a panel.
				linearcate.setVisibility(View.GONE);
				relative1.setBackgroundResource(R.drawable.glsegment_hui);
				relative2.setBackgroundResource(R.drawable.glsegment_hui);
				relative3.setBackgroundResource(R.drawable.glsegment_hui);
				imgc.setBackgroundResource(R.drawable.sanjiaoxing);
				imgr.setBackgroundResource(R.drawable.sanjiaoxing);
				imgs.setBackgroundResource(R.drawable.sanjiaoxing);
				flag_sort = 0;
				flag_cate = 0;
				flag_reg = 0;
			}
		});
		// 排序以外区域
		lineartous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				linearsort.setVisibility(View.GONE);
				relative1.setBackgroundResource(R.drawable.glsegment_hui);
				relative2.setBackgroundResource(R.drawable.glsegment_hui);
				relative3.setBackgroundResource(R.drawable.glsegment_hui);
				imgc.setBackgroundResource(R.drawable.sanjiaoxing);
				imgr.setBackgroundResource(R.drawable.sanjiaoxing);
				imgs.setBackgroundResource(R.drawable.sanjiaoxing);
				flag_sort = 0;
				flag_cate = 0;
				flag_reg = 0;
			}
		});
		// 商区以外区域
		lineartour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lineareg.setVisibility(View.GONE);
				relative1.setBackgroundResource(R.drawable.glsegment_hui);
				relative2.setBackgroundResource(R.drawable.glsegment_hui);
				relative3.setBackgroundResource(R.drawable.glsegment_hui);
				imgc.setBackgroundResource(R.drawable.sanjiaoxing);
				imgr.setBackgroundResource(R.drawable.sanjiaoxing);
				imgs.setBackgroundResource(R.drawable.sanjiaoxing);
				flag_sort = 0;
				flag_cate = 0;
				flag_reg = 0;
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns the current city with result code 3, the same result the back key sends.
				Intent intent = new Intent();
				intent.putExtra("city", city);
				setResult(3, intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
			}
		});

	}

	/**
	 * Builds the signed deal URL from the fields at call time, so callers set page first. Example:
	 * sort 4 and page 3 give tuan_detail, the encoded city and &sort=4&page=3; with sort 1 the
	 * sort part is left out.
	 */
	private String getUrl() {
		String str = city, str1 = category, str2 = region;
		try {
			str = URLEncoder.encode(str, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = HttpUrl.tuan_detail + str + "&page=" + page;

		if (sort != 1) {
			url = HttpUrl.tuan_detail + str + "&sort=" + sort + "&page=" + page;
		}

		// A category that is null, empty or equal to 全部分类 adds no filter. A longer name starting
		// with 全部 sends only the text after those two characters, so 全部X adds &category= with X
		// encoded; any other name is sent whole.
		if (str1 != null && !str1.equals("") && !str1.equals("全部分类")) {
			if (str1.length() > 2 && str1.substring(0, 2).equals("全部")) {
				if (str1.length() > 2 && str1.substring(0, 2).equals("全部")) {
					try {
						str1 = URLEncoder.encode(
								str1.substring(2, str1.length()), "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					url = url + "&category=" + str1;
				}
			} else {
				try {
					str1 = URLEncoder.encode(str1, "utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = url + "&category=" + str1;
			}
		}
		// Districts follow the same rule, with 全部商区 meaning no region filter.
		if (str2 != null && !str2.equals("") && !str2.equals("全部商区")) {
			if (str2.length() > 2 && str2.substring(0, 2).equals("全部")) {
				if (str2.length() > 2 && str2.substring(0, 2).equals("全部")) {
					try {
						str2 = URLEncoder.encode(
								str2.substring(2, str2.length()), "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					url = url + "&region=" + str2;
				}
			} else {
				try {
					str2 = URLEncoder.encode(str2, "utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = url + "&region=" + str2;
			}
		}

		// As in getCate, the signature covers the URL without the common prefix, and spaces are
		// replaced only after signing.
		String str3 = HttpUrl.public_nine;
		String sign = UtilTool.encryptionUrl(url + HttpUrl.appkey);
		sign = "&sign=" + sign;
		url = str3 + url + sign;
		url = url.replaceAll(" ", "%20");
		return url;
	}

	/**
	 * 以下2个方法为下拉刷新界面的回调方法
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay on the main thread, MyThread is posted to the handler, and it
		// starts the worker, so the network call stays off the main thread.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyThread my = new MyThread();
				handler.post(my);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				new Thread() {
					public void run() {
						// gengxin is set before the request so the handler's 100 or 400 branch
						// ends the header animation. page goes back to 1, so a later pull-up
						// fetches page 2.
						gengxin = 1;
						page = 1;
						String path = getUrl();
						list = DataService.parseJsonTuanDataFromString(path,
								GrouponDetail.this, 1);
						if (list != null) {
							handler.sendMessage(handler.obtainMessage(100));
						} else {
							handler.sendMessage(handler.obtainMessage(400));
						}
					};
				}.start();
			}
		}, 1000);
	}

	/**
	 * 当从详情页返回时
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载下一页数据，每页20条
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			new Thread() {
				public void run() {
					// page is raised before getUrl so the request asks for the next page; the
					// current list is passed to the parser along with the URL.
					page++;
					String path = getUrl();
					List<Tuan> more = DataService.parseJsonTuanListDataFromString(list,
							path, GrouponDetail.this, 0);
					if (more != null) {
						list = more;
						// Each page adds up to 20 deals. Example: on page 2, 40 deals means
						// another page may exist and 200 is sent; 35 deals is below 40, so 300
						// tells the user the end was reached.
						if (list.size() < page * 20) {
							handler.sendMessage(handler.obtainMessage(300));
						} else {
							handler.sendMessage(handler.obtainMessage(200));
						}
					} else {
						// A failed request keeps the list and the page for the next pull.
						page--;
						handler.sendMessage(handler.obtainMessage(500));
					}
				};
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics agents are told of resume and pause in step with the activity.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// Loads on the first resume, and again on any later resume while no load has succeeded,
		// since 400 leaves list null.
		if (list == null) {
			loaddata();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：带回城市并关闭本页
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("city", city);
			setResult(3, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in_back,
					R.anim.slide_right_out_back);
		}
		return super.onKeyDown(keyCode, event);
	}

}
