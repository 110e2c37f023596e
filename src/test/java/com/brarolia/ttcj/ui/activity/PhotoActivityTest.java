package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    public ArrayList<Image> picked;

    @RxSubscribe(code = 64, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> list) {
        picked = list;
    }

    @Test
    public void thePickerPostsTheChosenImageOnItsCode() throws Exception {
        RoboCursor images = new RoboCursor();
        images.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA));
        images.setResults(new Object[][]{{1L, "a.png", "/sdcard/DCIM/a.png"}, {2L, "b.png", "/sdcard/DCIM/b.png"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images);
        RxBus.getDefault().register(this);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("num", 1).putExtra("isSearch", true).putExtra("rxBusCode", 64);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.photo_rv);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.public_image_view).performClick();
        waitFor(() -> picked != null);
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/b.png", picked.get(0).path);
        assertTrue(activity.isFinishing());
        RxBus.getDefault().unregister(this);
    }
}
