/*
 * Checks a static bitmap map shared by all loaders first. On a miss it fetches through DataLoader
 * on a static pool of 3 threads and downsamples toward the requested size. The per-instance views
 * map holds the last url asked for each ImageView, and the UI-thread step checks it so only the
 * newest request is drawn.
 */
package com.jaltaren.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先查内存，再查文件缓存，最后在工作线程中从网络下载，按尺寸缩小后在主线程显示
 */
public class Imageloader {
	private static final Map<String, Bitmap> memory = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are gone be garbage-collected without being removed here.
	 */
	private final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private Context context;

	public Imageloader(Context context) {
		this.context = context;
	}

	public void DisplayImage_img(final String url, final Activity activity,
			final ImageView imageView, final int size) {
		// Recorded before the cache check, so even a cache hit supersedes a pending download for
		// this view.
		views.put(imageView, url);
		Bitmap bitmap = memory.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = load(url, size);
				if (bmp == null) {
					return;
				}
				memory.put(url, bmp);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// 列表复用的ImageView可能已换成别的图片
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bmp);
							imageView.startAnimation(UtilTool.getanimation());
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, int size) {
		try {
			// DataLoader记住当前的缓存文件，所以每次下载用一个新的
			InputStream in = new DataLoader(context).getData2(url);
			if (in == null) {
				return null;
			}
			byte[] data = UtilTool.read(in);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int scale = 1;
			// Doubles the scale while both halved sides stay at least size; e.g. 800x600 with size
			// 150 gives scale 4 and a 200x150 bitmap.
			while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
				scale *= 2;
			}
			o.inJustDecodeBounds = false;
			o.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
