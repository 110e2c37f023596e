/*
 * Runs the address, phone-binding, account-switching and sign-in/out screens under Robolectric
 * against a StubServer that setUp starts fresh for every test, with user "1" already signed in.
 * Each test builds or starts activities, types into their fields and clicks through the shared
 * click helper. It then uses waitFor to poll until an asynchronous server answer shows up in an
 * adapter count, a toast, a preference, the current user or a finishing flag. To follow a path
 * from screen to screen, a test reads the intent an activity started from its shadow and builds
 * the next activity from that intent. tearDown calls TrendDetailActivityTest.destroyAll and then
 * stops the server.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ScreenTestSupport.startServer;
import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.AddressBean;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.database.dao.AccountDao;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.util.SpUtils;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Addresses, phone binding, accounts and signing in/out, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Assigned anew in setUp and stopped in tearDown, so no test sees another test's server data.
     */
    StubServer server;

    @Before
    public void setUp() {
        server = startServer();
        // The signed-in user is written both as the application's current user and under the login
        // and main user id keys, so a screen that reads either source sees user "1" with a token.
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setToken("test-token");
        user.setNickName("测试用户");
        AMTApplication.setCurrentUser(user);
        SpUtils.put("KEY_LOGIN_USERID", "1");
        SpUtils.put("KEY_MAIN_USER_ID", "1");
    }

    @After
    public void tearDown() {
        TrendDetailActivityTest.destroyAll();
        server.stop();
    }

    /**
     * A measure with two zero specs (UNSPECIFIED), then a layout at 1080x4000, makes the
     * RecyclerView create child views for its rows. Without a layout, getChildAt has nothing to
     * click. The 4000 px height leaves room for every row these tests expect.
     */
    static RecyclerView list(android.app.Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The laid-out address row showing that address. */
    static View row(RecyclerView rv, String address) {
        // The list is laid out again on every call, so rows that arrived since the last layout
        // exist as children. This matters because the call is made inside waitFor polls after the
        // adapter changes.
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Matches on the exact text of tv_address, which holds the street detail and not the
            // region.
            if (address.equals(((TextView) row.findViewById(R.id.tv_address)).getText().toString())) return row;
        }
        // Reached when no laid-out child shows that address text.
        throw new AssertionError("no row " + address);
    }

    /**
     * Sleeps 600 ms on SystemClock before each click, so two clicks in one test are always at
     * least 600 ms apart.
     */
    static void click(View v) {
        SystemClock.sleep(600);
        v.performClick();
    }

    @Test
    public void addAddressWithRegionThenMakeItDefault() throws Exception {
        // The list starts with the server's two addresses; the new one must make it three.
        AddressActivity list = TrendDetailActivityTest.start(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class));
        RecyclerView rv = list(list, R.id.address_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        click(list.findViewById(R.id.add_address_tv));
        Intent add = shadowOf(list).getNextStartedActivity();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.name_et)).setText("李四");
        ((EditText) edit.findViewById(R.id.phone_et)).setText("13900000009");
        ((EditText) edit.findViewById(R.id.address_d_et)).setText("中山路9号");
        // Saving before any region is picked must be refused with the region-required toast.
        click(edit.findViewById(R.id.save_tv));
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        click(edit.findViewById(R.id.address_rl));
        // The picker is loaded with the screen's own province, city and district lists. returnData
        // then commits its current selection, which the next assertion expects as three names
        // joined by spaces.
        edit.pickerView.setPicker(edit.provinces, edit.cityLists, edit.districtLists);
        edit.pickerView.returnData();
        assertEquals("浙江省 杭州市 西湖区", ((TextView) edit.findViewById(R.id.address_tv)).getText().toString());
        click(edit.findViewById(R.id.save_tv));
        // After the edit screen saves, the list screen that is still open reloads and shows three
        // rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        View row = row(rv, "中山路9号");
        // A newly added address is not the default.
        assertEquals(View.GONE, row.findViewById(R.id.tv_default).getVisibility());

        // Tapping a row opens the edit screen for that address, and the region it was saved with
        // must come back.
        click(row.findViewById(R.id.rl));
        EditAddressActivity again = Robolectric.buildActivity(EditAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("浙江省 杭州市 西湖区", ((TextView) again.findViewById(R.id.address_tv)).getText().toString());
        click(again.findViewById(R.id.set_default_iv));
        // Setting the new address as default must move the default tag to it and take the tag off
        // the address that held it before, so only one row shows it.
        waitFor(() -> {
            return row(rv, "中山路9号").findViewById(R.id.tv_default).getVisibility() == View.VISIBLE
                    && row(rv, "体育西路1号").findViewById(R.id.tv_default).getVisibility() == View.GONE;
        });
    }

    @Test
    public void bindPhoneCountsDownThenBinds_wrongCodeShowsItsMessage() throws Exception {
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.activity_login_mobile_et);
        EditText code = a.findViewById(R.id.activity_login_getcode_et);
        TextView getCode = a.findViewById(R.id.activity_login_getcode_tv);
        for (char c : "13912345678".toCharArray()) phone.append(String.valueOf(c));
        assertEquals("139 1234 5678", phone.getText().toString());
        click(getCode);
        // After the code is requested, the button shows a countdown and stays disabled while it
        // runs.
        waitFor(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        assertTrue(!getCode.isEnabled());
        code.setText("654321");
        click(a.findViewById(R.id.login_tv));
        // The wrong code "654321" must surface the server's error text as a toast and leave the
        // screen open.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("123456");
        click(a.findViewById(R.id.login_tv));
        // With the right code the screen finishes and the current user carries the new mobile.
        waitFor(a::isFinishing);
        assertEquals("13912345678", AMTApplication.getCurrentUser().getMobile());
    }

    @Test
    public void switchAccountAndDeleteLinkedAccount() throws Exception {
        UserInfo other = new UserInfo();
        other.setUserId("2");
        other.setToken("test-token-2");
        other.setNickName("小林");
        // Both users go into the local AccountDao, which is where the switch screen reads its two
        // rows from.
        AccountDao.getInstance().insert(AMTApplication.getCurrentUser());
        AccountDao.getInstance().insert(other);
        ChangeAccountActivity change = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
        RecyclerView rv = list(change, R.id.account_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Picks the second row (user "2"), then confirms with the title's right button. The login
        // user id preference becoming "2" and MainActivity starting show the switch happened.
        click(rv.getChildAt(1).findViewById(R.id.account_rl));
        click(change.findViewById(R.id.public_title_right));
        waitFor(() -> "2".equals(SpUtils.get("KEY_LOGIN_USERID", "0")));
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        // With type 2 the screen loads linked accounts from the server, and it must list two.
        ChangeAccountActivity2 linked = Robolectric.buildActivity(ChangeAccountActivity2.class,
                new Intent().putExtra("type", 2)).setup().get();
        RecyclerView rv2 = list(linked, R.id.account_rv);
        waitFor(() -> rv2.getAdapter().getItemCount() == 2);
        rv2.layout(0, 0, 1080, 4000);
        click(rv2.getChildAt(1).findViewById(R.id.more_iv));
        // more(0) and delLink("") are called directly, not through any dialog. After the server
        // deletes the link, the list drops to one row.
        linked.more(0);
        linked.delLink("");
        waitFor(() -> rv2.getAdapter().getItemCount() == 1);
    }

    @Test
    public void signOutLeadsToLoginAndSigningInComesBack() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.logout_tv));
        waitFor(setting::isFinishing);
        // Signing out clears the current user before the login screen is started.
        assertNull(AMTApplication.getCurrentUser());
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) a.findViewById(R.id.activity_login_mobile_et)).setText("13800000001");
        ((EditText) a.findViewById(R.id.activity_login_getcode_et)).setText("123456");
        click(a.findViewById(R.id.login_tv));
        waitFor(a::isFinishing);
        // Signing in as 13800000001 restores user "1" and sets KEY_IS_LOGIN. It also leaves
        // exactly one AccountDao row for user 1, not a duplicate.
        assertEquals("1", AMTApplication.getCurrentUser().getUserId());
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
        assertEquals(1, AccountDao.getInstance().queryByUserId("1").size());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheBoundPhoneSendsTheOldThenTheNewPair() throws Exception {
        // Type 1 is the change-phone flow. The first submit sends the old number with its code,
        // and the second submit sends the new pair.
        BindPhoneActivity a = TrendDetailActivityTest.start(BindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("type", 1));
        EditText phone = a.findViewById(R.id.activity_login_mobile_et);
        EditText code = a.findViewById(R.id.activity_login_getcode_et);
        phone.setText("13800000001");
        code.setText("123456");
        click(a.findViewById(R.id.login_tv));
        // Checked right after the first submit returns, with no wait: the phone field must already
        // be empty so the new number can be typed.
        assertEquals("", phone.getText().toString());
        phone.setText("13900000002");
        code.setText("123456");
        click(a.findViewById(R.id.login_tv));
        waitFor(a::isFinishing);
        assertEquals("13900000002", AMTApplication.getCurrentUser().getMobile());
    }

    @Test
    public void clearingAnotherAccountKeepsThePickedOneForLogin() throws Exception {
        // Three local accounts: the signed-in user "1", plus "2" and "3".
        AccountDao.getInstance().insert(AMTApplication.getCurrentUser());
        for (String id : new String[]{"2", "3"}) {
            UserInfo other = new UserInfo();
            other.setUserId(id);
            other.setToken("test-token-" + id);
            AccountDao.getInstance().insert(other);
        }
        ChangeAccountActivity change = TrendDetailActivityTest.start(ChangeAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeAccountActivity.class));
        RecyclerView rv = list(change, R.id.account_rv);
        // Row 1 (user "2") is picked before row 2 is cleared, so the test proves that clearing
        // another account does not drop the pick.
        click(rv.getChildAt(1).findViewById(R.id.account_rl));
        // the third row's clear, cancelled, then confirmed
        click(rv.getChildAt(2).findViewById(R.id.clear_account_tv));
        // Cancel must leave the row in place. Only the second clear, confirmed with the sure
        // button, removes it, taking the list from 3 to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_cancel).performClick();
        click(rv.getChildAt(2).findViewById(R.id.clear_account_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        click(change.findViewById(R.id.public_title_right));
        waitFor(() -> "2".equals(SpUtils.get("KEY_LOGIN_USERID", "0")));
    }

    @Test
    public void editingAnAddressSavedAsProvinceAndDistrict() throws Exception {
        // The area holds only two space-separated parts. The edit screen must still show it
        // unchanged and save it without a new pick.
        AddressBean saved = new AddressBean();
        saved.setId(1);
        saved.setName("张三");
        saved.setPhone("13800000001");
        saved.setArea("北京市 朝阳区");
        saved.setAddress("建国路3号");
        saved.setIs_default("1");
        EditAddressActivity edit = TrendDetailActivityTest.start(EditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class)
                        .putExtra("isEdit", true).putExtra("addressBean", saved));
        assertEquals("北京市 朝阳区", ((TextView) edit.findViewById(R.id.address_tv)).getText().toString());
        click(edit.findViewById(R.id.save_tv));
        waitFor(edit::isFinishing);
    }

    @Test
    public void aNullLoadMorePageKeepsTheLinkedAccounts() throws Exception {
        // Adds ten link rows for user 1 to the server's accounts array. Together with what the
        // server already holds, the first page shows 10 and a load-more brings the total to 12.
        ArrayNode links = (ArrayNode) server.db.get("accounts");
        for (int i = 0; i < 10; i++) {
            links.addObject().put("id", 100 + i).put("user_id", 1).put("link_user_id", 5).put("type", "1");
        }
        ChangeAccountActivity2 linked = TrendDetailActivityTest.start(ChangeAccountActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeAccountActivity2.class).putExtra("type", 2));
        RecyclerView rv = linked.findViewById(R.id.account_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Lets the main looper run 100 ms so the list lays out its first page before the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A scroll far past the end reaches the bottom and triggers the load-more.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // the answer to a later load-more holds no list
        linked.onDataLoaded(linked.accountListTag, null);
        // The null answer must leave all 12 rows in place.
        assertEquals(12, rv.getAdapter().getItemCount());
    }
}
