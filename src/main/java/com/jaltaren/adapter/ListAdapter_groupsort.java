/*
 * Binds plain strings into group_text_item, whose root must be a TextView because getView casts
 * the whole row to one.
 */
package com.jaltaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.gomei.R;

import java.util.List;

/**
 * 团购筛选面板中一行文字
 */
public class ListAdapter_groupsort extends ItemsAdapter<String> {

	public ListAdapter_groupsort(Activity activity, List<String> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.group_text_item, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
