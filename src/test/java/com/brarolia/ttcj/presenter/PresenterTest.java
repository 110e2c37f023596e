/*
 * Drives presenters against an in-process StubServer on a free port, pointing the base URL
 * preference at it and storing a token before each test. Presenters answer from another thread
 * onto the main looper. await therefore sleeps and drains the looper until hideLoading sets the
 * View's ended flag, and load resets that flag before each call. View keeps only the latest data,
 * code and msg, so every assertion reads the most recent request's outcome.
 */
package com.brarolia.ttcj.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Presenters against the server stand-in, used as their screens use them. */
@RunWith(RobolectricTestRunner.class)
public class PresenterTest {

    /**
     * Started fresh for each test and stopped in tearDown.
     */
    StubServer server;

    /** Records what a presenter calls back. */
    static class View implements BaseView {
        Object data;
        String code, msg;
        /**
         * Set by hideLoading, which the tests treat as the end of a request on both the success
         * path and the error path.
         */
        boolean ended;

        @Override
        public void onDataLoaded(String tag, Object data) {
            this.data = data;
        }

        @Override
        public void onError(String tag, String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void hideLoading(String tag) {
            ended = true;
        }
    }

    /** Listens to RxBus code 4 as MainActivity does. */
    public static class TokenListener {
        final List<String> msgs = new ArrayList<>();

        @RxSubscribe(code = 4, observeOnThread = EventThread.MAIN)
        public void tokenFaile(String msg) {
            msgs.add(msg);
        }
    }

    @Before
    public void setUp() {
        // Port 0 lets the system choose a free port, which port() then reports for the base URL.
        server = StubServer.start(0);
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:" + server.port() + "/");
        // expiredTokenPostsCode4 replaces this token with "expired" to get a 401 response.
        SpUtils.put("KEY_TOKEN", "test-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the io thread, delivering on the main looper, until the request ends. */
    static void await(View view) throws InterruptedException {
        // 200 rounds of 25 ms cap the wait at about 5 s; each idle delivers whatever the other
        // thread has queued so far.
        for (int i = 0; i < 200 && !view.ended; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("request ended", view.ended);
    }

    static Map<String, String> page(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        return params;
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(Object data) {
        List<String> ids = new ArrayList<>();
        // data must be a List<Trend>; if the call ended without onDataLoaded, this reads the
        // previous value or null.
        for (Trend t : (List<Trend>) data) ids.add(t.getId());
        return ids;
    }

    /** A list call as its screen makes it; the ids of the trends that come back. */
    static List<String> load(View view, Runnable call) throws InterruptedException {
        // Cleared so await waits for this call and not an earlier one.
        view.ended = false;
        call.run();
        await(view);
        return ids(view.data);
    }

    @Test
    public void listPages() throws Exception {
        View view = new View();
        ShopTrendListPresenter presenter = new ShopTrendListPresenter("list", view);
        List<String> page1 = load(view, () -> presenter.request(page(1)));
        List<String> page2 = load(view, () -> presenter.request(page(2)));
        // 10 matches the limit that page() sends.
        assertEquals(10, page1.size());
        assertFalse(page2.isEmpty());
        assertNotEquals(page1.get(0), page2.get(0));
        // Page 100 lies past the end and comes back as an empty list, not an error.
        assertTrue(load(view, () -> presenter.request(page(100))).isEmpty());
    }

    @Test
    public void favoriteChangesTheFavoriteList() throws Exception {
        View listView = new View();
        CollectPresenter list = new CollectPresenter("collect", listView);
        View trendView = new View();
        String trendId = load(trendView, () -> new ShopTrendListPresenter("list", trendView).request(page(1))).get(0);
        // Records the starting state, so the test holds whether the trend began in the list or
        // not.
        boolean was = load(listView, () -> list.getCollectList(page(1))).contains(trendId);

        View view = new View();
        new FavoritesPresenter("fav", view).requestFavorite(trendId, "");
        await(view);
        assertEquals(null, view.code);
        // The favorite call toggles membership, so the result must be the opposite of the recorded
        // state.
        assertEquals(!was, load(listView, () -> list.getCollectList(page(1))).contains(trendId));
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        View view = new View();
        new PrizeDetailPresenter("detail", view).getPrizeDetail("no-such-prize");
        await(view);
        // An unknown prize id comes back as code "400" with a non-empty message.
        assertEquals("400", view.code);
        assertFalse(view.msg.isEmpty());
    }

    @Test
    public void expiredTokenPostsCode4() throws Exception {
        TokenListener listener = new TokenListener();
        RxBus.getDefault().register(listener);
        SpUtils.put("KEY_TOKEN", "expired");
        View view = new View();
        new CollectPresenter("collect", view).getCollectList(page(1));
        await(view);
        // An extra idle lets the bus delivery to the listener, observed on the main thread, run
        // after the request has ended.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before the asserts, so a failing assert cannot leave the listener on the
        // singleton bus.
        RxBus.getDefault().unregister(listener);
        assertEquals("401", view.code);
        assertEquals(1, listener.msgs.size());
        // The bus carries the same message that onError received.
        assertEquals(view.msg, listener.msgs.get(0));
    }
}
