/*
 * Wraps Android SharedPreferences in static helpers that read and write one private preferences
 * file, reached through the application context from MyApplication. Every getter takes a default
 * that is returned when the key is absent, and every setter writes synchronously with commit().
 * setStringValue stores strings Base64-encoded through encodeString, and getStringValue decodes
 * them through decodeString. obtainStringValue returns the stored text without decoding, so a
 * string key must be read back with the helper that matches how it was written.
 * getDefaultBooleanValue alone reads the app's default preferences file instead of this one.
 */
package com.ralnevia.wechatlock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralnevia.wechatlock.app.MyApplication;
import com.sun.misc.BASE64Decoder;
import com.sun.misc.BASE64Encoder;

import java.io.IOException;

public class PreferenceUtil {

	// app级别的设置 access_token attr定义
	public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	/**
	 * Key names for entries in the SETTING file. Each key should keep one value type, because
	 * reading it with a getter of another type fails.
	 */
	public static final String SIM_SERIAL = "SIM_SERIAL";
	public static final String APP_VERIFY_PASSWORD = "APP_VERIFY_PASSWORD";
	public static final String LAST_VERIFY_TIMEMILLION="LAST_VERIFY_TIMEMILLION";
	public static final String SESSION_EFFECTIVE = "SESSION_EFFECTIVE";
	public static final String LOCKED_APP_PACKAGENAMES = "LOCKED_APP_PACKAGENAMES";
	public static final String SHORTCUT_SETTING = "SHORTCUT_SETTING";
	public static final String FIRST_RUN = "FIRST_RUN";
	public static final String LOGIN_TYPE = "LOGIN_TYPE";
	public static final String MOBILE = "MOBILE";
	public static final String LATEST_SHARE_TYPE = "LATEST_SHARE_TYPE";
	public static final String CACHE_ENABLE = "CACHE_ENABLE";
	public static final String FIRST_FINGER_TIP = "FIRST_FINGER_TIP";
	
	public static final String ANTI_UNINSTALL_ENABLE = "ANTI_UNINSTALL_ENABLE";
	
	public static final String GUISE_FINGER_SEQUENCE = "GUISE_FINGER_SEQUENCE";
	
	

	/**
	 * Name of the private file that every helper here uses except getDefaultBooleanValue.
	 */
	private static final String SETTING = "preference_globl_setting";

	private static final String TAG = "PreferenceUtil";

	public PreferenceUtil() {
	}

