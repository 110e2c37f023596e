/*
 * Names the scheduler that RxBus hands each subscriber's events to. MAIN is currently the only
 * choice.
 */
package com.brarolia.ttcj.rxbus;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The thread an @RxSubscribe method is called on.
 */
public enum EventThread {
    /** The Android main thread. */
    MAIN(AndroidSchedulers.mainThread());

    /**
     * Used by RxBus in observeOn, so it decides which thread runs the subscriber method.
     */
    final Scheduler scheduler;

    EventThread(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
