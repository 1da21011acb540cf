/*
 * Turns each subcategory in the list into a grid cell that shows its title and image. Tapping a
 * cell opens ClassifityData with the cell's title, cid and a "find" sign. Images come from this
 * adapter's own Imageloader at size 100.
 */
package com.jaltaren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.gomei.ClassifityData;
import com.jaltaren.gomei.R;
import com.jaltaren.util.Imageloader;
import com.jaltaren.vo.Classifty;

import java.util.List;

/**
 * 发现页一个分类下的子分类：图片和标题，点击打开该子分类的商品
 */
public class FindGridAdapter extends ItemsAdapter<Classifty> {
	private Imageloader imageloader;

	public FindGridAdapter(Activity activity, List<Classifty> list) {
		super(activity, list);
		imageloader = new Imageloader(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.find_grid_item, null);
		}
		// This is final so the listener set below captures this item. The listener is replaced on
		// every bind, so a reused cell opens the item it now shows.
		final Classifty cy = list.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(cy.getTitle());
		imageloader.DisplayImage_img(cy.getPic(), activity,
				(ImageView) convertView.findViewById(R.id.item_img), 100);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ClassifityData.class);
				intent.putExtra("title", cy.getTitle());
				intent.putExtra("cid", cy.getCid());
				intent.putExtra("sign", "find");
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
