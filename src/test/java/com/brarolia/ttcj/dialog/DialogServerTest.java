/*
 * Each test starts a StubServer on a free port, points SpUtils at it with a token, and builds
 * dialogs on a bare Activity. Subscriber catches RxBus posts and records each as its code and
 * payload. Answers arrive on other threads and are posted to the main looper, so await and rows
 * sleep and idle the looper until the expected state appears. Several tests read fields of the
 * dialogs directly (packets, trends, page, loadMoreListener, collectTag) to check state the screen
 * does not show.
 */
package com.brarolia.ttcj.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.FenLei;
import com.brarolia.ttcj.bean.Trend;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The dialogs that talk to the server stand-in, built as their callers build them. */
@RunWith(RobolectricTestRunner.class)
public class DialogServerTest {

    /**
     * Each handler records "code payload", so one list comparison checks both which codes were
     * posted and in what order.
     */
    public static class Subscriber {
        final List<Object> posts = new ArrayList<>();

        /**
         * With EventThread.MAIN, the handler runs only once the main looper is idled, so tests
         * idle before they read posts.
         */
        @RxSubscribe(code = 158, observeOnThread = EventThread.MAIN)
        public void refreshSelectList(FenLei fenLei) {
            posts.add("158 " + fenLei.getClass_name());
        }

        @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
        public void refreshList(String s) {
            posts.add("30 " + s);
        }

        @RxSubscribe(code = 152, observeOnThread = EventThread.MAIN)
        public void paySuc(String s) {
            posts.add("152 " + s);
        }
    }

