/*
 * Serializable bean holding an industry's id and name as strings, with getters, setters, a full
 * and an empty constructor, and a toString printing both fields.
 */
package com.evdatix.bean;

import java.io.Serializable;

/**
 * 行业实体类
 */
public class Industry implements Serializable {
	private String iuty_Id; // 行业ID
	private String iuty_Name; // 行业名称

	public String getIuty_Id() {
		return iuty_Id;
	}

	public void setIuty_Id(String iuty_Id) {
		this.iuty_Id = iuty_Id;
	}

	public String getIuty_Name() {
		return iuty_Name;
	}

	public void setIuty_Name(String iuty_Name) {
		this.iuty_Name = iuty_Name;
	}
	

	
	public Industry(String iuty_Id, String iuty_Name) {
		super();
		this.iuty_Id = iuty_Id;
		this.iuty_Name = iuty_Name;
	}

	/**
	 * Leaves both fields null until the setters are called.
	 */
	public Industry() {
		super();
	}

	@Override
	public String toString() {
		return "Industry [iuty_Id=" + iuty_Id + ", iuty_Name=" + iuty_Name
				+ "]";
	}

}
