/*
 * Robolectric tests that build the app's dialogs on a bare Activity, click their buttons, and
 * check what reaches the RxBus, the shadow toast log or the started-activity queue. A Subscriber
 * is registered on the default bus before each test and unregistered after it, so its posts list
 * records every code 13 and code 50 payload in arrival order. click performs a view click and then
 * drains the main looper; the bus handlers are observed on the main thread and would not yet have
 * run otherwise. The bus is a process-wide singleton, so dialogs that earlier tests left
 * registered also hear posts, and heard and openedWx take a baseline before each measured post.
 */
package com.brarolia.ttcj.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.ActivityBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.view.dialog.ActivityDialog;
import com.brarolia.ttcj.view.dialog.NoticeDialog;
import com.brarolia.ttcj.view.dialog.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The dialogs as their callers build them: what their buttons post or call. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * Turns bus deliveries into "code payload" strings, so a single list shows both which code
     * fired and what data it carried.
     */
    public static class Subscriber {
        /**
         * Only the two handlers below append to this list, always on the main looper, and tests
         * clear it between phases.
         */
        final List<String> posts = new ArrayList<>();

        @RxSubscribe(code = 13, observeOnThread = EventThread.MAIN)
        public void saveFaile(String type) {
            // The code prefix keeps a stray post under the other code from matching; payload "2"
            // under code 13 becomes "13 2".
            posts.add("13 " + type);
        }

        @RxSubscribe(code = 50, observeOnThread = EventThread.MAIN)
        public void prizeNum(String num) {
            posts.add("50 " + num);
        }
    }

    private Activity activity;
    /**
     * A single instance per test, registered in setUp and unregistered in tearDown, so it never
     * outlives its test on the singleton bus.
     */
    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RxBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        RxBus.getDefault().unregister(subscriber);
    }

    /**
     * Finds the view by id inside the dialog and clicks it. The idle that follows lets main-thread
     * bus deliveries, and any dismissals they trigger, finish before the caller asserts.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As MainActivity.showCommonDialog builds it. */
    private ConfirmDialog showCommonDialog(int backType, String msg, String content, String sure, Object obj) {
        ConfirmDialog dialog = new ConfirmDialog(activity, backType, msg, content, sure, true);
        // The sure button posts this object under the dialog's code, as the first test shows: "2"
        // arrives as "13 2".
        dialog.setData(obj);
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmSurePostsItsCodeAndDataAndCancelPostsNothing() {
        ConfirmDialog dialog = showCommonDialog(13, "存储权限被拒绝,是否去设置", "取消", "去设置", "2");
        assertTrue(dialog.isShowing());
        click(ShadowDialog.getLatestDialog(), R.id.dialog_base_sure);
        // Sure posts exactly one event and closes the dialog.
        assertEquals(List.of("13 2"), subscriber.posts);
        assertFalse(dialog.isShowing());

        // Cleared so the cancel check below sees only its own posts.
        subscriber.posts.clear();
        // A fresh dialog is needed because the first one has already been dismissed.
        dialog = showCommonDialog(13, "存储权限被拒绝,是否去设置", "取消", "去设置", "2");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_base_cancel);
        assertEquals(List.of(), subscriber.posts);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void prizeNumberPostsTheTrimmedQuantityAndRefusesAnEmptyOne() {
        PrizeNumberDialog dialog = new PrizeNumberDialog(activity, 50, "0");
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        EditText numberEdit = shown.findViewById(R.id.prize_people_et);
        // The field starts empty even though "0" was passed to the constructor.
        assertEquals("", numberEdit.getText().toString());

        // With the field empty, sure shows the prompt toast, posts nothing and leaves the dialog
        // open.
        click(shown, R.id.dialog_base_sure);
        assertEquals("请填写奖品数量", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), subscriber.posts);
        assertTrue(dialog.isShowing());

        // Entering "12" makes sure post "50 12" under the dialog's code and then close the dialog.
        numberEdit.setText("12");
        click(shown, R.id.dialog_base_sure);
        assertEquals(List.of("50 12"), subscriber.posts);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void everyDialogOpensWithItsLayout() {
        // Only a wx id is set, and the second constructor argument is null.
        Trend trend = new Trend();
        trend.setWx("wx123");
        new ContactCopyDialog(activity, null, trend).showDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        new AddWxDialog(activity, 1).showDialog();
        new JoinPrizeSuccessDialog(activity, 1, "周五", 3, "A1B2", "").show();
        new VideoPrizeSuccessDialog(activity, "3").show();
        new PrizeUploadDialog(activity, 7).show();
        new ContactDialog(activity, "2", "", "小王", "签名", "wx2", "13800138000", "12345").show();
        new ContactDialog2(activity, "", "小李", "wx3", "13800138001", "23456").show();
        new RightsDialog(activity, "担保说明").showDialog();
        new ShopExpireDialog(activity, "3").showDialog();
        new NoticeDialog(activity, 2).show();
        new ClipboardHelper(activity).show();
        new ShareHandler(activity).show(107, 108, 105, 106);
        new MoreDialog(activity).show();
        // There is no show call here, yet this dialog is one of the 18 counted below, so
        // constructing it is enough to show it.
        new PhotoPermissionDialog(activity, 149);
        new CreateCollectDialog(activity, false, null).showDialog();
        new TipDialog(activity, 6, "您的账号已在其他设备登录", null, "").show();
        LoadingDialogFactory.create(activity, R.string.loading_hint, false).show();
        new ActivityDialog(activity, new ActivityBean()).show();
        // Runs any show that was posted to the looper rather than made directly.
        shadowOf(Looper.getMainLooper()).idle();
        // 18 is one per dialog built above; the HashSet keeps a dialog that the shadow recorded
        // twice from raising the count.
        assertEquals(18, new HashSet<>(ShadowDialog.getShownDialogs()).size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog.isShowing());
        }
    }

    @Test
    public void updateButtonsReachTheListenerWithTheirViews() {
        List<Integer> clicked = new ArrayList<>();
        UpdateDialog dialog = new UpdateDialog(activity, "2.1.0", "修复问题", "1");
        dialog.setOnItemClickListener((View view, Object object) -> clicked.add(view.getId()));
        // create() comes before show(), as a caller of this dialog would call them.
        dialog.create();
        dialog.show();
        click(dialog, R.id.dialog_update_now);
        // Shown again because the first click closed it; both buttons reach the one listener with
        // their own view, and the dialog ends closed.
        dialog.show();
        click(dialog, R.id.dialog_update_no);
        assertEquals(List.of(R.id.dialog_update_now, R.id.dialog_update_no), clicked);
        assertFalse(dialog.isShowing());
    }

    /** How many toasts a post of code brings (each dialog on the bus that hears it says its app is missing). */
    private static int heard(int code) {
        // Reset first, so the returned count covers only this post.
        ShadowToast.reset();
        RxBus.getDefault().post(code, "2");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount();
    }

    @Test
    public void contactCardsHearTheirConfirmWhileOpenAndNothingOnceClosed() {
        // Dialogs other tests of this JVM left open hear the codes too: count them first (a
        // service WeChat dialog hears one code 26 only).
        int qqBefore = heard(32);
        // The first code 26 post lets a leftover service dialog use up its single hearing, so the
        // second post gives a steady baseline.
        heard(26);
        int wxBefore = heard(26);
        // As TrendDetailActivity builds it: the trend's data only.
        Trend trend = new Trend();
        // Only a QQ number is set on the trend.
        trend.setQq("12345678");
        new ContactCopyDialog(activity, null, trend).showDialog();
        Dialog card = ShadowDialog.getLatestDialog();
        // The copy button opens a confirm dialog, which becomes the latest dialog.
        click(card, R.id.copy_qq);
        // Reset after the copy click, so only toasts caused by sure are counted.
        ShadowToast.reset();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_base_sure);
        // Its code 32 handler runs too: no QQ here, so it says so and the card stays open.
        assertEquals(qqBefore + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.install_qq_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(card.isShowing());

        // Closed with the back key, it no longer hears a WeChat confirm (code 26).
        card.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Matching the baseline shows the closed card added no toast, so it is no longer
        // listening.
        assertEquals(wxBefore, heard(26));

        // The service WeChat dialog, as MineFragment builds it, closed with its button.
        new AddWxDialog(activity, 0).showDialog();
        click(ShadowDialog.getLatestDialog(), R.id.btn);
        // The service dialog closed with its own button adds nothing either.
        assertEquals(wxBefore, heard(26));
    }

    /** How many times a confirm of code 26 (WeChat) opens WeChat. */
    private int openedWx() {
        RxBus.getDefault().post(26, "2");
        shadowOf(Looper.getMainLooper()).idle();
        int opened = 0;
        // getNextStartedActivity consumes the queue, so each call counts only the launches since
        // the previous call.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if ("com.tencent.mm".equals(i.getComponent().getPackageName())) opened++;
        }
        return opened;
    }

    @Test
    public void serviceWeChatCopyWhoseTipClosesWithoutItsConfirmLeavesTheBus() throws Exception {
        // WeChat installed: a package with the signature the SDK checks and a launcher screen.
        java.lang.reflect.Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(wx);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The launcher activity, together with its MAIN and LAUNCHER filter, lets a launch intent
        // for the package resolve to LauncherUI.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // Dialogs other tests of this JVM left on the bus: a service one hears one code 26 only.
        openedWx();
        // The second call is the steady baseline, taken after leftover one-shot listeners have
        // been used up.
        int before = openedWx();

        // As MineFragment builds it: a copy, then its tip closed with 取消, and again with the back key.
        new AddWxDialog(activity, 0).showDialog();
        // copy_tv opens the tip dialog, which becomes the latest dialog.
        click(ShadowDialog.getLatestDialog(), R.id.copy_tv);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_base_cancel);
        new AddWxDialog(activity, 0).showDialog();
        click(ShadowDialog.getLatestDialog(), R.id.copy_tv);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither tip, whether cancelled or backed out of, leaves its dialog listening for code
        // 26.
        assertEquals(before, openedWx());

        // A tip confirmed opens WeChat once, and the dialog leaves the bus.
        new AddWxDialog(activity, 0).showDialog();
        click(ShadowDialog.getLatestDialog(), R.id.copy_tv);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_base_sure);
        // The confirmed tip launched exactly this one activity.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After the confirm, a further code 26 post opens nothing beyond the baseline.
        assertEquals(before, openedWx());
    }
}
