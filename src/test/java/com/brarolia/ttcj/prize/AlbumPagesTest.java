package com.brarolia.ttcj.prize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.adapter.AttentionAdapter;
import com.brarolia.ttcj.adapter.ShopAdapter;
import com.brarolia.ttcj.adapter.TrendAdapter;
import com.brarolia.ttcj.adapter.TrendAdapter2;
import com.brarolia.ttcj.adapter.TrendAdapter4;
import com.brarolia.ttcj.presenter.AttentionPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.ui.activity.SearchActivity;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseView;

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
import java.util.concurrent.Callable;

/** The album's list pages, each shown in a plain host activity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPagesTest {

    private StubServer server;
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            assertTrue("condition not met in 5 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <F extends Fragment> F show(F fragment, Bundle args) {
        fragment.setArguments(args);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static Bundle position(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        return args;
    }

    /** The child page a TabPagerAdapter made for position. */
    private static Fragment page(Fragment parent, int position) {
        return parent.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
    }

    private static RecyclerView list(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    @Test
    public void categoryPageHasOneTabPerClassAndEachTabPagesItsTrends() throws Exception {
        TrendFragment fragment = show(new TrendFragment(), null);
        XTabLayout tabs = fragment.getView().findViewById(R.id.activity_type_layout);
        // The classes arrive once the app asks for them (code 1), are cached, and become tabs.
        RxBus.getDefault().post(1, "");
        waitFor(() -> ((ViewGroup) tabs.getChildAt(0)).getChildCount() == 4);
        View second = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertEquals("男装", ((TextView) second.findViewById(R.id.title_tv)).getText().toString());

        second.performClick();
        waitFor(() -> page(fragment, 1) instanceof ShopTrendFragment && page(fragment, 1).getView() != null
                && ((TrendAdapter2) list(page(fragment, 1), R.id.shop_rv).getAdapter()).getDataCount() == 10);
        // Class 2 has 11 trends on shelf: the scroll to the end asks for page 2.
        RecyclerView rv = list(page(fragment, 1), R.id.shop_rv);
        rv.scrollBy(0, 100000);
        waitFor(() -> ((TrendAdapter2) rv.getAdapter()).getDataCount() == 11);
    }

    @Test
    public void shopPageListsShopsOfTheClassAndTextSearchOpensSearch() throws Exception {
        ShopFragment fragment = show(new ShopFragment(), null);
        RxBus.getDefault().post(1, "");
        waitFor(() -> page(fragment, 0) != null && page(fragment, 0).getView() != null
                && ((ShopAdapter) list(page(fragment, 0), R.id.shop_rv).getAdapter()).getDataCount() > 0);
        TextView ad = fragment.getView().findViewById(R.id.ad_tv);
        assertTrue(ad.getText().toString().startsWith("公告"));

        fragment.getView().findViewById(R.id.search_ll).performClick();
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
        waitFor(() -> ((TrendAdapter) rv.getAdapter()).getDataCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        String chosen = onShelf.trends.get(0).getId();

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_iv).performClick();
        onShelf.getView().findViewById(R.id.add_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_base_sure).performClick();
        waitFor(() -> ((TrendAdapter) rv.getAdapter()).getDataCount() == 1);
        assertTrue(!chosen.equals(onShelf.trends.get(0).getId()));
        assertEquals(0, onShelf.checkedTrends.size());

        TrendListFragment offShelf = show(new TrendListFragment(), position(0));
        waitFor(() -> offShelf.trends.size() == 1);
        assertEquals(chosen, offShelf.trends.get(0).getId());
    }

    @Test
    public void grantedStoragePermissionSavesEveryPictureOfTheChosenFollowedTrend() throws Exception {
        AttentionTrendFragment page = show(new AttentionTrendFragment(), new Bundle());
        RecyclerView rv = list(page, R.id.shop_rv);
        waitFor(() -> ((TrendAdapter4) rv.getAdapter()).getDataCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trend_rl).performClick();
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
    public void takingDownEveryTrendByTickAllLeavesTickAllOff() throws Exception {
        BatchDownTrendFragment onShelf = show(new BatchDownTrendFragment(), position(1));
        waitFor(() -> onShelf.trends.size() == 2);
        onShelf.checkNumText.performClick();
        assertEquals("全选(2)", onShelf.checkNumText.getText().toString());
        onShelf.addButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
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
        waitFor(() -> trends.trends != null && users.userList.size() >= 10 && onShelf.trends.size() == 2);
        int[] before = {trends.page, users.page, onShelf.page, trends.trends.size(), users.userList.size(), 2};
        // Each page asks for its next page and is answered with no list at all.
        trends.loadMoreListener.onLoadMore();
        trends.onDataLoaded(trends.trendListTag, null);
        users.loadMoreListener.onLoadMore();
        users.onDataLoaded(users.requestTag, null);
        onShelf.loadMoreListener.onLoadMore();
        onShelf.onDataLoaded(onShelf.trendListTag, null);
        assertArrayEquals(before, new int[]{trends.page, users.page, onShelf.page,
                trends.trends.size(), users.userList.size(), onShelf.trends.size()});
        for (Fragment f : new Fragment[]{trends, users, onShelf}) {
            f.getParentFragmentManager().beginTransaction().remove(f).commitNow();
        }
    }

    @Test
    public void tappingTheFirstFollowTabAfterASwipeShowsItsPage() throws Exception {
        AttentionContainerFragment fragment = show(new AttentionContainerFragment(), null);
        fragment.viewPager.setCurrentItem(1);
        ((View) fragment.firstTab.getParent()).performClick();
        assertEquals(0, fragment.viewPager.getCurrentItem());
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
