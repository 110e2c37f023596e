/*
 * Tests the detail screen of a trend owned by the signed-in user 1. open() starts
 * MyPictureDetailActivity with a trend id and waits until the name shows, which means the detail
 * has loaded. toast() waits for an exact toast text, and confirm() presses sure on the latest
 * dialog. Server state is read back through the app's own presenters via
 * TrendDetailActivityTest.ask and trend, so each action is checked both on screen and on the
 * server. tearDown destroys the activities, clears the current user and stops the server.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ui.activity.TrendDetailActivityTest.ask;
import static com.brarolia.ttcj.ui.activity.TrendDetailActivityTest.trend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.presenter.DelTrendPresenter;
import com.brarolia.ttcj.presenter.TrendDetailPresenter;
import com.brarolia.ttcj.presenter.UserTrendPresenter;
import com.brarolia.ttcj.server.StubServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My picture detail, opened with the "trendId" extra while signed in as user 1. */
@RunWith(RobolectricTestRunner.class)
public class MyPictureDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = ScreenTestSupport.startServer();
        UserInfo me = new UserInfo();
        me.setUserId("1");
        AMTApplication.setCurrentUser(me);
    }

    @After
    public void tearDown() {
        TrendDetailActivityTest.destroyAll();
        // Clearing the user keeps the signed-in state out of the next test.
        AMTApplication.setCurrentUser(null);
        server.stop();
    }

    private MyPictureDetailActivity open(String trendId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPictureDetailActivity.class).putExtra("trendId", trendId);
        MyPictureDetailActivity activity = TrendDetailActivityTest.start(MyPictureDetailActivity.class, intent);
        TextView name = activity.findViewById(R.id.name_tv);
        ScreenTestSupport.waitFor(() -> name.length() > 0);
        return activity;
    }

    private static void toast(String text) throws Exception {
        ScreenTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
    }

    /**
     * Collects the ids on page 1 of user 1's trends as UserTrendPresenter returns them.
     */
    @SuppressWarnings("unchecked")
    private static List<String> onShelfOfUser1() throws Exception {
        List<String> ids = new ArrayList<>();
        for (Trend t : (List<Trend>) ask(v -> new UserTrendPresenter("l", v).getTrendList(Map.of("user_id", "1", "page", "1")))) {
            ids.add(t.getId());
        }
        return ids;
    }

    @Test
    public void refreshesTopsTakesDownAndDeletesATrend() throws Exception {
        MyPictureDetailActivity activity = open("12");
        activity.findViewById(R.id.refresh_tv).performClick();
        toast("刷新成功");
        // The refresh time must differ from its earlier value, so the server stored a new one.
        assertNotEquals("2025-01-13 09:12:00", trend("12").getRefresh_time());

        TextView top = activity.findViewById(R.id.top_tv);
        assertEquals("置顶", top.getText().toString());
        top.performClick();
        toast("置顶成功");
        assertEquals("取消置顶", top.getText().toString());
        // Topping flips the label to 取消置顶 and sets the trend's sort to 1 on the server.
        assertEquals(1, trend("12").getSort());

        activity.findViewById(R.id.downline_tv).performClick();
        confirm();
        toast("下架成功");
        // After trend 12 is taken down, page 1 for user 1 lists only trend 24.
        assertEquals(List.of("24"), onShelfOfUser1());

        activity.findViewById(R.id.del_tv).performClick();
        confirm();
        // Deleting finishes the screen. The toast is then checked among all toasts shown, because
        // later toasts may follow it.
        ScreenTestSupport.waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功"));
        // the trend is gone: its detail answers an error code
        assertEquals(String.class, ask(v -> new TrendDetailPresenter("d", v).execute("12")).getClass());
    }

    @Test
    public void ownerButtonsShowOnlyOnOwnTrendsAndAFailedRefreshSaysWhy() throws Exception {
        Activity other = open("3");
        // Trend 3 is not owned by user 1, so its owner buttons are gone.
        assertEquals(View.GONE, other.findViewById(R.id.del_tv).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.top_tv).getVisibility());

        MyPictureDetailActivity activity = open("24");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.del_tv).getVisibility());
        // Trend 24 is deleted on the server while its screen stays open, so the refresh below must
        // fail.
        ask(v -> new DelTrendPresenter("d", v).execute("24"));
        // Resetting drops earlier toasts, so the wait below sees only the answer to the refresh.
        ShadowToast.reset();
        activity.findViewById(R.id.refresh_tv).performClick();
        ScreenTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        // The failed refresh shows a message other than success and leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editSavesTheNewTextAndTheDetailReloads() throws Exception {
        MyPictureDetailActivity activity = open("12");
        activity.findViewById(R.id.edit_tv).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTrendActivity.class.getName(), edit.getComponent().getClassName());
        EditTrendActivity editor = TrendDetailActivityTest.start(EditTrendActivity.class, edit);
        EditText text = editor.findViewById(R.id.edit_trend_et);
        assertEquals("新款上架 第12款", text.getText().toString());

        // A lone space counts as empty content and is refused without saving.
        text.setText(" ");
        editor.findViewById(R.id.public_title_right).performClick();
        assertEquals("动态内容不能为空", ShadowToast.getTextOfLatestToast());
        text.setText("春季新款 第12款");
        SystemClock.sleep(600);
        editor.findViewById(R.id.public_title_right).performClick();
        ScreenTestSupport.waitFor(editor::isFinishing);
        // Saving writes the text to the trend's dynamic_title on the server.
        assertEquals("春季新款 第12款", trend("12").getDynamic_title());
        TextView content = activity.findViewById(R.id.expandable_text);
        // After the editor closes, the detail reloads and shows the new text.
        ScreenTestSupport.waitFor(() -> "春季新款 第12款".contentEquals(content.getText()));
    }

    @Test
    public void downloadAndShareGoOnPastAPictureThatFailsAndLeaveNoThreadLooping() throws Exception {
        for (JsonNode t : server.db.get("trends")) {
            if (t.path("id").asInt() == 12) {
                // Keeps the first entry of the '|'-separated picture list and appends a URL on the
                // same server whose download fails.
                String good = t.path("dynamic_img").asText().split("\\|")[0];
                // downloaded last first: the missing picture comes first
                ((ObjectNode) t).put("dynamic_img", good + "|http://127.0.0.1:" + server.port() + "/files/gone.jpg");
            }
        }
        MyPictureDetailActivity activity = open("12");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.download_tv).performClick();
        // Download reports success even though one picture failed, and it copies the trend text to
        // the clipboard.
        toast("下载成功并复制文字到剪贴板");
        assertEquals("新款上架 第12款", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowToast.reset();
        activity.findViewById(R.id.share_tv).performClick();
        // The share dialog's wx entry downloads the same pictures. Both the success toast and the
        // failure toast for the bad picture must have been shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).performClick();
        toast("下载成功并复制文字到剪贴板");
        assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        // After both runs, loopingIn must report no thread still looping for
        // MyPictureDetailActivity.
        assertFalse(TouchImageViewActivityTest.loopingIn(MyPictureDetailActivity.class));
    }
}
