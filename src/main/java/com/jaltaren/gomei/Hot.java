/*
 * Shows a list of hot items, fetched from the network, as either a grid or a list that the
 * rotation button toggles. onResume starts loaddata on a background thread whenever no list is
 * loaded yet. That thread builds a signed URL, parses the response into the list field and sends
 * message 100 to the handler on the main thread. The handler then attaches adapters and hides the
 * progress bar. Both views share that list, the scroll-to-top button and the same item-tap
 * behaviour, which opens BussinessWeb for the tapped item. The flag extra decides whether back
 * simply finishes or asks before exiting the whole app.
 */
package com.jaltaren.gomei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
public class Hot extends Activity {
    private GridView grid = null;

    private ListView listView = null;
    private ImageView rotation = null;
    private ImageView back = null;
    private LinearLayout lingrid = null;
    private LinearLayout linlist = null;
    private TextView tv = null;
    /**
     * Null until a load succeeds. It is written by the loader thread and read on the main thread
     * by the handler, item taps and onResume.
     */
    private List<BussinessData> list = null;
    private GridAdapter gridAdapter = null;
    private ListAdapter listAdapter = null;
    private ProgressBar probar = null;
    private Button top = null;
    /**
     * Shown view: 0 means the grid and 1 means the list. The rotation button flips it and the top
     * button reads it.
     */
    private int bview = 0;
    /**
     * Taken from the intent in initdata. A value of 1 shows the back arrow and makes the back key
     * finish instead of asking to exit.
     */
    private int flag = 0;
    /**
     * First visible list position, recorded each time list scrolling comes to rest. The list
     * scroll listener compares against it.
     */
    private int lastNumlist = 0;
    /**
     * The grid's own resting position, kept apart from the list's so each view remembers its own.
     */
    private int lastNumgrid;

    /**
     * Created in a field initializer on the main thread, so it binds to the main looper. The UI
     * work for loader messages therefore runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Set on every message, replacing any earlier listeners. The resting positions live in
            // activity fields, so new listener instances keep them.
            listView.setOnScrollListener(new ScrollListener());
            grid.setOnScrollListener(new ScrollListenergrid());

            switch (msg.what) {

                case 100:
                    gridAdapter = new GridAdapter(Hot.this, list);
                    grid.setAdapter(gridAdapter);
                    // A list switched to before the data arrived gets the data too.
                    if (listAdapter != null) {
                        listAdapter = new ListAdapter(Hot.this, list);
                        listView.setAdapter(listAdapter);
                    }
                    break;
                case 200:
                    listAdapter = new ListAdapter(Hot.this, list);
                    listView.setAdapter(listAdapter);
                    break;
            }
            // Hidden for any message value, including ones the switch does not handle.
            probar.setVisibility(View.GONE);
        }
    };

    /**
     * initview must run first, because initdata and allListener use the views it finds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classifitydata);
        MyApplication.getInstance().addActivity(this);

        initview();
        initdata();
        allListener();

    }

    private void initview() {
        probar = (ProgressBar) findViewById(R.id.probar);
        grid = (GridView) findViewById(R.id.classifity_gridview);
        listView = (ListView) findViewById(R.id.classifity_list);
        rotation = (ImageView) findViewById(R.id.rotation);
        back = (ImageView) findViewById(R.id.back);
        tv = (TextView) findViewById(R.id.title);
        top = (Button) findViewById(R.id.btn_top);
        lingrid = (LinearLayout) findViewById(R.id.linear_grid);
        linlist = (LinearLayout) findViewById(R.id.linear_list);

    }

    private void initdata() {

        // Defaults to 0 when the extra is missing, which keeps the back arrow hidden and makes
        // back ask before exiting.
        flag = getIntent().getIntExtra("flag", 0);

        if (flag == 1) {
            back.setVisibility(View.VISIBLE);
            back.setBackgroundResource(R.drawable.fanhuei);
        }
        tv.setText("热门");

    }

    /**
     * Builds the request from HttpUrl pieces and the device info (oid, version name, channel),
     * then signs it and parses the reply off the main thread.
     */
    private void loaddata() {
        new Thread() {
            @Override
            public void run() {
                String url = HttpUrl.remen + HttpUrl.app_oid
                        + UtilTool.getInfo(Hot.this).getOid()
                        + HttpUrl.app_version
                        + UtilTool.getInfo(Hot.this).getVersonname()
                        + HttpUrl.app_channel
                        + UtilTool.getInfo(Hot.this).getChannel() + HttpUrl.last;
                // The sign is computed over the url plus appkey, but only the url goes into the
                // request. The public_nine prefix is added outside the signed text.
                String salturl = HttpUrl.public_nine + url + "&sign="
                        + UtilTool.encryptionUrl(url + HttpUrl.appkey);
                // Only spaces are escaped. For example, a version name "1.0 beta" would be sent as
                // "1.0%20beta".
                salturl = salturl.replaceAll(" ", "%20");

                list = DataService.parseJsonDataFromString(salturl, Hot.this, 0);

                // On null, no message is sent, so the progress bar stays visible. Because list is
                // still null, the next onResume calls loaddata again.
                if (list != null) {
                    handler.sendMessage(handler.obtainMessage(100));
                    return;
                }
            }

        }.start();
    }

