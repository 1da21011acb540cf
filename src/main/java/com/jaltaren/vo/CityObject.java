/*
 * Serializable value whose three constructors fill disjoint fields; whatever a constructor skips
 * stays null, or 0 for flag. Only flag can change after construction.
 */
package com.jaltaren.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表，或团购的一级分类 (cate, flag, liststr)，或一级商区 (liststr, flag, district)。
 * flag 为 1 的一项高亮显示。
 */
public class CityObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CityData> list;
	private String cate;
	private String district;
	private List<String> liststr;
	private int flag;

	public CityObject(List<CityData> list) {
		this.list = list;
	}

	public CityObject(String cate, int flag, List<String> liststr) {
		this.cate = cate;
		this.flag = flag;
		this.liststr = liststr;
	}

	/**
	 * Only the argument order tells this apart from the category constructor: here the String
	 * lands in district and cate stays null.
	 */
	public CityObject(List<String> liststr, int flag, String district) {
		this.liststr = liststr;
		this.flag = flag;
		this.district = district;
	}

	public List<CityData> getList() {
		return list;
	}

	public String getCate() {
		return cate;
	}

	public String getDistrict() {
		return district;
	}

	public List<String> getListstr() {
		return liststr;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
