/*
 * Tests the trend detail screen against a StubServer and holds helpers that the image pager test
 * shares. start records each ActivityController in the static STARTED list, and destroyAll pauses,
 * stops and destroys them in that order before clearing the list. Each @After therefore takes the
 * screens off RxBus before the server stops. ask runs one presenter call with a throwaway view and
 * waits for either the data or the error code, and trend fetches a Trend through it.
 */
package com.brarolia.ttcj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.bean.UserHead;
import com.brarolia.ttcj.presenter.TrendDetailPresenter;
import com.brarolia.ttcj.presenter.UserHeadPresenter;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.view.base.BaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The trend detail, opened as the lists open it (the "trendId" extra). */
@RunWith(RobolectricTestRunner.class)
public class TrendDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = ScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        destroyAll();
        server.stop();
    }

    /** Activities started by a test, destroyed after it so they leave RxBus. */
    static final List<ActivityController<?>> STARTED = new ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    static void destroyAll() {
        // Walks each screen through pause and stop before destroy, following the lifecycle order.
        for (ActivityController<?> c : STARTED) c.pause().stop().destroy();
        STARTED.clear();
    }

    /** What the server answers to one presenter call: the data, or the error code. */
    static Object ask(Consumer<BaseView> call) throws Exception {
        Object[] out = new Object[1];
        call.accept(new BaseView() {
            @Override
            public void onDataLoaded(String tag, Object data) {
                // Null data becomes TRUE so that a successful call with no payload still ends the
                // wait, which polls for non-null.
                out[0] = data == null ? Boolean.TRUE : data;
            }

            @Override
            public void onError(String tag, String code, String msg) {
                // An error answer yields the code string, so trend() throws ClassCastException
                // when the server reports an error.
                out[0] = code;
            }
        });
        ScreenTestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    static Trend trend(String id) throws Exception {
        return (Trend) ask(v -> new TrendDetailPresenter("t", v).execute(id));
    }

    private TrendDetailActivity open(String trendId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class).putExtra("trendId", trendId);
        return start(TrendDetailActivity.class, intent);
    }

    @Test
    public void showsTextAndPhotosAndFollowAndFavouriteChangeOnTheServer() throws Exception {
        TrendDetailActivity activity = open("3");
        TextView content = activity.findViewById(R.id.content_tv);
        // The content is filled only after the trend loads, so the test waits for non-empty text
        // first.
        ScreenTestSupport.waitFor(() -> content.length() > 0);
        assertEquals("新款上架 第3款", content.getText().toString());
        assertEquals("商品编号：D00003", ((TextView) activity.findViewById(R.id.good_num_tv)).getText().toString());
        assertEquals("1/4", ((TextView) activity.findViewById(R.id.activity_user_detail_photo_num)).getText().toString());
        // the four photos and the empty slot the adapter hides after them
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.photo_rv)).getAdapter().getItemCount());

        TextView collect = activity.findViewById(R.id.collect_tv);
        collect.performClick();
        ScreenTestSupport.waitFor(() -> "已收藏".contentEquals(collect.getText()));
        // The favourite is stored on the server: a fresh fetch of trend 3 reports 1.
        assertEquals(1, trend("3").getIs_favorites());

        // user 1 follows user 4 in the seed: the tap unfollows
        activity.findViewById(R.id.attention_tv).performClick();
        // Asks the server again on every poll until user 4 reads as not followed.
        ScreenTestSupport.waitFor(() -> ((UserHead) ask(v -> new UserHeadPresenter("u", v).getUserHead("4"))).getIs_attention() == 0);
    }

    @Test
    public void aTrendThatFailsToLoadShowsTheErrorAndIgnoresTaps() throws Exception {
        // The server has no trend 999, so loading fails and an error toast shows.
        TrendDetailActivity activity = open("999");
        ScreenTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        activity.findViewById(R.id.collect_tv).performClick();
        activity.findViewById(R.id.shop_tv).performClick();
        ScreenTestSupport.waitFor(() -> true);
        // Without a loaded trend, the taps leave the favourite label unchanged and start no other
        // screen.
        assertEquals("收藏", ((TextView) activity.findViewById(R.id.collect_tv)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
