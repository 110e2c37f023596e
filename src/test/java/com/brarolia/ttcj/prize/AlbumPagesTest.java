/*
 * Hosts each album list fragment in the content view of a freshly built AppCompatActivity and
 * drives it against a StubServer from ScreenTestSupport, checking list contents, requests sent,
 * dialogs, toasts and launched activities. The Choreographer is paused, so frames advance only
 * when waitFor moves the main looper clock. waitFor pairs each 20 ms clock step with a real 20 ms
 * sleep so network threads can answer, and polls its condition for up to five seconds. Tests that
 * need unusual answers start a fixedServer and afterwards restore the saved base URL. Many tests
 * remove their fragment at the end so it stops listening before later bus posts.
 */
package com.brarolia.ttcj.prize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.adapter.AttentionAdapter;
import com.brarolia.ttcj.adapter.ShopAdapter;
import com.brarolia.ttcj.adapter.TrendAdapter;
import com.brarolia.ttcj.adapter.TrendAdapter2;
import com.brarolia.ttcj.adapter.TrendAdapter4;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.presenter.AttentionPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.ui.activity.SearchActivity;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseView;
import com.darsh.multipleimageselect.models.Image;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The album's list pages, each shown in a plain host activity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPagesTest {

    /**
     * Started per test through ScreenTestSupport and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Replaced on every show call, so started-activity checks read the host of the latest shown
     * fragment.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        server = ScreenTestSupport.startServer();
        // The search hints animate for ever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the clock on in frames until the condition holds (at most 5 s of real time). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Advances the paused clock by 20 ms, running due frames and messages before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            // Fails only after a check has failed, so the condition is always tried at least once.
            assertTrue("condition not met in 5 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <F extends Fragment> F show(F fragment, Bundle args) {
        // Arguments must be set before the fragment is attached; a null Bundle leaves it with
        // none.
        fragment.setArguments(args);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static Bundle position(int position) {
        Bundle args = new Bundle();
        // Stored under "position", the key these list fragments read.
        args.putInt("position", position);
        return args;
    }

    /** The child page a TabPagerAdapter made for position. */
    private static Fragment page(Fragment parent, int position) {
        // Builds the tag from "android:switcher:", the pager id and the position; returns null
        // until the pager has made that page.
        return parent.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
    }

    private static RecyclerView list(Fragment page, int id) {
        // Needs the page's view, which is why callers check getView() before calling it.
        return page.getView().findViewById(id);
    }

    @Test
    public void categoryPageHasOneTabPerClassAndEachTabPagesItsTrends() throws Exception {
        TrendFragment fragment = show(new TrendFragment(), null);
        XTabLayout tabs = fragment.getView().findViewById(R.id.activity_type_layout);
        // The classes arrive once the app asks for them (code 1), are cached, and become tabs.
        RxBus.getDefault().post(1, "");
        // The strip of tab views is the tab layout's first child; four tabs means the classes have
        // arrived.
        waitFor(() -> ((ViewGroup) tabs.getChildAt(0)).getChildCount() == 4);
        // Index 1 is the second tab.
        View second = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertEquals("男装", ((TextView) second.findViewById(R.id.title_tv)).getText().toString());

        second.performClick();
        // Waits until page 1 exists, has a view, and has loaded a full first page of 10.
        waitFor(() -> page(fragment, 1) instanceof ShopTrendFragment && page(fragment, 1).getView() != null
                && ((TrendAdapter2) list(page(fragment, 1), R.id.shop_rv).getAdapter()).getDataCount() == 10);
        // Class 2 has 11 trends on shelf: the scroll to the end asks for page 2.
        RecyclerView rv = list(page(fragment, 1), R.id.shop_rv);
        // A scroll far past the end reaches the bottom and triggers loading the next page.
        rv.scrollBy(0, 100000);
        // 11 is the first page of 10 plus the one trend on page 2.
        waitFor(() -> ((TrendAdapter2) rv.getAdapter()).getDataCount() == 11);
    }

    @Test
    public void shopPageListsShopsOfTheClassAndTextSearchOpensSearch() throws Exception {
        ShopFragment fragment = show(new ShopFragment(), null);
        RxBus.getDefault().post(1, "");
        waitFor(() -> page(fragment, 0) != null && page(fragment, 0).getView() != null
                && ((ShopAdapter) list(page(fragment, 0), R.id.shop_rv).getAdapter()).getDataCount() > 0);
        TextView ad = fragment.getView().findViewById(R.id.ad_tv);
        // The notice text starts with the notice prefix once the page has loaded.
        assertTrue(ad.getText().toString().startsWith("公告"));

        fragment.getView().findViewById(R.id.search_ll).performClick();
        // The search bar launches SearchActivity instead of searching in place.
        assertEquals(SearchActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followPageListsFollowedUsersAndTheirTrends() throws Exception {
        AttentionContainerFragment fragment = show(new AttentionContainerFragment(), null);
        // User 1 follows 11 users: the first page shows 10 of them below the header slot.
        waitFor(() -> page(fragment, 0) != null && page(fragment, 0).getView() != null
                && ((AttentionAdapter) list(page(fragment, 0), R.id.attention_rv).getAdapter()).getDataCount() == 11);
        RecyclerView users = list(page(fragment, 0), R.id.attention_rv);
        // Position 1 is the first user row; position 0 is the header slot.
        waitFor(() -> users.findViewHolderForAdapterPosition(1) != null);
        TextView name = users.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name_tv);
        assertTrue(name.getText().length() > 0);

        XTabLayout tabs = fragment.getView().findViewById(R.id.activity_type_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> page(fragment, 1) != null && page(fragment, 1).getView() != null
                && ((TrendAdapter4) list(page(fragment, 1), R.id.shop_rv).getAdapter()).getDataCount() > 0);
    }

    @Test
    public void followPageShowsTheEmptyViewWhenNobodyIsFollowed() throws Exception {
        // User 2 follows only user 1; unfollow first.
        SpUtils.put("KEY_TOKEN", "test-token-2");
        boolean[] done = new boolean[1];
        // Only hideLoading is overridden; the one-element array lets the anonymous class set the
        // flag that the lambda reads.
        new AttentionPresenter("t", new BaseView() {
            @Override
            public void hideLoading(String tag) {
                done[0] = true;
            }
        }).attention("1");
        waitFor(() -> done[0]);

        AttentionContainerFragment fragment = show(new AttentionContainerFragment(), null);
        waitFor(() -> page(fragment, 0) != null && page(fragment, 0).getView() != null
                && page(fragment, 0).getView().findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        TextView empty = page(fragment, 0).getView().findViewById(R.id.public_empty_view);
        assertEquals(host.getString(R.string.no_attention), empty.getText().toString());
    }

    @Test
    public void myTrendListsShowEachStatusAndBatchTakeDownMovesTheChosenOnes() throws Exception {
        BatchDownTrendFragment onShelf = show(new BatchDownTrendFragment(), position(1));
        RecyclerView rv = list(onShelf, R.id.trend_rv);
        // Waits for the two trends and for row 0 to be bound, so its check box can be clicked.
        waitFor(() -> ((TrendAdapter) rv.getAdapter()).getDataCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        String chosen = onShelf.trends.get(0).getId();

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_iv).performClick();
        // add_tv opens the confirm dialog for the ticked trends, and sure sends the batch.
        onShelf.getView().findViewById(R.id.add_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_base_sure).performClick();
        waitFor(() -> ((TrendAdapter) rv.getAdapter()).getDataCount() == 1);
        // The remaining trend is a different one from the trend that was ticked.
        assertTrue(!chosen.equals(onShelf.trends.get(0).getId()));
        // Ticks are cleared once the batch succeeds.
        assertEquals(0, onShelf.checkedTrends.size());

        TrendListFragment offShelf = show(new TrendListFragment(), position(0));
        // The off-shelf list at position 0 now holds exactly the trend that was taken down.
        waitFor(() -> offShelf.trends.size() == 1);
        assertEquals(chosen, offShelf.trends.get(0).getId());
    }

    @Test
    public void anAdRowsBannerOpensTheUserOfEachPictureThatHasOne() throws Exception {
        Bundle args = new Bundle();
        args.putString("goodId", "2");
        ShopTrendFragment page = show(new ShopTrendFragment(), args);
        RecyclerView rv = list(page, R.id.shop_rv);
        waitFor(() -> ((TrendAdapter2) rv.getAdapter()).getDataCount() == 10);
        // An ad row (no dynamic number): two banner pictures, one user id.
        Trend ad = new Trend();
        // Pictures are joined with "|", while only one user id is given.
        ad.setImg_url("ad1.png|ad2.png");
        ad.setUser_id("7");
        // Inserted at the front of the fragment's own list, then notified, so row 0 binds as the
        // ad row.
        page.trends.add(0, ad);
        rv.getAdapter().notifyDataSetChanged();
        rv.scrollToPosition(0);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // The banner's first child is its pager, whose children are the picture views.
        ViewGroup pager = (ViewGroup) ((ViewGroup) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.trend_banner)).getChildAt(0);
        assertTrue(pager.getChildCount() > 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        // The first picture opens user 7; the second, past the ids, opens nothing.
        assertEquals("7", shadowOf(host).getNextStartedActivity().getStringExtra("userId"));
        // The queue is now empty, so the second click launched nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        // Removed so the page stops listening before later tests post.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }

    private static boolean refreshing(Fragment page) {
        // Used as the sign that a load has finished.
        return ((SwipeRefreshLayout) page.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    private static long count(List<String> requests, String start, String part) {
        // Counts logged request lines that start with the path and contain the part; an empty part
        // matches every request to that path.
        return requests.stream().filter(r -> r.startsWith(start) && r.contains(part)).count();
    }

    /** Scrolls to the end from the top, as the user's swipe does. */
    private static void toEnd(NestedScrollView scroll) {
        // The idle first lets pending frames settle; scrolling to the top and then to the far
        // bottom guarantees a scroll change even when the view is already at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1000000);
    }

    @Test
    public void myTrendListDropsTheOldItemsAndTicksOnEachFreshLoad() throws Exception {
        // Saved so it can be restored after the fixed server takes over.
        String stub = SpUtils.getString("KEY_API_BASE_URL", "");
        ArrayNode rows = (ArrayNode) server.db.get("trends");
        // Ten deep copies of row 11 with ids 100 to 109, giving this list a full first page.
        for (int i = 0; i < 10; i++) rows.add(((ObjectNode) rows.get(11)).deepCopy().put("id", 100 + i));
        TrendListFragment list = show(new TrendListFragment(), position(1));
        RecyclerView rv = list(list, R.id.trend_rv);
        // 10 trends is a full page, so a next page will be asked for.
        waitFor(() -> list.trends.size() == 10);
        // a next page that comes with no list is taken as an empty one
        List<String> requests = new CopyOnWriteArrayList<>();
        // Answers every request with a response that has no list, and records each request; it
        // takes over as the base URL.
        HttpServer noList = ScreenTestSupport.fixedServer(ScreenTestSupport.NO_LIST, requests);
        rv.scrollBy(0, 100000);
        // Waits until at least one request has arrived and the refresh has ended.
        waitFor(() -> !requests.isEmpty() && !refreshing(list));
        noList.stop(0);
        SpUtils.put("KEY_API_BASE_URL", stub);
        // The missing list left the 10 items in place.
        assertEquals(10, list.trends.size());

        TextView all = list.getView().findViewById(R.id.check_num_tv);
        // Select-all ticks all 10 items and shows the count.
        all.performClick();
        assertEquals("全选(10)", all.getText().toString());
        list.onRefresh();
        // A reload clears the ticks.
        waitFor(() -> list.checkedTrends.isEmpty());
        assertEquals("全选(0)", all.getText().toString());
        assertFalse(list.allChecked);
        // a search that finds nothing leaves no hidden item to select or send
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        all.performClick();
        EditText search = list.getView().findViewById(R.id.search_et);
        search.setText("无此款");
        // The search runs from the IME search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getView().findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        // The search left neither items nor ticks behind.
        assertEquals(0, list.trends.size());
        assertEquals(0, list.checkedTrends.size());
        // off the bus, so no later batch confirm reaches it
        host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
    }

    @Test
    public void shopPageStepsBackAFailedOrMissingNextPageAndRetriesAFailedFirstOnce() throws Exception {
        String stub = SpUtils.getString("KEY_API_BASE_URL", "");
        // 40 more shops in class 3, so the grid scrolls
        ArrayNode users = (ArrayNode) server.db.get("users");
        // Forty deep copies of user row 1 with ids 100 to 139.
        for (int i = 0; i < 40; i++) users.add(((ObjectNode) users.get(1)).deepCopy().put("id", 100 + i));
        Bundle args = new Bundle();
        args.putString("goodId", "3");
        ShopItemFragment shops = show(new ShopItemFragment(), args);
        // 44 is the 4 shops already in class 3 plus the 40 added.
        waitFor(() -> shops.shopUsers != null && shops.shopUsers.size() == 44);
        // Points at an address where nothing answers, so the next page fails.
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:1/");
        toEnd(shops.contentScroll);
        // The failure shows one toast.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // The page counter steps back to 1 after the failure.
        assertEquals(1, shops.page);
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer noList = ScreenTestSupport.fixedServer(ScreenTestSupport.NO_LIST, requests);
        toEnd(shops.contentScroll);
        // The next-page request carries limit=100; the wait needs exactly one such request and the
        // refresh to have ended.
        waitFor(() -> count(requests, "getMarketList", "limit=100") == 1 && !refreshing(shops));
        noList.stop(0);
        assertEquals(1, shops.page);
        // The no-list answer also left page and list as they were.
        assertEquals(44, shops.shopUsers.size());

        // a failed first page is asked for once more; then the empty view waits for a tap
        requests.clear();
        HttpServer failing = ScreenTestSupport.fixedServer("{\"code\":500,\"msg\":\"出错了\",\"data\":null}", requests);
        ShopItemFragment again = show(new ShopItemFragment(), args);
        // One first request plus one retry.
        waitFor(() -> count(requests, "getMarketList", "limit=100") == 2 && !refreshing(again));
        // A further 500 ms passes to show that no third request follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, count(requests, "getMarketList", "limit=100"));
        // After the retry the empty view shows and waits for a tap.
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.nestedscrollview_empty).getVisibility());
        // an answer that comes after the page is gone is dropped
        ShopItemFragment gone = show(new ShopItemFragment(), args);
        host.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        // The third request comes from the page that was removed before it could be answered.
        waitFor(() -> count(requests, "getMarketList", "limit=100") == 3);
        // The looper keeps running for about 200 ms so a late answer would reach the removed page;
        // the test passes if nothing throws.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        failing.stop(0);
        SpUtils.put("KEY_API_BASE_URL", stub);
    }

    @Test
    public void shopTrendsTakeAMissingNextPageAsEmptyAndSaveEveryPictureOfTheChosenTrend() throws Exception {
        // The files path of the base URL in use.
        String files = SpUtils.getString("KEY_API_BASE_URL", "") + "files/";
        // each trend's second picture can't be had; the download goes on past it
        for (JsonNode t : server.db.get("trends")) ((ObjectNode) t).put("dynamic_img", files + "a.png|http://127.0.0.1:1/b.png");
        Bundle args = new Bundle();
        args.putString("goodId", "2");
        ShopTrendFragment trends = show(new ShopTrendFragment(), args);
        RecyclerView rv = list(trends, R.id.shop_rv);
        waitFor(() -> ((TrendAdapter2) rv.getAdapter()).getDataCount() == 10);
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer noList = ScreenTestSupport.fixedServer(ScreenTestSupport.NO_LIST, requests);
        rv.scrollBy(0, 100000);
        // Exactly one next-page request has reached the fixed server.
        waitFor(() -> count(requests, "getDynamicHomeList", "") == 1 && !refreshing(trends));
        noList.stop(0);
        assertEquals(10, trends.trends.size());

        // Scrolls back to the top so row 0 is bound again.
        rv.scrollBy(0, -100000);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // Clicking row 0 marks that trend as the chosen one.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trend_rl).performClick();
        trends.write_neicun_permission("1");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        // The clip holds the chosen trend's title.
        assertEquals(trends.trends.get(0).getDynamic_title(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Both the failure toast and the success toast are shown, so the download went past the
        // failed picture.
        assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
        // the loading dialog is gone; what shows is the offer to paste in WeChat
        List<Dialog> showing = new ArrayList<>();
        // Dialogs that were shown and are still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing.add(d);
        assertEquals(1, showing.size());
        assertEquals(host.getString(R.string.clipboard_hint), ((TextView) showing.get(0).findViewById(R.id.dialog_base_hint)).getText().toString());
        host.getSupportFragmentManager().beginTransaction().remove(trends).commitNow();
    }

    @Test
    public void aPictureThatCannotBeCompressedClosesTheSearchLoading() throws Exception {
        ArrayList<Image> unreadable = new ArrayList<>();
        // A path that does not exist, so compression cannot read the picture.
        unreadable.add(new Image(1, "none.png", "/no/such/none.png", true));
        ShopFragment shop = show(new ShopFragment(), null);
        shop.photoSelect(unreadable);
        TrendFragment category = show(new TrendFragment(), null);
        category.photoSelect(unreadable);
        // One toast per fragment.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("图片有误，请重新选择", ShadowToast.getTextOfLatestToast());
        // Each fragment showed one loading dialog, and both are closed again.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        shop.getParentFragmentManager().beginTransaction().remove(shop).commitNow();
        category.getParentFragmentManager().beginTransaction().remove(category).commitNow();
    }

    @Test
    public void grantedStoragePermissionSavesEveryPictureOfTheChosenFollowedTrend() throws Exception {
        // An empty Bundle, not null.
        AttentionTrendFragment page = show(new AttentionTrendFragment(), new Bundle());
        RecyclerView rv = list(page, R.id.shop_rv);
        waitFor(() -> ((TrendAdapter4) rv.getAdapter()).getDataCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trend_rl).performClick();
        // The chosen trend has more than one picture.
        assertTrue(page.trends.get(0).getDynamic_img().contains("|"));

        // What the bus brings under code 38 once the storage permission is granted.
        page.write_neicun_permission("1");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        assertEquals(page.trends.get(0).getDynamic_title(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }

    @Test
    public void ticksAreDroppedByAReloadAndByTakingDownEveryTrend() throws Exception {
        BatchDownTrendFragment onShelf = show(new BatchDownTrendFragment(), position(1));
        waitFor(() -> onShelf.trends.size() == 2);
        // checkNumText is the select-all control.
        onShelf.checkNumText.performClick();
        onShelf.onRefresh();
        // Waits for the reload to clear the ticks and to finish refreshing.
        waitFor(() -> onShelf.checkedTrends.isEmpty() && !refreshing(onShelf));
        assertEquals("全选(0)", onShelf.checkNumText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        onShelf.checkNumText.performClick();
        // Select-all now ticks both trends.
        assertEquals("全选(2)", onShelf.checkNumText.getText().toString());
        // addButton opens the confirm dialog, and sure takes down every ticked trend.
        onShelf.addButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        // With no trends left, the empty layout shows.
        waitFor(() -> onShelf.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals("全选(0)", onShelf.checkNumText.getText().toString());
        assertFalse(onShelf.allChecked);
        host.getSupportFragmentManager().beginTransaction().remove(onShelf).commitNow();
    }

    @Test
    public void aNullLoadMorePageStepsBackAndKeepsTheList() throws Exception {
        AttentionTrendFragment trends = show(new AttentionTrendFragment(), new Bundle());
        AttentionListFragment users = show(new AttentionListFragment(), new Bundle());
        BatchDownTrendFragment onShelf = show(new BatchDownTrendFragment(), position(1));
        // Waits until all three pages have loaded their first page.
        waitFor(() -> trends.trends != null && users.userList.size() >= 10 && onShelf.trends.size() == 2);
        // Holds pages and sizes before the calls; the last entry is the on-shelf count of 2
        // already waited for.
        int[] before = {trends.page, users.page, onShelf.page, trends.trends.size(), users.userList.size(), 2};
        // Each page asks for its next page and is answered with no list at all.
        trends.loadMoreListener.onLoadMore();
        trends.onDataLoaded(trends.trendListTag, null);
        users.loadMoreListener.onLoadMore();
        users.onDataLoaded(users.requestTag, null);
        onShelf.loadMoreListener.onLoadMore();
        onShelf.onDataLoaded(onShelf.trendListTag, null);
        // Each page stepped back and kept its list.
        assertArrayEquals(before, new int[]{trends.page, users.page, onShelf.page,
                trends.trends.size(), users.userList.size(), onShelf.trends.size()});
        for (Fragment f : new Fragment[]{trends, users, onShelf}) {
            f.getParentFragmentManager().beginTransaction().remove(f).commitNow();
        }
    }

    @Test
    public void tappingTheFirstFollowTabAfterASwipeShowsItsPage() throws Exception {
        AttentionContainerFragment fragment = show(new AttentionContainerFragment(), null);
        // Moves the pager to page 1, as a swipe would.
        fragment.viewPager.setCurrentItem(1);
        ((View) fragment.firstTab.getParent()).performClick();
        assertEquals(0, fragment.viewPager.getCurrentItem());
        // Removed so the fragment leaves the bus.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
