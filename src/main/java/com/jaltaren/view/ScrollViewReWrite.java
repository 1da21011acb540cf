/*
 * Plain ScrollView subclass with only the constructor that layout inflation calls.
 */
package com.jaltaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页的ScrollView，Main 监听它的触摸来判断是否滑到了底部
 */
public class ScrollViewReWrite extends ScrollView {

	public ScrollViewReWrite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
