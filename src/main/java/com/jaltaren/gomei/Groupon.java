/*
 * Shows the home screen of group-buy deals for one city and lets the user switch the city or open
 * a category or a deal. onCreate binds the views, takes the city from UtilTool's address with a
 * fixed fallback, starts four background fetches and then attaches the listeners. The deal fetch
 * reports back through the handler. The city, category and region fetches write fields directly,
 * and the click handlers later put those fields into intents, so a tap before they finish passes
 * null or, for the city switch, does nothing. Results from the screens it starts update the
 * current city, and a city switch returning flag 1 fetches deals and regions again.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.adapter.ListAdapter_groupon;
import com.jaltaren.services.MyApplication;
import com.jaltaren.util.DataService;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.Uitility;
import com.jaltaren.util.UtilTool;
import com.jaltaren.vo.CityObject;
import com.jaltaren.vo.Tuan;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 
 * 功能：首页 
 * 详细：展示各种团购  并且可以切换要查找的城市
 *
 */
@SuppressLint("HandlerLeak")
public class Groupon extends Activity{

	private ListView listView = null;
	private TextView tv_city = null;
	/**
	 * Current city name, first from the address lookup and later from activity results; every
	 * worker reads it when it runs, not when it is started, and every outgoing intent carries it.
	 */
	private String city;
	private ImageView img1 = null;
	private ImageView img2 = null;
	private ImageView img3 = null;
	private LinearLayout linear=null;
	private LinearLayout fen1 = null;
	private LinearLayout fen2 = null;
	private LinearLayout fen3 = null;
	private LinearLayout fen4 = null;
	private LinearLayout fen5 = null;
	private LinearLayout fen6 = null;
	private LinearLayout fen7 = null;
	private LinearLayout fen8 = null;
	private LinearLayout fen9 = null;
	private LinearLayout fen10 = null;
	private ProgressBar probar;
	/**
	 * Deals currently shown; replaced only by a non-null message 100 and indexed by the list item
	 * click handler.
	 */
	private List<Tuan> list = null;
	/**
	 * Category and region lists filled by background workers and handed to the detail screen; they
	 * stay null until their fetch completes.
	 */
	private List<CityObject> listcate = null;
	private List<CityObject> listregions = null;
	private ListAdapter_groupon  listAdapter = null;
	/**
	 * City list from its worker; while it is null, taps on the city switch are ignored.
	 */
	private CityObject listcity=null;
	
	float mExitTime;
	/**
	 * Runs on the main thread. The deal workers post message 100 with the deals, or with null when
	 * the fetch failed, so every view change happens on this thread and the list changes together
	 * with its adapter. The progress bar is hidden for every message, not only for 100.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			// Only what 100 is handled; any other message just falls through to hiding the
			// progress bar.
			switch(msg.what){
			case 100:
					// A failed fetch keeps the deals shown.
					if(msg.obj==null){
						break;
					}
					// A new adapter is built on each reload because the worker hands over a new
					// list object rather than editing it.
					list = (List<Tuan>) msg.obj;
					listAdapter = new ListAdapter_groupon(Groupon.this, list);
					listView.setAdapter(listAdapter);
					//根据内容调整ListView高度
					Uitility util=new Uitility();
					// Called after setAdapter so the helper works with the newly attached adapter.
					util.setListViewHeightBasedOnChildren(listView);
					probar.setVisibility(View.GONE);
				break;
			}
			probar.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon);
		
		// Order matters: initdata writes into tv_city, so views must be bound first; loaddata
		// encodes city, so initdata must run before it; allListener uses the bound view fields.
		initview();
		initdata();
		loaddata();
		allListener();
	}

	private void initview() {
		
		img1 = (ImageView) findViewById(R.id.groupd_img1);
		img2 = (ImageView) findViewById(R.id.groupd_img2);
		img3 = (ImageView) findViewById(R.id.groupd_img3);
		probar = (ProgressBar) findViewById(R.id.group_probar);

		tv_city = (TextView) findViewById(R.id.city);

		linear=(LinearLayout) findViewById(R.id.linear);
		fen1 = (LinearLayout) findViewById(R.id.linear1);
		fen2 = (LinearLayout) findViewById(R.id.linear2);
		fen3 = (LinearLayout) findViewById(R.id.linear3);
		fen4 = (LinearLayout) findViewById(R.id.linear4);
		fen5 = (LinearLayout) findViewById(R.id.linear5);
		fen6 = (LinearLayout) findViewById(R.id.linear6);
		fen7 = (LinearLayout) findViewById(R.id.linear7);
		fen8 = (LinearLayout) findViewById(R.id.linear8);
		fen9 = (LinearLayout) findViewById(R.id.linear9);
		fen10 = (LinearLayout) findViewById(R.id.linear10);
		
		listView = (ListView) findViewById(R.id.main_list);
		
	}

	/**
	 * 获取定位的城市
	 */
	private void initdata() {
		
		city = UtilTool.getAddress(getApplicationContext()).getCity();
		// An empty city from the lookup falls back to a fixed default city, so the URLs below
		// never end with an empty city segment.
		if(city.equals("")){
			city="上海";
		}
		tv_city.setText(city);
		
	}
	
