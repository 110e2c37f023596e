package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ui.activity.TrendDetailActivityTest.trend;
import static org.junit.Assert.assertEquals;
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

import java.io.File;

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
        Trend trend = trend("3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchImageViewActivity.class)
                .putExtra("images", trend.getDynamic_img()).putExtra("position", 2).putExtra("trend", trend);
        TouchImageViewActivity activity = TrendDetailActivityTest.start(TouchImageViewActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.activity_touch_imageview_pager);
        ScreenTestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/4", ((TextView) activity.findViewById(R.id.activity_touch_imageview_num)).getText().toString());
        assertEquals("新款上架 第3款", ((TextView) activity.findViewById(R.id.content_tv)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        activity.findViewById(R.id.more_iv).performClick();
        ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the menu's save choice (item 2) as the menu posts it
        RxBus.getDefault().post(56, 2);
        File folder = new File(Environment.getExternalStorageDirectory(), "ttcj");
        ScreenTestSupport.waitFor(() -> {
            File[] saved = folder.listFiles();
            return saved != null && saved.length == 1 && saved[0].length() > 0;
        });

        activity.onBackPressed();
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("index", -1));
    }
}
