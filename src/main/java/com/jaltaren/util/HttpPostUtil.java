/*
 * Posts the token, uid and screen name as a form to the given path and returns the response body
 * as UTF-8 text.
 */
package com.jaltaren.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 关注微博的POST请求
 */
public class HttpPostUtil {

	/**
	 * 以表单提交 access_token、uid、screen_name，返回响应内容，失败时返回null
	 */
	public static String postAttenSina(String path, String uid, String token,
			String screenName) {
		try {
			// Each value is URL-encoded, so an & or = inside a value cannot split the form.
			String body = "access_token=" + URLEncoder.encode(token, "utf8")
					+ "&uid=" + URLEncoder.encode(uid, "utf8")
					+ "&screen_name=" + URLEncoder.encode(screenName, "utf8");
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(6000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("utf8"));
			out.close();
			// A non-200 status returns null just as an exception does, so callers cannot tell the
			// two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(UtilTool.read(conn.getInputStream()), "utf8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
