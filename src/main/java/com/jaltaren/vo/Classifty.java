/*
 * Builds a two-level tree: the picture constructor leaves list null and the child-list constructor
 * leaves pic null, so callers must check which kind a node is.
 */
package com.jaltaren.vo;

import java.util.List;

/**
 * 购买指南分类：一级分类带子分类列表，子分类带图片
 */
public class Classifty {
	private String title;
	private String cid;
	private String pic;
	private List<Classifty> list;

	public Classifty(String title, String cid, String pic) {
		this.title = title;
		this.cid = cid;
		this.pic = pic;
	}

	public Classifty(String title, String cid, List<Classifty> list) {
		this.title = title;
		this.cid = cid;
		this.list = list;
	}

	public String getTitle() {
		return title;
	}

	public String getCid() {
		return cid;
	}

	public String getPic() {
		return pic;
	}

	public List<Classifty> getList() {
		return list;
	}
}