	/**
	 * 清除已存在的数据
	 * 
	 * @param key
	 */
	public static void removeData(String key) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		// commit() writes to disk before returning, so each removal blocks the calling thread
		// until the change is stored.
		editor.commit();
	}

	/**
	 * 判断preference key是否存在
	 * 
	 * @param preferencekey
	 * @return boolean
	 */
	public static boolean isPreferenceExist(String preferencekey) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Returns true for any stored key, including one that holds an encoded empty string; it
		// says nothing about the value's type.
		return settings.contains(preferencekey);
	}

	/**
	 * 根据preference key获取boolean类型的value
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 * @return boolean
	 */
	public static boolean getbooleanValue(String preferencekey,
			boolean defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return settings.getBoolean(preferencekey, defaultvalue);
	}

	/**
	 * 从默认的SharedPreferences中根据key获取boolean类型的value
	 * 
	 * @param key
	 * @param defaultvale
	 * @return boolean
	 */
	public static boolean getDefaultBooleanValue(String key,
			boolean defaultvale) {
		Context ctx = MyApplication.getApplication();
		// Reads the default preferences file, which is a different store from SETTING, so a flag
		// written with setBooleanValue is not seen here.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(key, defaultvale);
	}

	/**
	 * 根据preference key获取String类型的value，并进行Base64解码
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 * @return string
	 */
	public static String getStringValue(String preferencekey,
			String defaultvalue) {
		String valueStr = "";
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// The default also goes through decodeString, so it comes back decoded: a default of
		// "YWJj" is returned as "abc", and a plain-text default may come back altered.
		valueStr = settings.getString(preferencekey, defaultvalue);
		// Any failure while decoding, including an unchecked exception, is swallowed, and valueStr
		// keeps the raw stored or default text.
		try {
			valueStr = decodeString(valueStr);
		} catch (IOException e) {

		} catch (Throwable e) {

		}
		return valueStr;
	}

	/**
	 * 根据preference key获取int类型的value
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 * @return int
	 */
	public static int getIntValue(String preferencekey, int defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// SharedPreferences.getInt throws ClassCastException when the key holds a value of another
		// type, such as one saved with setLongValue.
		return settings.getInt(preferencekey, defaultvalue);
	}

	/**
	 * 根据preference key获取float类型的value
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 * @return float
	 */
	public static float getFloatValue(String preferencekey, float defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return settings.getFloat(preferencekey, defaultvalue);
	}

	/**
	 * 根据preference key获取long类型的value
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 * @return long
	 */
	public static long getlongValue(String preferencekey, long defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// A key written with setIntValue is stored as an int and cannot be read here as a long.
		return settings.getLong(preferencekey, defaultvalue);
	}

	/**
	 * 设置boolean值
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 */
	public static void setBooleanValue(String preferencekey, boolean defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Despite its name, defaultvalue is the value that gets stored, not a fallback; the same
		// holds for the other setters.
		editor.putBoolean(preferencekey, defaultvalue);
		editor.commit();
	}

	/**
	 * 设置int值
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 */
	public static void setIntValue(String preferencekey, int defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(preferencekey, defaultvalue);
		editor.commit();
	}

	/**
	 * 设置long值
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 */
	public static void setLongValue(String preferencekey, long defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(preferencekey, defaultvalue);
		editor.commit();
	}

	/**
	 * 获取String类型的value 不对返回的string类型的value进行解码
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 * @return
	 */
	public static String obtainStringValue(String preferencekey,
			String defaultvalue) {
		String valueStr = "";
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// For keys written by setStringValue this returns the Base64 form, not the original text.
		valueStr = settings.getString(preferencekey, defaultvalue);
		return valueStr;
	}

	/**
	 * 设置String值（Base64编码后保存）
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 */
	public static void setStringValue(String preferencekey, String defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// If encodeString throws IOException, nothing is put and commit() saves no change, so the
		// previous value stays. A null value makes str.getBytes() throw NullPointerException,
		// which is not caught here.
		try {
			editor.putString(preferencekey, encodeString(defaultvalue));
		} catch (IOException e) {

		}
		editor.commit();
	}

	/**
	 * 设置float值
	 * 
	 * @param preferencekey
	 * @param defaultvalue
	 */
	public static void setFloatValue(String preferencekey, float defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(preferencekey, defaultvalue);
		editor.commit();
	}

	/**
	 * Preference String的Base64编码
	 * 
	 * @param str
	 * @return String
	 * @throws IOException
	 */

	public static String encodeString(String str) throws IOException {
		BASE64Encoder encoder = new BASE64Encoder();
		// getBytes() here and new String() in decodeString both use the platform default charset,
		// so a value round-trips only when both run with the same charset.
		String encodedStr = new String(encoder.encodeBuffer(str.getBytes()));
		// trim() drops surrounding whitespace, such as a line break appended by encodeBuffer, so
		// for example "abc" is stored as the single token "YWJj".
		return encodedStr.trim();
	}

	/**
	 * Preference String的Base64解码
	 * 
	 * @param str
	 * @return String
	 * @throws IOException
	 */

	public static String decodeString(String str) throws IOException {
		BASE64Decoder dec = new BASE64Decoder();
		// Turns the decoded bytes back into text in the default charset, which gives the string
		// passed to encodeString when the charsets match.
		String value = new String(dec.decodeBuffer(str));
		return value;
	}

}
