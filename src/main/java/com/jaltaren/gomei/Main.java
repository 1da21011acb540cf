/*
 * Runs the app's home screen: a timed banner pager, a search box, category tiles, and a product
 * feed that can be shown as a list or a grid and grows by one page each time the user scrolls to
 * the bottom. onCreate binds the views, sizes the banner and wires the listeners, and onResume
 * starts background threads that fetch the banner items and the first product page. Worker threads
 * store their results in the list fields and post numbered messages to handler, which builds
 * adapters and updates views on the main thread. A scheduled task started in onStart advances the
 * banner through the same handler, and onStop shuts that task down. Most listeners open other
 * screens, passing extras that tell those screens what to show.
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltaren.adapter.GridAdapter;
import com.jaltaren.adapter.ListAdapter;
import com.jaltaren.services.MyApplication;
import com.jaltaren.util.DataService;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.Imageloader;
import com.jaltaren.util.Uitility;
import com.jaltaren.util.UtilTool;
import com.jaltaren.view.ScrollViewReWrite;
import com.jaltaren.vo.BussinessData;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class Main extends Activity {
	private ViewPager viewPager = null;
	private LinearLayout linlist = null, lingrid = null, linmore = null;
	private RelativeLayout relative1 = null, relative2 = null;
	private ListView listView = null;
	private GridView grid = null;
	private Button top = null;
	/**
	 * rotation is the button that switches between the list and the grid; its background swaps to
	 * show the current mode.
	 */
	private ImageView rotation = null, fangdj = null, search = null;
	private LinearLayout fen1 = null, fen2 = null, fen3 = null, fen4 = null,
			fen5 = null, fen6 = null, fen7 = null, fen8 = null, fen9 = null,
			fen10 = null;
	private EditText edt = null;
	private Imageloader imageloader = null;
	/**
	 * listbrod holds the banner items and list holds the product feed; each stays null until its
	 * fetch returns a result, and onResume fetches again while either is null.
	 */
	private List<BussinessData> listbrod = null, list = null;
	/**
	 * Set to true when a page load starts and back to false by message 300, so the many move
	 * events fired at the bottom start only one load; after message 400 it stays true.
	 */
	private Boolean bscroll = false;
	private ListAdapter listAdapter = null;
	private GridAdapter gridAdapter = null;
	/**
	 * page counts the product pages requested so far, at 20 items per full page; bview is 0 while
	 * the list is shown and 1 while the grid is shown.
	 */
	private int page = 1, bview = 0;
	/**
	 * One small dot view per banner image, in the same order, so a page index is also a dot index.
	 */
	private List<View> dots = null;
	private List<ImageView> listimg;
	/**
	 * Created anew in each onStart, because an executor that has been shut down cannot take new
	 * tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private ScrollViewReWrite scrollView;
	private ProgressBar probar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initview();
		initdata();
		allListener();
	}

	/**
	 * Binds every view field; it must run before initdata and allListener, which use these fields.
	 */
	private void initview() {
		top = (Button) findViewById(R.id.btn_top);
		edt = (EditText) findViewById(R.id.main_edt);
		fangdj = (ImageView) findViewById(R.id.main_fdajin);
		search = (ImageView) findViewById(R.id.main_comfir);
		probar = (ProgressBar) findViewById(R.id.main2_probar);
		rotation = (ImageView) findViewById(R.id.mian_rotation);
		fen1 = (LinearLayout) findViewById(R.id.main_fenlei1);
		fen2 = (LinearLayout) findViewById(R.id.main_fenlei2);
		fen3 = (LinearLayout) findViewById(R.id.main_fenlei3);
		fen4 = (LinearLayout) findViewById(R.id.main_fenlei4);
		fen5 = (LinearLayout) findViewById(R.id.main_fenlei5);
		fen6 = (LinearLayout) findViewById(R.id.main_fenlei6);
		fen7 = (LinearLayout) findViewById(R.id.main_fenlei7);
		fen8 = (LinearLayout) findViewById(R.id.main_fenlei8);
		fen9 = (LinearLayout) findViewById(R.id.main_fenlei9);
		fen10 = (LinearLayout) findViewById(R.id.main_fenlei10);
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		relative1 = (RelativeLayout) findViewById(R.id.main_ll1);
		relative2 = (RelativeLayout) findViewById(R.id.main_ll2);
		linlist = (LinearLayout) findViewById(R.id.main_llist);
		lingrid = (LinearLayout) findViewById(R.id.main_lgrid);
		linmore = (LinearLayout) findViewById(R.id.main_more);
		listView = (ListView) findViewById(R.id.main_list);
		scrollView = (ScrollViewReWrite) findViewById(R.id.main_scroll);
		grid = (GridView) findViewById(R.id.main_grid);
	}

	private void initdata() {
		// Registers this screen with MyApplication, so that MyApplication.exit() from the back-key
		// dialog can reach it.
		MyApplication.getInstance().addActivity(this);
		TCAgent.init(this);
		// Lets the update check run on any network, not only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		imageloader = new Imageloader(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The banner is 3/8 as tall as the screen is wide: a 1080 px wide screen gives 1080 * 3 /
		// 8 = 405 px; the multiply comes before the integer divide, so no fraction is lost first.
		final int height = metric.widthPixels * 3 / 8;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		viewPager.setLayoutParams(params);
	}

	/**
	 * Starts two independent threads, one for the banner and one for the first product page;
	 * either can finish first, since each posts its own message.
	 */
	private void loaddata() {
		new Thread() {
			public void run() {
				// Builds the query from the endpoint plus the oid, version name and channel from
				// UtilTool.getInfo, then signs it by appending encryptionUrl of the query joined
				// with the app key.
				String url = HttpUrl.bradcasting + HttpUrl.app_oid
						+ UtilTool.getInfo(Main.this).getOid()
						+ HttpUrl.app_version
						+ UtilTool.getInfo(Main.this).getVersonname()
						+ HttpUrl.app_channel
						+ UtilTool.getInfo(Main.this).getChannel()
						+ HttpUrl.last;
				String path = HttpUrl.public_nine + url + "&sign="
						+ UtilTool.encryptionUrl(url + HttpUrl.appkey);
				// Spaces in the device info would otherwise break the URL, so each one becomes %20
				// after signing; the signature is computed over the unescaped text.
				path = path.replaceAll(" ", "%20");
				listbrod = DataService.parseJsonBroadDataFromString(path, Main.this, 0);
				// Only a non-null result posts message 100, so a failed fetch leaves the banner
				// empty and listbrod null for the next onResume to retry.
				if (listbrod != null) {
					handler.sendMessage(handler.obtainMessage(100));
				}
			};
		}.start();

		new Thread() {
			public void run() {
				// The first-page request has no page parameter; loadmore adds "&page=" for page 2
				// onward.
				String url = HttpUrl.classification + "0" + HttpUrl.app_oid
						+ UtilTool.getInfo(Main.this).getOid()
						+ HttpUrl.app_version
						+ UtilTool.getInfo(Main.this).getVersonname()
						+ HttpUrl.app_channel
						+ UtilTool.getInfo(Main.this).getChannel()
						+ HttpUrl.last;
				String path = HttpUrl.public_nine + url + "&sign="
						+ UtilTool.encryptionUrl(url + HttpUrl.appkey);
				path = path.replaceAll(" ", "%20");
				list = DataService.parseJsonDataFromString(path, Main.this, 0);
				if (list != null) {
					handler.sendMessage(handler.obtainMessage(200));
				}
			};
		}.start();
	}

	private void allListener() {
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = edt.getText().toString();
				// An empty keyword shows a toast instead of opening the search screen; a non-empty
				// one is passed as the title, with flag 1.
				if (!str.equals("")) {
					Intent intent = new Intent(Main.this, ClassifityData.class);
					intent.putExtra("sign", "main");
					intent.putExtra("flag", 1);
					intent.putExtra("title", str);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				} else {
					Toast.makeText(Main.this, "亲，请输入关键字哦", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The search button shows while the box has focus or is empty, and the other icon
				// shows only when the box has lost focus and still holds text.
				if (hasFocus) {
					fangdj.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
				} else {
					if (edt.getText().toString().equals("")) {
						fangdj.setVisibility(View.GONE);
						search.setVisibility(View.VISIBLE);
					} else {
						fangdj.setVisibility(View.VISIBLE);
						search.setVisibility(View.GONE);
					}
				}
			}
		});

		rotation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles bview between 0 (list) and 1 (grid) and shows only the matching
				// container.
				if (bview == 0) {
					bview = 1;
					rotation.setBackgroundResource(R.drawable.liebiaotupianqiehuan_1);
					linlist.setVisibility(View.GONE);
					lingrid.setVisibility(View.VISIBLE);
					// Each adapter is created on the first switch to its mode; after that, a
					// switch only refreshes it, because messages 300 and 400 update just the
					// adapter of the mode shown at the time.
					if (gridAdapter == null) {
						gridAdapter = new GridAdapter(Main.this, list);
						grid.setAdapter(gridAdapter);
					} else {
						gridAdapter.notifyDataSetChanged();
					}
				} else {
					bview = 0;
					linlist.setVisibility(View.VISIBLE);
					lingrid.setVisibility(View.GONE);
					rotation.setBackgroundResource(R.drawable.liebiaotupianqiehuan);
					if (listAdapter == null) {
						listAdapter = new ListAdapter(Main.this, list);
						listView.setAdapter(listAdapter);
					} else {
						listAdapter.notifyDataSetChanged();
					}
					// Runs after every change to the list's rows, including here when the list
					// becomes visible again.
					new Uitility().setListViewHeightBasedOnChildren(listView);
				}
			}
		});

		relative1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, Choiceness.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		relative2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, Hot.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		// Each of the first nine tiles opens ClassifityData with its own title and a cid equal to
		// its number, "1" to "9".
		fen1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "数码商品");
				intent.putExtra("cid", "1");
				intent.putExtra("sign", "main");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "女装频道");
				intent.putExtra("cid", "2");
				intent.putExtra("sign", "main");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "精品男装");
				intent.putExtra("sign", "main");
				intent.putExtra("cid", "3");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "家具生活");
				intent.putExtra("cid", "4");
				intent.putExtra("sign", "main");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "母婴用品");
				intent.putExtra("cid", "5");
				intent.putExtra("sign", "main");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "鞋帽箱包");
				intent.putExtra("cid", "6");
				intent.putExtra("sign", "main");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "首饰配饰");
				intent.putExtra("cid", "7");
				intent.putExtra("sign", "main");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "美容护肤");
				intent.putExtra("cid", "8");
				intent.putExtra("sign", "main");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ClassifityData.class);
				intent.putExtra("title", "美味食品");
				intent.putExtra("cid", "9");
				intent.putExtra("sign", "main");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		fen10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tenth tile opens Find instead of a category.
				Intent intent = new Intent(Main.this, Find.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly, since both the list and the grid adapters are
				// built from this same list.
				if (list != null) {
					Intent intent = new Intent(Main.this, BussinessWeb.class);
					intent.putExtra("id", list.get(position).getNum_iid());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("imgurl", list.get(position).getPic_url());
					startActivity(intent);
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
					Intent intent = new Intent(Main.this, BussinessWeb.class);
					intent.putExtra("id", list.get(position).getNum_iid());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("imgurl", list.get(position).getPic_url());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			}
		});

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					top.setVisibility(View.GONE);
					// at the bottom with a full page loaded: fetch the next page
					if (scrollView.getChildAt(0).getMeasuredHeight() <= v
							.getScrollY() + v.getHeight()) {
						if (list != null) {
							// Another page is requested only when the last one came back full:
							// with page 1 and 20 items, 20 == 1 * 20 loads page 2, but 17 items
							// means the end has been reached.
							if (list.size() == page * 20) {
								if (!bscroll) {
									bscroll = true;
									linmore.setVisibility(View.VISIBLE);
									loadmore();
								}
							}
						}
					}
					break;

				default:
					break;
				}
				// Returns false so that the scroll view still handles the touch and keeps
				// scrolling.
				return false;
			}
		});

	}

	/**
	 * Raises page before building the request, so the page number in the URL is the next page.
	 */
	private void loadmore() {
		new Thread() {
			public void run() {
				super.run();
				page++;
				String url = HttpUrl.classification
						+ "0"
						+ "&page="
						+ page
						+ HttpUrl.app_oid
						+ UtilTool.getInfo(Main.this).getOid()
						+ HttpUrl.app_version
						+ UtilTool.getInfo(Main.this).getVersonname()
						+ HttpUrl.app_channel
						+ UtilTool.getInfo(Main.this).getChannel()
						+ HttpUrl.last;
				String path = HttpUrl.public_nine + url + "&sign="
						+ UtilTool.encryptionUrl(url + HttpUrl.appkey);
				path = path.replaceAll(" ", "%20");
				// The current list is passed in with the request, and the returned list replaces
				// it and is measured against page * 20.
				List<BussinessData> more = DataService.parseJsonDataListDataFromString(list,
						path, Main.this, 0);
				if (more != null) {
					list = more;
					// With page 2, a result of 40 items is full and sends 300, while 33 items is
					// short and sends 400.
					if (list.size() < page * 20) {
						handler.sendMessage(handler.obtainMessage(400));
					} else {
						handler.sendMessage(handler.obtainMessage(300));
					}
				} else {
					// A failed request keeps the list and the page, and message 300 lets the
					// next scroll to the bottom ask again.
					page--;
					handler.sendMessage(handler.obtainMessage(300));
				}
			};
		}.start();
	}

	/**
	 * Message codes: 100 builds the banner, 200 shows the first page, 300 adds a full page or
	 * follows a failed one, 400 adds the last page, and 500 moves the banner. Every message makes
	 * the scroll view visible.
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, because the handler is created there during construction; this
		// is where the lists fetched by the workers reach the views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				listimg = new ArrayList<ImageView>();
				// Builds one ImageView per banner item and hands each image to imageloader to fill
				// in.
				int len = listbrod.size();
				for (int i = 0; i < len; i++) {
					ImageView img = new ImageView(Main.this);
					imageloader.DisplayImage_img(listbrod.get(i).getMiddle(),
							Main.this, img, 200);
					listimg.add(img);
				}
				viewPager.setAdapter(new MyAdapter());
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
				LinearLayout linear = (LinearLayout) findViewById(R.id.detail_dots);
				linear.removeAllViews();
				dots = new ArrayList<View>();
				// Each dot is a 10x10 px view with 3 px side margins; the dot row is cleared
				// first, so rebuilding the banner does not duplicate the dots.
				for (int j = 0; j < listimg.size(); j++) {
					View view = new View(Main.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							10, 10);
					params.setMargins(3, 0, 3, 0);
					view.setLayoutParams(params);
					// Dot 0 starts focused, which matches the pager's first page and oldPosition's
					// starting value of 0.
					if (j == 0) {
						view.setBackgroundResource(R.drawable.dot_focused);
					} else {
						view.setBackgroundResource(R.drawable.dot_normal);
					}
					dots.add(view);
					linear.addView(view);
				}
				break;
			case 200:
				// The first product page always gets a new list adapter, whichever mode is shown.
				listAdapter = new ListAdapter(Main.this, list);
				listView.setAdapter(listAdapter);
				// A grid switched to before the data arrived gets the data too.
				if (gridAdapter != null) {
					gridAdapter = new GridAdapter(Main.this, list);
					grid.setAdapter(gridAdapter);
				}
				new Uitility().setListViewHeightBasedOnChildren(listView);
				// Hides the loading indicator once the first page is shown; a failed fetch never
				// reaches this, so the indicator stays.
				probar.setVisibility(View.GONE);
				break;
			case 300:
				// Refreshes only the adapter of the mode on screen; switching modes later
				// refreshes the other one.
				if (bview == 0) {
					listAdapter.notifyDataSetChanged();
					new Uitility().setListViewHeightBasedOnChildren(listView);
				} else {
					gridAdapter.notifyDataSetChanged();
				}
				linmore.setVisibility(View.GONE);
				bscroll = false;
				break;
			// Unlike message 300, this leaves bscroll true, so reaching the bottom again starts no
			// further load.
			case 400:
				if (bview == 0) {
					listAdapter.notifyDataSetChanged();
					new Uitility().setListViewHeightBasedOnChildren(listView);
				} else {
					gridAdapter.notifyDataSetChanged();
				}
				linmore.setVisibility(View.GONE);
				Toast.makeText(Main.this, "亲，到底了哦！", Toast.LENGTH_SHORT).show();
				break;
			case 500:
				// currentItem was already advanced by ScrollTask; this only moves the pager on the
				// main thread.
				viewPager.setCurrentItem(currentItem);
				break;
			}
			scrollView.setVisibility(View.VISIBLE);
		};
	};

	/**
	 * Index of the banner page shown: ScrollTask advances it and onPageSelected sets it after a
	 * user swipe, so the timer continues from wherever the user left off.
	 */
	private int currentItem = 0;

	/**
	 * Pages the banner ImageViews built by message 100; each view is its own page key.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return listimg.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so an identity check matches a page to its
			// view.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Adds the prebuilt view to the pager and attaches a click listener that uses the same
			// position in listbrod.
			container.addView(listimg.get(position));
			listimg.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Main.this, BussinessWeb.class);
					// A banner tap opens BussinessWeb with the item's link, title and small image,
					// and flag 3, unlike the product taps, which pass an id.
					intent.putExtra("url", listbrod.get(position).getUrl());
					intent.putExtra("title", listbrod.get(position).getTitle());
					intent.putExtra("imgurl", listbrod.get(position).getSmall());
					intent.putExtra("flag", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			});
			return listimg.get(position);
		}

		/**
		 * Removes the page's view so that instantiateItem can add it again when the page comes
		 * back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * No pager state is saved or restored.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	/**
	 * Keeps the focused dot in step with the selected banner page and records that page for the
	 * timer.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * The previously selected page, whose dot is reset to normal on the next selection.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	// advances the banner to the next page
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread and only changes currentItem; the page change itself happens
		 * on the main thread through message 500.
		 */
		public void run() {
			synchronized (viewPager) {
				// Does nothing until the banner has been built, or when it has no items, which
				// also avoids a modulo by zero.
				if (listimg == null || listimg.size() == 0) {
					return;
				}
				// Wraps to the first page after the last: with 5 images, (4 + 1) % 5 = 0.
				currentItem = (currentItem + 1) % listimg.size();
				handler.obtainMessage(500).sendToTarget();
			}
		}
	}

	@Override
	protected void onStart() {
		// The first advance comes 3 seconds after start, and later ones every 6 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
				3, 6, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The banner's timer stops with the screen; onStart starts a new one.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	float mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a confirmation dialog: one button only closes the dialog, and the
		// other calls MyApplication.exit().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setIcon(R.drawable.icon114)
					.setTitle("购美温馨提示").setMessage("亲爱的，再玩一会嘛？")
					.setNegativeButton("再玩玩", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					})
					.setPositiveButton("下次吧", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.getInstance().exit();
						}
					}).show();
			// Returning true consumes the back key, so the screen does not close unless the exit
			// button is chosen.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// When one fetch has returned a result and the other has not, both threads run again,
		// including the one already loaded.
		if ((list == null) || (listbrod == null)) {
			loaddata();
		}
	}

	@Override
	protected void onPause() {
		// Pairs with onResume, so the analytics agents see each visit to this screen as a pause
		// and resume.
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
