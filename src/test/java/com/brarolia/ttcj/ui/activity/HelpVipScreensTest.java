/*
 * Drives the help screen and the VIP centre under Robolectric, with a StubServer started before
 * each test and stopped after it. The help test waits for the article list to fill and lays it out
 * so rows exist as children. It checks the first title and follows its click into WebViewActivity2
 * carrying type 11. The VIP test marks the user as not VIP, waits for the rights list and taps
 * open. It then expects the payment to end unfinished, with the stored VIP flag still 0.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ScreenTestSupport.startServer;
import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Help articles and the VIP centre, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpVipScreensTest {
    StubServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void helpArticlesListAndOpen() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("type", 1)).setup().get();
        RecyclerView rv = help.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Under Robolectric the RecyclerView is never sized by a parent, so measuring and laying
        // it out by hand is what creates the row views that getChildAt(0) reads.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        TextView first = rv.getChildAt(0).findViewById(R.id.tv);
        assertEquals("如何参与抽奖", first.getText().toString());
        first.performClick();
        Intent open = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("type", 0));
        // Building the opened screen from the exact intent checks that it starts with the extras
        // the help list gave it.
        Robolectric.buildActivity(WebViewActivity2.class, open).setup();
    }

    @Test
    public void vipRightsListAndPaymentStaysUnpaid() throws Exception {
        // Starting from 0 is what gives the last assertion meaning: the flag must still be 0 after
        // a payment that does not complete.
        SpUtils.put("KEY_IS_VIP", 0);
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        RecyclerView rv = vip.findViewById(R.id.activity_vip_interests_rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        vip.findViewById(R.id.open_tv).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, SpUtils.get("KEY_IS_VIP", 0));
    }
}
