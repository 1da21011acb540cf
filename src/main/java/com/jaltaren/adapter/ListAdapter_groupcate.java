/*
 * Binds top-level categories as text rows whose root view is the TextView itself. getText is the
 * hook that ListAdapter_groupreg overrides to show a district instead.
 */
package com.jaltaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.gomei.R;
import com.jaltaren.vo.CityObject;

import java.util.List;

/**
 * 团购一级分类，flag为1的一行高亮
 */
public class ListAdapter_groupcate extends ItemsAdapter<CityObject> {

	public ListAdapter_groupcate(Activity activity, List<CityObject> list) {
		super(activity, list);
	}

	protected String getText(CityObject co) {
		return co.getCate();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.group_text_item, null);
		}
		CityObject co = list.get(position);
		((TextView) convertView).setText(getText(co));
		// Set in both branches on every bind, so a reused row does not carry over its old
		// highlight.
		convertView.setBackgroundResource(co.getFlag() == 1 ? R.color.selected : R.color.panel);
		return convertView;
	}
}
