/*
 * Drives UserDetailActivity under Robolectric against a local test server, signed in as user 1 and
 * looking at user 2's page. Every test starts from the same state built before it: the server
 * running, a current user set, the activity started and its list showing three rows. After each
 * test the activities are destroyed, the current user is cleared and the server is stopped. The
 * tests act through clicks on real views and read back started intents and toasts from Robolectric
 * shadows. Some tests reach into the activity's fields to build a case directly.
 */
package com.brarolia.ttcj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/** A user's page, opened with the "userId" extra (user 2 of the seed) while signed in as user 1. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    private StubServer server;
    private UserDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity, whose first rows the setup then waits for.
        server = ScreenTestSupport.startServer();
        UserInfo me = new UserInfo();
        me.setUserId("1");
        // The current user is set before the activity is created, so it is already in place when
        // the activity starts up.
        AMTApplication.setCurrentUser(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("userId", "2");
        activity = TrendDetailActivityTest.start(UserDetailActivity.class, intent);
        // Setup counts as done only once three rows are on screen, and the tests below rely on
        // that count.
        ScreenTestSupport.waitFor(() -> rows().size() == 3);
    }

    @After
    public void tearDown() {
        // Activities are destroyed first, and the current user is cleared, so the next test starts
        // with nothing open and nobody signed in.
        TrendDetailActivityTest.destroyAll();
        AMTApplication.setCurrentUser(null);
        server.stop();
    }

    /**
     * Reads only the children the RecyclerView has laid out, not the adapter's whole list. It
     * skips any child without content_tv, so the result depends on which rows are attached at the
     * moment it runs.
     */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.user_trend_rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.content_tv);
            if (content != null) out.add(content.getText().toString());
        }
        return out;
    }

    /**
     * Opens the category dialog, waits until it has an item at index, ticks that item and
     * confirms. The dialog is taken as the latest one Robolectric saw, so no other dialog may open
     * in between.
     */
    private void pickCategory(int index) throws Exception {
        activity.findViewById(R.id.fenlei_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.fenlei_rv);
        ScreenTestSupport.waitFor(() -> list.getChildCount() > index);
        list.getChildAt(index).findViewById(R.id.tab_rl).performClick();
        dialog.findViewById(R.id.btn).performClick();
    }

    @Test
    public void listsTheUsersTrendsByCategoryAndSearchesThem() throws Exception {
        assertEquals("小林", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        // Three rows, with the highest trend number first.
        assertEquals(List.of("新款上架 第25款", "新款上架 第13款", "新款上架 第1款"), rows());

        // Category 0 has no trends for this user, so the empty view appears while the label shows
        // the category's name.
        pickCategory(0);
        View empty = activity.findViewById(R.id.nestedscrollview_empty);
        ScreenTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("女装", ((TextView) activity.findViewById(R.id.fenlei_name_tv)).getText().toString());
        // Robolectric's SystemClock.sleep moves the emulated clock on, so the second pick comes
        // 600 ms after the first rather than at the same instant.
        SystemClock.sleep(600);
        pickCategory(1);
        // Category 1 brings back the three rows and hides the empty view again.
        ScreenTestSupport.waitFor(() -> empty.getVisibility() == View.GONE && rows().size() == 3);
        assertEquals("男装", ((TextView) activity.findViewById(R.id.fenlei_name_tv)).getText().toString());
        // Clearing the category hides the whole category bar.
        activity.findViewById(R.id.clear_fenlei_iv).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fenlei_rl).getVisibility());

        activity.findViewById(R.id.search_ll).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("2", search.getStringExtra("userId"));
        // A default of true makes a missing isShop extra fail instead of passing.
        assertFalse(search.getBooleanExtra("isShop", true));

        ((RecyclerView) activity.findViewById(R.id.user_trend_rv)).getChildAt(0).findViewById(R.id.trend_rl).performClick();
        // The first row is trend 25, so clicking it carries that id.
        assertEquals("25", shadowOf(activity).getNextStartedActivity().getStringExtra("trendId"));
    }

    @Test
    public void theMoreMenuOpensTheReportScreenWhichSendsTheReason() throws Exception {
        activity.findViewById(R.id.title_more_iv).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_ll);
        // The second entry of the more menu starts the report screen for the page's user.
        items.getChildAt(1).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still gets it.
        ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", report.getStringExtra("userId"));

        // The report screen is started from the very intent the page sent, so the name it shows
        // comes from that intent's userId.
        UserReportActivity reporter = TrendDetailActivityTest.start(UserReportActivity.class, report);
        assertEquals("小林", ((TextView) reporter.findViewById(R.id.name_tv)).getText().toString());
        reporter.findViewById(R.id.submit_tv).performClick();
        // An empty reason is refused with this toast, and the screen stays open.
        assertEquals("请填写举报原因", ShadowToast.getTextOfLatestToast());
        ((EditText) reporter.findViewById(R.id.report_et)).setText("虚假信息");
        // Moves the clock on again so the second submit does not come at the same instant as the
        // first.
        SystemClock.sleep(600);
        reporter.findViewById(R.id.submit_tv).performClick();
        // A successful report finishes the screen before the success toast is checked.
        ScreenTestSupport.waitFor(reporter::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePictureIconsOpenThePickerForAPictureSearch() throws Exception {
        // Both permissions are granted up front, so a click does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        for (int icon : new int[]{R.id.search_pic_iv, R.id.search_pic_hint_iv}) {
            activity.findViewById(icon).performClick();
            // Each pass takes its own intent off the queue, so the second icon is checked on its
            // own.
            ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent picker = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhotoActivity.class.getName(), picker.getComponent().getClassName());
            // Defaults of 0 make a missing extra fail. Both icons ask for exactly one picture.
            assertEquals(1, picker.getIntExtra("num", 0));
            assertEquals(79, picker.getIntExtra("rxBusCode", 0));
        }
    }

    @Test
    public void anAdRowsBannerOpensTheUserOfEachPictureThatHasOne() throws Exception {
        RecyclerView list = activity.findViewById(R.id.user_trend_rv);
        // An ad row (no dynamic number): two banner pictures, one user id.
        Trend ad = new Trend();
        ad.setImg_url("ad1.png|ad2.png");
        ad.setUser_id("7");
        // The row goes straight into the activity's list and the adapter is told of the change, so
        // the ad row comes first with no server call.
        activity.trends.add(0, ad);
        list.getAdapter().notifyDataSetChanged();
        // Waits until position 0 is bound and shows the ad layout rather than the normal trend
        // layout.
        ScreenTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_rl).getVisibility() == View.VISIBLE);
        // The banner's first child holds the pictures, and each one is clicked in turn.
        ViewGroup pager = (ViewGroup) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.trend_banner)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        // The first picture opens user 7; the second, past the ids, opens nothing.
        assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
        // getNextStartedActivity hands out intents in order, so null here shows that only one
        // activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGrantedDownloadGoesPastAFailedPictureAndCopiesTheText() throws Exception {
        // A trend whose last picture the stand-in lacks; the downloads go last picture first.
        Trend trend = new Trend();
        trend.setId("1");
        trend.setDynamic_title("小林的图文");
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        // Three picture links joined by |, the last of them a file the server does not have.
        trend.setDynamic_img(files + "a.png|" + files + "b.png|" + files + "missing.jpg");
        // A bare View given the row's id is passed to onItemClick as though the row itself had
        // been tapped.
        View row = new View(activity);
        row.setId(R.id.trend_rl);
        activity.onItemClick(row, trend);
        // Posted on RxBus with code 43 and the trend's id. The test then waits on the clipboard
        // for the result.
        RxBus.getDefault().post(43, "1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Ends once the clipboard's first item holds the trend's title.
        ScreenTestSupport.waitFor(() -> clipboard.hasPrimaryClip() && "小林的图文".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // showedToast checks every toast shown, not only the latest, so both the failure and the
        // later success can be asserted.
        assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
    }

    @Test
    public void theHeaderCountsWholeMonthsSinceJoining() throws Exception {
        // The stand-in's user 2 joined on 2024-01-01, with no initial months.
        long months = Period.between(LocalDate.of(2024, 1, 1), LocalDate.now()).toTotalMonths();
        // Period counts only whole months, so two months and fourteen days after joining gives 2:
        // the header rounds down.
        assertEquals("已入驻" + months + "个月", ((TextView) activity.findViewById(R.id.time_tv)).getText().toString());
    }

    @Test
    public void aLoadMoreAnswerWithoutAListKeepsTheRows() throws Exception {
        // Puts the activity in the state of a page-2 load-more request, then hands it an answer
        // with no list.
        activity.trendLoadMore = true;
        activity.trendPage = 2;
        activity.onDataLoaded(activity.trendTag, null);
        assertEquals(3, activity.trends.size());
        // The page steps back from 2 to 1, and the three rows already shown stay.
        assertEquals(1, activity.trendPage);
    }
}
