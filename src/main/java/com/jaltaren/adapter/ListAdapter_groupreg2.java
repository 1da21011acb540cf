/*
 * Second-level region list; all of its binding is inherited from ListAdapter_groupsort.
 */
package com.jaltaren.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 团购二级列表的一行文字
 */
public class ListAdapter_groupreg2 extends ListAdapter_groupsort {

	public ListAdapter_groupreg2(Activity activity, List<String> list) {
		super(activity, list);
	}
}
