/*
 * Runs the user's draw screens under Robolectric against a StubServer, which setUp starts fresh
 * for each test and tearDown stops, so each test begins from the server's seeded tables. Screens
 * are built as real activities, or as fragments committed into a bare FragmentActivity. Because
 * answers arrive off the main thread, every check polls with waitFor until a list reaches an
 * expected row count. The helpers work together: draw builds the prizeId intent, rows counts a
 * list's data, frame advances the main looper, and scrollToEnd or drawListToEnd moves a list to
 * its end so it asks for the next page. Some tests point KEY_API_BASE_URL at a closed port or a
 * fixed-answer server to force failures, then put the saved URL back.
 */
package com.brarolia.ttcj.prize;

import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.RankBean;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.presenter.LotteryDetailPresenter;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.ui.activity.HitPrizeAllActivity;
import com.brarolia.ttcj.ui.activity.HitPrizeListActivity;
import com.brarolia.ttcj.ui.activity.JoinPrizeAllActivity;
import com.brarolia.ttcj.ui.activity.JoinPrizeActivity;
import com.brarolia.ttcj.ui.activity.MyPrizeCodeActivity;
import com.brarolia.ttcj.ui.activity.PrizeDetailActivity;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseView;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The user side of the draws: list, detail and join, participants, winners, codes, ranking. */
@RunWith(RobolectricTestRunner.class)
public class PrizeDrawTest {

    /**
     * Started before each test and stopped after it. Its db holds JSON tables that tests edit in
     * place, as the codes and draws tables are edited below.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = ScreenTestSupport.startServer();
        // A current user with a nickname is set before any screen is built.
        UserInfo user = new UserInfo();
        user.setNickName("测试用户");
        AMTApplication.setCurrentUser(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every draw screen here takes the draw id as the string extra prizeId. The ids used are
     * strings such as "1", "22" or "999".
     */
    private static Intent draw(Class<?> screen, String id) {
        return new Intent(AMTApplication.getInstance(), screen).putExtra("prizeId", id);
    }

    /**
     * Counts the rows through BaseListAdapter.getDataCount. Before an adapter is set it returns
     * -1, which equals no expected count, so waitFor keeps polling. The cast fails if the adapter
     * is of another type.
     */
    private static int rows(View root, int rvId) {
        RecyclerView rv = root.findViewById(rvId);
        return rv.getAdapter() == null ? -1 : ((com.brarolia.ttcj.ui.widget.BaseListAdapter<?>) rv.getAdapter()).getDataCount();
    }

    private static void frame() {
        // Advances the paused main looper by 100 ms of virtual time, so posted work, layout and
        // scroll callbacks run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls the list to its end, as the user's swipe does. */
    private static void scrollToEnd(RecyclerView rv) {
        // The first frame lays the list out so that scrollBy has rows to move over. The second
        // frame lets the scroll callbacks run and ask for the next page.
        frame();
        rv.scrollBy(0, 100000);
        frame();
    }

    @Test
    public void drawListShowsCurrentThenPastDrawsPagingOnScroll() throws Exception {
        // The fragment is committed with commitNow, so its views exist as soon as the call
        // returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserPrizeFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);
        // The first page of current draws holds 10 rows.
        waitFor(() -> rows(root, R.id.new_prize_rv) == 10);
        NestedScrollView scroll = root.findViewById(R.id.nestedscrollview);
        // page 2 holds the last 5 current draws; the next scroll finds none and turns to the past ones
        frame();
        // Page 2 adds 5 rows, giving 15 in all.
        scroll.scrollTo(0, 1000000);
        waitFor(() -> rows(root, R.id.new_prize_rv) == 15);
        frame();
        // Going back to the top first makes the jump to the bottom a fresh change of position, so
        // the scroll callback fires again.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1000000);
        // The past draws fill their own list with 10 rows and show their title, while the current
        // list keeps its 15 rows.
        waitFor(() -> rows(root, R.id.old_prize_rv) == 10);
        assertEquals(View.VISIBLE, root.findViewById(R.id.old_title_ll).getVisibility());
        assertEquals(15, rows(root, R.id.new_prize_rv));
        RecyclerView newRv = root.findViewById(R.id.new_prize_rv);
        frame();
        // Tapping join on the first current row opens the detail for draw 1, passing the id as
        // prizeId.
        newRv.getChildAt(0).findViewById(R.id.join_tv).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PrizeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("prizeId"));
    }

