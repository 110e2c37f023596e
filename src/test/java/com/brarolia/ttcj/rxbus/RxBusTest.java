/*
 * Checks RxBus dispatch. Subscriber marks methods with RxSubscribe by code, and each post is
 * expected to reach only the method whose code and parameter type both match, running on the main
 * thread, until the subscriber unregisters. postFromWorker posts from a joined worker thread, then
 * idles the main looper, so any delivery has run before the calls are checked.
 */
package com.brarolia.ttcj.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    public static class Subscriber {
        final List<String> calls = new ArrayList<>();

        @RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
        public void onText(String s) {
            // Each entry records the value and whether it arrived on the main thread.
            calls.add("text " + s + onMain());
        }

        @RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
        public void onNumber(int n) {
            calls.add("number " + n + onMain());
        }

        @RxSubscribe(code = 8, observeOnThread = EventThread.MAIN)
        public void onOther(String s) {
            calls.add("other " + s + onMain());
        }

        private static String onMain() {
            return Thread.currentThread() == Looper.getMainLooper().getThread() ? " on main" : " elsewhere";
        }
    }

    private static void postFromWorker(int code, Object obj) throws InterruptedException {
        Thread worker = new Thread(() -> RxBus.getDefault().post(code, obj));
        worker.start();
        // Joining first ensures post has returned before the looper is idled to run what it
        // queued.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postReachesTheMethodOfItsCodeAndTypeOnTheMainThreadUntilUnregister() throws Exception {
        Subscriber subscriber = new Subscriber();
        RxBus.getDefault().register(subscriber);

        postFromWorker(7, "a");
        // The int 3 is boxed, yet it is expected at onNumber(int), and code 7's String method is
        // not called with it.
        postFromWorker(7, 3);
        postFromWorker(8, "b");
        // Code 9 has no method, so nothing is recorded.
        postFromWorker(9, "c");
        assertEquals(List.of("text a on main", "number 3 on main", "other b on main"), subscriber.calls);

        subscriber.calls.clear();
        // This post comes from the test thread and is left queued. Since the list stays empty, the
        // queued delivery is dropped once unregister runs.
        RxBus.getDefault().post(7, "queued");
        RxBus.getDefault().unregister(subscriber);
        postFromWorker(7, "d");
        postFromWorker(8, "e");
        assertEquals(List.of(), subscriber.calls);
    }
}
