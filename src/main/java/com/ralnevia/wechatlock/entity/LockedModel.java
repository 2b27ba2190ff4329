/*
 * Record of one locked app: its type, package name, disguise id and password. The password may be
 * null for gesture-only disguises such as the crash screen.
 */
package com.ralnevia.wechatlock.entity;

/**
 * 已加锁应用的数据库记录
 */
public class LockedModel {
	private int appType;
	private String packageName;
	private int guiseTypeId;
	private String password;

	public LockedModel(int appType, String packageName, int guiseTypeId, String password) {
		this.appType = appType;
		this.packageName = packageName;
		this.guiseTypeId = guiseTypeId;
		this.password = password;
	}

	public int getAppType() {
		return appType;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getGuiseTypeId() {
		return guiseTypeId;
	}

	public String getPassword() {
		return password;
	}
}
