/*
 * Holds one city's name and id, as GetProvinceData reads them from the area file and SubAdapter
 * shows them; Serializable, like the Province and QrCode that hold it.
 */
package com.evdatix.bean;

import java.io.Serializable;

/**
 * 城市实体类
 */
public class City implements Serializable {
	private String city; // 城市名称
	private String city_code; // 城市ID

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
}
