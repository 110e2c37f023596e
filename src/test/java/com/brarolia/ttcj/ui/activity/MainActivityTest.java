/*
 * Checks the app's start screen and its three tabs. launch() resolves the package's launcher
 * intent, asserts that it targets MainActivity and builds that activity. page() finds a tab
 * fragment by type among those the fragment manager holds. Each test starts a StubServer and signs
 * in user "1" named 测试用户, the name MineFragment later shows. The server's "version" record in
 * server.db is edited before launch to decide whether the update dialog appears. The last tests
 * cover the two-press back exit and the expired-token event on RxBus, which ends the session and
 * opens login.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.prize.MineFragment;
import com.brarolia.ttcj.prize.PrizeManagerFragment2;
import com.brarolia.ttcj.prize.UserPrizeFragment;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.util.SpUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher intent opens MainActivity with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = ScreenTestSupport.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setNickName("测试用户");
        AMTApplication.setCurrentUser(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Going through getLaunchIntentForPackage checks the manifest's launcher entry as well, not
     * only that MainActivity can be built.
     */
    private static FragmentActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Returns null while the fragment manager holds no fragment of that type yet, so callers
     * polling inside waitFor must allow for null.
     */
    private static Fragment page(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    @Test
    public void launcherShowsTheDrawsAndTabsSwitchPages() throws Exception {
        FragmentActivity main = launch();
        ViewPager pager = main.findViewById(R.id.activity_main_vp);
        // The prize list fills asynchronously from the server. The poll therefore passes only once
        // UserPrizeFragment exists, has a view whose list has an adapter, and that adapter holds
        // at least one item.
        waitFor(() -> {
            Fragment prizes = page(main, UserPrizeFragment.class);
            RecyclerView rv = prizes == null ? null : prizes.requireView().findViewById(R.id.new_prize_rv);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        assertEquals(0, pager.getCurrentItem());
        // no update dialog: the server's version is not newer
        Dialog shown = ShadowDialog.getLatestDialog();
        // Another dialog may be the latest one, so only the presence of the update button marks
        // the update dialog.
        assertTrue(shown == null || shown.findViewById(R.id.dialog_update_now) == null);

        main.findViewById(R.id.activity_main_tab2_rl).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(page(main, PrizeManagerFragment2.class).getView());
        SystemClock.sleep(600);
        main.findViewById(R.id.activity_main_tab3_rl).performClick();
        assertEquals(2, pager.getCurrentItem());
        TextView name = page(main, MineFragment.class).requireView().findViewById(R.id.name_tv);
        waitFor(() -> "测试用户".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // The record is changed in place before launch, so the version check the activity makes on
        // start reads 1.0.1, which is above the installed 1.0.0.
        ObjectNode version = (ObjectNode) server.db.get("version");
        version.put("new_version", "1.0.1").put("type", "1").put("url", "http://127.0.0.1:" + server.port() + "/app.apk");
        Activity main = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anExpiredTokenLeadsToLoginAndBackTwiceClosesAll() throws Exception {
        FragmentActivity main = launch();
        // The first back press leaves the activity running; only a second press finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        FragmentActivity again = launch();
        // Event code 4 carries the expired-token message. On it, MainActivity must finish, open
        // LoginActivity and clear both the login flag and the current user.
        RxBus.getDefault().post(4, "token expired");
        waitFor(again::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so this passes only if KEY_IS_LOGIN was stored as false, not if the
        // key is simply missing.
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(AMTApplication.getCurrentUser());
    }

    @Test
    public void versionsCompareByParts() throws Exception {
        // installed 1.0.0 is below 1.1, though "100" is above "11"
        ObjectNode version = (ObjectNode) server.db.get("version");
        // Traced part by part, 1.0.0 against 1.1 ties at 1, then gives 0 < 1 at the second part,
        // so the update dialog must appear.
        version.put("new_version", "1.1").put("type", "1").put("url", "http://127.0.0.1:" + server.port() + "/app.apk");
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now) != null);
    }
}
