/*
 * Binds deal rows the same way as ListAdapter. Views are looked up once at inflation and kept in
 * the row tag. Each bind then fills them from the Tuan at that position and asks Imageloader for
 * its small image.
 */
package com.jaltaren.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.gomei.R;
import com.jaltaren.util.Imageloader;
import com.jaltaren.vo.Tuan;

import java.util.List;

/**
 * 团购列表的一行：图片、标题、描述、团购价、原价和商区
 */
public class ListAdapter_groupon extends ItemsAdapter<Tuan> {
	private Imageloader imageloader;

	public ListAdapter_groupon(Activity activity, List<Tuan> list) {
		super(activity, list);
		imageloader = new Imageloader(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.groupon_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.detail = (TextView) convertView.findViewById(R.id.item_detail);
			holder.now = (TextView) convertView.findViewById(R.id.item_now);
			holder.origin = (TextView) convertView.findViewById(R.id.item_origin);
			holder.regions = (TextView) convertView.findViewById(R.id.item_regions);
			// Strikes through the list price once; the flag persists on the paint across reuse.
			holder.origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Tuan t = list.get(position);
		holder.title.setText(t.getTitle());
		holder.detail.setText(t.getDetail());
		// Prices are shown as stored strings after ¥; e.g. "39" shows ¥39.
		holder.now.setText("¥" + t.getCurrent_price());
		holder.origin.setText("¥" + t.getList_price());
		holder.regions.setText(t.getRegions());
		// The ImageView is passed with the url so Imageloader can drop a late bitmap if this row
		// has since been rebound.
		imageloader.DisplayImage_img(t.getSimgurl(), activity, holder.img, 150);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView title, detail, now, origin, regions;
	}
}
