/*
 * Pairs a ResolveInfo with a display name and orders such pairs by that name, ignoring case, so a
 * list of them can be sorted alphabetically.
 */
package com.ralnevia.wechatlock.entity;

import android.content.pm.ResolveInfo;
import android.util.Log;

public class ResolveInfoModel implements Comparable {

	private ResolveInfo resolveInfo;
	private String appName;
	
	public ResolveInfoModel(ResolveInfo resolveInfo, String appName){
		this.resolveInfo = resolveInfo;
		this.appName = appName;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public int compareTo(Object arg0) {
		// The raw Comparable forces a cast, so comparing with any other type throws
		// ClassCastException, and a null name on either side throws NullPointerException. Each
		// comparison also logs both names.
		ResolveInfoModel resolveInfoModel  = (ResolveInfoModel) arg0;
		Log.i("johndoeTag", "compareTo(), resolveInfoModel name: " + resolveInfoModel.getAppName() + ", self: " + this.appName);
		return this.appName.compareToIgnoreCase(resolveInfoModel.getAppName());
	}
}
