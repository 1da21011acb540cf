/*
 * Each constructor sets only its own group of fields and leaves the others null or 0, so the
 * location getters return null on a client-info object and the other way round.
 */
package com.jaltaren.vo;

/**
 * 定位信息 (city, district) 或客户端信息 (oid, channel, versonname, m, width, height)
 */
public class Info {
	private String city;
	private String district;
	private String oid;
	private String channel;
	private String versonname;
	private String m;
	private int width;
	private int height;

	public Info(String city, String district) {
		this.city = city;
		this.district = district;
	}

	public Info(String oid, String channel, String versonname, String m,
			int width, int height) {
		this.oid = oid;
		this.channel = channel;
		this.versonname = versonname;
		this.m = m;
		this.width = width;
		this.height = height;
	}

	public String getCity() {
		return city;
	}


	public String getOid() {
		return oid;
	}

	public String getChannel() {
		return channel;
	}

	public String getVersonname() {
		return versonname;
	}

	public String getM() {
		return m;
	}

	/**
	 * Despite its spelling, returns the width field; height has its own getter.
	 */
	public int getWith() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