    private StubServer server;
    private Activity activity;
    /**
     * A new one per test instance is registered with the shared default bus, which is why tearDown
     * unregisters it before the next test registers its own.
     */
    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:" + server.port() + "/");
        SpUtils.put("KEY_TOKEN", "test-token");
        // A plain Activity, not an app screen, only gives the dialogs a window to show in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RxBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        RxBus.getDefault().unregister(subscriber);
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s. The final assertTrue checks once more, so a
        // condition met in the last round still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The name_tv texts of the list's rows, once it has count rows. */
    private static List<String> rows(RecyclerView list, int count) throws InterruptedException {
        // Waits for laid-out children as well as the adapter count, because the names are read
        // from the child views.
        await(() -> list.getAdapter().getItemCount() >= count && list.getChildCount() >= count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_tv);
            // Children without name_tv are skipped rather than failing the cast or lookup.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void fenLeiSelectListsTheUsersCategoriesAndPostsTheChosenOne() throws Exception {
        // As UserDetailActivity builds it for user 1.
        FenLeiSelectDialog dialog = new FenLeiSelectDialog(activity, 158, "1", "");
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        RecyclerView list = shown.findViewById(R.id.fenlei_rv);
        // The two categories are what StubServer answers for user 1, in that order.
        assertEquals(List.of("女装", "男装"), rows(list, 2));

        // Confirming with nothing chosen only shows a toast and posts nothing.
        shown.findViewById(R.id.btn).performClick();
        assertEquals("请选择商品分类", ShadowToast.getTextOfLatestToast());
        // Row 1 is chosen; confirming then posts code 158, the code the dialog was built with,
        // with the chosen FenLei and closes the dialog.
        list.getChildAt(1).findViewById(R.id.tab_rl).performClick();
        // Past ClickUtils' guard against a second fast click on the same view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("158 男装"), subscriber.posts);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void selectCollectListsTheFoldersAndFavouritesIntoTheChosenOne() throws Exception {
        SelectCollectDialog dialog = new SelectCollectDialog(activity, "12");
        dialog.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        RecyclerView list = shown.findViewById(R.id.attention_rv);
        assertEquals(List.of("默认收藏夹", "春季新款"), rows(list, 2));
        // count_tv holds a number inside other text, so its digits are kept to compare after
        // favouriting.
        String before = ((TextView) list.getChildAt(1).findViewById(R.id.count_tv)).getText().toString();

        // Tapping a folder favourites item 12 into it. That posts code 30 with an empty string,
        // shows a toast and closes the dialog.
        list.getChildAt(1).findViewById(R.id.collect_rl).performClick();
        await(() -> !subscriber.posts.isEmpty());
        assertEquals(List.of("30 "), subscriber.posts);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // A new folder made from the title's add button shows in the list.
        dialog = new SelectCollectDialog(activity, "12");
        dialog.showDialog();
        shown = ShadowDialog.getLatestDialog();
        RecyclerView list2 = shown.findViewById(R.id.attention_rv);
        rows(list2, 2);
        TextView count = list2.getChildAt(1).findViewById(R.id.count_tv);
        // The new dialog reloads from the server, so the folder's count grows by one. For example,
        // "3个图文" strips to 3, and 3 + 1 is added before the suffix, giving "4个图文".
        assertEquals(Integer.parseInt(before.replaceAll("\\D", "")) + 1 + "个图文", count.getText().toString());
        shown.findViewById(R.id.public_title_right).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.collect_name_et)).setText("夏装");
        create.findViewById(R.id.dialog_base_sure).performClick();
        await(() -> list2.getAdapter().getItemCount() >= 3);
        // The newly made folder is expected first, ahead of the existing two.
        assertEquals(List.of("夏装", "默认收藏夹", "春季新款"), rows(list2, 3));
        assertFalse(create.isShowing());
    }

    @Test
    public void guaranteePaymentAnsweredUnpaidNeverPostsThePaidCode() throws Exception {
        // As OpenSupportActivity builds it.
        GuaranteePayer payer = new GuaranteePayer(activity, "500", "担保金", 152, 1);
        payer.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), subscriber.posts);
        // After the unpaid answer, the payer stays open so the user can try again.
        assertTrue(payer.isShowing());
    }

    @Test
    public void selectCollectClosedWithTheBackKeyOrNeverShownDoesNotReload() throws Exception {
        // Built but never shown, this dialog still loads its two folders, as the wait on packets
        // shows.
        SelectCollectDialog unshown = new SelectCollectDialog(activity, "12");
        await(() -> unshown.packets.size() == 2);
        SelectCollectDialog closed = new SelectCollectDialog(activity, "12");
        closed.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        rows(shown.findViewById(R.id.attention_rv), 2);
        // Closed with the back key rather than closeDialog, which is the case under test.
        shown.onBackPressed();

        // A folder made from another one posts code 35: that one reloads, the closed one not.
        SelectCollectDialog open = new SelectCollectDialog(activity, "12");
        open.showDialog();
        Dialog second = ShadowDialog.getLatestDialog();
        RecyclerView list = second.findViewById(R.id.attention_rv);
        rows(list, 2);
        second.findViewById(R.id.public_title_right).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.collect_name_et)).setText("秋装");
        create.findViewById(R.id.dialog_base_sure).performClick();
        // Once open has reloaded to 3 folders, the 200 ms sleep and an idle give any late reload
        // of the other two dialogs time to land before the check that they still hold 2.
        await(() -> open.packets.size() == 3);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, closed.packets.size());
        assertEquals(2, unshown.packets.size());
        open.closeDialog();
    }

    @Test
    public void trendSearchSavesEveryPictureOfTheChosenTrendOnceStorageIsGranted() throws Exception {
        // As TrendFragment builds it; its callers search with a picture, a title word lists trends
        // the same way.
        TrendSearchDialog search = new TrendSearchDialog(activity, false, "", "新款上架");
        search.showSearchDialog();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.public_recycler_view);
        await(() -> list.getChildCount() > 1);
        // Pictures of a trend are joined by "|", so a trend containing it has several. The test
        // expects one of the first two rows to be such a trend.
        int row = search.trends.get(0).getDynamic_img().contains("|") ? 0 : 1;
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.trend_rl).performClick();
        Trend chosen = search.trends.get(row);
        assertTrue(chosen.getDynamic_img().contains("|"));

        // A picture that is gone (fetched first) is skipped; the others are saved.
        chosen.setDynamic_img(chosen.getDynamic_img() + "|http://127.0.0.1:" + server.port() + "/files/gone.jpg");
        // What the bus brings under code 44 once the storage permission is granted.
        search.write_neicun_permission("1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Waits until the chosen trend's title is on the clipboard, the last visible step of
        // saving.
        await(() -> clipboard.hasPrimaryClip()
                && chosen.getDynamic_title().equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        // Both toasts are expected: one for the picture that failed and one for the overall save
        // with the copied text.
        assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
        search.closeSearchDialog();
    }

    @Test
    public void aLoadMoreAnsweredWithNoListKeepsThePageAndTheList() throws Exception {
        SelectCollectDialog folders = new SelectCollectDialog(activity, "12");
        folders.showDialog();
        TrendSearchDialog search = new TrendSearchDialog(activity, false, "", "新款上架");
        search.showSearchDialog();
        await(() -> folders.packets.size() == 2 && search.trends != null);
        // Page numbers and list sizes of both dialogs are recorded before either asks for more.
        int[] before = {folders.page, search.page, folders.packets.size(), search.trends.size()};
        // Each asks for its next page and is answered with no list at all.
        folders.loadMoreListener.onLoadMore();
        folders.onDataLoaded(folders.collectTag, null);
        search.loadMoreListener.onLoadMore();
        search.onDataLoaded(search.shopPresenterTag, null);
        assertArrayEquals(before, new int[]{folders.page, search.page, folders.packets.size(), search.trends.size()});
        folders.closeDialog();
        search.closeSearchDialog();
    }
}
