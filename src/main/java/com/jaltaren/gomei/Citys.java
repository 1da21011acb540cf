/*
 * A city picker that is handed the current city and a serialized CityObject, and sorts its cities
 * with PinyinComparator. The sorted cities sit in the list below a first row, so list positions
 * are city indexes plus one. A letter touched on the side bar jumps to the first city whose pinyin
 * starts with it and briefly shows that letter as an overlay. Each way out returns result code 1
 * with "flag" and "city" extras: flag 1 for a city picked from the list, and flag 0 for the
 * located city or for leaving without a choice.
 */
package com.jaltaren.gomei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.adapter.CityAdapter;
import com.jaltaren.services.MyApplication;
import com.jaltaren.util.PinyinComparator;
import com.jaltaren.util.UtilTool;
import com.jaltaren.view.MySideBar;
import com.jaltaren.vo.CityData;
import com.jaltaren.vo.CityObject;

import java.util.Arrays;
import java.util.List;

@SuppressLint("HandlerLeak")
public class Citys extends Activity implements MySideBar.OnTouchingLetterChangedListener  {

    private ListView lvShow;
    private MySideBar myView;
    private TextView overlay;
    private OverlayThread overlayThread = new OverlayThread();
    private CityAdapter adapter;
    private List<CityData> citys;
    private ImageView back;
    int flag=0;
    private String city;
    private List<CityData> listcity;
    private CityObject co;
    private Handler handler = new Handler();  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.city);   
        MyApplication.getInstance().addActivity(this);
        initView();  
        initData();  
    }  
   
    @Override  
    public void onTouchingLetterChanged(String s) {  
        overlay.setText(s);  
        overlay.setVisibility(View.VISIBLE);  
        // Dropping the pending hide first means each new letter restarts the one-second timer, so
        // the overlay stays up while the finger keeps moving.
        handler.removeCallbacks(overlayThread);  
        // 延迟一秒后执行，让overlay为不可见  
        handler.postDelayed(overlayThread, 1000);  
        // alphaIndexer gives -1 for no match, which leaves the list where it is.
        if (alphaIndexer(s)>=0) {
        	// The +1 skips the first list row. For example, if the first city whose pinyin starts
        	// with the touched letter is at index 3, row 4 is selected.
        	int position = alphaIndexer(s) + 1;  
        	lvShow.setSelection(position);  
		}
    }  
    /**
     * A linear scan of the sorted citys list that returns the index of the first pinyin starting
     * with s; because the list is sorted, that is the start of the letter's group.
     */
    public int alphaIndexer(String s) {
        int position = -1;
        for (int i = 0; i < citys.size(); i++) {
            if (citys.get(i).getPy().startsWith(s)) {
                position = i;
                break;
            }
        }
        return position;
    }

    private class OverlayThread implements Runnable {  
        @Override 
        public void run() {  
          overlay.setVisibility(View.GONE);  
        }  
    }  
	
    private void initView() {  
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        co = (CityObject) intent.getSerializableExtra("listcity");
        // Cities come only from the serialized extra, so the caller must supply "listcity";
        // getCitys then sorts a copy into citys.
        listcity = co.getList();
        lvShow =  (ListView)findViewById(R.id.lvShow);  
        myView = (MySideBar)findViewById(R.id.myView);  
        overlay = (TextView)findViewById(R.id.tvLetter);
        back = (ImageView)findViewById(R.id.city_back);
        lvShow.setTextFilterEnabled(true); 
        overlay.setVisibility(View.INVISIBLE);
    }
  
    private void initData() {  
        getCitys(); 
       
        adapter = new CityAdapter(Citys.this, citys);  
        lvShow.setAdapter(adapter);  
        myView.setOnTouchingLetterChangedListener(this);  
        
        lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The first row is the located city, so its name comes from UtilTool.getAddress
				// with flag 0. Any other row maps to citys[position-1] with flag 1.
				if (position==0) {
					city = UtilTool.getAddress(getApplicationContext()).getCity();
					intent.putExtra("flag", 0);
				}else {
	            city = citys.get(position-1).getCityname();
				intent.putExtra("flag", 1);
				}
                intent.putExtra("city", city);
                setResult(1, intent);
                finish();
                //注意动画特效
                overridePendingTransition(R.anim.slide_up_in,
                        R.anim.slide_down_out);  
			}
		});
        
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1, intent);
                // Returns the same flag 0 and incoming city as the back key, so the caller sees no
                // new choice.
                intent.putExtra("flag", 0);
                intent.putExtra("city", city);
                finish();
                //注意动画特效
                overridePendingTransition(R.anim.slide_up_in,
                        R.anim.slide_down_out);  
            }
        });

    }
    

	
	/**
	 * 获取城市列表并进行排序
	 */

	private void getCitys() {  
        
        CityData[] citys2 = listcity.toArray(new CityData[listcity.size()]);  
        Arrays.sort(citys2, new PinyinComparator());  
        // Arrays.asList gives a fixed-size view over the sorted array, which is enough because the
        // list is only read afterwards.
        citys = Arrays.asList(citys2);  
    }  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back is handled here instead of by the default handling, so a result with flag 0 and the
	    // unchanged city is always set before finishing, and true marks the key as consumed.
	    boolean flag = true;  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        Intent intent = new Intent();
            intent.putExtra("flag", 0);
	        intent.putExtra("city", city);
	        setResult(1, intent);
	        finish();
	        //注意动画特效
	        overridePendingTransition(R.anim.slide_up_in,
	                R.anim.slide_down_out);  

	    }else {  
	        flag = super.onKeyDown(keyCode, event);  
	    }  
	    return flag;  
	}  
	
}
