/*
 * Holds the Application instance in a static field for code that has no Context of its own.
 */
package com.quamenia.firstequipwork;

import android.app.Application;

/**
 * 应用入口，保存全局 Application 供工具类使用（网络判断、Toast）。
 */
public class App extends Application {

    private static App sApp;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
    }

    public static App getApp() {
        return sApp;
    }
}
