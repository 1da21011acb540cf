/*
 * Base for the adapters in this package. It keeps the activity and the list that subclasses read
 * directly in getView, and reports each row's position as its id.
 */
package com.jaltaren.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以列表为数据的适配器，列表为null时不显示任何行
 */
abstract class ItemsAdapter<T> extends BaseAdapter {
	protected Activity activity;
	protected List<T> list;

	ItemsAdapter(Activity activity, List<T> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
