package com.jaltaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltaren.gomei.R;
import com.jaltaren.vo.CityObject;

import java.util.List;

/**
 * 团购一级分类，flag为1的一行高亮
 */
public class ListAdapter_groupcate extends BaseAdapter {
	private Activity activity;
	private List<CityObject> list;

	public ListAdapter_groupcate(Activity activity, List<CityObject> list) {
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
		convertView.setBackgroundResource(co.getFlag() == 1 ? R.color.selected : R.color.panel);
		return convertView;
	}
}
