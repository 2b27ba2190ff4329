/*
 * Plain stand-in for the push service's client (not served by a registry, and no push server
 * is reached from here): setTags answers at once with code 0 and the tags given.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Context context) {
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, null, tags);
		}
	}
}
