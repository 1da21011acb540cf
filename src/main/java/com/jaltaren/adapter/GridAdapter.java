/*
 * Reuses ListAdapter's binding as it is and only swaps in grid_item, which must hold the same view
 * ids.
 */
package com.jaltaren.adapter;

import android.app.Activity;

import com.jaltaren.gomei.R;
import com.jaltaren.vo.BussinessData;

import java.util.List;

/**
 * 商品网格的一格，内容同 ListAdapter 的一行
 */
public class GridAdapter extends ListAdapter {

	public GridAdapter(Activity activity, List<BussinessData> list) {
		super(activity, list, R.layout.grid_item);
	}
}
