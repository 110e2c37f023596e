/*
 * Tests the full-screen image pager, started as the trend screens start it, with images, start
 * position and trend as extras. Screens are opened through TrendDetailActivityTest.start so that
 * tearDown can destroy them with destroyAll before stopping the server. Menu choices are posted on
 * code 56 in the form the more menu posts them. The tests check the saved file in the "ttcj"
 * folder of external storage, the failure and success toasts, the index returned on back, and that
 * no thread is left looping.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ui.activity.TrendDetailActivityTest.trend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ScreenTestSupport;
import com.brarolia.ttcj.bean.Trend;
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

import java.io.File;
import java.io.FileOutputStream;

/** The image pager, opened as the trend screens open it on a tapped image. */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = ScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        TrendDetailActivityTest.destroyAll();
        server.stop();
    }

    @Test
    public void opensAtTheTappedImageSavesItAndReturnsItsIndex() throws Exception {
        // Trend 3 on the server has four images, hence the "3/4" counter.
        Trend trend = trend("3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchImageViewActivity.class)
                .putExtra("images", trend.getDynamic_img()).putExtra("position", 2).putExtra("trend", trend);
        TouchImageViewActivity activity = TrendDetailActivityTest.start(TouchImageViewActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.activity_touch_imageview_pager);
        ScreenTestSupport.waitFor(() -> pager.getAdapter() != null);
        // Position 2 is zero-based, so the counter reads "3/4".
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/4", ((TextView) activity.findViewById(R.id.activity_touch_imageview_num)).getText().toString());
        assertEquals("新款上架 第3款", ((TextView) activity.findViewById(R.id.content_tv)).getText().toString());

        // Permissions are granted before the menu opens, so saving runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        activity.findViewById(R.id.more_iv).performClick();
        ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the menu's save choice (item 2) as the menu posts it
        RxBus.getDefault().post(56, 2);
        // The save must leave exactly one non-empty file; listFiles returns null until the folder
        // exists.
        File folder = new File(Environment.getExternalStorageDirectory(), "ttcj");
        ScreenTestSupport.waitFor(() -> {
            File[] saved = folder.listFiles();
            return saved != null && saved.length == 1 && saved[0].length() > 0;
        });

        activity.onBackPressed();
        // Back returns the pager's current index in the "index" extra; the default of -1 would
        // show it was missing.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("index", -1));
    }

    /**
     * Whether a thread sits in Looper.loop under the code of screen (a loop that never returns),
     * looked at 200 ms on, so a thread that was about to loop does so.
     */
    static boolean loopingIn(Class<?> screen) throws InterruptedException {
        // The 200 ms pause lets a thread that was about to enter its loop reach it before the
        // stacks are read.
        Thread.sleep(200);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean loop = false;
            boolean mine = false;
            for (StackTraceElement f : stack) {
                // A frame counts as the screen's own when its class name starts with the screen's
                // name, which also covers its nested and anonymous classes.
                loop |= f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop");
                mine |= f.getClassName().startsWith(screen.getName());
            }
            // Both kinds of frame on one stack mean a loop was entered from the screen's code.
            if (loop && mine) return true;
        }
        return false;
    }

    @Test
    public void aFailedDownloadOrCopyIsToldAndNoSaveLeavesAThreadLooping() throws Exception {
        Trend trend = trend("3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchImageViewActivity.class)
                .putExtra("images", trend.getDynamic_img()).putExtra("position", 0).putExtra("trend", trend);
        TouchImageViewActivity activity = TrendDetailActivityTest.start(TouchImageViewActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.activity_touch_imageview_pager);
        ScreenTestSupport.waitFor(() -> pager.getAdapter() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        activity.findViewById(R.id.more_iv).performClick();
        ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // a picture the server no longer has: the failure shows and the loading closes
        activity.currentImageUrl = "http://127.0.0.1:" + server.port() + "/files/gone.jpg";
        RxBus.getDefault().post(56, 2);
        ScreenTestSupport.waitFor(() -> "下载失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());

        // a file where the ttcj folder goes: the copy fails and the save says so
        activity.currentImageUrl = activity.images[0];
        File folder = new File(Environment.getExternalStorageDirectory(), "ttcj");
        // An empty plain file named ttcj takes the folder's place, so the folder cannot be created
        // and the copy fails.
        new FileOutputStream(folder).close();
        RxBus.getDefault().post(56, 2);
        ScreenTestSupport.waitFor(() -> "保存失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the file lets the next save create the folder and succeed.
        assertTrue(folder.delete());
        RxBus.getDefault().post(56, 2);
        ScreenTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // a share: the media store refuses the row by path, and the share still copies the text
        RxBus.getDefault().post(56, 0);
        ScreenTestSupport.waitFor(() -> "下载成功并复制文字到剪贴板".equals(ShadowToast.getTextOfLatestToast()));
        // Checked last, after every failed and successful save and the share, so none of them may
        // leave a looping thread.
        assertFalse(loopingIn(TouchImageViewActivity.class));
    }
}
