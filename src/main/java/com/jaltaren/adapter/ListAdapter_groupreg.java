/*
 * Same highlighted rows as ListAdapter_groupcate, but getText returns each entry's district
 * instead of its category.
 */
package com.jaltaren.adapter;

import android.app.Activity;

import com.jaltaren.vo.CityObject;

import java.util.List;

/**
 * 团购一级商区，flag为1的一行高亮
 */
public class ListAdapter_groupreg extends ListAdapter_groupcate {

	public ListAdapter_groupreg(Activity activity, List<CityObject> list) {
		super(activity, list);
	}

	@Override
	protected String getText(CityObject co) {
		return co.getDistrict();
	}
}
