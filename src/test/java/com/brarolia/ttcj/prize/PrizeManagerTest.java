/*
 * Runs the user's won-prize screens under Robolectric. PrizeManagerFragment2 holds a ViewPager of
 * PrizeManagerFragment3 pages, each listing one exchange status, and a search box whose text
 * narrows the pages. A PrizeManagerFragment3 or PrizeManagerFragment can also be shown alone, with
 * a position argument choosing its status. setUp starts a fresh StubServer and hosts everything in
 * a bare AppCompatActivity, and tearDown destroys that activity before stopping the server. The
 * helpers page and all find a pager page by status and check its rows.
 */
package com.brarolia.ttcj.prize;

import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The user's won prizes (MainActivity's second tab): status tabs, search, confirming receipt. */
@RunWith(RobolectricTestRunner.class)
public class PrizeManagerTest {
    private StubServer server;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        server = ScreenTestSupport.startServer();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * All fragments go into android.R.id.content. commitNow means their views exist as soon as
     * this returns.
     */
    private <T extends Fragment> T show(T fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Scans the pager's child fragments for the page with this status. It returns null until that
     * page is created, which all treats as not ready. The cast assumes every child is a
     * PrizeManagerFragment3.
     */
    private static PrizeManagerFragment3 page(PrizeManagerFragment2 f, int status) {
        for (Fragment page : f.getChildFragmentManager().getFragments()) {
            if (((PrizeManagerFragment3) page).status == status) return (PrizeManagerFragment3) page;
        }
        return null;
    }

    /**
     * Is true only once the page exists, shows exactly size rows, and every row has the status. A
     * status of -1 skips the per-row check, since the all tab mixes statuses.
     */
    private static boolean all(PrizeManagerFragment3 page, int size, int status) {
        if (page == null || page.adapter.getDataCount() != size) return false;
        for (PrizeManager p : page.prizes) if (status != -1 && p.getExchange_prize_status() != status) return false;
        return true;
    }

    @Test
    public void tabsListTheirStatusAndSearchNarrows() throws Exception {
        PrizeManagerFragment2 f = show(new PrizeManagerFragment2());
        waitFor(() -> all(page(f, -1), 10, -1));
        ((View) f.pendingTabTv.getParent()).performClick();
        // The pending tab's 3 rows all have status 0. The expired tab's 2 rows have status 9 and
        // sit at pager index 5.
        waitFor(() -> all(page(f, 0), 3, 0));
        ((View) f.expiredTabTv.getParent()).performClick();
        waitFor(() -> all(page(f, 9), 2, 9));
        assertEquals(5, f.viewPager.getCurrentItem());

        // The search narrows pages already created: pending drops from 3 rows to 2, and expired to
        // none with its empty layout shown. Clearing brings back the 3 rows.
        f.searchEt.setText("围巾");
        f.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> all(page(f, 0), 2, 0) && page(f, 9).emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, f.clearIv.getVisibility());
        f.clearIv.performClick();
        waitFor(() -> all(page(f, 0), 3, 0));
    }

    @Test
    public void searchAfterLoadMoreStartsAtPageOne() throws Exception {
        PrizeManagerFragment2 f = show(new PrizeManagerFragment2());
        waitFor(() -> all(page(f, -1), 10, -1));
        // user 1 won 14 prizes: the scroll brings the last 4
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page(f, -1).recyclerView.scrollBy(0, 100000);
        waitFor(() -> all(page(f, -1), 14, -1));

        // 香薰 is on page 1 alone
        f.searchEt.setText("香薰");
        f.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> all(page(f, -1), 1, -1));
        assertEquals("香薰", page(f, -1).prizes.get(0).getPrize_name());
        f.clearIv.performClick();
        // After clearing, the list reloads from page one: 10 rows starting with id 1, not the 14
        // loaded before the search.
        waitFor(() -> all(page(f, -1), 10, -1) && page(f, -1).prizes.get(0).getId().equals("1"));
    }

    @Test
    public void confirmingReceiptMovesThePrizeOn() throws Exception {
        Bundle args = new Bundle();
        // Position 3 gives a page whose 3 rows all have status 3.
        args.putInt("position", 3);
        PrizeManagerFragment3 f = new PrizeManagerFragment3();
        f.setArguments(args);
        show(f);
        waitFor(() -> all(f, 3, 3));
        String id = f.prizes.get(0).getId();
        waitFor(() -> f.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // sh_tv opens a confirm dialog, and dialog_base_sure accepts it. The page then drops to 2
        // rows.
        f.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sh_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        waitFor(() -> all(f, 2, 3));

        Bundle done = new Bundle();
        // The position 10 list then holds 4 rows, one of them the prize just confirmed.
        done.putInt("position", 10);
        PrizeManagerFragment3 doneList = new PrizeManagerFragment3();
        doneList.setArguments(done);
        show(doneList);
        waitFor(() -> doneList.prizes.size() == 4 && doneList.prizes.stream().anyMatch(p -> p.getId().equals(id)));
    }

    @Test
    public void aNullLoadMorePageStepsBackAndKeepsTheList() throws Exception {
        Bundle args = new Bundle();
        args.putInt("position", -1);
        PrizeManagerFragment3 won = new PrizeManagerFragment3();
        won.setArguments(args);
        // The same position -1 arguments are given to a PrizeManagerFragment, whose answers arrive
        // under presenterTag rather than listTag.
        PrizeManagerFragment sponsored = new PrizeManagerFragment();
        sponsored.setArguments(args);
        show(won);
        show(sponsored);
        waitFor(() -> won.prizes.size() >= 10 && sponsored.prizeList.size() > 0);
        int[] before = {won.page, sponsored.page, won.prizes.size(), sponsored.prizeList.size()};
        // Each list asks for its next page and is answered with no list at all.
        won.loadMoreListener.onLoadMore();
        won.onDataLoaded(won.listTag, null);
        sponsored.loadMoreListener.onLoadMore();
        sponsored.onDataLoaded(sponsored.presenterTag, null);
        // Both page counters and both row counts must equal the values recorded before the empty
        // load-more answers.
        assertArrayEquals(before, new int[]{won.page, sponsored.page, won.prizes.size(), sponsored.prizeList.size()});
    }

    @Test
    public void tappingTheFirstTabAfterASwipeShowsItsPage() throws Exception {
        PrizeManagerFragment2 f = show(new PrizeManagerFragment2());
        // Moving the pager in code stands for a swipe. Tapping the all tab's parent must then
        // bring it back to index 0.
        f.viewPager.setCurrentItem(2);
        ((View) f.allTabTv.getParent()).performClick();
        assertEquals(0, f.viewPager.getCurrentItem());
    }
}
