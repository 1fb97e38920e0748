/*
 * Keeps a static list of live activities in creation order, newest last, and offers ways to open
 * pages or unwind them.
 */
package com.example.administrator.yiluxue.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转，并保存当前存活的页面
 */
public class ActivityNavigator {
    private static final List<Activity> activities = new ArrayList<>();

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * @param keepCurrent false 时关闭当前页面
     */
    public static void start(Activity activity, Intent intent, boolean keepCurrent) {
        activity.startActivity(intent);
        if (!keepCurrent) {
            activity.finish();
        }
    }

    /**
     * 回到最近打开的 cls 页面，关闭它之上的页面
     */
    public static void navigateTo(Class<?> cls) {
        // Walks from newest to oldest, finishing and removing each page until it meets an instance
        // of cls (subclasses count); that page stays open. If none matches, every registered page
        // is finished and the list ends empty.
        for (int i = activities.size() - 1; i >= 0 && !cls.isInstance(activities.get(i)); i--) {
            activities.remove(i).finish();
        }
    }

    public static void finishAll() {
        // Iterates a copy so the loop never depends on the list changing while pages finish; clear
        // then empties it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
