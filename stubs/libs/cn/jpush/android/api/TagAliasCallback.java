// Stand-in for the push SDK's TagAliasCallback: told the outcome of setting an alias or tags (0 = done).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
