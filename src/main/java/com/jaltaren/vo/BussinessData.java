/*
 * Holds either a banner item or a product. The constructor used decides which fields are set, and
 * the rest stay null. Prices and discount stay strings as given.
 */
package com.jaltaren.vo;

/**
 * 商品或轮播数据：轮播用 (small, middle, title, url)，商品用 (num_iid, pic_url, title,
 * origin_price, now_price, discount)
 */
public class BussinessData {
	private String small;
	private String middle;
	private String url;
	private String num_iid;
	private String pic_url;
	private String title;
	private String origin_price;
	private String now_price;
	private String discount;

	/**
	 * Banner form: num_iid, pic_url and the price fields stay null.
	 */
	public BussinessData(String small, String middle, String title, String url) {
		this.small = small;
		this.middle = middle;
		this.title = title;
		this.url = url;
	}

	/**
	 * Product form: small, middle and url stay null; ListAdapter shows pic_url, title and the
	 * price strings.
	 */
	public BussinessData(String num_iid, String pic_url, String title,
			String origin_price, String now_price, String discount) {
		this.num_iid = num_iid;
		this.pic_url = pic_url;
		this.title = title;
		this.origin_price = origin_price;
		this.now_price = now_price;
		this.discount = discount;
	}

	public String getSmall() {
		return small;
	}

	public String getMiddle() {
		return middle;
	}

	public String getUrl() {
		return url;
	}

	public String getNum_iid() {
		return num_iid;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getTitle() {
		return title;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getNow_price() {
		return now_price;
	}

	public String getDiscount() {
		return discount;
	}
}