	/**
	 * 加载数据
	 */
	private void loaddata() {
		
		// Deal fetch; unlike the other three workers, it returns its result through the handler
		// because the result drives the views.
		new Thread(){
			public void run() {
				String strcity = city;
				try {
					// If encoding throws, strcity keeps the raw city name. URLEncoder turns spaces
					// into '+', so the later space replacement never touches the city part.
					strcity = URLEncoder.encode(strcity, "utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				String u = HttpUrl.tuan_shou + strcity;
				// The sign is computed over the request path plus the app key, before the
				// public_nine prefix is added, so the prefix is not covered by the signature; the
				// key itself is not appended to the URL.
				u += "&sign="+UtilTool.encryptionUrl(u + HttpUrl.appkey);
				// Spaces left in the constants or in the sign become %20 only after the full URL
				// is assembled.
				u = (HttpUrl.public_nine + u).replaceAll(" ", "%20");
				
				handler.sendMessage(handler.obtainMessage(100,
						DataService.parseJsonTuanDataFromString(u,Groupon.this,0)));
			}
			
		}.start();
		
		// The city list does not depend on the current city, so it is fetched only here and not
		// again after a city switch.
		new Thread(){
			public void run() {
				super.run();
				String u = HttpUrl.city;
				u += "&sign="+UtilTool.encryptionUrl(u + HttpUrl.appkey);
				u = (HttpUrl.public_nine + u).replaceAll(" ", "%20");
				
				listcity = DataService.parseJsonCityDataFromString(u,Groupon.this, 2);
			}
		}.start();
		new Thread(){
			public void run() {
				super.run();
				String u = HttpUrl.tuan_cate;
				u += "&sign="+UtilTool.encryptionUrl(u + HttpUrl.appkey);
				u = (HttpUrl.public_nine + u).replaceAll(" ", "%20");
				
				listcate = DataService.parseJsonCategoryDataFromString(u,Groupon.this, 2);
			}
		}.start();
		// Regions depend on the city, so onActivityResult repeats this fetch when the city
		// changes.
		new Thread(){
			public void run() {
				super.run();
				String strcity = city;
				try {
					strcity = URLEncoder.encode(strcity, "utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String u = HttpUrl.tuan_regions + strcity;
				u += "&sign="+UtilTool.encryptionUrl(u + HttpUrl.appkey);
				u = (HttpUrl.public_nine + u).replaceAll(" ", "%20");
				
				listregions = DataService.parseJsonDistrictDataFromString(u,Groupon.this, 2);
			}
		}.start();
	}
	/**
	 * 初始化所有监听事件
	 * 
	 */
	private void allListener() {
		//切换城市
		linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing a null list to the city picker is avoided by ignoring taps until the
				// city worker finishes.
				if(listcity!=null){
					// A duration of 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(Groupon.this, "正在为你跳转...", 0).show();
					Intent intent=new Intent(Groupon.this,Citys.class);
					intent.putExtra("listcity", listcity);
					intent.putExtra("city", city);
					// Request code 1 marks the city picker; onActivityResult uses it to decide
					// whether deals and regions need fetching again.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "KTV");
				intent.putExtra("city", city);
				// Only img1 and img2 add flag and p; the other category shortcuts omit them, so
				// the detail screen sees its own defaults for those keys.
				intent.putExtra("flag", 1);
				intent.putExtra("p", 4);
				intent.putExtra("pos", 3);
				
				// The casts select the Serializable overload of putExtra; the values are whatever
				// the workers have stored by tap time, possibly null.
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				// Every category shortcut uses request code 3, whose result only updates the city.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "烧烤烤肉");
				intent.putExtra("city", city);
				intent.putExtra("pos", 2);
				intent.putExtra("flag", 1);
				intent.putExtra("p", 27);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				// Same category and pos as fen2.
				intent.putExtra("category", "电影");
				intent.putExtra("city", city);
				intent.putExtra("pos", 9);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		
		fen1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "美食");
				intent.putExtra("city", city);
				intent.putExtra("pos", 2);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "电影");
				intent.putExtra("city", city);
				intent.putExtra("pos", 9);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "酒店");
				intent.putExtra("city", city);
				intent.putExtra("pos", 7);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "休闲娱乐");
				intent.putExtra("city", city);
				intent.putExtra("pos", 3);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "丽人");
				intent.putExtra("city", city);
				intent.putExtra("pos", 5);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "购物");
				intent.putExtra("city", city);
				intent.putExtra("pos", 1);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "生活服务");
				intent.putExtra("city", city);
				intent.putExtra("pos", 8);

				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "旅游");
				intent.putExtra("city", city);
				intent.putExtra("pos", 10);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				intent.putExtra("category", "结婚亲子");
				intent.putExtra("city", city);
				intent.putExtra("pos", 6);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		fen10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Groupon.this,GrouponDetail.class);
				
				// pos 0 pairs with the all-categories entry, while the other tiles use 1 through
				// 10.
				intent.putExtra("category", "全部分类");
				intent.putExtra("city", city);
				intent.putExtra("pos", 0);
				
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("listregions", (Serializable) listregions);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the list that is current at tap time. A reload for a new
				// city replaces that list together with the adapter.
				if (list != null) {
					Intent intent = new Intent(Groupon.this, BussinessWeb.class);
					
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("imgurl", list.get(position).getSimgurl());
					intent.putExtra("city", city);
					intent.putExtra("flag", 1);
					
					// Request code 2 marks a deal page; its result only updates the city.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}
			}
		});
	}