    @Test
    public void detailShowsPrizesAndJoiningGivesAHeldCode() throws Exception {
        // Draw 1's detail shows its title and a three-entry prize template. The code count reads
        // zero before joining.
        Activity detail = Robolectric.buildActivity(PrizeDetailActivity.class, draw(PrizeDetailActivity.class, "1")).setup().get();
        TextView title = detail.findViewById(R.id.title_tv);
        waitFor(() -> title.getText().toString().contains("蓝牙耳机"));
        RecyclerView template = detail.findViewById(R.id.template_rv);
        assertEquals(3, template.getAdapter().getItemCount());
        TextView myCodes = detail.findViewById(R.id.my_code_tv);
        waitFor(() -> myCodes.getText().toString().equals("我的抽奖码(0)"));

        detail.findViewById(R.id.join_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's code_tv holds the newly issued code, which is expected to be 8 characters
        // long.
        String code = ((TextView) dialog.findViewById(R.id.code_tv)).getText().toString();
        assertEquals(8, code.length());
        // the detail reloads the user's codes from the server: the new code is there
        waitFor(() -> myCodes.getText().toString().equals("我的抽奖码(1)"));
        // and its participant pane: the new code is the first row
        RecyclerView joinRv = detail.findViewById(R.id.join_fl).findViewById(R.id.rv);
        // Three rows means the one new code plus the two participants draw 1 already had.
        waitFor(() -> rows(detail.findViewById(R.id.join_fl), R.id.rv) == 3);
        frame();
        assertEquals("抽奖码: " + code, ((TextView) joinRv.getChildAt(0).findViewById(R.id.code_tv)).getText().toString());
        // MyPrizeCodeActivity for draw 1 lists that same code as its only row, and num_tv shows
        // the same count as the detail.
        Activity codes = Robolectric.buildActivity(MyPrizeCodeActivity.class, draw(MyPrizeCodeActivity.class, "1")).setup().get();
        RecyclerView codeRv = codes.findViewById(R.id.rv);
        waitFor(() -> codeRv.getAdapter().getItemCount() == 1);
        frame();
        assertEquals(code, ((TextView) codeRv.getChildAt(0).findViewById(R.id.code_tv)).getText().toString());
        assertEquals("我的抽奖码(1)", ((TextView) codes.findViewById(R.id.num_tv)).getText().toString());
    }

    @Test
    public void joiningAnEndedDrawIsRefused() throws Exception {
        // The detail shows draw 16 as already drawn. Tapping join then brings only the ended-draw
        // toast and never the code dialog.
        Activity detail = Robolectric.buildActivity(PrizeDetailActivity.class, draw(PrizeDetailActivity.class, "16")).setup().get();
        TextView join = detail.findViewById(R.id.join_tv);
        waitFor(() -> join.getText().toString().equals("已开奖"));
        join.performClick();
        waitFor(() -> "抽奖已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void participantsPageByTenAndShowEmptyView() throws Exception {
        // A one-element array lets the anonymous BaseView count answers, because a captured local
        // must be effectively final.
        int[] joined = {0};
        // This presenter, tagged join, talks to the server with no screen attached, so it can add
        // codes to draw 1 before the list opens.
        LotteryDetailPresenter joiner = new LotteryDetailPresenter("join", new BaseView() {
            @Override
            public void onDataLoaded(String tag, Object data) {
                joined[0]++;
            }
        });
        for (int i = 0; i < 12; i++) joiner.join("1");
        // Waiting for all 12 answers makes sure every join is stored before the list asks. That
        // gives 2 seeded plus 12 new, 14 participants in all: 10 on page one and 4 on page two.
        waitFor(() -> joined[0] == 12);
        Activity list = Robolectric.buildActivity(JoinPrizeActivity.class, draw(JoinPrizeActivity.class, "1")).setup().get();
        View root = list.findViewById(android.R.id.content);
        waitFor(() -> rows(root, R.id.rv) == 10);
        scrollToEnd(root.findViewById(R.id.rv));
        waitFor(() -> rows(root, R.id.rv) == 14);

        // Draw 999 has no participants. The empty view shows its text, and the swipe-refresh
        // layout holding the list is gone.
        Activity none = Robolectric.buildActivity(JoinPrizeActivity.class, draw(JoinPrizeActivity.class, "999")).setup().get();
        TextView empty = none.findViewById(R.id.public_empty_view);
        waitFor(() -> none.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无参与记录", empty.getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.myswiperefresh).getVisibility());
    }

    @Test
    public void winnersListPagesByTenAndShowsEmptyView() throws Exception {
        // draw 22 has 11 winners
        Activity list = Robolectric.buildActivity(HitPrizeListActivity.class, draw(HitPrizeListActivity.class, "22")).setup().get();
        View root = list.findViewById(android.R.id.content);
        // There are 10 rows on the first page, and the scroll brings the 11th.
        waitFor(() -> rows(root, R.id.rv) == 10);
        scrollToEnd(root.findViewById(R.id.rv));
        waitFor(() -> rows(root, R.id.rv) == 11);
        // Draw 1 has no winners, so its list shows the empty view with the no-winners text.
        Activity none = Robolectric.buildActivity(HitPrizeListActivity.class, draw(HitPrizeListActivity.class, "1")).setup().get();
        waitFor(() -> none.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无中奖记录", ((TextView) none.findViewById(R.id.public_empty_view)).getText().toString());
    }

    @Test
    public void joinedDrawsListTheUsersDrawsAndOpenOne() throws Exception {
        Activity mine = Robolectric.buildActivity(JoinPrizeAllActivity.class).setup().get();
        View root = mine.findViewById(android.R.id.content);
        // user 1 holds codes in draws 3, 6, 9 ... 24
        waitFor(() -> rows(root, R.id.rv) == 8);
        frame();
        View first = ((RecyclerView) root.findViewById(R.id.rv)).getChildAt(0);
        assertEquals("一等奖: 充电宝", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        // Tapping the first row's rl opens the detail for draw 3, the user's first draw.
        first.findViewById(R.id.rl).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(PrizeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("prizeId"));
    }

    @Test
    public void wonPrizesPageByTen() throws Exception {
        Activity mine = Robolectric.buildActivity(HitPrizeAllActivity.class).setup().get();
        View root = mine.findViewById(android.R.id.content);
        // user 1 won prizes 1..14
        waitFor(() -> rows(root, R.id.rv) == 10);
        frame();
        View first = ((RecyclerView) root.findViewById(R.id.rv)).getChildAt(0);
        assertEquals("一等奖: 围巾", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        scrollToEnd(root.findViewById(R.id.rv));
        waitFor(() -> rows(root, R.id.rv) == 14);
    }

    @Test
    public void rankingShowsRowsAndOwnRank() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // RankPrizeFragment reads the draw id from its arguments under prizeId, not from an
        // intent.
        Fragment rank = new RankPrizeFragment();
        Bundle args = new Bundle();
        args.putString("prizeId", "3");
        rank.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
        View root = host.findViewById(android.R.id.content);
        // draw 3: user 1 holds 4 codes, users 5..8 one each
        waitFor(() -> rows(root, R.id.rv) == 5);
        assertEquals("+4张", ((TextView) root.findViewById(R.id.my_rank_rl).findViewById(R.id.num_tv)).getText().toString());
        frame();
        RecyclerView rv = root.findViewById(R.id.rv);
        // The first row is rank 1, and its name shows only the first character followed by two
        // asterisks.
        assertEquals("1", ((TextView) rv.getChildAt(0).findViewById(R.id.rank_tv)).getText().toString());
        assertEquals("测**", ((TextView) rv.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void aNullLoadMorePageKeepsTheRowsShown() throws Exception {
        // user 1 holds 101 more codes in draw 1: its participants and the user's codes page on
        ArrayNode codes = (ArrayNode) server.db.get("codes");
        // Writing straight into the server's codes table skips 101 join calls. It takes draw 1
        // past a single page in both the participants list and the user's code list.
        for (int i = 0; i < 101; i++) {
            codes.addObject().put("id", 1000 + i).put("task_id", 1).put("user_id", 1).put("code", String.valueOf(40000000 + i));
        }
        // Each entry gives the screen class, the draw id, and the tag its list presenter answers
        // under. The tag is passed back to onDataLoaded with null data.
        Object[][] screens = {{HitPrizeListActivity.class, "22", "GetHitPrizeListListPresenter"},
                {JoinPrizeActivity.class, "1", "GetLotterTaskJoinListPresenter"},
                {MyPrizeCodeActivity.class, "1", "PrizeCodeListPresenter"}};
        for (Object[] s : screens) {
            // This cast is unchecked and rests on the table above holding only Activity classes.
            Class<? extends Activity> type = (Class<? extends Activity>) s[0];
            Activity screen = Robolectric.buildActivity(type, draw(type, (String) s[1])).setup().get();
            View root = screen.findViewById(android.R.id.content);
            // The first page is waited for as at least 10 rows, since the lists differ in size.
            // firstPage records what that load gave, so growth shows the second page arrived.
            waitFor(() -> rows(root, R.id.rv) >= 10);
            int firstPage = rows(root, R.id.rv);
            scrollToEnd(root.findViewById(R.id.rv));
            waitFor(() -> rows(root, R.id.rv) > firstPage);
            int shown = rows(root, R.id.rv);
            // the answer to a later load-more holds no list
            ((BaseView) screen).onDataLoaded((String) s[2], null);
            assertEquals(shown, rows(root, R.id.rv));
        }
    }

    @Test
    public void aFailedFirstPageShowsTheEmptyViewAndAsksOnce() throws Exception {
        // The list is a CopyOnWriteArrayList because the server's threads add to it while the test
        // thread reads it.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Every request gets the same code-500 answer, so each screen's first page fails and shows
        // its empty view.
        HttpServer failing = ScreenTestSupport.fixedServer("{\"code\":500,\"msg\":\"出错了\",\"data\":null}", asked);
        for (Class<? extends Activity> type : List.of(HitPrizeListActivity.class, JoinPrizeActivity.class, MyPrizeCodeActivity.class)) {
            Activity screen = Robolectric.buildActivity(type, draw(type, "1")).setup().get();
            waitFor(() -> screen.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        }
        // Half a second of real time, with looper frames in between, gives any repeated request
        // time to arrive. A total of 3 then means each screen asked exactly once.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            frame();
        }
        failing.stop(0);
        assertEquals(3, asked.size());
    }

    /** Scrolls the draw list to its end from the top, as the user's swipe does. */
    private static void drawListToEnd(NestedScrollView scroll) {
        // Jumping back to the top first makes the move to the bottom a change the scroll listener
        // sees, even when the list was already at its end.
        frame();
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1000000);
    }

    @Test
    public void drawListGetsOverFailedEmptyAndMissingPages() throws Exception {
        // Saves the StubServer's URL so it can be put back after each forced failure.
        String stub = SpUtils.getString("KEY_API_BASE_URL", "");
        // Nothing is expected to listen on port 1, so every request made while this URL is set
        // fails.
        String closed = "http://127.0.0.1:1/";
        SpUtils.put("KEY_API_BASE_URL", closed);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserPrizeFragment fragment = new UserPrizeFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = controller.get().findViewById(android.R.id.content);
        NestedScrollView scroll = root.findViewById(R.id.nestedscrollview);
        SwipeRefreshLayout refresh = root.findViewById(R.id.swipeRefreshLayout);
        // the current draws fail, then the past ones: the empty view, whose tap loads both again
        waitFor(() -> root.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        // The saved URL is restored before the empty view is tapped, so the reload it starts
        // succeeds.
        SpUtils.put("KEY_API_BASE_URL", stub);
        root.findViewById(R.id.public_empty_view).performClick();
        waitFor(() -> rows(root, R.id.new_prize_rv) == 10);
        assertEquals(View.VISIBLE, root.findViewById(R.id.new_prize_rv).getVisibility());
        // a failed page 2 is asked for again by the next scroll
        SpUtils.put("KEY_API_BASE_URL", closed);
        drawListToEnd(scroll);
        // The failed start showed the empty view and no toast, so this failed page 2 gives the
        // first toast.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        SpUtils.put("KEY_API_BASE_URL", stub);
        drawListToEnd(scroll);
        waitFor(() -> rows(root, R.id.new_prize_rv) == 15);
        drawListToEnd(scroll);
        waitFor(() -> rows(root, R.id.old_prize_rv) == 10);
        // a page of past draws that comes with no list is taken as an empty one
        List<String> answered = new CopyOnWriteArrayList<>();
        // This server answers every request with ScreenTestSupport.NO_LIST. The wait ends once it
        // has been asked and the refresh spinner has stopped.
        HttpServer noList = ScreenTestSupport.fixedServer(ScreenTestSupport.NO_LIST, answered);
        drawListToEnd(scroll);
        waitFor(() -> !answered.isEmpty() && !refresh.isRefreshing());
        noList.stop(0);
        SpUtils.put("KEY_API_BASE_URL", stub);
        // a refresh from the top while page 2 of the past draws is on its way: each answer reaches
        // its own list
        drawListToEnd(scroll);
        scroll.scrollTo(0, 0);
        fragment.onRefresh();
        waitFor(() -> rows(root, R.id.new_prize_rv) == 10 && rows(root, R.id.old_prize_rv) == 10
                && root.findViewById(R.id.old_title_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.new_prize_rv).getVisibility());
        // with no past draws left, the current ones stay on screen after the failed start
        ArrayNode draws = (ArrayNode) server.db.get("draws");
        // Removes the past draws, those of type 2, walking backwards so each removal leaves the
        // indexes still to check unchanged.
        for (int i = draws.size() - 1; i >= 0; i--) if (draws.get(i).path("type").asInt() == 2) draws.remove(i);
        drawListToEnd(scroll);
        waitFor(() -> rows(root, R.id.new_prize_rv) == 15);
        drawListToEnd(scroll);
        // oldListEmpty is the fragment's flag that the past list came back empty. The current list
        // keeps its 15 rows, and the empty view stays hidden.
        waitFor(() -> fragment.oldListEmpty);
        assertEquals(View.GONE, root.findViewById(R.id.nestedscrollview_empty).getVisibility());
        assertEquals(15, rows(root, R.id.new_prize_rv));
        // Destroying the controller ends the fragment's lifecycle before tearDown stops the
        // server.
        controller.destroy();
    }

    @Test
    public void aNullLoadMorePageOfParticipantsOrRankingStepsBackAndKeepsTheList() throws Exception {
        ActivityController<PrizeDetailActivity> controller = Robolectric.buildActivity(PrizeDetailActivity.class,
                draw(PrizeDetailActivity.class, "3")).setup();
        // The detail hosts the participant pane in join_fl and the ranking pane in rank_fl. The
        // test reads their fields directly.
        PrizeJoinFragment joins = (PrizeJoinFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.join_fl);
        RankPrizeFragment ranks = (RankPrizeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.rank_fl);
        // draw 3: 8 codes held by 5 users
        waitFor(() -> joins != null && joins.prizes.size() == 8 && ranks != null && ranks.ranks.size() == 5);
        // The page counters are recorded before load-more advances them.
        int[] before = {joins.page, ranks.page};
        // Each list asks for its next page and is answered with no list at all.
        joins.loadMoreListener.onLoadMore();
        joins.onDataLoaded(joins.listTag, null);
        ranks.loadMoreListener.onLoadMore();
        // The ranking is answered with a RankBean that was never filled, rather than null.
        ranks.onDataLoaded(ranks.listTag, new RankBean());
        // Each page counter must return to its earlier value, so the next scroll asks for the same
        // page again. The rows already shown also stay.
        assertArrayEquals(before, new int[]{joins.page, ranks.page});
        assertEquals(8, joins.prizes.size());
        assertEquals(5, ranks.ranks.size());
        controller.destroy();
    }
}
