/*
 * One keypad key, holding its label, its numeric value and whether it is a delete key, all fixed
 * at construction.
 */
package com.ralnevia.wechatlock.entity;

/**
 * 密码键盘的一个按键
 */
public class KeyBoardModel {
	private String displayText;
	private int value;
	private boolean isDelete;

	public KeyBoardModel(String displayText, int value, boolean isDelete) {
		this.displayText = displayText;
		this.value = value;
		this.isDelete = isDelete;
	}

	public String getDisplayText() {
		return displayText;
	}

	public int getValue() {
		return value;
	}
}
