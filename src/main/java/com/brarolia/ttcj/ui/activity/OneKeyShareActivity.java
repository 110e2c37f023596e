/*
 * Lets the user edit and publish again a trend passed in the launching intent, toggle whether it
 * is a favorite, and download its images for sharing. initView binds the views and sets up the
 * photo picker. initData then reads the trend, fills the text field and a four-column image grid,
 * and registers the activity with RxBus. Most later work arrives as RxBus events keyed by integer
 * codes: permission results, picker results and the choices made in the share dialog. Both share
 * flows download one URL at a time through Glide on an io thread, save a copy under external
 * storage, and call themselves with the next index until the last one. Presenter results come back
 * through onDataLoaded and are told apart by trendTag and favoriteTag.
 */
package com.brarolia.ttcj.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.ShareInfoBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.adapter.ReleasePhotoAdapter2;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ClipboardHelper;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.PictureSuccessDialog;
import com.brarolia.ttcj.dialog.ShareHandler;
import com.brarolia.ttcj.presenter.FavoritesPresenter;
import com.brarolia.ttcj.presenter.TrendPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.view.ImagePickerHelper;
import com.brarolia.ttcj.ui.widget.ItemDragCallback;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ShareHelper;
import com.brarolia.ttcj.util.ShareHelper2;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * The activity is passed as `this` to ClickUtils and to both presenters. Clicks therefore end up
 * in onItemClick, which branches on view ids. Request results end up in onDataLoaded and onError.
 */
public class OneKeyShareActivity extends BaseActivity2 {

    RecyclerView imageRecycler;
    ReleasePhotoAdapter2 imageAdapter;
    ImagePickerHelper photoPicker;
    /**
     * The list the grid shows and the list sent with the release request. initData fills it from
     * the trend's URLs, getPhotoSuc adds picked photos, and the cancel icon removes entries. The
     * image viewer and the exit transition callback both read it by index.
     */
    List<TImage> selectedImages = new ArrayList<>();

    private EditText editText;
    TextWatcherAdapter textWatcher;

    LinearLayout shareWxButton;
    LinearLayout shareButton;
    LinearLayout favoriteButton;

    ImageView favoriteIcon;
    TextView favoriteText;
    /**
     * Matches the trend's favorite state. It is set in initData and flipped in onDataLoaded only
     * after a favorite request succeeds, so each request is judged against the state it started
     * from.
     */
    boolean favorited;

    /**
     * Each presenter gets its own tag, and onDataLoaded compares the incoming tag against both.
     * The two strings must therefore differ, or a favorite result would be handled as a release.
     */
    String trendTag = "ShareTrendPresenter";
    TrendPresenter trendPresenter;
    String favoriteTag = "DynamicFavoritesPresenter";
    FavoritesPresenter favoritesPresenter;

    PublicTitle title;

    private class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * imageArray holds the trend's image URLs split on '|'. trendId is the id sent with the
     * release request.
     */
    private String[] imageArray;
    private String trendId;
    private Trend trend;

