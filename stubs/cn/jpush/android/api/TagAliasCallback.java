/*
 * Stand-in for the JPush Android client SDK (cn.jpush.android.api), which no registry serves:
 * the result callback of setAlias/setTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
