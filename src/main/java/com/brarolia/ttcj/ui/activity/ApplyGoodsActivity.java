/*
 * Holds a list of up to three Prize objects shared by the edit adapter, the preview adapter and
 * publish. Dialogs and the image picker answer through RxBus codes 280–282. The field current
 * records which prize a number or photo answer belongs to, so it must be set before each dialog
 * opens. publish sends one file part per prize and a JSON array of the prizes, with the first
 * prize's fields also at top level.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.PrizeEditAdapter;
import com.brarolia.ttcj.adapter.PublishPrizeAdapter;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.dialog.PrizeNumberDialog;
import com.brarolia.ttcj.dialog.PrizeUploadDialog;
import com.brarolia.ttcj.presenter.ReleaseLotteryPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.view.ImagePickerHelper;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes a draw ("type" 1): a title and up to three prizes edited in PrizeEditAdapter (name,
 * count by PrizeNumberDialog, cover by PrizeUploadDialog: 0 camera, 1 gallery; collection by post
 * or by contact), then shown in PublishPrizeAdapter and sent, each prize with its cover. The first
 * prize's cover is the draw's.
 */
public class ApplyGoodsActivity extends BaseActivity2 {
    static final int CODE_NUMBER = 280, CODE_UPLOAD = 281, CODE_PHOTO = 282;
    PublicTitle titleBar;
    EditText titleEt;
    RecyclerView editRv, publishRv;
    TextView nextTv, publishTv;
    PrizeEditAdapter editAdapter;
    PublishPrizeAdapter publishAdapter;
    List<Prize> prizes = new ArrayList<>();
    /**
     * Position of the prize a pending dialog or photo answer applies to. setNumber and onPhoto
     * read it.
     */
    int current;
    ImagePickerHelper imagePicker;
    ReleaseLotteryPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_goods;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        imagePicker = new ImagePickerHelper(this);
        imagePicker.onCreate(savedInstanceState);
        imagePicker.setEventCode(CODE_PHOTO);
        titleBar = findViewById(R.id.public_title_fl);
        titleEt = findViewById(R.id.title_et);
        editRv = findViewById(R.id.edit_rv);
        publishRv = findViewById(R.id.publish_rv);
        nextTv = findViewById(R.id.next_tv);
        publishTv = findViewById(R.id.publish_tv);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(nextTv, this);
        ClickUtils.setOnClick(publishTv, this);
    }

    @Override
    protected void initData() {
        titleBar.setTitleTv("发布抽奖");
        presenter = new ReleaseLotteryPresenter("ReleaseLotteryPresenter", this);
        editAdapter = new PrizeEditAdapter(this, this);
        editRv.setLayoutManager(new LinearLayoutManager(this));
        editRv.setAdapter(editAdapter);
        publishAdapter = new PublishPrizeAdapter(this, this);
        publishRv.setLayoutManager(new LinearLayoutManager(this));
        publishRv.setAdapter(publishAdapter);
        addPrize();
    }

    /** A new prize, collected by post, its picture list holding only the add slot. */
    private void addPrize() {
        Prize prize = new Prize();
        // Collection 1 is the default, and type_tv toggles it between 1 and 2.
        prize.setCollar_prize(1);
        List<TImage> images = new ArrayList<>();
        // This placeholder is the add slot, so a list of size 1 means no real picture yet.
        images.add(TImage.of("", TImage.FromType.OTHER));
        prize.setTImageList(images);
        prizes.add(prize);
        editAdapter.setPrizes(prizes);
    }

    @Override
    public void onItemClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            // In the preview, back returns to editing instead of closing the screen.
            if (publishRv.getVisibility() == View.VISIBLE) {
                showStep(false);
            } else {
                finish();
            }
        } else if (id == R.id.add_tv) {
            // A fourth prize is never added.
            if (prizes.size() < 3) {
                addPrize();
            }
        } else if (id == R.id.del_iv) {
            // Unboxing to int makes this remove by position, not by object.
            prizes.remove((int) (Integer) data);
            editAdapter.setPrizes(prizes);
        } else if (id == R.id.up_iv || id == R.id.down_iv) {
            int from = (Integer) data;
            // data is the row position. Up swaps with the row above and down with the row below.
            Collections.swap(prizes, from, id == R.id.up_iv ? from - 1 : from + 1);
            editAdapter.setPrizes(prizes);
        } else if (id == R.id.num_et) {
            current = (Integer) data;
            // The dialog opens with the prize's current count as text. Its answer comes back under
            // CODE_NUMBER.
            new PrizeNumberDialog(this, CODE_NUMBER, prizes.get(current).getPrize_number() + "").show();
        } else if (id == R.id.type_tv) {
            Prize prize = (Prize) data;
            // Here data is the Prize itself, not a position.
            prize.setCollar_prize(prize.getCollar_prize() == 1 ? 2 : 1);
            editAdapter.setPrizes(prizes);
        } else if (id == R.id.add_photo_iv || id == R.id.change_iv) {
            // data is the Prize, so its position is found with indexOf before the upload dialog
            // opens.
            current = prizes.indexOf(data);
            new PrizeUploadDialog(this, CODE_UPLOAD).show();
        } else if (id == R.id.next_tv) {
            if (checkPrizes()) {
                showStep(true);
            }
        } else if (id == R.id.publish_tv) {
            publish();
        }
    }

    private boolean checkPrizes() {
        if (TextUtils.isEmpty(titleEt.getText().toString().trim())) {
            showToast("请填写抽奖标题");
            return false;
        }
        for (Prize prize : prizes) {
            // A size of 1 or less means only the add slot is left. Example: one picked photo gives
            // [photo, slot], size 2, which passes.
            if (TextUtils.isEmpty(prize.getPrize_name()) || prize.getPrize_number() <= 0 || prize.getTImageList().size() <= 1) {
                showToast("请填写奖品名称、数量和图片");
                return false;
            }
        }
        return true;
    }

    /** The preview (PublishPrizeAdapter and publish) or the editing step. */
    private void showStep(boolean preview) {
        if (preview) {
            publishAdapter.setPrizes(prizes, false, false, false, false);
        }
        editRv.setVisibility(preview ? View.GONE : View.VISIBLE);
        nextTv.setVisibility(preview ? View.GONE : View.VISIBLE);
        publishRv.setVisibility(preview ? View.VISIBLE : View.GONE);
        publishTv.setVisibility(preview ? View.VISIBLE : View.GONE);
    }

    private void publish() {
        Map<String, Object> params = new HashMap<>();
        JSONArray array = new JSONArray();
        for (Prize prize : prizes) {
            // The key uses the array length before this prize is appended, so the parts are
            // prize_img0, prize_img1 and so on, matching the order in "prizes".
            params.put("prize_img" + array.length(), new File(prize.getCover_img()));
            Map<String, Object> map = new HashMap<>();
            map.put("prize_name", prize.getPrize_name());
            map.put("prize_grade", prize.getPrize_grade());
            map.put("prize_number", prize.getPrize_number());
            map.put("collar_prize", prize.getCollar_prize());
            array.put(new JSONObject(map));
        }
        // The top-level fields repeat the first prize's values. The list is non-empty here because
        // checkPrizes ran before the preview.
        Prize first = prizes.get(0);
        params.put("title", titleEt.getText().toString().trim());
        params.put("prize_name", first.getPrize_name());
        params.put("prize_grade", first.getPrize_grade() + "");
        params.put("prize_number", first.getPrize_number() + "");
        params.put("collar_prize", first.getCollar_prize() + "");
        params.put("prizes", array.toString());
        presenter.release(params);
    }

    @RxSubscribe(code = CODE_NUMBER, observeOnThread = EventThread.MAIN)
    public void setNumber(String number) {
        // The dialog's text is parsed as a whole number. Text that is not digits makes parseInt
        // throw.
        prizes.get(current).setPrize_number(Integer.parseInt(number));
        editAdapter.setPrizes(prizes);
    }

    @RxSubscribe(code = CODE_UPLOAD, observeOnThread = EventThread.MAIN)
    public void choosePhoto(Integer choice) {
        // 0 takes a photo into a time-stamped file in the external cache. Any other choice picks
        // one picture from the gallery.
        if (choice == 0) {
            imagePicker.takePhoto(Uri.fromFile(new File(getExternalCacheDir(), "prize_" + System.currentTimeMillis() + ".jpg")));
        } else {
            imagePicker.pickPhotos(1);
        }
    }

    /** The picture becomes the cover of the prize being edited, ahead of its other pictures. */
    @RxSubscribe(code = CODE_PHOTO, observeOnThread = EventThread.MAIN)
    public void onPhoto(TResult result) {
        TImage image = result.getImages().get(0);
        String path = TextUtils.isEmpty(image.getCompressPath()) ? image.getOriginalPath() : image.getCompressPath();
        Prize prize = prizes.get(current);
        // With a cover already present it is replaced. Otherwise the image goes ahead of the add
        // slot, so the slot stays last.
        if (prize.getTImageList().size() > 1) {
            prize.getTImageList().set(0, image);
        } else {
            prize.getTImageList().add(0, image);
        }
        prize.setCover_img(path);
        editAdapter.setPrizes(prizes);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // The only request this screen sends is the release, so any reply means it succeeded. 269
        // with "1" tells other screens to reload.
        RxBus.getDefault().post(269, "1");
        showToast("发布成功");
        finish();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker only sees camera and gallery results, and then posts CODE_PHOTO, if they are
        // forwarded here.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the picker's state lets a capture finish after the activity is recreated. It
        // pairs with the onCreate call in initView.
        imagePicker.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
