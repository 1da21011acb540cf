/*
 * Maps each url to a file in the data folder under the app cache, named by its MD5, so equal urls
 * share one file. clear empties the folder but keeps it.
 */
package com.jaltaren.util;

import android.content.Context;

import java.io.File;

/**
 * 接口数据和图片的文件缓存，每个url对应缓存目录中的一个文件
 */
public class FileDataCache {
	private File cacheDir;

	public FileDataCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "data");
		cacheDir.mkdirs();
	}

	/**
	 * url对应的缓存文件，文件名是url的MD5
	 */
	public File getFile(String url) {
		return new File(cacheDir, UtilTool.getMD5(url));
	}

	/**
	 * 删除所有缓存文件
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
