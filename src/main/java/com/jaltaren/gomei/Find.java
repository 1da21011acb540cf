/*
 * Search screen: loads the category tree and lets the user type a keyword. It opens ClassifityData
 * either for a keyword search or for a randomly picked category. Views and listeners are set up in
 * onCreate, but the category load starts from onResume and repeats on each resume until list is
 * non-null. The worker thread stores the result in list and posts message 100. The handler then
 * wraps list in a FindListAdapter sized by the screen width. flag tells whether the screen was
 * opened with a back button (1) or as the top screen, which changes what the back key does.
 */
package com.jaltaren.gomei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaltaren.adapter.FindListAdapter;
import com.jaltaren.services.MyApplication;
import com.jaltaren.util.DataService;
import com.jaltaren.util.HttpUrl;
import com.jaltaren.util.Uitility;
import com.jaltaren.util.UtilTool;
import com.jaltaren.vo.Classifty;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;

/**
 * 
 * 搜索页面
 */
@SuppressLint("HandlerLeak")
public class Find extends Activity {
	private ListView listView =null;
	private ImageView search =null;
	private ImageView reflash =null;
	private ImageView fdjin =null;
	private ImageView back =null;
	private EditText edt =null;
	private ProgressBar probar=null;
	private List<Classifty> list =null;
	private FindListAdapter adapter=null;
	/**
	 * Screen width in pixels, taken in initdata and passed to each FindListAdapter.
	 */
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find);
		MyApplication.getInstance().addActivity(this);
		initview();
		initdata();
		allListener();
	}
	private void initview() {
		listView=(ListView) findViewById(R.id.find_listview);
		back=(ImageView) findViewById(R.id.back);
		fdjin=(ImageView) findViewById(R.id.fdajin);
		search=(ImageView) findViewById(R.id.comfir);
		reflash=(ImageView) findViewById(R.id.find_shuaxin);
		edt=(EditText) findViewById(R.id.find_edt);
		probar=(ProgressBar) findViewById(R.id.find_probar);
	}

	private void initdata() {
		Intent intent =getIntent();
		 flag=intent.getIntExtra("flag", 0);
		 // Only a screen opened with flag 1 shows a back button.
		 if(flag==1){
			 back.setVisibility(View.VISIBLE);
			 back.setBackgroundResource(R.drawable.fanhuei); 
		 }
		 //获取屏幕宽度
		 WindowManager wm = (WindowManager) this
	                .getSystemService(Context.WINDOW_SERVICE);
	   width = wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * 关键词随机
	 */
	private Classifty getRandom(){
		// Picks a random category, then a random keyword inside it. The outer list must be
		// non-empty; a category without keywords is picked itself.
		Random ran =new Random();
		int length= list.size();
		int pos= ran.nextInt(length);
		Classifty cify=list.get(pos);
		List<Classifty> listcy=cify.getList();
		int len =listcy.size();
		// Example: a category with 3 keywords returns one of them, chosen by nextInt(3). With
		// none, the category's own title and cid are used.
		if(len==0){
			return cify;
		}
		int poss=ran.nextInt(len);
		return listcy.get(poss);
		
	}
	

	private void loaddata()
	{
		new Thread()
		{
			public void run()
			{
				// Same URL shape as ClassifityData: endpoint, then oid, version name and channel,
				// then the fixed tail. The sign parameter hashes this url plus the app key.
				String url=HttpUrl.classity+HttpUrl.app_oid+UtilTool.getInfo(Find.this).getOid()+HttpUrl.app_version+UtilTool.getInfo(Find.this).getVersonname()+HttpUrl.app_channel+UtilTool.getInfo(Find.this).getChannel()+HttpUrl.last;
				String path=HttpUrl.public_nine+url+"&sign="+UtilTool.encryptionUrl(url+HttpUrl.appkey);
				path=path.replaceAll(" ", "%20");
				// A failed load leaves a list that an earlier load set.
				List<Classifty> loaded=DataService.parseJsonClassiftyDataFromString(path, Find.this,2);
				if(loaded!=null){
					list=loaded;
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();
	}
	private void allListener() {
		reflash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until categories have loaded, and when there are none. No flag is
				// passed, so ClassifityData defaults to 0 and loads by cid using the "find" URL.
				if(list!=null&&list.size()>0){
					Classifty cy=getRandom();
					Intent intent =new Intent(Find.this,ClassifityData.class);
					intent.putExtra("title", cy.getTitle());
					intent.putExtra("cid", cy.getCid());
					intent.putExtra("sign", "find");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}
			}
		});
		edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// With focus, the search button replaces the magnifier icon. On losing focus the
				// button stays only if the box is empty; typed text brings the icon back and hides
				// the button.
				if(hasFocus){
					fdjin.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
				}else{
					if(edt.getText().toString().equals(""))
					{
						fdjin.setVisibility(View.GONE);
						search.setVisibility(View.VISIBLE);
					}else{
						fdjin.setVisibility(View.VISIBLE);
						search.setVisibility(View.GONE);
					}
				}
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=edt.getText().toString();
				// A non-empty keyword opens a keyword search. flag 1 makes ClassifityData
				// URL-encode the title and use the search endpoint, so sign is not consulted
				// there.
				if(!str.equals("")){
					Intent intent =new Intent(Find.this, ClassifityData.class);
					intent.putExtra("sign", "main");
					intent.putExtra("flag", 1);
					intent.putExtra("title", str);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}else{
					Toast.makeText(Find.this, "亲，请输入关键字哦", Toast.LENGTH_SHORT).show();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
	
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:
				// A new adapter is built on every successful load, using the width measured in
				// initdata.
				adapter = new FindListAdapter(Find.this,list,width);
				listView.setAdapter(adapter);
				new Uitility().setListViewHeightBasedOnChildren(listView);
				break;
			}
			// Hidden whatever the message value.
			probar.setVisibility(View.GONE);
		};
	};
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==4){
		// As the top screen (flag not 1), the back key asks before leaving. "下次吧" calls
		// MyApplication's exit and "再玩玩" just closes the dialog. Returning true stops the default
		// back action from finishing the activity.
		if(flag!=1){
			new AlertDialog.Builder(this).setIcon(R.drawable.icon114).setTitle("购美温馨提示").setMessage("亲爱的，再玩一会嘛？").setPositiveButton("下次吧", new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyApplication.getInstance().exit();
				}
			}).setNegativeButton("再玩玩", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			return true;
		}else{
			// Opened with flag 1, the screen simply finishes with the back animation and still
			// passes the key on to super.
			finish();
			overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
            }
		}
		return super.onKeyDown(keyCode, event);
	};
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// Loads only while no categories are held, so returning from ClassifityData does not
		// refetch, but a failed load is retried on the next resume.
		if(list==null)
		{
			loaddata();
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	/**
	 * 1 when opened from another screen with a back button, otherwise 0.
	 */
	private int flag=0;
	float mExitTime;
}
