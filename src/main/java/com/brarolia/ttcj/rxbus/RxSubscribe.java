/*
 * Declares the runtime-visible annotation that RxBus.register finds by reflection. code selects
 * which posts arrive, and observeOnThread picks the EventThread whose scheduler runs the method.
 */
package com.brarolia.ttcj.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-parameter method of an object registered on RxBus: it receives what is posted
 * under code, when the posted object fits its parameter type, on the thread observeOnThread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxSubscribe {
    int code();

    EventThread observeOnThread();
}
