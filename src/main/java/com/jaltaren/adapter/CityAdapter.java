/*
 * Feeds a list of cities in which row 0 shows the city from UtilTool.getAddress and each later row
 * shows one CityData. A letter header is drawn above the first city of each pinyin initial. Rows
 * are shifted by one, so row n reads citys index n-1.
 */
package com.jaltaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltaren.gomei.R;
import com.jaltaren.util.PinyinUtils;
import com.jaltaren.util.UtilTool;
import com.jaltaren.vo.CityData;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<CityData> citys;

	public CityAdapter(Context context, List<CityData> citys) {
		this.context = context;
		this.citys = citys;
	}

	@Override
	public int getCount() {
		// The extra row is the located-city row, so 3 cities give 4 rows; with no list there are
		// no rows at all, not even that one.
		return citys != null ? citys.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no CityData behind it and yields null; row 2 yields citys.get(1).
		return citys != null && position > 0 ? citys.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows keep their holder in the view tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {// 当前定位城市
			String city = UtilTool.getAddress(context).getCity();
			if (!city.equals("")) {
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText("定位城市");
				holder.tv_nick.setText(city);
			} else {
				holder.tv_nick.setText("未知城市");
			}
		} else if (position < 1) {// 当前定位城市
			String city = UtilTool.getAddress(context).getCity();
			if (!city.equals("")) {
				holder.tv_catalog.setVisibility(View.GONE);
				holder.tv_nick.setText(city.substring(0, city.length() - 1));
			} else {
				holder.tv_nick.setText("未知城市");
			}
		} else {
			// The header letter is the first character of what PinyinUtils.converterToFirstSpell
			// returns for this city's name.
			String catalog = PinyinUtils.converterToFirstSpell(citys.get(position - 1).getCityname()).substring(0, 1);
			if (position == 1) {
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText(catalog);
			} else {
				// Comparing with the previous city's letter shows a header only where the letter
				// changes, which relies on the list being ordered by that letter; cities giving B,
				// B, C show headers on rows 1 and 3 only.
				String lastCatalog = PinyinUtils.converterToFirstSpell(citys.get(position - 1 - 1).getCityname())
						.substring(0, 1);
				if (catalog.equals(lastCatalog)) {
					// Visibility is set on both paths because a recycled view may still show a
					// header from an earlier row.
					holder.tv_catalog.setVisibility(View.GONE);
				} else {
					holder.tv_catalog.setVisibility(View.VISIBLE);
					holder.tv_catalog.setText(catalog);
				}
			}
			holder.tv_nick.setText(citys.get(position - 1).getCityname());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_catalog;
		TextView tv_nick;
	}

}
