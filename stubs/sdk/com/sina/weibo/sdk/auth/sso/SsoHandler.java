// Stand-in for the Weibo SDK's sign-in flow; the Weibo sign-in SDK is not served by any registry.
// Signing in can't happen here, so every attempt ends as one the user did not complete.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}
}
