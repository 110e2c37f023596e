/*
 * Drives the sponsor's prize screens in Robolectric against a StubServer that is started before
 * each test and stopped after it. The tests cover shipping from the manager list, reading the
 * logistics, the detail screen, redeeming a prize, publishing a draw and switching tabs. Server
 * state is read back through presenters whose answer lands in the one-slot answer array through
 * catcher, so every read clears the slot first. The row helpers scroll a RecyclerView position
 * into view and wait for its holder before touching it, because unbound rows have no holder.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.presenter.PrizeDetailPresenter;
import com.brarolia.ttcj.presenter.PrizeListPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.view.base.BaseView;
import com.fasterxml.jackson.databind.JsonNode;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The sponsor's screens: manager list, detail, shipping and logistics, redeeming, publishing. */
@RunWith(RobolectricTestRunner.class)
public class PrizeManagerScreensTest {
    private StubServer server;
    /**
     * A single slot, written only by catcher and shared by every read in a test; it is reset to
     * null before each request so a stale answer is never taken.
     */
    private final Object[] answer = new Object[1];
    /**
     * Only onDataLoaded is overridden, so an error answer leaves the slot null.
     */
    private final BaseView catcher = new BaseView() {
        @Override
        public void onDataLoaded(String tag, Object data) {
            answer[0] = data;
        }
    };

