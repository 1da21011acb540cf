/*
 * Serializable pair of a city name and the letters in py, so it can go into an Intent or Bundle as
 * an extra.
 */
package com.jaltaren.vo;

import java.io.Serializable;

/**
 * 城市名和它拼音的首字母
 */
public class CityData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cityname;
	private String py;

	public CityData(String cityname, String py) {
		this.cityname = cityname;
		this.py = py;
	}

	public String getCityname() {
		return cityname;
	}

	public String getPy() {
		return py;
	}
}
