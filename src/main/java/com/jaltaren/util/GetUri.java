/*
 * getIntent opens this app's own page in the market. judge reports whether no activity can handle
 * an intent, which lets callers check before starting it.
 */
package com.jaltaren.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用市场中本应用的页面
 */
public class GetUri {

	public static Intent getIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
	}

	/**
	 * 设备上没有能打开该intent的应用时返回true
	 */
	public static boolean judge(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