    private void allListener() {

        top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Scrolls whichever view bview says is showing back to its first item.
                if (bview == 0) {
                    grid.setSelection(0);
                    return;
                } else {
                    listView.setSelection(0);
                }

            }
        });

        rotation.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Each switch builds the adapter for the newly shown view only the first time.
                // After that the existing adapter is kept, and message 100 rebuilds it with the
                // loaded list.
                if (bview == 0) {
                    rotation.setBackgroundResource(R.drawable.liebiaotupianqiehuan);
                    bview = 1;
                    lingrid.setVisibility(View.GONE);
                    linlist.setVisibility(View.VISIBLE);
                    if (listAdapter != null) {

                        return;
                    } else {
                        listAdapter = new ListAdapter(Hot.this, list);
                        listView.setAdapter(listAdapter);
                    }
                } else {
                    rotation.setBackgroundResource(R.drawable.liebiaotupianqiehuan_1);
                    bview = 0;
                    linlist.setVisibility(View.GONE);
                    lingrid.setVisibility(View.VISIBLE);
                    if (gridAdapter != null) {

                        return;
                    } else {
                        // A grid adapter built here before loading finishes is replaced, because
                        // message 100 always rebuilds the grid adapter.
                        gridAdapter = new GridAdapter(Hot.this, list);
                        grid.setAdapter(gridAdapter);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes straight into list, which is the same list both adapters are
                // built from. Taps before loading are ignored.
                if (list != null) {
                    Intent intent = new Intent(Hot.this,
                            BussinessWeb.class);
                    intent.putExtra("id", list.get(position).getNum_iid());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("imgurl", list.get(position)
                            .getPic_url());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in_click,
                            R.anim.slide_right_out_click);
                }
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (list != null) {
                    Intent intent = new Intent(Hot.this,
                            BussinessWeb.class);
                    // Sends the same three extras as a list tap; their order makes no difference
                    // to the Intent.
                    intent.putExtra("imgurl", list.get(position)
                            .getPic_url());
                    intent.putExtra("id", list.get(position).getNum_iid());
                    intent.putExtra("title", list.get(position).getTitle());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in_click,
                            R.anim.slide_right_out_click);
                }
            }
        });

        // Only reachable when flag is 1, since that is the only case in which initdata shows this
        // button.
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                finish();
                overridePendingTransition(R.anim.slide_right_in_back,
                        R.anim.slide_right_out_back);
            }
        });
    }

    float mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == 1) {
                finish();
                overridePendingTransition(R.anim.slide_right_in_back,
                        R.anim.slide_right_out_back);
            } else {
                // Choosing to leave exits the whole app through MyApplication, while the other
                // button only dismisses the dialog.
                new AlertDialog.Builder(Hot.this)
                        .setIcon(R.drawable.icon114)
                        .setTitle("购美温馨提示")
                        .setMessage("亲爱的，再玩一会嘛？")
                        .setPositiveButton("下次吧",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        MyApplication.getInstance().exit();
                                    }
                                })
                        .setNegativeButton("再玩玩",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                // Back is consumed here, so the dialog decides whether the app exits.
                return true;
            }
        }

        // Reached for other keys and for back with flag 1, which the default handling finishes.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The analytics agents get one resume call here, matched by onPause. Data is fetched only
     * while list is null, so coming back from BussinessWeb does not fetch again.
     */
    protected void onResume() {
        super.onResume();
        /** 友盟统计 */
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        // 网络请求数据
        if (list != null) {

            return;
        } else {
            loaddata();
        }
    }

    protected void onPause() {
        super.onPause();
        /** 友盟统计 */
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    /**
     * Drives the top button from the list's scrolling. Moving down past the last resting position
     * hides it and moving up shows it, unless the resting position is 10 or less.
     */
    private final class ScrollListener implements AbsListView.OnScrollListener {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Recorded only when scrolling stops, so during a fling the comparison is against
            // where the previous scroll ended.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                lastNumlist = listView.getFirstVisiblePosition();
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Example: with a rest at 25, scrolling up to position 20 gives 20 - 25 < 0, so the
            // button appears. It stays visible because 25 is above 10.
            if (listView.getFirstVisiblePosition() - lastNumlist > 0)
                top.setVisibility(View.GONE);
            else if (listView.getFirstVisiblePosition() - lastNumlist < 0)
                top.setVisibility(View.VISIBLE);
            // Runs after the direction check, so it overrides it. With a rest at 8, scrolling up
            // still leaves the button hidden.
            if (lastNumlist <= 10)
                top.setVisibility(View.GONE);

        }

    }

    /**
     * The same rule as ScrollListener, applied to the grid and using lastNumgrid.
     */
    private final class ScrollListenergrid implements AbsListView.OnScrollListener {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                lastNumgrid = grid.getFirstVisiblePosition();
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (grid.getFirstVisiblePosition() - lastNumgrid > 0)
                top.setVisibility(View.GONE);
            else if (grid.getFirstVisiblePosition() - lastNumgrid < 0)
                top.setVisibility(View.VISIBLE);
            if (lastNumgrid <= 10)
                top.setVisibility(View.GONE);

        }
    }
}
