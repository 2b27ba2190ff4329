/*
 * Loads config.properties from the app's assets once, into a synchronized lazy singleton that
 * holds a debug flag and two URL strings read from the DEBUG, URL_APKINFO and URL_HOST keys. If
 * the asset can't be opened, getInstance returns null and the next call tries again.
 */
package com.ralnevia.wechatlock.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
项目配置信息类
 */
//配置文件类
public class Config {
	private static Config config;
	
	private boolean isDebug;//是否调试版本
	private String apkInfoUrl;//更新信息服务器地址
	private String hostUrl;//主机地址

	public Config(InputStream configIS) {
		Properties configP = new Properties();
		try {
			// An IOException while parsing becomes an unchecked RuntimeException, so getInstance's
			// IOException handler does not catch it.
			configP.load(configIS);
		} catch (IOException e) {
			throw new RuntimeException("加载配置文件失败");
		}
		
		// Boolean.valueOf is true only for "true" in any letter case; a missing or other value
		// gives false.
		isDebug = Boolean.valueOf(configP.getProperty("DEBUG"));
		apkInfoUrl = configP.getProperty("URL_APKINFO");
		hostUrl = configP.getProperty("URL_HOST");
	}

	/**
	 * 配置文件类为单例
	 * @param context
	 * @return
	 */
	public static synchronized Config getInstance(Context context) {
		if (config == null) {
			InputStream configIS = null;
			try {
				configIS = context.getAssets().open("config.properties");
				config = new Config(configIS);
			} catch (IOException ex) {
				// A failed open leaves config null; the close in finally may then hit a null
				// stream, and that exception is swallowed.
				Log.w("", ex);
			} finally {
				try {
					configIS.close();
				} catch (Exception ex) {
				}
			}
		}
		return config;
	}
	
	/**
	 * 是否调试版本
	 * @return
	 */
	public boolean isDebug() {
		return isDebug;
	}

	public String getApkInfoUrl() {
		return apkInfoUrl;
	}

	public String getHostUrl() {
		return hostUrl;
	}

}
