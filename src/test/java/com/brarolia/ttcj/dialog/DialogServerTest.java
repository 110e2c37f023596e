package com.brarolia.ttcj.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The dialogs that talk to the server stand-in, built as their callers build them. */
@RunWith(RobolectricTestRunner.class)
public class DialogServerTest {

    public static class Subscriber {
        final List<Object> posts = new ArrayList<>();

        @RxSubscribe(code = 152, observeOnThread = EventThread.MAIN)
        public void paySuc(String s) {
            posts.add("152 " + s);
        }
    }

    private StubServer server;
    private Activity activity;
    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:" + server.port() + "/");
        SpUtils.put("KEY_TOKEN", "test-token");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RxBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        RxBus.getDefault().unregister(subscriber);
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void guaranteePaymentAnsweredUnpaidNeverPostsThePaidCode() throws Exception {
        // As OpenSupportActivity builds it.
        GuaranteePayer payer = new GuaranteePayer(activity, "500", "担保金", 152, 1);
        payer.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), subscriber.posts);
        assertTrue(payer.isShowing());
    }
}
