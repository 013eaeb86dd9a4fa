// Stand-in for JPush's JPushInterface: no push service here; it keeps the alias and tags the app sets.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static String alias;
    public static Set<String> tags;

    public static void setAlias(Context context, int sequence, String alias) {
        // Only stored here; the real JPush SDK sends the alias to its server and reports the
        // result later.
        JPushInterface.alias = alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags;
    }
}
