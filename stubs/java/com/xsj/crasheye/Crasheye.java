// Stand-in for the Crasheye crash-reporting SDK: there is no report server, so init does nothing.
package com.xsj.crasheye;

import android.content.Context;

public class Crasheye {

    public static void init(Context context, String appKey) {
    }
}
