/*
 * Wraps one AdapterView, its only child at inflation, with hidden hint views above and below it.
 * onInterceptTouchEvent takes over a drag that passes the touch slop downward at the list top or
 * upward at its bottom. onTouchEvent then shows the hint and, on release at least PULL pixels
 * away, sets refreshing and calls the listener. No drag is taken over again until the matching
 * complete method is called.
 */
package com.jaltaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住一个列表：列表在顶部时下拉触发 onHeaderRefresh，在底部时上拉触发 onFooterRefresh，
 * 刷新中显示提示，直到调用 onHeaderRefreshComplete / onFooterRefreshComplete
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL = 60;
	private TextView header;
	private TextView footer;
	private AdapterView<?> adapterView;
	private float downY;
	private int pulling = 0; // 1 下拉，-1 上拉
	private boolean refreshing = false;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the hints are added, since the header goes in at index 0 and pushes the list
		// to index 1.
		adapterView = (AdapterView<?>) getChildAt(0);
		header = hint();
		addView(header, 0);
		footer = hint();
		addView(footer);
	}

	private TextView hint() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(View.GONE);
		return tv;
	}

	private boolean atTop() {
		View first = adapterView.getChildAt(0);
		// A partly scrolled first row has a negative top and does not count as the top; with no
		// child views, only the position test applies.
		return adapterView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= 0);
	}

	private boolean atBottom() {
		// For example, 20 items with the last visible at 19 counts as the bottom. An empty list
		// also counts, since last visible is -1 and count-1 is -1.
		return adapterView.getLastVisiblePosition() >= adapterView.getCount() - 1;
	}

	/**
	 * 列表在顶部时向下、在底部时向上移动超过触摸阈值，就由本视图接管这次拖动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (refreshing) {
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pulling = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = e.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && atTop()) {
				pulling = 1;
			} else if (dy < -slop && atBottom()) {
				pulling = -1;
			}
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (pulling == 0) {
			return super.onTouchEvent(e);
		}
		TextView tv = pulling == 1 ? header : footer;
		// Measured from the down point, so the distance moved before interception counts toward
		// PULL.
		boolean far = Math.abs(e.getY() - downY) >= PULL;
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(far ? "松开刷新" : pulling == 1 ? "下拉刷新" : "上拉加载更多");
		} else if (e.getAction() == MotionEvent.ACTION_UP && far) {
			refreshing = true;
			tv.setText(pulling == 1 ? "正在刷新..." : "正在加载...");
			if (pulling == 1 && headerListener != null) {
				headerListener.onHeaderRefresh(this);
			} else if (pulling == -1 && footerListener != null) {
				footerListener.onFooterRefresh(this);
			}
			// The hint keeps its loading text until a complete method hides it.
			pulling = 0;
		} else if (e.getAction() != MotionEvent.ACTION_MOVE) {
			tv.setVisibility(View.GONE);
			pulling = 0;
		}
		return true;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setVisibility(View.GONE);
	}
}
