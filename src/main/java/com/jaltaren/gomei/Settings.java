/*
 * Runs the settings screen, where each row starts one action: web pages in AttenWeiBo, feedback,
 * the Us screen, an intent from GetUri, cache clearing after confirmation, and following an
 * official Weibo account. Following first checks the network and reads a saved access token. With
 * a valid session it posts the follow request on a background thread; otherwise it runs SSO
 * authorization, and AuthListener posts and saves the new token. The worker stores the reply in
 * repson and sends message 100, and the handler turns that into a success or failure toast. Back
 * always asks before exiting, and analytics agents are told of each resume and pause.
 */
package com.jaltaren.gomei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.services.MyApplication;
import com.jaltaren.util.FileDataCache;
import com.jaltaren.util.GetUri;
import com.jaltaren.util.HttpPostUtil;
import com.jaltaren.util.UtilTool;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class Settings extends Activity {

    private TextView feekback = null;
    private TextView atten = null;
    private TextView us = null;
    private TextView haopin = null;
    private TextView clear = null;
    private TextView tuijian = null;
    private TextView help = null;
    private TextView verson = null;
    private WeiboAuth mWeiboAuth = null;
    private SsoHandler mSsoHandler = null;
    private Oauth2AccessToken mAccessToken = null;
    /**
     * Reply from the follow request, written on the worker thread before message 100 is sent and
     * read by the handler afterwards.
     */
    private String repson;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 100:
                    // Any non-empty reply counts as success. Only null or an empty string gives
                    // the failure toast.
                    if (repson != null && !repson.equals("")) {
                        Toast.makeText(Settings.this, "关注成功！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Settings.this, "关注失败，请重新关注！",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;

            }
        }
    };

    /**
     * Views must be found before initdata and allListener use them. loaddata has no body, so
     * calling it changes nothing.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        MyApplication.getInstance().addActivity(this);
        initview();
        initdata();
        loaddata();
        allListener();

    }

    private void initview() {
        feekback = (TextView) findViewById(R.id.feek);
        us = (TextView) findViewById(R.id.us);
        haopin = (TextView) findViewById(R.id.haopin);
        atten = (TextView) findViewById(R.id.atten);
        tuijian = (TextView) findViewById(R.id.tuijian);
        clear = (TextView) findViewById(R.id.clear);
        verson = (TextView) findViewById(R.id.verson);
        help = (TextView) findViewById(R.id.help);
    }

    private void initdata() {

        // Shows the version name from the same UtilTool info that Hot uses to build its request.
        verson.setText(UtilTool.getInfo(this).getVersonname());
    }

    private void loaddata() {
    }

    private void allListener() {
        // Opens AttenWeiBo with a fixed url and title as extras. The help row does the same with
        // another url and title.
        tuijian.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                Intent intent = new Intent(Settings.this, AttenWeiBo.class);
                intent.putExtra("url",
                        "http://cloud.vendor.example/yunying/applist.php?app_id=YOUR_APP_ID");
                intent.putExtra("title", "精品推荐");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in_click,
                        R.anim.slide_right_out_click);
            }
        });

        feekback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                FeedbackAgent agent = new FeedbackAgent(Settings.this);
                agent.startFeedbackActivity();
            }
        });

        atten.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Built again on every tap from an app key, a redirect URL and a comma-separated
                // scope list. It is only used if SSO authorization is needed.
                mWeiboAuth = new WeiboAuth(Settings.this, "YOUR_WEIBO_APP_KEY",
                        "http://www.app.example",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,"
                                + "statuses_to_me_read,follow_app_official_microblog,"
                                + "invitation_write");

                int i = UtilTool
                        .getNetworkState(Settings.this.getApplicationContext());

                // Only Wi-Fi and mobile go ahead. Any other value just shows the network
                // toast.
                if (i == UtilTool.MOBILE || i == UtilTool.WIFI) {
                    // A valid session posts the follow right away. A valid session whose token is
                    // null or empty does nothing on this tap.
                    mAccessToken = UtilTool.readAccessToken(Settings.this);

                    if (mAccessToken.isSessionValid()) {
                        String token = mAccessToken.getToken();

                        if (token == null || token.equals("")) {

                        } else {
                            attenSina();

                        }
                    } else {
                        // With no valid session, SSO authorization starts. Its outcome arrives in
                        // AuthListener, and the handler is kept in a field for the length of that
                        // flow.
                        mSsoHandler = new SsoHandler(Settings.this, mWeiboAuth);
                        mSsoHandler.authorize(new AuthListener());

                    }

                } else {
                    Toast.makeText(Settings.this.getApplicationContext(),
                            "亲，检查你的网络哦！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        help.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                Intent intent = new Intent(Settings.this, AttenWeiBo.class);
                intent.putExtra("url", "http://app.api.vendorapp.example/gm/about/");
                intent.putExtra("title", "帮助");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in_click,
                        R.anim.slide_right_out_click);
            }
        });

        us.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                Intent intent = new Intent(Settings.this, Us.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in_click,
                        R.anim.slide_right_out_click);
            }
        });

        haopin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Toast.makeText(Settings.this, "正在跳转中…", Toast.LENGTH_SHORT)
                        .show();
                // The toast is shown first either way. The intent is started only when
                // GetUri.judge returns false.
                Intent i = GetUri.getIntent(Settings.this);
                boolean b = GetUri.judge(Settings.this, i);
                if (!b) {
                    startActivity(i);
                }

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Confirming clears FileDataCache through the application context and then toasts.
                // Cancel does nothing, because AlertDialog buttons dismiss the dialog themselves.
                AlertDialog dialog = new AlertDialog.Builder(Settings.this)
                        .setIcon(R.drawable.icon114).setTitle("购美温馨提示您？")
                        .setMessage("您确定要清除缓存吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new FileDataCache(Settings.this
                                        .getApplicationContext()).clear();

                                Toast.makeText(Settings.this, "缓存清除成功！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

                dialog.show();

            }
        });
    }

    /**
     * Sends the follow request on its own thread, since Android forbids network calls on the main
     * thread. It reads mAccessToken, which both callers set to a valid token beforehand.
     */
    private void attenSina() {
        new Thread() {
            public void run() {
                String path_atten = "https://api.weibo.com/2/friendships/create.json?";
                repson = HttpPostUtil
                        .postAttenSina(path_atten, "YOUR_WEIBO_UID",
                                mAccessToken.getToken(), "购美优选");
                // Sent even when repson is null, so a failed request still produces the failure
                // toast.
                handler.sendMessage(handler.obtainMessage(100));

            }
        }.start();
    }

    float mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike Hot, this screen has no flag, so back always asks before exiting. Back is
        // consumed, so the dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(Settings.this)
                    .setIcon(R.drawable.icon114).setTitle("购美温馨提示")
                    .setMessage("亲爱的，再玩一会嘛？")
                    .setPositiveButton("下次吧", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            MyApplication.getInstance().exit();
                        }
                    }).setNegativeButton("再玩玩", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Paired with onPause, so each visible stretch of this screen is reported once to both
     * analytics agents.
     */
    protected void onResume() {
        super.onResume();
        /** 友盟统计 */
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        /** 友盟统计 */
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    /**
     * 微博认证授权回调类。
     */
    class AuthListener implements WeiboAuthListener {

        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // The follow starts before the token is saved. The worker reads the mAccessToken
                // field, which is already set, so that order does not affect the request.
                attenSina();
                // 保存 Token
                UtilTool.writeAccessToken(Settings.this, mAccessToken);
                Toast.makeText(Settings.this, R.string.weibosdk_demo_toast_auth_success,
                        Toast.LENGTH_SHORT).show();
            } else {

                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                // The failure message gets the returned code only when the Bundle has a non-empty
                // one.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(Settings.this, message, Toast.LENGTH_LONG).show();
            }
        }

        public void onCancel() {
            Toast.makeText(Settings.this, R.string.weibosdk_demo_toast_auth_canceled,
                    Toast.LENGTH_LONG).show();
        }

        /**
         * Shows the exception's message in a long toast; nothing is retried.
         */
        public void onWeiboException(WeiboException e) {
            Toast.makeText(Settings.this, "Auth exception : " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
