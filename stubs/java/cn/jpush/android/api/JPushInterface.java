// Stand-in for the JPush SDK's JPushInterface: there is no push server, so it only keeps the alias set last in memory.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String sAlias;

    public static void init(Context context) {
    }

    /**
     * @param sequence 调用序号（回调时区分请求用，这里没有回调）
     */
    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }
}
