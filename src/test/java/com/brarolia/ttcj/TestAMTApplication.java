/*
 * Robolectric calls beforeTest, prepareTest and afterTest on this application around every test.
 * Only afterTest does any work, calling Glide.tearDown so the next test's application starts with
 * a fresh loader.
 */
package com.brarolia.ttcj;

import com.brarolia.ttcj.app.AMTApplication;
import com.bumptech.glide.Glide;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application of every test (robolectric.properties). Glide keeps one instance for the whole
 * JVM while each test gets a new application, so the image loader is torn down after each test.
 */
public class TestAMTApplication extends AMTApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Glide.tearDown();
    }
}
