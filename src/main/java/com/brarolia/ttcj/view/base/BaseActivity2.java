/*
 * Adds an Rx lifecycle stream to BaseActivity. Each lifecycle callback pushes its event into a
 * BehaviorSubject, and bindUntilEvent hands that subject to RxLifecycle, so a stream bound with it
 * completes when the chosen event arrives. Events on the way up are sent after super, and events
 * on the way down before it.
 */
package com.brarolia.ttcj.view.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the screens that take presenter answers. bindUntilEvent ends a stream at a lifecycle
 * event of the screen.
 */
public abstract class BaseActivity2 extends BaseActivity implements BaseView {

    /**
     * A BehaviorSubject gives a new subscriber the latest event at once, followed by all later
     * ones.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent only after BaseActivity.onCreate has run initView, initListener and initData.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Sent before super.onPause, so streams bound until PAUSE end before the screen is paused.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
