/*
 * Lists every image in the device's external media store, newest first, in a four-column grid, and
 * records each picture a tap selects. The images and paths lists are filled in the same order, so
 * the position the adapter passes back indexes images directly. Once num pictures are chosen, the
 * list is posted on RxBus with rxBusCode and the screen closes. Until then, taps keep adding.
 */
package com.brarolia.ttcj.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.PhotoGridAdapter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.darsh.multipleimageselect.models.Image;
import com.brarolia.ttcj.view.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images: the extras are "num" (how many to pick),
 * "rxBusCode" (the code the chosen ArrayList<Image> is posted on, then the picker closes) and
 * "isSearch" (the picture is for a search).
 */
public class PhotoActivity extends BaseActivity2 {

    RecyclerView photoRv;
    TextView titleTv;
    PhotoGridAdapter adapter;
    List<Image> images = new ArrayList<>();
    ArrayList<Image> chosen = new ArrayList<>();
    int num;
    int rxBusCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // When the extras are absent, the defaults are one picture and code 0.
        num = getIntent().getIntExtra("num", 1);
        rxBusCode = getIntent().getIntExtra("rxBusCode", 0);
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText(getIntent().getBooleanExtra("isSearch", false) ? R.string.photo_search_title : R.string.photo_title);
        photoRv = findViewById(R.id.photo_rv);
        photoRv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new PhotoGridAdapter(this, this, false, 0, 0);
        photoRv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        List<String> paths = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor. If the query returns null, the loop is skipped and
        // there is nothing to close.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                // Columns are read by their position in the projection: 0 is _ID, 1 DISPLAY_NAME,
                // 2 DATA.
                images.add(new Image(c.getLong(0), c.getString(1), c.getString(2), false));
                paths.add(c.getString(2));
            }
        }
        adapter.setPhotos(paths);
    }

    /** A tapped picture is chosen; once num are chosen they are posted and the picker closes. */
    @Override
    public void onItemClick(View view, Object object) {
        Image image = images.get((Integer) object);
        // A second tap on a chosen picture does nothing; a chosen picture cannot be unselected.
        if (image.isSelected) {
            return;
        }
        image.isSelected = true;
        chosen.add(image);
        // With num 3, the third distinct tap posts the three images in tap order; with the default
        // of 1, the first tap posts at once.
        if (chosen.size() >= num) {
            RxBus.getDefault().post(rxBusCode, chosen);
            finish();
        }
    }
}
