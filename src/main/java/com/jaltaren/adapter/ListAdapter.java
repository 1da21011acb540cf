/*
 * Binds product rows and keeps each row's views in a ViewHolder stored as the row tag, so a reused
 * row skips the id lookups. The public constructor uses list_item. The protected one lets a
 * subclass such as GridAdapter pass another layout, which must contain the same ids.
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
import com.jaltaren.vo.BussinessData;

import java.util.List;

/**
 * 商品列表的一行：图片、标题、现价、原价和折扣
 */
public class ListAdapter extends ItemsAdapter<BussinessData> {
	private Imageloader imageloader;
	private int layout;

	public ListAdapter(Activity activity, List<BussinessData> list) {
		this(activity, list, R.layout.list_item);
	}

	protected ListAdapter(Activity activity, List<BussinessData> list, int layout) {
		super(activity, list);
		this.layout = layout;
		imageloader = new Imageloader(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, layout, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.now = (TextView) convertView.findViewById(R.id.item_now);
			holder.origin = (TextView) convertView.findViewById(R.id.item_origin);
			holder.discount = (TextView) convertView.findViewById(R.id.item_discount);
			// Set once at inflation; the flag stays on the paint when the row is reused.
			holder.origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BussinessData bd = list.get(position);
		holder.title.setText(bd.getTitle());
		// Stored strings are shown with a prefix or suffix added; e.g. now_price "59" shows ¥59
		// and discount "5.5" shows 5.5折.
		holder.now.setText("¥" + bd.getNow_price());
		holder.origin.setText("¥" + bd.getOrigin_price());
		holder.discount.setText(bd.getDiscount() + "折");
		// 150 is the size Imageloader downsamples toward.
		imageloader.DisplayImage_img(bd.getPic_url(), activity, holder.img, 150);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView title, now, origin, discount;
	}
}
