// Stand-in for the Baidu Mobile Statistics SDK, which no package registry serves. Statistics are
// not sent anywhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setAppChannel(Context context, String appChannel, boolean saveChannel) {
	}
}
