/*
 * Orders CityData objects by comparing PinyinUtils.getPingYin of each getPy value with
 * String.compareTo; any other argument type throws ClassCastException.
 */
package com.jaltaren.util;

import com.jaltaren.vo.CityData;

import java.util.Comparator;

/**
 * 拼音比较器
 */
 public class PinyinComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
			String str1 = PinyinUtils.getPingYin(((CityData)lhs).getPy());
			String str2 = PinyinUtils.getPingYin(((CityData)rhs).getPy());
			return str1.compareTo(str2);
	}

}
