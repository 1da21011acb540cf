/*
 * Static helpers for an Android client: network type detection, stream reading and copying, a
 * sorted-parameter SHA-1 signature, relative Chinese time labels, and hex MD5/SHA-1 digests. Most
 * other methods are get/set pairs over private SharedPreferences files: "address" holds city and
 * district, "info" holds device and client fields, "count" holds one integer, and a separate file
 * holds an OAuth2 access token. Each getter supplies defaults for keys never written, so it works
 * before its setter has run. getView reads what setInfo stored; until setInfo runs, the default
 * 480x800 makes it return 0.
 */
package com.jaltaren.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.animation.AlphaAnimation;

import com.jaltaren.vo.Info;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilTool {
	/**
	 * 定位信息的sharedPreferences标记name
	 */
	private static final String ADDRESS = "address";
	/**
	 * 客户端信息的sharedPreferences标记
	 */
	private static final String INFO = "info";
	/**
	 * 计数的sharedPreferences标记
	 */
	private static final String COUNT = "count";

	/**
	 * 无网络连接
	 */
	public static final int NONE = 0;

	/**
	 * 移动网络连接
	 */
	public static final int MOBILE = 2;
	/**
	 * Wifi网络连接
	 */
	public static final int WIFI = 1;

	/**
     * Preference Store 名字
     */
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    /**
     * Key names for the three token fields; writeAccessToken and readAccessToken must agree on
     * them or a saved token reads back empty.
     */
    private static final String KEY_UID           = "uid";
    
    private static final String KEY_ACCESS_TOKEN  = "access_token";
    
    private static final String KEY_EXPIRES_IN    = "expires_in";

	/**
	 * 获取当前的网络连接类型
	 * @param context上下文
	 * @return 网络连接类型
	 */
	public static int getNetworkState(Context context) {

		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A missing connectivity service reports NONE instead of failing.
		if (connectivity == null) {
			return NONE;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo infoOfNet = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Mobile is checked first, so with both mobile and Wi-Fi up the result is MOBILE (2).
			// CONNECTING already counts as connected, and the null checks guard against a missing
			// NetworkInfo for that type.
			if (infoOfNet != null && infoOfNet.getState() == NetworkInfo.State.CONNECTED
					|| infoOfNet != null && infoOfNet.getState() == NetworkInfo.State.CONNECTING) {
				return MOBILE;
			} else {
				// 获取网络连接管理的对象
				NetworkInfo infoOfWireless = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Wi-Fi is consulted only when mobile is neither connected nor connecting; the
				// same null guard and CONNECTING rule apply.
				if (infoOfWireless != null && infoOfWireless.getState() == NetworkInfo.State.CONNECTED || infoOfWireless != null && infoOfWireless.getState() == NetworkInfo.State.CONNECTING) {
					return WIFI;
				} else {
					return NONE;
				}
			}
		}
	}
	
	/**
	 * 根据保存的屏幕尺寸和机型判断是否为大屏，是返回1，否则返回0
	 * @param context
	 * @return
	 */
	public static int getView(Context context) {
		// 1 means large screen, 0 otherwise; each getInfo call rereads the "info" preferences.
		// Width over 480 and height over 800 are required strictly, so the default 480x800 gives
		// 0.
		int M=0;
		// The exact model "MI" only needs the size test: 720x1280 gives 1.
		if(getInfo(context).getM().equals("MI")){
			if(getInfo(context).getWith()>480&&getInfo(context).getHeight()>800){
				M=1;
			}
		}else{
			// Any other model must also not start with "M": at 720x1280, "MX" gives 0 and "GT"
			// gives 1.
			if(getInfo(context).getWith()>480&&getInfo(context).getHeight()>800
					&&!getInfo(context).getM().substring(0, 1).equals("M")){
				M=1;
			}
		}
		
		return M;
	}

	/**
	 * 读取inputStream的全部内容并关闭该流
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] read(InputStream inStream) throws Exception {
		// Everything is buffered in memory, up to 1024 bytes per read, until read returns -1 at
		// end of stream.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				// Only the len bytes actually read are appended, so a short final read adds no
				// stale buffer bytes.
				outStream.write(buffer, 0, len);
			}
		} finally {
			// Closed also when read throws, which then propagates.
			inStream.close();
		}
		return outStream.toByteArray();
	}

	/**
	 * 把一个inputStream输出到一个outputStream
	 * @param inStream
	 * @param outStream
	 */
	public static void copyStream(InputStream inStream, OutputStream outStream)
			throws IOException {
		// An error ends the copy and reaches the caller, possibly after a partial write. Neither
		// stream is closed, so the caller still owns both.
		byte[] bytes = new byte[1024];
		int count;
		// Writing just count bytes keeps a short last read from copying leftovers of the previous
		// chunk.
		while ((count = inStream.read(bytes, 0, 1024)) != -1) {
			outStream.write(bytes, 0, count);
		}
	}

	/**
	 * 通过DataLoader获取数据流，出错时返回null
	 * 
	 * @param httpUrl
	 * @return
	 */
	public static InputStream getInputStream(String httpUrl, Context mContext,
			int i) {
		// Any exception from the loader is printed and swallowed, so callers get null on failure
		// and must check for it; i is passed to getData unchanged.
		DataLoader data = new DataLoader(mContext);
		InputStream Is = null;
		try {
			Is = data.getData(httpUrl, i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Is;
	}

	/**
	 * 实现透明效果并设置时长
	 * 
	 * @return
	 */
	public static AlphaAnimation getanimation() {
		// Fades in from 30% to full opacity over 500 ms; the caller starts it on a view.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(500);
		return aa;
	}

	/**
	 * 对数据进行加密url是map格式数据
	 * 
	 * @param url
	 * @return
	 */
	public static String encryptionUrl(String url) {
		// Input is a query-style string such as b=2&A=1; pairs are split on & and then on =.
		String s = "";
		String[] txt = url.split("&");
		List<String> listkey = new ArrayList<String>();
		Map<String, String> map = new HashMap<String, String>();

		for (String str : txt) {
			String[] ste = str.split("=");
			// Every key is listed, duplicates included, while the map keeps only the last value,
			// so a repeated key appears twice in the joined string, both times with that last
			// value.
			listkey.add(ste[0]);
			if (ste.length == 1) {
				// A pair with no = maps its key to an empty value, so "a" contributes just "a".
				map.put(ste[0], "");
			} else {
				// Only the text between the first and second = is kept; a value containing = loses
				// the rest.
				map.put(ste[0], ste[1]);
			}
		}
		String[] keys = new String[listkey.size()];
		for (int j = 0; j < keys.length; j++) {
			keys[j] = listkey.get(j);
		}
		// Keys sort ignoring case, then each key is followed by its value with no separators:
		// b=2&A=1 becomes A1b2.
		Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < keys.length; i++) {
			String s1 = keys[i] + map.get(keys[i]);
			s = s + s1;
		}
		getMD5(s);
		// The signature returned is the lowercase hex SHA-1 of the joined string, 40 characters.
		return getSHA(s);
	}

	/**
	 * 将标准时间转化成相对当前时间的中文表示
	 * 
	 * @param str
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Now is formatted and parsed back with the same pattern, so both dates drop milliseconds
		// and compare at one-second precision in the default time zone.
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str2 = formatter.format(curDate);
		try {
			Date dat = formatter.parse(str);
			Date da = formatter.parse(str2);
			// The millisecond gap is split into whole days, then leftover hours, then leftover
			// minutes: 26 h 5 min gives day 1, hour 2, min 5.
			long l = da.getTime() - dat.getTime();
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l - (day * 24 * 60 * 60 * 1000))
					/ (60 * 60 * 1000);
			long min = ((l - (day * 24 * 60 * 60 * 1000) - (hour
					* 60 * 60 * 1000)) / (60 * 1000));
			int days = (int) day;
			int hours = (int) hour;
			int mins = (int) min;
			// The largest nonzero unit picks the label, so 26 h 5 min gives "1天前", 3 h 10 min
			// gives "3小时前", and anything under a minute gives "1分钟前".
			if (days == 0 & hours == 0 & mins != 0) {
				str = mins + "分钟前";
			} else if (days == 0 & hours == 0 & mins == 0) {
				str = "1分钟前";
			} else if (days == 0 & hours != 0) {
				str = hours + "小时前";
			} else if (days != 0) {
				str = days + "天前";
			}
		} catch (ParseException e) {
			// If str does not match yyyy-MM-dd HH:mm:ss, the error is printed and str comes back
			// unchanged.
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * @param s
	 *            是map形式的输入
	 * @return MD5
	 */
	public static String getMD5(String s) {
		String resultString = null;
		try {
			// getBytes uses the platform default charset, so non-ASCII input depends on that
			// charset.
			byte[] input = s.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input);
			resultString = toHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * @param s
	 *            是map形式的输入
	 * @return SHA1
	 */
	public static String getSHA(String s) {
		String resultString = null;
		try {
			byte[] input = s.getBytes();
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(input);
			resultString = toHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return resultString;
	}

	/* 二进制转十六进制 */
	private static String toHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			// Masking with 0xf0 and 0x0f drops sign extension, so each byte gives exactly two
			// lowercase digits. For example, 0x0f gives "0f". MD5 yields 32 characters and SHA-1
			// yields 40.
			sb.append(Character.forDigit((buffer[i] & 0xf0) >> 4, 16));
			sb.append(Character.forDigit(buffer[i] & 0x0f, 16));
		}
		return sb.toString();
	}

	/**
	 * 获取定位到的位置信息
	 * @param context
	 * @return
	 */
	public static Info getAddress(Context context) {
		//实例化SharedPreferences对象,获得用户位置信息
		SharedPreferences s = context.getSharedPreferences(ADDRESS, Context.MODE_PRIVATE);//通过SharedPreferences获取“address”标签
		// Missing keys read as empty strings, so an Info always comes back, even before setAddress
		// has run.
		String city = s.getString("city", "");
		String district = s.getString("district", "");
		Info address = new Info(city, district);
		return address;
	}

	/**
	 * 设置定位到的位置信息
	 * @param context
	 */
	public static void setAddress(Context context, String city,
			String district) {
		//实例化SharedPreferences对象//把获得的位置信息存贮起来
		SharedPreferences s = context.getSharedPreferences(ADDRESS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=s.edit();//获取编辑器
		edit.putString("city",city);
		edit.putString("district", district);
		// commit writes synchronously; its boolean success result is ignored.
		edit.commit();//提交修改
		return;
	}

	/**
	 * 获取客户端信息
	 * @param context
	 * @return
	 */
	public static Info getInfo(Context context) {
		SharedPreferences s = context.getSharedPreferences(INFO, Context.MODE_PRIVATE);
		String versonname = s.getString("versonname", "");
		// Defaults for unset keys: empty version name, channel "Channel ID", oid "0", 480x800 and
		// empty model.
		String channel = s.getString("channel", "Channel ID");
		String oid=s.getString("oid", "0");
		int width=s.getInt("width", 480);
		int height=s.getInt("height", 800);
		String m=s.getString("m","");
		Info inf = new Info(oid, channel, versonname, m, width, height);
		return inf;
	}

	/**
	 * 把获取到的客户端信息存起来
	 * @param context
	 */
	public static void setInfo(Context context, String oid,String channel,String versonname
			,String m,int width,int height) 
	{
		SharedPreferences s = context.getSharedPreferences(INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=s.edit();//获取编辑器
		edit.putString("oid", oid);
		edit.putString("channel", channel);
		edit.putString("versonname", versonname);
		edit.putString("m",m);
		edit.putInt("width", width);
		edit.putInt("height",height);
		edit.commit();//提交修改
		return;
	}
	
	/**
	 * 读取保存的计数
	 * @param context
	 * @return
	 */
	public static int getCount(Context context) {
		SharedPreferences s = context.getSharedPreferences(COUNT, Context.MODE_PRIVATE);
		// Returns 0 until setCount has stored a value.
		int count = s.getInt("count", 0);
		return count;
	}
	
	/**
	 * 保存计数
	 * @param context
	 */
	public static void setCount(Context context,int count) {
		SharedPreferences s = context.getSharedPreferences(COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=s.edit();//获取编辑器
		edit.putInt("count", count);
		edit.commit();//提交修改
		return ;
	}
	
	/**
     * 保存 Token 对象到  SharedPreferences。
     * 
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token stores nothing and reports no error.
        if (null == context || null == token) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(UtilTool.PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // The expiry is kept as a long so readAccessToken can restore it with getLong.
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     * 
     * @param context 应用程序上下文环境
     * 
     * @return 返回 Token 对象
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }

        // A token object is returned even when nothing was saved, with empty uid and token and an
        // expiry of 0, so callers must inspect its fields rather than test for null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(UtilTool.PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }
	
}
