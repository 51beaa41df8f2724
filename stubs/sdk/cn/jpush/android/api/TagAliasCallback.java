// Stand-in for the JPush SDK (not served by any registry): the answer to a set-alias/set-tags call.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
