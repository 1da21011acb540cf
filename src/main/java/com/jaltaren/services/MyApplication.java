/*
 * On startup, saves client info (device id, channel, version name, model, screen size) through
 * UtilTool, then tries to resolve the city off the main thread. getInstance() exposes the running
 * application and is null until onCreate runs. Activities register with addActivity so exit() can
 * finish them together.
 */
package com.jaltaren.services;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.jaltaren.util.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：记录客户端信息和定位城市，并保存打开的界面以便退出时全部关闭
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		String oid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Kept when the manifest has no channel meta-data entry.
		String channel = "Channel ID";
		String versonname = "";
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
				channel = String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
			}
			// If a lookup throws, versonname stays empty and channel keeps whatever value it had
			// reached.
			versonname = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// A null device id is saved as "0".
		UtilTool.setInfo(this, oid == null ? "0" : oid, channel, versonname, Build.MODEL,
				dm.widthPixels, dm.heightPixels);
		locate();
	}

	/**
	 * 有定位权限且有最近位置时，在工作线程中解析出城市和区县并保存
	 */
	private void locate() {
		if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the cached network fix is read and no update is requested, so without a recent fix
		// no city is saved.
		final Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					List<Address> list = new Geocoder(MyApplication.this).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					// Uses at most one result and saves it only when it has a locality; a missing
					// sub-locality is stored as an empty string.
					if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
						Address a = list.get(0);
						UtilTool.setAddress(MyApplication.this, a.getLocality(),
								a.getSubLocality() == null ? "" : a.getSubLocality());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有打开过的界面
	 */
	public void exit() {
		for (Activity activity : activities) {
			// Activities that are already finishing are skipped so finish() is not called on them
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
