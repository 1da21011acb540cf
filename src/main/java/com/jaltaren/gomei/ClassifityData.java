/*
 * Shows the goods for one category or one search keyword, in a grid or a list the user can switch
 * between. onCreate binds the views and reads the launching Intent into flag, cid, sign and title.
 * Only then does it start loaddata, which needs those fields. loaddata builds a signed request URL
 * on a background thread, stores the parsed items in list and posts message 100. The handler then
 * puts list into the adapters and hides the progress bar. Both views, both adapters and both
 * item-click handlers read the same list, and bview records which view is showing.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 
 * 分类详情数据
 *
 */
@SuppressLint("HandlerLeak")
public class ClassifityData extends Activity{
	private GridView grid =null;
	private ListView listView =null;
	private String cid;
	private ImageView back =null;
	private ImageView rotation =null;
	private LinearLayout lingrid=null;
	private LinearLayout linlist=null;
	
	private Button top =null;
	private TextView tv =null;
	private List<BussinessData> list =null;
	private GridAdapter gridAdapter =null;
	private ListAdapter listAdapter =null;
	/**
	 * Shown in the header. For a keyword search, loaddata later overwrites it with its URL-encoded
	 * form, after it has already been displayed.
	 */
	private String title;
	private ProgressBar probar =null;
/**
 * Which view is showing: 0 for the grid (the default), 1 for the list. Both the top button and the
 * rotation toggle branch on it.
 */
private int bview=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classifitydata);
		MyApplication.getInstance().addActivity(this);
		// Order matters: initdata needs the views from initview, and loaddata reads the flag, cid,
		// sign and title that initdata sets.
		initview();
		initdata();
		loaddata();
		allListener();
	}

	private void initview() {
		probar=(ProgressBar) findViewById(R.id.probar);
		grid=(GridView) findViewById(R.id.classifity_gridview);
		listView=(ListView) findViewById(R.id.classifity_list);
		back=(ImageView) findViewById(R.id.back);
		rotation=(ImageView) findViewById(R.id.rotation);
		tv=(TextView) findViewById(R.id.title);
		top=(Button) findViewById(R.id.btn_top);
		lingrid=(LinearLayout) findViewById(R.id.linear_grid);
		linlist=(LinearLayout) findViewById(R.id.linear_list);
	}

	private void initdata() {
		back.setVisibility(View.VISIBLE);
		Intent intent =getIntent();
		// flag 0, which is also the default when the extra is absent, means a category loaded by
		// cid. Any other value means a keyword search on title, so cid is left null.
		flag=intent.getIntExtra("flag", 0);
		if(flag==0)
		 {
		cid=intent.getStringExtra("cid");
		 }
		sign=intent.getStringExtra("sign");
		title=intent.getStringExtra("title");
		tv.setText(title);
		back.setBackgroundResource(R.drawable.fanhuei);
	}
	private void loaddata(){
		new Thread(){
			public void run(){
				String url =null;
				// With flag 0 the endpoint prefix depends on sign: "find" uses classityxiao and
				// "main" uses classification. Otherwise the keyword goes to the search prefix.
				// Every URL then carries the oid, version name and channel from UtilTool.getInfo
				// and ends with HttpUrl.last.
				if(flag==0)
				{
				if(sign.equals("find")){
					url=HttpUrl.classityxiao+cid+HttpUrl.app_oid+UtilTool.getInfo(ClassifityData.this).getOid()+HttpUrl.app_version+UtilTool.getInfo(ClassifityData.this).getVersonname()+HttpUrl.app_channel+UtilTool.getInfo(ClassifityData.this).getChannel()+HttpUrl.last;
				}else if(sign.equals("main")){
					url=HttpUrl.classification+cid+HttpUrl.app_oid+UtilTool.getInfo(ClassifityData.this).getOid()+HttpUrl.app_version+UtilTool.getInfo(ClassifityData.this).getVersonname()+HttpUrl.app_channel+UtilTool.getInfo(ClassifityData.this).getChannel()+HttpUrl.last;
				}
				}else{
					try {
						// Encoded as UTF-8 so that non-ASCII keywords survive in the query.
						// URLEncoder turns spaces into "+", so the later space replacement never
						// touches the keyword.
						title = URLEncoder.encode(title, "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					url=HttpUrl.search+title+HttpUrl.app_oid+
                     UtilTool.getInfo(ClassifityData.this).getOid()+
                     HttpUrl.app_version+
                     UtilTool.getInfo(ClassifityData.this).getVersonname()+
                     HttpUrl.app_channel+
                     UtilTool.getInfo(ClassifityData.this).getChannel()+HttpUrl.last;
				}
				// The sign parameter hashes the unprefixed url with the app key appended. Spaces
				// are replaced only afterwards, across the whole path.
				String path=HttpUrl.public_nine+url+"&sign="+UtilTool.encryptionUrl(url+HttpUrl.appkey);
				path=path.replaceAll(" ", "%20");
				// Runs on this worker thread and assigns the shared list directly. On null no
				// message is posted, so the progress bar stays visible and both views stay empty.
				list=DataService.parseJsonDataFromString(path, ClassifityData.this,0);
				if(list!=null){
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();
	}
	private void allListener() {
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls whichever view bview marks as showing back to its first item.
				if(bview==0)
				{
					grid.setSelection(0);
				}else{
					listView.setSelection(0);
				}
				
			}
		});
		// Toggles between grid and list. Each adapter is created on its first use and then reused;
		// message 100 rebuilds them with the loaded list.
		rotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bview==0)
				{
					bview=1;
					rotation.setBackgroundResource(R.drawable.liebiaotupianqiehuan);
					if(listAdapter==null){
						listAdapter=new ListAdapter(ClassifityData.this,list);
						listView.setAdapter(listAdapter);
					}
					lingrid.setVisibility(View.GONE);
					linlist.setVisibility(View.VISIBLE);
				}else{
					bview=0;
					rotation.setBackgroundResource(R.drawable.liebiaotupianqiehuan_1);
					linlist.setVisibility(View.GONE);
					lingrid.setVisibility(View.VISIBLE);
					if(gridAdapter==null)
					{
						gridAdapter = new GridAdapter(ClassifityData.this,list);
						grid.setAdapter(gridAdapter);
					}
				}
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent =new Intent(ClassifityData.this, BussinessWeb.class);
				// position indexes the same list both adapters were built from, so the tapped
				// item's id, title and picture URL go to BussinessWeb.
				intent.putExtra("id", list.get(position).getNum_iid());
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("imgurl", list.get(position).getPic_url());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent =new Intent(ClassifityData.this, BussinessWeb.class);
				// Same extras as the list click, so either view opens the same detail page.
				intent.putExtra("id", list.get(position).getNum_iid());
				intent.putExtra("imgurl", list.get(position).getPic_url());
				intent.putExtra("title", list.get(position).getTitle());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the closing transition uses the back slide
				// animations.
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			// Scroll listeners are attached here, again on every message, so the top-button logic
			// only starts once data has arrived.
			listView.setOnScrollListener(new ScrollListenerlist());
			grid.setOnScrollListener(new ScrollListenergrid());
			switch(msg.what){
			case 100:
				// The grid adapter is always rebuilt, since the grid is the default view.
				gridAdapter = new GridAdapter(ClassifityData.this,list);
				grid.setAdapter(gridAdapter);
				// A list switched to before the data arrived gets the data too.
				if(listAdapter!=null){
					listAdapter=new ListAdapter(ClassifityData.this,list);
					listView.setAdapter(listAdapter);
				}
				break;
			case 200:
				listAdapter=new ListAdapter(ClassifityData.this,list);
				listView.setAdapter(listAdapter);
				break;
			}
			// Hidden whatever the message value.
			probar.setVisibility(View.GONE);
		};
	};
	protected void onResume() {
		super.onResume();
		// Lifecycle is forwarded to both analytics agents, and each onResume is paired with the
		// onPause below.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. The screen finishes with the back animation, and the event
		// still goes to super.
		if(keyCode==4){
			finish();
			overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
		}
		return super.onKeyDown(keyCode, event);
	};
	/**
	 * First visible position recorded when a scroll comes to rest. The grid and list listeners
	 * share this one field.
	 */
	private int lastNum=0;
	/**
	 * Set from the Intent extra "sign" and compared with "find" and "main" in loaddata.
	 */
	private String sign="";
	private final class ScrollListenergrid implements  AbsListView.OnScrollListener
	 {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				lastNum= grid.getFirstVisiblePosition();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Resting further down than the last rest hides the top button, and scrolling back up
			// shows it. Example: at rest at 20, first visible 15 gives -5, so the button appears;
			// lastNum 20 is above 10, so it stays.
			if(grid.getFirstVisiblePosition()-lastNum>0)
			{
				top.setVisibility(View.GONE);
			}else if(grid.getFirstVisiblePosition()-lastNum<0)
			{
				top.setVisibility(View.VISIBLE);
			}
			// Near the top, with a rest position of 10 or less, the button stays hidden whatever
			// the direction.
			if(lastNum<=10){
			   top.setVisibility(View.GONE);
			}
		}
	 }
	private final class ScrollListenerlist implements  AbsListView.OnScrollListener
	 {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				lastNum= listView.getFirstVisiblePosition();
			}
		}
		@Override  
		public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
			if(listView.getFirstVisiblePosition()-lastNum>0)
			{
				top.setVisibility(View.GONE);
			}else if(listView.getFirstVisiblePosition()-lastNum<0)
			{
				top.setVisibility(View.VISIBLE);
			}
			// The list uses a threshold of 8 instead of the grid's 10.
			if(lastNum<=8){
			   top.setVisibility(View.GONE);
			}
		}
	 }
	/**
	 * 0 for a category loaded by cid, otherwise a keyword search. Read by initdata and loaddata.
	 */
	private int flag=0;
}
