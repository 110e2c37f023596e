/*
 * Keeps one shared list of live activities in the order they were added, and finishes them by
 * exact class. finishActivity, finishAll and finishAllExcept loop over a copy of the list, so
 * removals made while screens close cannot disturb the loop.
 */
package com.brarolia.ttcj.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, oldest first. The base activities add themselves in onCreate and remove
 * themselves in onDestroy.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Adding the same activity twice stores it twice, and remove drops only the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen of class cls.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Classes are compared exactly, so an instance of a subclass of cls is not matched.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every screen opened after the newest one of class cls, which shows again.
     */
    public void backTo(Class<?> cls) {
        // Walks from the newest screen down. If no screen of class cls is open, every screen is
        // finished.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == cls) {
                return;
            }
            // finish only asks the system to close the screen, and the entry stays in the list
            // until that screen's onDestroy removes it, so the indexes stay valid during this
            // loop.
            activity.finish();
        }
    }

    public void returnToActivity(Class<?> cls) {
        backTo(cls);
    }
}
