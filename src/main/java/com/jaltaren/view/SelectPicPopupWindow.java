/*
 * A popup from the select_dialog layout with four share buttons and a cancel text. The caller's
 * single listener serves all four buttons, so it must tell them apart by view id. Cancel, or a
 * release above the panel, dismisses the popup. It spans the screen width over a translucent dark
 * background.
 */
package com.jaltaren.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltaren.gomei.R;

@SuppressLint("ViewConstructor")
public class SelectPicPopupWindow extends PopupWindow {

	private ImageButton weix = null;
	private ImageButton weibo = null;
	private ImageButton qq = null;
	private ImageButton pengyq = null;
	private TextView cancle = null;
	private View mMenuView = null;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the popup hosts it through setContentView below.
		mMenuView = inflater.inflate(R.layout.select_dialog, null);
		weix = (ImageButton) mMenuView.findViewById(R.id.weixin);
		weibo = (ImageButton) mMenuView.findViewById(R.id.weibo);
		qq = (ImageButton) mMenuView.findViewById(R.id.qq);
		pengyq = (ImageButton) mMenuView.findViewById(R.id.pengyouq);
		cancle = (TextView) mMenuView.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The same caller listener goes to all four buttons, and nothing here dismisses the popup
		// after a button click.
		weix.setOnClickListener(itemsOnClick);
		weibo.setOnClickListener(itemsOnClick);
		pengyq.setOnClickListener(itemsOnClick);
		qq.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 0xb0000000 is black at alpha 0xb0, about 69% opaque.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点击弹出窗体内容区域上方时关闭窗体
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top is read at touch time, after layout, and y is relative to the
				// root view, so a release above the panel counts as a tap outside it.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch reaching the root view is consumed, whether or not it dismissed the
				// popup.
				return true;
			}
		});
	}
}
