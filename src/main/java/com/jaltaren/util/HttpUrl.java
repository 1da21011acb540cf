/*
 * Holds endpoint address pieces as public static, non-final strings, so any code can change them.
 * public_nine ends with "?", and the "api=" entries are query strings to follow it. Entries ending
 * in "=" (classification, classityxiao, search, tuan_shou, tuan_detail, tuan_regions) need a value
 * such as a cid, a search term or a city appended.
 */
package com.jaltaren.util;

//接口的使用
public class HttpUrl {
	public static String public_nine = "http://api.app.example/gm/index.php?";		//九块九接口地址
	public static String bradcasting = "api=GM_get_spzt_nine_api&id=9";	//九块九轮播数据接口
	public static String classification = "api=GM_get_cate_nine_api&limit=20&cid=";	//九块九每种商品数据
	public static String remen = "api=GM_get_cate_nine_hot_api";							//热门数据接口
	public static String classifitychao = "api=GM_get_cate_nine_good_api&cid=0";				//超值好货数据接口
	
	public static String classity = "api=GM_get_goumei_cat_api";								//购买指南分类接口
	public static String classityxiao = "api=GM_get_other_cat_detail_api&cid=";					//购买指南商品数据接口
	public static String search = "api=GM_get_search_detail_api&q=";						//搜索接口
	
	public static String city = "api=GM_get_cities_with_deals";									//城市接口
	public static String tuan_shou = "api=GM_get_tuangou_index&city=";							//团购首页数据接口
	public static String tuan_detail = "api=GM_get_find_deals&city=";								//团购详细数据接口
	public static String tuan_cate = "api=GM_get_categories_with_deals";							//团购分类数据接口
	public static String tuan_regions = "api=GM_get_regions_with_deals&city=";						//根据城市得到商区列表接口
	
	/**
	 * This second base address also ends with "?".
	 */
	public static String bussinessdetail = "http://cloud.shop.example/goto/item.php?";			//商品原网页地址
	/**
	 * Every fragment from here on starts with "&", so it can only follow a query that already has
	 * a parameter. app_oid ends with "=", so its value must come directly after it.
	 */
	public static String app_oid = "&app_id=YOUR_APP_ID&app_oid=";								//和商品原网页地址一起的参数
	public static String app_version = "&app_version=";
	public static String app_channel = "&app_channel=";		
	public static String last = "&sche=fenjiujiu&target=present";
	public static String last2 = "&sche=fenjiujiu&target=push";
	public static String appkey = "&app_key=YOUR_APP_KEY";
	
}