/**
 * 返回键
 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed here; the activity ends only through the dialog's positive
		// button, which calls the application-wide exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon114)
					.setTitle("购美温馨提示").setMessage("亲爱的，再玩一会嘛？")
					.setPositiveButton("下次吧", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MyApplication.getInstance().exit();
									}
								})
					.setNegativeButton("再玩玩", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			// Returning true stops the default back handling from finishing the activity while the
			// dialog is open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 回调方法
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked; any returned intent is handled, and a null intent leaves
		// the city and its label unchanged.
		if(data != null){
			if (requestCode == 1) {
				city = data.getStringExtra("city");
				int flag = data.getIntExtra("flag", 0);
				// Only a picker result with flag 1 triggers fetching again; otherwise just the
				// label changes. The new city is stored before the threads start, so they encode
				// it.
				if(flag == 1){
					// Hidden again when the handler receives message 100, whether or not the fetch
					// succeeded.
					probar.setVisibility(View.VISIBLE);
					
					new Thread(){
						public void run() {
							String strcity = city;
							try {
								strcity = URLEncoder.encode(strcity, "utf8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							String u = HttpUrl.tuan_shou + strcity;
							u += "&sign="+UtilTool.encryptionUrl(u + HttpUrl.appkey);
							u = (HttpUrl.public_nine + u).replaceAll(" ", "%20");
							
							handler.sendMessage(handler.obtainMessage(100,
									DataService.parseJsonTuanDataFromString(u,Groupon.this,0)));
						}
					}.start();
					// Cleared before fetching, so a category tap during the reload passes null
					// instead of the previous city's regions.
					listregions=null;
					new Thread(){
						public void run() {
							super.run();
							String strcity = city;
							try {
								strcity = URLEncoder.encode(strcity, "utf8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							String u = HttpUrl.tuan_regions + strcity;
							u += "&sign="+UtilTool.encryptionUrl(u + HttpUrl.appkey);
							u = (HttpUrl.public_nine + u).replaceAll(" ", "%20");
							
							listregions = DataService.parseJsonDistrictDataFromString(u,Groupon.this, 2);
						}
					}.start();
				}
			}
			if(requestCode == 2){
				city = data.getStringExtra("city");
			}
			if(requestCode==3){
				city = data.getStringExtra("city");
			}
			
			if(requestCode==4){
				city = data.getStringExtra("city");
			}
			
			// Runs for every non-null result, whatever the request code, so the label always
			// matches the stored city.
			tv_city.setText(city);
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Both analytics agents are told about each resume here and about each pause in onPause,
		// so their session timing follows the activity.
		MobclickAgent.onResume(this);   
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  
		TCAgent.onPause(this);
	}

}
