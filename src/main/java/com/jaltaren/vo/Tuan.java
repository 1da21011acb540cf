/*
 * Immutable deal record set once by its constructor; prices and the total are kept as the strings
 * they were built from, so callers must parse them before any arithmetic.
 */
package com.jaltaren.vo;

/**
 * 团购数据
 */
public class Tuan {
	private String total;
	private String title;
	private String detail;
	private String list_price;
	private String current_price;
	private String simgurl;
	private String imgurl;
	private String url;
	private String regions;

	/**
	 * All nine parameters are Strings, so swapping two arguments still compiles; keep call sites
	 * in this exact order.
	 */
	public Tuan(String total, String title, String detail, String list_price,
			String current_price, String simgurl, String imgurl, String url,
			String regions) {
		this.total = total;
		this.title = title;
		this.detail = detail;
		this.list_price = list_price;
		this.current_price = current_price;
		this.simgurl = simgurl;
		this.imgurl = imgurl;
		this.url = url;
		this.regions = regions;
	}


	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getList_price() {
		return list_price;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public String getSimgurl() {
		return simgurl;
	}


	public String getUrl() {
		return url;
	}

	public String getRegions() {
		return regions;
	}
}
