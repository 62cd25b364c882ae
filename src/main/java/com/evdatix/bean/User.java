/*
 * Bundles the four values the full-size QR code page needs, all set once through the constructor;
 * only the name and the QR image address have getters. Being Serializable, it can be put into an
 * Intent extra.
 */
package com.evdatix.bean;

import java.io.Serializable;

/**
 * 名片所属用户，传给二维码大图页面
 */
public class User implements Serializable {
	private String id; // 名片ID
	private String name; // 昵称
	private String headImgUrl; // 头像地址
	private String qrCodeUrl; // 二维码图片地址

	public User(String id, String name, String headImgUrl, String qrCodeUrl) {
		this.id = id;
		this.name = name;
		this.headImgUrl = headImgUrl;
		this.qrCodeUrl = qrCodeUrl;
	}

	public String getName() {
		return name;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}
}
