/*
 * Hides the first child at inflation. Each toggle then flips it visible or hidden and shifts the
 * second child by the menu's layout width.
 */
package com.jaltaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子视图是菜单，第二个是内容。打开时菜单显示，内容移向另一侧。
 */
public class SlideHolder extends FrameLayout {
	private int mDirection = 1;
	private boolean opened = false;

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 1 从左侧滑出，-1 从右侧滑出
	 */
	public void setmDirection(int direction) {
		mDirection = direction;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.GONE);
	}

	public void toggle() {
		opened = !opened;
		View menu = getChildAt(0);
		menu.setVisibility(opened ? View.VISIBLE : View.GONE);
		// Uses the layout-param width, so the menu needs a fixed width; e.g. 240 with direction -1
		// moves the content to -240.
		getChildAt(1).setTranslationX(opened ? mDirection * menu.getLayoutParams().width : 0);
	}
}
