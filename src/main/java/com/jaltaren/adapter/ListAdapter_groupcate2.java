/*
 * Second-level category list; it adds nothing to ListAdapter_groupsort, which does all the
 * binding.
 */
package com.jaltaren.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 团购二级列表的一行文字
 */
public class ListAdapter_groupcate2 extends ListAdapter_groupsort {

	public ListAdapter_groupcate2(Activity activity, List<String> list) {
		super(activity, list);
	}
}