    @Override
    public void initView(Bundle savedInstanceState) {
        photoPicker = new ImagePickerHelper(this);
        // Restores the picker from savedInstanceState. onSaveInstanceState stores that state for
        // it.
        photoPicker.onCreate(savedInstanceState);
        // Code 27 is the same code that the getPhotoSuc and getPhotoFaile subscribers listen on.
        photoPicker.setEventCode(27);
        imageRecycler = (RecyclerView) findViewById(R.id.activity_release_trend_rv);
        title = (PublicTitle) findViewById(R.id.public_title_fl);
        editText = (EditText) findViewById(R.id.edittext);
        shareWxButton = (LinearLayout) findViewById(R.id.btn1);
        favoriteButton = (LinearLayout) findViewById(R.id.btn2);
        favoriteText = (TextView) findViewById(R.id.btn2_tv);
        favoriteIcon = (ImageView) findViewById(R.id.btn2_iv);
        shareButton = (LinearLayout) findViewById(R.id.btn3);
        title.setTitleTv("一键分享");
        title.setRightTv(0, getString(R.string.share_release));
        // The third button is hidden when SpUtils returns 0 for KEY_IS_SHARE_OPEN and shown for
        // any other value.
        if ((int) SpUtils.get("KEY_IS_SHARE_OPEN", 0) == 0) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListener() {
        // Wires the back icon, the three bottom buttons and the title's right text to this
        // activity. onItemClick tells them apart by id.
        ClickUtils.setOnClick(title.getLeftIv(), this);
        ClickUtils.setOnClick(shareWxButton, this);
        ClickUtils.setOnClick(favoriteButton, this);
        ClickUtils.setOnClick(shareButton, this);
        ClickUtils.setOnClick(title.getRightTv(), this);
    }

    @Override
    public void initData() {
        trendPresenter = new TrendPresenter(trendTag, this);
        textWatcher = new TextWatcherAdapter();
        editText.addTextChangedListener(textWatcher);
        // Registration turns on the @RxSubscribe methods below. onDestroy removes it.
        RxBus.getDefault().register(this);

        // The intent must carry a Serializable Trend under "trend". The following lines
        // dereference it straight away.
        trend = (Trend) getIntent().getSerializableExtra("trend");

        // Any non-zero getIs_favorites value counts as already favorited.
        favorited = trend.getIs_favorites() != 0;
        if (favorited) {
            favoriteText.setText("已收藏");
            favoriteIcon.setImageResource(R.mipmap.collect_detail_pressed);
        } else {
            favoriteText.setText("收藏");
            favoriteIcon.setImageResource(R.mipmap.collect_detail_normal);
        }

        // On return from the image viewer, this remaps the shared-element transition to the cell
        // at the index the viewer sent back. The key must equal the transition name set in
        // onItemClick, which is the path of the image at that index. The view is looked up two
        // parents above clickedView, so the clicked view must sit that deep under the
        // RecyclerView. reenterBundle is cleared after one use, so later mappings keep their
        // defaults.
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (null != reenterBundle) {
                    int index = reenterBundle.getInt("index", 0);
                    sharedElements.clear();
                    names.clear();
                    sharedElements.put(selectedImages.get(index).getOriginalPath(),
                            ((RecyclerView) clickedView.getParent().getParent()).getChildAt(index));
                    reenterBundle = null;
                }
            }
        });
        editText.setText(trend.getDynamic_title());
        // The image field holds URLs joined by '|'. The pipe is escaped because split takes a
        // regular expression, and a bare | would match the empty string at every position. For
        // example, "a.png|b.png" gives two entries.
        imageArray = trend.getDynamic_img().split("\\|");
        trendId = trend.getId();
        // Four cells per row. The fixed-size flag tells the RecyclerView that adapter changes do
        // not alter its own size.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setLayoutManager(layoutManager);
        imageAdapter = new ReleasePhotoAdapter2(OneKeyShareActivity.this, this);
        imageRecycler.setAdapter(imageAdapter);

        // Drag-to-reorder is handled by ItemDragCallback on this adapter. A reordered grid changes
        // the order later sent to the viewer and to the release request.
        ItemDragCallback itemDragCallback = new ItemDragCallback();
        itemDragCallback.setAdapter(imageAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(itemDragCallback);
        helper.attachToRecyclerView(imageRecycler);
        // Each URL is wrapped as a TImage of type OTHER, so existing URLs and newly picked photos
        // live in one list.
        for (int i = 0; i < imageArray.length; i++) {

            selectedImages.add(TImage.of(imageArray[i], TImage.FromType.OTHER));
        }
        if (selectedImages != null) {
            imageAdapter.setImages(selectedImages, true);
        } else {
            selectedImages = new ArrayList<>();
            imageAdapter.setImages(selectedImages, true);
        }
        // Keeps the keyboard hidden when the screen opens, even though the text field is already
        // filled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_key_share;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    /**
     * The tag carries the cell index for the two grid ids and is cast to int there. Those views
     * must therefore be tagged with an Integer.
     */
    @Override
    public void onItemClick(View view, Object tag) {
        int viewId = view.getId();
        if (viewId == R.id.btn1) {
            // Without image URLs there is nothing to download, so the click does nothing.
            if (TextUtils.isEmpty(trend.getDynamic_img())) {
                return;
            }
            // Each URL is inserted at index 0, so shareImageUrls ends up reversed. For "a|b|c" the
            // list is [c, b, a], and the chained download runs from the last URL to the first.
            shareImageUrls = new ArrayList<>();
            final String[] array = trend.getDynamic_img().split("\\|");
            for (int k = 0; k < array.length; k++) {
                shareImageUrls.add(0, array[k]);
            }
            // From Android 10 (Q) the download starts at once. Earlier versions first request
            // storage and camera permission with code 40. write_neicun_permission, which
            // subscribes to code 40, continues from there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadImagesAndShareWx(0, trend.getDynamic_title());
            } else {
                PermissionUtils.request(this, 40, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA);
            }
        } else if (viewId == R.id.btn2) {
            if (trend == null) {
                return;
            }
            // The favorites presenter is created on the first favorite click and reused
            // afterwards.
            if (favoritesPresenter == null) {
                favoritesPresenter = new FavoritesPresenter(favoriteTag, this);
            }
            // The same request is sent whether the trend is being added or removed. onDataLoaded
            // decides the new label from favorited.
            favoritesPresenter.requestFavorite(trend.getId(), "");
        } else if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.public_title_right) {
            // Publishes the trimmed text with the current grid list, including any drag
            // reordering, removals and picked photos. Success arrives in onDataLoaded under
            // trendTag.
            trendPresenter.release(trendId, editText.getText().toString().trim(), selectedImages);
        } else if (viewId == R.id.btn3) {
            if (trend == null) {
                return;
            }
            if (TextUtils.isEmpty(trend.getDynamic_img())) {
                return;
            }
            // Both lists are rebuilt for each share, so URIs and URLs from an earlier share do not
            // carry over into this one.
            shareUris = new ArrayList<>();
            shareImageUrls = new ArrayList<>();
            final String[] array = trend.getDynamic_img().split("\\|");
            for (int k = 0; k < array.length; k++) {
                shareImageUrls.add(0, array[k]);
            }
            // On Q and above the share dialog opens at once. Below Q, permission is requested with
            // code 52 and write_neicun_permission_wx continues. The bean gets the URLs in their
            // original order, unlike the reversed shareImageUrls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final String[] imgs = trend.getDynamic_img().split("\\|");
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.share_title = trend.getDynamic_title();
                shareInfoBean.urlArray = imgs;
                shareWithBean(shareInfoBean);
            } else {
                PermissionUtils.request(this, 52, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA);
            }
        } else if (viewId == R.id.public_image_view_cancel) {
            // Marks the images as edited and removes the cell at the tapped index. All cells are
            // then redrawn so the later ones shift to their new positions.
            imagesChanged = true;
            int index = (int) tag;
            selectedImages.remove(index);
            imageAdapter.notifyDataSetChanged();
        } else if (viewId == R.id.public_image_view) {
            // Joins the current paths with '|', the same format the trend uses, so the viewer sees
            // the grid's current order. For paths a, b, c the string is "a|b|c". There is no
            // trailing separator because '|' is appended only after items other than the last.
            StringBuilder imgs = new StringBuilder();
            for (int j = 0; j < selectedImages.size(); j++) {
                imgs.append(selectedImages.get(j).getOriginalPath());
                if (j < selectedImages.size() - 1) {
                    imgs.append("|");
                }
            }
            if (trend != null) {
                if (!TextUtils.isEmpty(trend.getDynamic_img())) {
                    // The index and view are kept so that the exit shared-element callback in
                    // initData can find the cell again when the viewer returns.
                    int index = (int) tag;
                    clickedIndex = index;
                    clickedView = view;
                    Intent intent = new Intent(this, TouchImageViewActivity.class);
                    intent.putExtra("images", imgs.toString());
                    intent.putExtra("position", index);
                    intent.putExtra("trend", trend);
                    // The transition name is the image's path at this index, which is the key the
                    // exit callback looks up on return.
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, selectedImages.get(index).getOriginalPath());
                    ContextCompat.startActivity(this, intent,
                            options.toBundle());
                }
            }
        }
    }

    @Override
    public void onMessage(String tag) {

    }

    /**
     * Hides any loading indicator and shows the server's message. The code argument is not used.
     */
    @Override
    public void onError(String tag, String code, String msg) {
        hideLoading();
        ToastUtils.showText(msg);
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onDataLoaded(String tag, Object obj) {
        // A successful release posts code 30 on RxBus and shows a success dialog that cannot be
        // cancelled.
        if (TextUtils.equals(trendTag, tag)) {
            RxBus.getDefault().post(30, "");
            PictureSuccessDialog dialog = new PictureSuccessDialog(this);
            dialog.setNotCancelable();
            dialog.show();
        } else if (TextUtils.equals(favoriteTag, tag)) {
            // favorited still holds the state from before this request, so false here means the
            // trend was just added. The flag is flipped only after the label and icon are updated.
            // Code 30 is posted both before and after that update.
            RxBus.getDefault().post(35, "");
            if (!favorited) {
                ToastUtils.showText("收藏成功");
                favoriteText.setText("已收藏");
                favoriteIcon.setImageResource(R.mipmap.collect_detail_pressed);
            } else {
                ToastUtils.showText("取消收藏成功");
                favoriteText.setText("收藏");
                favoriteIcon.setImageResource(R.mipmap.collect_detail_normal);
            }
            favorited = !favorited;
            RxBus.getDefault().post(30, "");
        }
    }

    /**
     * Two subscribers share code 27 and differ only in their parameter type, String for a failure
     * message and TResult for picked images.
     */
    @RxSubscribe(code = 27, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.showText(msg);
    }

    @RxSubscribe(code = 27, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // Marks the images as edited, as the cancel icon does.
        imagesChanged = true;
        for (int i = 0; i < result.getImages().size(); i++) {
            // New images go in before the current last element, so that element stays at the end.
            // If the list then exceeds 9, the last entry is dropped. For example, 8 items plus 2
            // picked gives 10, which is cut back to 9. An empty list takes them at the start.
            selectedImages.add(Math.max(selectedImages.size() - 1, 0), result.getImages().get(i));
        }
        int size = selectedImages.size();
        if (size > 9) {
            selectedImages.remove(size - 1);
        }
        // The adapter is given the list again after each insertion and trim, so it redraws with
        // the new contents.
        imageAdapter.setImages(selectedImages, true);
    }


    /**
     * Answers the confirm dialog opened with code 41. The permission prompts pass the tag "2", and
     * this subscriber opens the app settings only for that value.
     */
    @RxSubscribe(code = 41, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String msg) {
        if ("2".equals(msg)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    /**
     * Handles the capture-or-pick choice. A fresh PNG path, named by the current time in
     * milliseconds, is prepared under the external cache's temp folder, and the folder is created
     * if missing. The camera path writes to that file. The size limit and compression are set
     * before either action.
     */
    @RxSubscribe(code = 28, observeOnThread = EventThread.MAIN)
    public void takePhotoResult(int type) {
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        photoPicker.setMaxSize(200);
        photoPicker.enableCompress();
        // Type 0 takes a photo and type 1 picks from the gallery, with room for 10 minus the
        // current count. For example, 6 images allow 4 more. Any other type only prepares the
        // file.
        if (type == 0) {
            photoPicker.takePhoto(imageUri);
        } else if (type == 1) {
            photoPicker.pickPhotos(10 - selectedImages.size());
        }

    }

    /**
     * Closes the screen on code 29. The message is ignored.
     */
    @RxSubscribe(code = 29, observeOnThread = EventThread.MAIN)
    public void finish(String msg) {
        finish();
    }

    /**
     * "1" means the permission was granted, and the save-and-clipboard download starts. Any other
     * result shows the settings prompt with code 41 and tag "2".
     */
    @RxSubscribe(code = 40, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String result) {
        if ("1".equals(result)) {
            downloadImagesAndShareWx(0, trend.getDynamic_title());
        } else {
            showConfirmDialog(41, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting),
                    "2", true);
        }
    }

    /**
     * The picker sees permission results first, so its own permission requests can complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    List<String> shareImageUrls;
    private ConfirmDialog confirmDialog;
    private ShareHandler shareHandler;
    private ShareHelper2 shareApi;

    /**
     * Downloads shareImageUrls[index] at full size, saves a copy as a time-named PNG in a ttcj
     * folder at the external storage root, and asks the media scanner to index it. It then calls
     * itself with index + 1, and each step shows the loading indicator again. After the last
     * index, the title goes to the clipboard and ClipboardHelper is shown. With three URLs it runs
     * for index 0, 1 and 2 and finishes at 2.
     */
    private void downloadImagesAndShareWx(int index, String title) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                File imgFile = null;
                try {
                    // Glide's get() blocks until the file is downloaded, which is why this runs on
                    // the io scheduler rather than the main thread.
                    imgFile = Glide.with(OneKeyShareActivity.this).load(shareImageUrls.get(index))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(imgFile);
                } catch (Exception e) {
                    // This is an io thread, so the toast is shown on the main thread. The error
                    // goes on to the error consumer, which moves on to the next image.
                    runOnUiThread(() -> ToastUtils.showText("下载失败,请稍后再试"));
                    hideLoading();
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws IOException {

                // The copy goes to the root of shared external storage, not to app-private
                // storage, so other apps and the gallery can see it.
                File storageDir = Environment.getExternalStorageDirectory();

                File galleryFile = new File(storageDir, "ttcj");

                if (!galleryFile.exists()) {

                    //noinspection ResultOfMethodCallIgnored
                    galleryFile.mkdirs();

                }
                File resultFile = new File(galleryFile, System.currentTimeMillis() + ".png");
                // A picture that is not saved goes to the error consumer like a failed download.
                if (!copyFile(file, resultFile)) {
                    throw new IOException("not saved: " + resultFile);
                }
                // The scan request makes the new file show up in gallery apps without waiting for
                // a full media scan.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(resultFile)));
                // Only the last index ends the chain. Every other index hands on to the next URL,
                // with the same title.
                if (index == shareImageUrls.size() - 1) {
                    hideLoading();
                    // The result is observed on Schedulers.newThread, so the toast and dialog
                    // calls run on the main thread.
                    runOnUiThread(() -> {
                        ToastUtils.showText("下载成功并复制文字到剪贴板");
                        ClipboardHelper clipboardHelper = new ClipboardHelper(OneKeyShareActivity.this);
                        clipboardHelper.show();
                        ClipboardUtils.copyText(OneKeyShareActivity.this, title);
                    });
                } else {
                    downloadImagesAndShareWx(index + 1, title);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed image is skipped and the chain goes on with the next index. If the
                // failure is at the last index, the indicator is hidden and no clipboard step
                // runs.
                if (index == shareImageUrls.size() - 1) {
                    hideLoading();
                } else {
                    downloadImagesAndShareWx(index + 1, title);
                }
            }
        });
    }

    /**
     * reenterBundle is set in onActivityReenter and used once by the exit callback. clickedView
     * and clickedIndex are recorded when a grid image opens the viewer.
     */
    private Bundle reenterBundle;
    private View clickedView;
    private int clickedIndex;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // data and its extras must be present. The viewer's extras, including "index", are copied
        // so the exit callback can read them.
        reenterBundle = new Bundle(data.getExtras());
    }

    /**
     * Set to true when photos are picked or a cell is removed.
     */
    boolean imagesChanged = false;

    /**
     * Continues the share button's flow below Q. "1" opens the share dialog with the trend's URLs
     * in their original order. Any other result shows the same settings prompt as code 40.
     */
    @RxSubscribe(code = 52, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission_wx(String result) {
        if ("1".equals(result)) {
            final String[] imgs = trend.getDynamic_img().split("\\|");
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            shareInfoBean.share_title = trend.getDynamic_title();
            shareInfoBean.urlArray = imgs;
            shareWithBean(shareInfoBean);
        } else {
            showConfirmDialog(41, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting),
                    "2", true);
        }
    }

    // 0: WeChat, 1: QQ, 2: QQ zone
    int shareTarget = 0;

    int counter = 0;

    /**
     * Runs the same chained download as downloadImagesAndShareWx, but saves into a ttcj_share
     * folder. Each image also becomes a URI appended to shareUris. On the last index, shareTarget
     * chooses what happens. On Q and above a clipboard helper is shown. Below Q, targets 0 and 1
     * send every collected URI with ACTION_SEND_MULTIPLE to a fixed component, and target 2 only
     * launches an app.
     */
    private void downloadImagesAndShareApp(int index) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                File imgFile = null;
                try {
                    imgFile = Glide.with(OneKeyShareActivity.this).load(shareImageUrls.get(index))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(imgFile);
                } catch (Exception e) {
                    runOnUiThread(() -> ToastUtils.showText("下载失败,请稍后再试"));
                    hideLoading();
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                File storageDir = Environment.getExternalStorageDirectory();
                File galleryFile = new File(storageDir, "ttcj_share");
                if (!galleryFile.exists()) {
                    galleryFile.mkdirs();
                }
                File resultFile = new File(galleryFile, System.currentTimeMillis() + ".png");
                copyFile(file, resultFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(resultFile)));
                // The URI is built from Glide's cached file, not from the copy saved just above.
                File toGo = new File(file.getAbsolutePath());
                if(toGo.exists()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        shareUris.add(Uri.fromFile(toGo));
                    } else {
                        Uri imgUri = null;
                        // On Q and above a row is inserted with the file path and a JPEG MIME
                        // type. Below Q, insertImage copies the file into the media store. If
                        // either call throws, imgUri stays null and null is still added.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.Media.DATA, toGo.getAbsolutePath());
                            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            try {
                                // The media store may refuse a row by path (_data); the share goes on.
                                imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                String url = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                                imgUri = Uri.parse(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        shareUris.add(imgUri);
                    }
                }
                if (index == shareImageUrls.size() - 1) {
                    hideLoading();
                    runOnUiThread(() -> {
                        Intent intent = new Intent();
                        // The grant flags let the receiving app open the content URIs in
                        // EXTRA_STREAM.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (shareTarget == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ToastUtils.showText("下载成功并复制文字到剪贴板");
                                ClipboardHelper clipboardHelper = new ClipboardHelper(OneKeyShareActivity.this);
                                clipboardHelper.show();
                                ClipboardUtils.copyText(OneKeyShareActivity.this, trend.getDynamic_title());
                            } else {
                                ToastUtils.showText("下载成功并复制文字到剪贴板");
                                intent.setComponent(new ComponentName("com.tencent.mm",
                                        "com.tencent.mm.ui.tools.ShareImgUI"));
                                intent.setType("image/*");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                } else {
                                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                }
                                startActivity(intent);
                            }
                        } else if (shareTarget == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ToastUtils.showText("下载成功并复制文字到剪贴板");
                                ClipboardHelper clipboardHelper = new ClipboardHelper(OneKeyShareActivity.this);
                                clipboardHelper.setForQq(true);
                                clipboardHelper.show();
                                ClipboardUtils.copyText(OneKeyShareActivity.this, trend.getDynamic_title());
                            } else {
                                ToastUtils.showText("下载成功并复制文字到剪贴板");
                                intent.setComponent(new ComponentName("com.tencent.mobileqq",
                                        "com.tencent.mobileqq.activity.JumpActivity"));
                                intent.setType("image/*");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                } else {
                                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                }
                                startActivity(intent);
                            }
                        } else if (shareTarget == 2) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ToastUtils.showText("下载成功并复制文字到剪贴板");
                                ClipboardHelper clipboardHelper = new ClipboardHelper(OneKeyShareActivity.this);
                                clipboardHelper.setForQq(true);
                                clipboardHelper.show();
                                ClipboardUtils.copyText(OneKeyShareActivity.this, trend.getDynamic_title());

                            } else {
                                // Target 2 below Q does not pass the images. It only opens the
                                // named package's launch activity in a new task if that package is
                                // installed, and otherwise shows a hint.
                                if (AppUtils.isAppInstalled(OneKeyShareActivity.this, "com.tencent.mobileqq")) {
                                    ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                                    Intent intent2 = new Intent();
                                    intent2.setComponent(componentName);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent2);
                                } else {
                                    ToastUtils.showRes(R.string.install_qq_hint);
                                }
                            }
                        }
                    });
                } else {
                    downloadImagesAndShareApp(index + 1);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // As in the other chain, a failed image is skipped. The last index only hides the
                // indicator, so no share intent is sent when the final download fails.
                if (index == shareImageUrls.size() - 1) {
                    hideLoading();
                } else {
                    downloadImagesAndShareApp(index + 1);
                }
            }
        });
    }

    /**
     * Codes 107, 105 and 106 are the choices passed to showShareDialog in shareWithBean. Each sets
     * shareTarget to 0, 1 or 2 before the chain starts at index 0.
     */
    @RxSubscribe(code = 107, observeOnThread = EventThread.MAIN)
    public void shareWx(String result) {
        shareTarget = 0;
        downloadImagesAndShareApp(0);
    }

    @RxSubscribe(code = 105, observeOnThread = EventThread.MAIN)
    public void shareQQ(String result) {
        shareTarget = 1;
        downloadImagesAndShareApp(0);
    }

    @RxSubscribe(code = 106, observeOnThread = EventThread.MAIN)
    public void shareQQZone(String result) {
        shareTarget = 2;
        downloadImagesAndShareApp(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker gets activity results first, so camera and gallery returns reach it.
        photoPicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Code 108 uses the save-and-clipboard chain rather than the URI chain, so shareTarget is left
     * unchanged.
     */
    @RxSubscribe(code = 108, observeOnThread = EventThread.MAIN)
    public void shareWxCircle(String result) {
        downloadImagesAndShareWx(0, trend.getDynamic_title());
    }

    /**
     * Copies in 1 KB chunks. Errors are printed and swallowed, so dst may be partial or absent
     * afterwards; the answer is true only when the whole file was copied.
     */
    public boolean copyFile(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the file, which ends the loop. Each pass writes only
            // the bytes actually read, so a final partial chunk is not padded.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so no subscriber method is called after
        // destruction.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so photoPicker.onCreate(savedInstanceState) in initView can restore the picker
        // after recreation.
        photoPicker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named pathname plus ".jpg" in the application's
     * external cache, replacing any file of that name. Returns its absolute path, or null on an
     * IOException. For pathname "a" the file is a.jpg in that folder.
     */
    public static String saveBitmap(Bitmap b, String pathname) {
        String jpegName = AMTApplication.getInstance().getExternalCacheDir() + "/" + pathname + ".jpg";
        File jpegFile = new File(jpegName);
        if (jpegFile.exists()) {
            jpegFile.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(jpegFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return jpegFile.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Filled by downloadImagesAndShareApp and reset on each click of the third button. It is sent
     * as EXTRA_STREAM on the last index.
     */
    private ArrayList<Uri> shareUris;

    /**
     * The handler and the helper are created once and reused. The four codes are what the dialog's
     * choices post back: 107, 108, 105 and 106, handled by shareWx, shareWxCircle, shareQQ and
     * shareQQZone.
     */
    private void shareWithBean(ShareInfoBean bean) {
        if (shareHandler == null) {
            shareHandler = new ShareHandler(this);
        }
        if (shareApi == null) {
            shareApi = ShareHelper.create(this);
        }
        ShareHelper.showShareDialog(this, shareHandler, shareApi, bean,
                107, 108,
                105, 106);
    }

    /**
     * The tag travels with the dialog. The permission prompts pass code 41 and tag "2", which
     * locationFaile1 checks before opening the settings.
     */
    public void showConfirmDialog(int code, String title, String cancelText, String okText, Object tag, boolean needCancel) {
        ConfirmDialog dialog = new ConfirmDialog(this, code, title, cancelText, okText, needCancel);
        dialog.setData(tag);
        dialog.show();
    }
}
