/*
 * Carries one QR business card: who published it, its title, WeChat id, QR image address,
 * description, type and update time, plus the Province, City and Industry it is filed under. It is
 * a plain Serializable holder with no logic of its own.
 */
package com.evdatix.bean;

import java.io.Serializable;

/**
 * 二维码名片实体类（个人名片 type 1，群名片 type 2）
 */
public class QrCode implements Serializable {
	private String id; // 名片ID
	private String userId; // 发布者ID
	private String nickName; // 发布者昵称
	private String headImgUrl; // 发布者头像
	private String title_name; // 标题
	private String wx; // 微信号
	private String qrCodeUrl; // 二维码图片地址
	private String description; // 简介
	/**
	 * Stored as a String, so a test against it must compare text such as "1", not an int.
	 */
	private String type; // 1个人，2群
	private String updateTime; // 更新时间
	/**
	 * Serializing a card carries the whole Province object, including whatever city list it holds,
	 * not just its name or code.
	 */
	private Province province;
	private City city;
	/**
	 * Industry must also be Serializable, or writing a card with an industry set throws
	 * NotSerializableException.
	 */
	private Industry industry;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public String getWx() {
		return wx;
	}

	public void setWx(String wx) {
		this.wx = wx;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Industry getIndustry() {
		return industry;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}
}
