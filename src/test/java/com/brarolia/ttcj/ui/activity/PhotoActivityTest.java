/*
 * Checks that the image picker, started with a limit of one and a bus code, posts the tapped image
 * on that code over RxBus and then closes. DeviceImages stands in for the device's media store and
 * serves two image rows, and Receiver catches the post on the default bus. The receiver is
 * registered before the activity starts, because the post follows the tap. It is unregistered at
 * the end so it cannot catch posts from later tests.
 */
package com.brarolia.ttcj.ui.activity;

import static com.brarolia.ttcj.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /** Takes what the picker posts on code 64, as the pages that open it do. */
    public static class Receiver {
        /**
         * Stays null until the post arrives; the test polls for it to become non-null.
         */
        ArrayList<Image> picked;

        /**
         * Delivery on EventThread.MAIN means the field is written on the main thread, which is
         * where Robolectric runs the activity.
         */
        @RxSubscribe(code = 64, observeOnThread = EventThread.MAIN)
        public void photoSelect(ArrayList<Image> list) {
            picked = list;
        }
    }

    /** The device's images: two pictures. */
    public static class DeviceImages extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns come from the caller's projection, so each row's three values fill the
            // picker's columns in the order it asks for them: id, name, then path.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1L, "a.png", "/sdcard/DCIM/a.png"});
            c.addRow(new Object[]{2L, "b.png", "/sdcard/DCIM/b.png"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePickerPostsTheChosenImageOnItsCode() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to
        // DeviceImages.
        Robolectric.buildContentProvider(DeviceImages.class).create(MediaStore.AUTHORITY);
        Receiver receiver = new Receiver();
        RxBus.getDefault().register(receiver);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("num", 1).putExtra("isSearch", true).putExtra("rxBusCode", 64);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.photo_rv);
        // The grid fills after setup, so the test waits for a holder at position 1. That position
        // is b.png, the second row DeviceImages serves, which is why the asserted path is
        // "/sdcard/DCIM/b.png".
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.public_image_view).performClick();
        waitFor(() -> receiver.picked != null);
        assertEquals(1, receiver.picked.size());
        assertEquals("/sdcard/DCIM/b.png", receiver.picked.get(0).path);
        // With num set to 1, a single pick completes the selection, so the picker is expected to
        // be finishing.
        assertTrue(activity.isFinishing());
        RxBus.getDefault().unregister(receiver);
    }
}
