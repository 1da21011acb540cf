package com.jaltaren.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Serves URL content from a file cache or an HTTP GET. Web responses are written to the cache file
 * and read back from it.
 */
public class DataLoader {
	/**
	 * 10 minutes in ms. Both network types use the same age limit.
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 10 * 60 * 1000;
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 10 * 60 * 1000;
	private FileDataCache fileDataCache;
	private Context context = null;
	private File file = null;

	public DataLoader(Context context) {
		this.context = context;
		fileDataCache = new FileDataCache(context);
	}

	/**
	 * Method 0 serves the cache if it is no older than the timeout, otherwise the web. Method 1
	 * always uses the web, and 2 always uses the cache. Any other value with a cached file returns
	 * null. Offline, only the cache is used, and null is returned if there is no file.
	 */
	public InputStream getData(String url, int method) throws Exception {
		if (url == null)
			return null;
		file = fileDataCache.getFile(url);
		int networkState = UtilTool.getNetworkState(context);

		// Wi-Fi and mobile allow loading from the web; otherwise only the cache is used
		if (networkState == UtilTool.WIFI || networkState == UtilTool.MOBILE) {
			if (file.exists() && file.isFile()) {

				if (method == 0) {
					long expired = System.currentTimeMillis()
							- file.lastModified();
					// A modification time in the future gives a negative age, and null is returned
					// instead of a stream.
					if (expired < 0)
						return null;
					if (networkState == UtilTool.WIFI
							&& expired > CONFIG_CACHE_WIFI_TIMEOUT)
						return getDataFromWeb(url);
					if (networkState == UtilTool.MOBILE
							&& expired > CONFIG_CACHE_MOBILE_TIMEOUT)
						return getDataFromWeb(url);
					else
						return new FileInputStream(file);

				} else if (method == 1) {
					return getDataFromWeb(url);
				} else if (method == 2) {
					return new FileInputStream(file);
				}
			} else {
				return getDataFromWeb(url);
			}
		} else {
			if (file.exists() && file.isFile()) {
				return new FileInputStream(file);
			}
		}
		return null;
	}

	/**
	 * Ignores network state and cache age, so any existing cached file wins.
	 */
	public InputStream getData2(String url) throws Exception {
		if (url == null)
			return null;
		file = fileDataCache.getFile(url);
		if (file.exists() && file.isFile()) {
			return new FileInputStream(file);
		} else{
			return getDataFromWeb(url);
		}
	}

	/**
	 * Writes into the file field, so it must follow a getData or getData2 call for the same url.
	 * Returns null when connecting or copying into the cache file fails, and then leaves no file.
	 */
	public InputStream getDataFromWeb(String url) {
		InputStream inputStream;
		try {
			URL _url = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) _url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(6000);
			inputStream = connection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			UtilTool.copyStream(inputStream, outputStream);
			outputStream.close();
			// The network stream was consumed by the copy, so the data is reopened from the cache
			// file.
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				outputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			file.delete();
			return null;
		}
		return inputStream;
	}
}
