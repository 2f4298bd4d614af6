/*
 * Keeps a process-wide list of opened activities through a lazily created singleton. getInstance
 * is synchronized, so two threads calling it at once still get one instance. The list holds only
 * weak references, so entries whose activity has been collected are pruned each time a new one is
 * added.
 */
package com.quamenia.firstequipwork.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录已打开的 Activity。只持有弱引用，已销毁的页面不会因此泄漏。
 */
public class MyActivityManager {

    private static MyActivityManager sInstance;

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    private MyActivityManager() {
    }

    public static synchronized MyActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new MyActivityManager();
        }
        return sInstance;
    }

    /**
     * Drops collected entries first, so the list grows only with activities that are still
     * reachable. Adding the same activity twice stores two entries.
     */
    public void addActivity(Activity activity) {
        // 顺便清掉已被回收的引用
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        // Removal goes through the iterator. Calling remove on the list during the loop would
        // throw ConcurrentModificationException.
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        mActivities.add(new WeakReference<>(activity));
    }
}
