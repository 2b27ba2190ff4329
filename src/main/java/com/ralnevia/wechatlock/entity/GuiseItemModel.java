/*
 * Value for one row of a disguise list, holding an id, image resource, title and description that
 * are set once in the constructor.
 */
package com.ralnevia.wechatlock.entity;

/**
 * 伪装列表的一项
 */
public class GuiseItemModel {
	private int id;
	private int imageRes;
	private String title;
	private String description;

	public GuiseItemModel(int id, int imageRes, String title, String description) {
		this.id = id;
		this.imageRes = imageRes;
		this.title = title;
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
