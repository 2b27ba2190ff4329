/*
 * Stand-in for the push service's callback type (the push SDK is not served by a registry).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
