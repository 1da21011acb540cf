// Stand-in for the Weibo SDK's app credentials holder; the Weibo sign-in SDK is not served by any
// registry, and signing in can't happen here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
