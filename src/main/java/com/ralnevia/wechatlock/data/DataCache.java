/*
 * Holds app-wide values in a static key-value map. Version name, phone info and IMEI come from
 * AppUtil on first request and are reused after that; callers store the login token and a clock
 * offset. Two static timestamps start at class-load time and change only through their setters.
 */
package com.ralnevia.wechatlock.data;

import com.ralnevia.wechatlock.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    
	private final static String DATACACHE_VERSION = "DATACACHE_VERSION";
    private final static String DATACACHE_CERT  ="DATACACHE_CERT";
    private final static String DATACACHE_USER_AGENT="DATACACHE_USER_AGENT";
    private final static String DATACACHE_IMEI = "DATACACHE_IMEI";
    private final static String DATACACHE_TOKEN ="DATACACHE_TOKEN";
    private final static String DATACACHE_DIFF_TIME = "DATACACHE_DIFF_TIME";
    private final static String DATACACHE_PHONENUM = "DATACACHE_PHONENUM";
    public final static String DATACACHE_KEY_APP = "DATACACHE_KEY_APP";
    private final static String DATACACHE_KEYCAHCE ="DATACACHE_KEYCAHCE";
    public final static String DATACACHE_KEY_PUBLICKEY = "DATACACHE_KEY_PUBLICKEY";
    public final static String DATACACHE_KEY_SERVER_SESSION = "DATACACHE_KEY_SERVER_SESSION";
    public static long SNDA_TIME = System.currentTimeMillis();
    public static long LOCAL_TIME = System.currentTimeMillis();
    
    /**
     * Returns the last value given to setSndaTime, or the class-load time if none was set; it does
     * not advance by itself.
     */
    public static final long timeMillis(){
    	return SNDA_TIME;
    }
    
    public static long setSndaTime(long snda){
    	SNDA_TIME = snda;
    	return SNDA_TIME;
    }
    
    public static void setLocalTime(long local){
    	LOCAL_TIME = local;
    }

	/**
	 * The static methods and every instance share this map, but only the constructor creates it. A
	 * DataCache must be constructed before any static get, put or remove, and each new instance
	 * replaces the map with an empty one.
	 */
	private static Map<String, Object> contextInfo;

	public DataCache() {
		contextInfo = new HashMap<String, Object>();
	}

	public static Object get(String key) {
		// A null key gives null without touching the map.
		if (key != null) {
			return contextInfo.get(key);
		} else {
			new IllegalArgumentException(
					"null pointer value for key via get(String key)");
			return null;
		}
	}

	public static void put(String key, Object value) {
		// Null keys and null values are skipped, so a stored value is never null. The lazy getters
		// rely on this and treat a null result as "not computed yet".
		if (key != null && value != null) {
			contextInfo.put(key, value);
		} else {
			new IllegalArgumentException(
					"null pointer value for key or value via put(String key, Object value)");
		}
	}

	public static Object remove(String key) {
		return contextInfo.remove(key);
	}

	public void clear() {
		contextInfo.clear();
	}

	public String getVersionName() {
		// Reads the map directly instead of going through get, then caches the AppUtil result
		// under its key.
		String version = (String) contextInfo.get(DATACACHE_VERSION);
		if (version == null) {
			version = AppUtil.getVersionName();
			contextInfo.put(DATACACHE_VERSION, version);
		}
		return version;
	}
	
	public static String getUserAgentData(){
		String data = (String) get(DATACACHE_USER_AGENT);
		// Computed once through AppUtil and then served from the map. If AppUtil returns null, put
		// skips it and the next call computes it again.
		if(data == null){
			data = AppUtil.collectPhoneInfo();
			put(DATACACHE_USER_AGENT, data);
		}
		return data;
	}
	
	public static String getIMEI(){
		String code = (String) get(DATACACHE_IMEI);
		if(code == null){
			code = AppUtil.getIMEI();
			put(DATACACHE_IMEI, code);
		}
		return code;
	}
	
	/**
	 * Returns system time plus the stored offset, or plain system time when no offset is set. For
	 * example, an offset of -500 turns 10,000 into 9,500.
	 */
	public long getRealTime(){
		Long diffTime = (Long)get(DATACACHE_DIFF_TIME);
		if (diffTime == null) {
			diffTime = 0L;
		}
		
		return System.currentTimeMillis() + diffTime;
	}
	
	public void setDiffTime(long diffTime){
		put(DATACACHE_DIFF_TIME, diffTime);
	}

    /**
     * Returns null when no token has been set or after removeAuth.
     */
    public static String getAuth() {
    	String token = (String)DataCache.get(DATACACHE_TOKEN);
    	
        return token;
    }
	
	public void setAuth(String auth) {
		put(DATACACHE_TOKEN, auth);
	}
	
	public void removeAuth(){
		remove(DATACACHE_TOKEN);
	}
	
}
