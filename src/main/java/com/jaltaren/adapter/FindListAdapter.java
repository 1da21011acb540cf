/*
 * Shows one row per Classifty: its title above a four-column grid of its sub-list, filled by
 * FindGridAdapter. The width given to the constructor sizes the grid columns. Tapping a title
 * opens ClassifityData with that row's title, cid and the sign "find" as extras.
 */
package com.jaltaren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.gomei.ClassifityData;
import com.jaltaren.gomei.R;
import com.jaltaren.vo.Classifty;

import java.util.List;

public class FindListAdapter extends BaseAdapter {

	private Activity activity;
	private List<Classifty> list = null;
	int width;

	public FindListAdapter(Activity activity, List<Classifty> list, int width) {
		this.list = list;
		this.activity = activity;
		this.width = width;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.find_list, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.grid = (GridView) convertView.findViewById(R.id.grid);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(list.get(position).getTitle());
		// A new grid adapter is built on every bind, so a recycled row always shows the current
		// item's sub-list rather than the one it last held.
		FindGridAdapter adapter = new FindGridAdapter(activity, list.get(position).getList());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		holder.grid.setLayoutParams(param);
		holder.grid.setHorizontalSpacing(5);
		holder.grid.setVerticalSpacing(5);
		holder.grid.setStretchMode(GridView.NO_STRETCH);
		// Each column is a quarter of width less 10; width 720 gives 170 px columns with 5 px
		// gaps, and NO_STRETCH keeps them at that size.
		holder.grid.setColumnWidth(width / 4 - 10);
		holder.grid.setNumColumns(4);
		holder.grid.setAdapter(adapter);

		// Setting a new listener replaces the one left on a recycled title, and it reads list
		// again at click time using this bind's position.
		holder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks cover list being null or holding a null entry when the click arrives.
				if (list != null && list.get(position) != null) {
					Intent intent = new Intent(activity, ClassifityData.class);
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("cid", list.get(position).getCid());
					intent.putExtra("sign", "find");
					activity.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView title = null;
		GridView grid = null;
	}

}