    @Before
    public void setUp() {
        server = ScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int row) throws Exception {
        // A holder exists only for rows that have been laid out, so the helper scrolls first and
        // then waits for the binding.
        rv.scrollToPosition(row);
        waitFor(() -> rv.findViewHolderForAdapterPosition(row) != null);
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    private static void click(RecyclerView rv, int row, int id) throws Exception {
        row(rv, row).findViewById(id).performClick();
    }

    private PrizeManager detail(String id) throws Exception {
        answer[0] = null;
        new PrizeDetailPresenter("t", catcher).getPrizeDetail(id);
        waitFor(() -> answer[0] != null);
        // The cast assumes PrizeDetailPresenter delivers a PrizeManager for a detail request.
        return (PrizeManager) answer[0];
    }

    @Test
    public void sponsorShipsAndTheLogisticsShowIt() throws Exception {
        PrizeManagerUserActivity manager = start(PrizeManagerUserActivity.class, new Intent());
        Fragment all = manager.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = all.getView().findViewById(R.id.trend_rv);
        // Waits until the first tab's fragment lists all five entries before scanning its rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        int row = 0;
        while (row(rv, row).findViewById(R.id.fh_tv).getVisibility() != View.VISIBLE) row++;
        click(rv, row, R.id.fh_tv);
        // The ship button opens FaHuoActivity rather than shipping in place, and the intent it
        // starts is reused to open that screen here.
        Intent ship = shadowOf(manager).getNextStartedActivity();
        assertEquals(FaHuoActivity.class.getName(), ship.getComponent().getClassName());

        FaHuoActivity faHuo = start(FaHuoActivity.class, ship);
        assertTrue(text(faHuo, R.id.address_tv).contains("青青 13800000007"));
        faHuo.findViewById(R.id.submit_tv).performClick();
        // With the company and number fields still empty, submit is refused with a toast.
        assertEquals("请填写快递公司和单号", ShadowToast.getTextOfLatestToast());
        ((EditText) faHuo.findViewById(R.id.ems_type_et)).setText("顺丰");
        ((EditText) faHuo.findViewById(R.id.ems_num_et)).setText("SF777");
        android.os.SystemClock.sleep(600);
        faHuo.findViewById(R.id.submit_tv).performClick();
        waitFor(faHuo::isFinishing);
        // Once the ship screen finishes, the server reports status 3 for prize 20.
        assertEquals(3, detail("20").getExchange_prize_status());

        // Prize 20 is fetched again so the logistics screen receives its state after shipping.
        Intent wuliu = new Intent().putExtra("prizeId", "20").putExtra("prize", detail("20"));
        WuLiuActivity logistics = start(WuLiuActivity.class, wuliu);
        // Exactly one logistics line is expected, and it carries the tracking number entered
        // above.
        waitFor(() -> ((android.view.ViewGroup) logistics.findViewById(R.id.wuliu_ll)).getChildCount() == 1);
        TextView first = (TextView) ((android.view.ViewGroup) logistics.findViewById(R.id.wuliu_ll)).getChildAt(0);
        assertTrue(first.getText().toString().contains("SF777"));
        assertEquals("快递单号: SF777", text(logistics, R.id.ems_num_tv));
    }

    @Test
    public void detailShowsWinnerAddressAndLogistics() throws Exception {
        Intent intent = new Intent().putExtra("prizeId", "3").putExtra("isUser", false);
        PrizeManagerDetailActivity a = start(PrizeManagerDetailActivity.class, intent);
        // The logistics text arrives after the rest of the detail, so the test waits on it before
        // checking the other fields.
        waitFor(() -> text(a, R.id.wuliu_content).contains("SF0000000003"));
        assertEquals("待收货", text(a, R.id.status_tv));
        assertEquals("1 测试用户", text(a, R.id.hit_people_content));
        assertEquals("138 0000 0001", text(a, R.id.phone_tv));
        assertTrue(text(a, R.id.address_tv).contains("广东省"));
        assertEquals("修改发货", text(a, R.id.btn_tv));

        // Opened without the isUser extra, prize 12 shows its status and hides the whole logistics
        // block.
        PrizeManagerDetailActivity none = start(PrizeManagerDetailActivity.class, new Intent().putExtra("prizeId", "12"));
        waitFor(() -> "待发货".equals(text(none, R.id.status_tv)));
        assertEquals(View.GONE, none.findViewById(R.id.wuliu_rl).getVisibility());
    }

    @Test
    public void redeemingLeadsToSuccessAndTheServerHoldsIt() throws Exception {
        DuiJiangActivity a = start(DuiJiangActivity.class, new Intent().putExtra("prizeId", "1"));
        // Waits for the prize name so the load has finished before the fields are typed in.
        waitFor(() -> "围巾".equals(text(a, R.id.prize_name_tv)));
        ((EditText) a.findViewById(R.id.name_et)).setText("张三");
        ((EditText) a.findViewById(R.id.phone_et)).setText("13900000000");
        ((EditText) a.findViewById(R.id.address_et)).setText("北京市朝阳区1号");
        a.findViewById(R.id.submit_tv).performClick();
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DuiJiangSucActivity.class.getName(), next.getComponent().getClassName());
        // The success screen receives the redeemed prize as the serializable "prize" extra.
        assertEquals("1", ((PrizeManager) next.getSerializableExtra("prize")).getId());
        PrizeManager held = detail("1");
        assertEquals(2, held.getExchange_prize_status());
        // The server stores the name, phone and address joined with '|'.
        assertEquals("张三|13900000000|北京市朝阳区1号", held.getAddress());

        // Redeeming prize 1 a second time is rejected by the server with a status error toast, and
        // no success screen starts.
        DuiJiangActivity again = start(DuiJiangActivity.class, new Intent().putExtra("prizeId", "1"));
        ((EditText) again.findViewById(R.id.name_et)).setText("张三");
        ((EditText) again.findViewById(R.id.phone_et)).setText("1");
        ((EditText) again.findViewById(R.id.address_et)).setText("x");
        again.findViewById(R.id.submit_tv).performClick();
        waitFor(() -> "奖品状态不对".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void publishingADrawWithTwoPrizesListsIt() throws Exception {
        ApplyGoodsActivity a = start(ApplyGoodsActivity.class, new Intent().putExtra("type", 1));
        ((EditText) a.findViewById(R.id.title_et)).setText("新品抽奖");
        RecyclerView rv = a.findViewById(R.id.edit_rv);
        // Tapping add on the first editor row creates a second prize editor, making two.
        click(rv, 0, R.id.add_tv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        for (int row = 0; row < 2; row++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + row + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Each picture's bytes end with its row number, so the files the server stores can
                // be matched back to their rows below.
                out.write(new byte[]{1, 2, (byte) row});
            }
            ((EditText) row(rv, row).findViewById(R.id.name_et)).setText("奖品" + row);
            // Tapping the count field opens a dialog; the count is typed there and confirmed.
            click(rv, row, R.id.num_et);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.prize_people_et)).setText("2");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
            click(rv, row, R.id.add_photo_iv);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ArrayList<TImage> images = new ArrayList<>();
            images.add(TImage.of(picture.getPath(), TImage.FromType.OTHER));
            // The photo dialog must be showing, which the assert above checks. A TResult holding
            // the file is then posted on code 282, and the screen takes it as this row's photo.
            RxBus.getDefault().post(282, TResult.of(images));
        }
        // Runs pending main-looper work so the bus deliveries and dialog changes are applied
        // before next_tv is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.next_tv).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.publish_rv).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.publish_rv)).getAdapter().getItemCount());
        a.findViewById(R.id.publish_tv).performClick();
        waitFor(a::isFinishing);

        // Page 1 with a limit of 100 and type 1, the same type the draw was published with, so the
        // new draw's prizes are in the list.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", "100");
        params.put("type", "1");
        answer[0] = null;
        new PrizeListPresenter("t", catcher).request(params);
        waitFor(() -> answer[0] != null);
        boolean listed = false;
        // Passes if any listed prize is named like row 0 and has the count of 2 set in the dialog.
        for (Prize p : (List<Prize>) answer[0]) listed |= "奖品0".equals(p.getPrize_name()) && p.getPrize_number() == 2;
        assertTrue(listed);
        // each prize keeps its own picture; the first one's is the draw's cover
        JsonNode prizes = server.db.path("draws").get(0).path("prizes");
        assertEquals(2, prizes.size());
        for (int row = 0; row < 2; row++) {
            // Each cover_img is a URL the stub server serves, and its bytes must equal what the
            // test wrote for that row.
            try (InputStream in = new URL(prizes.get(row).path("cover_img").asText()).openStream()) {
                assertArrayEquals(new byte[]{1, 2, (byte) row}, in.readAllBytes());
            }
        }
        assertEquals(prizes.get(0).path("cover_img").asText(), server.db.path("draws").get(0).path("cover_img").asText());
        // the new draw opens by time, later than now
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Activity detail = start(PrizeDetailActivity.class, new Intent().putExtra("prizeId", server.db.path("draws").get(0).path("id").asText()));
        // The type text begins with the open time and ends in " 自动开奖", so compareTo against now
        // compares the times.
        waitFor(() -> text(detail, R.id.type_tv).endsWith(" 自动开奖"));
        assertTrue(text(detail, R.id.type_tv).compareTo(now) > 0);
    }

    @Test
    public void tappingTheFirstTabAfterASwipeShowsItsPage() throws Exception {
        PrizeManagerUserActivity manager = start(PrizeManagerUserActivity.class, new Intent());
        // Moves to page 1 through the pager, then clicks the first tab's view inside the tab
        // strip; the current item must come back to 0.
        manager.viewPager.setCurrentItem(1);
        ((ViewGroup) manager.tabLayout.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, manager.viewPager.getCurrentItem());
    }
}
