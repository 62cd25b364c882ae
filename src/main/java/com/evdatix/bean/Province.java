/*
 * Holds a province's name and id together with a list of City entries, filled by GetProvinceData
 * from the area file and listed by MyAdapter. The same kind of City list is what CityPopup
 * displays.
 */
package com.evdatix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份实体类
 */
public class Province implements Serializable {
	private String province; // 省份名称
	private String province_code; // 省份ID
	/**
	 * getList and setList hand over this reference itself, so changing the returned list changes
	 * the province's cities.
	 */
	private List<City> list; // 下属城市，"全部"在第一位

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public List<City> getList() {
		return list;
	}

	public void setList(List<City> list) {
		this.list = list;
	}
}
