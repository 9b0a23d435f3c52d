/*
 * Eagerly created singleton list of live activities, fed by AppBaseActivity, used to finish every
 * open instance of a given class.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的页面 (AppBaseActivity 创建时加入, 销毁时移除)
 */
public class ActivityTask {

    private static final ActivityTask INSTANCE = new ActivityTask();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTask getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first equal entry, if there is one.
        activities.remove(activity);
    }

    /**
     * 关闭该类的所有页面
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, so the list may change during the loop without breaking the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match only; subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }
}
