/*
 * Shows a full-screen pager for a '|'-separated list of image URLs from the intent, with an author
 * bar built from a Trend or UserHead extra. initView builds one TouchImageView per URL and starts
 * every load; ImageLoadCallback sets the adapter and resumes the postponed enter transition after
 * the last one returns. The more button or a long press requests storage permission. The result,
 * the download menu and any second permission request arrive through the RxBus handlers with codes
 * 286, 56 and 58, ending in downloadAndSave, which saves the image or hands it to a share screen.
 * Leaving always sets the shown page index as the activity result.
 */
package com.brarolia.ttcj.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.view.base.BaseActivity;
import com.brarolia.ttcj.dialog.ClipboardHelper;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.dialog.ListDialog;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.bean.UserHead;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.TouchImageView;
import com.brarolia.ttcj.ui.widget.TouchImageViewPager;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ShareHelper2;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.StatusBarUtils;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TouchImageViewActivity extends BaseActivity {
    TouchImageViewPager viewPager;

    TextView numTv;
    ImageView moreIv;
    ImageView closeIv;
    TextView contentTv;
    TextView contactTv2;
    TextView nameTv;
    ImageView headIv;
    RelativeLayout bottomLayout;
    /**
     * URLs from the 'images' extra; index i matches pageViews index i and the tag of that page's
     * view.
     */
    String[] images;
    /**
     * Filled with one view per URL in initView before any load returns; ImageLoadCallback and both
     * shared-element mappings index into it.
     */
    List<View> pageViews;
    /**
     * Shared tally of finished loads across all ImageLoadCallback instances; set back to 0 once
     * the adapter is installed.
     */
    int loadedCount = 0;
    /**
     * From the 'isUserTrend' extra; when true, author data comes from userHead, and the
     * shared-element and result indices stop at 2.
     */
    boolean isUserTrend = false;
    /**
     * The 'trend' extra; its caption is also read for user trends, and whether it is null picks
     * the mini program path in oppenWxApp.
     */
    Trend trend;
    /**
     * The 'user' extra; for user trends its presence shows the author bar and it supplies the
     * contact and profile ids.
     */
    private UserHead userHead;
    private ListDialog menuDialog;
    /**
     * Kept so showConfirmDialog can skip building a new dialog while this one is still on screen.
     */
    private ConfirmDialog confirmDialog;
    private ShareHelper2 shareHelper;
    /**
     * Holds the URIs for the share intent; download() replaces it with an empty list before each
     * share choice.
     */
    private ArrayList<Uri> shareUris;
    //  0 保存 1 vx 2 pyq
    int shareType = 0;
    /**
     * Set when the more button or a long press is used, then read by downloadAndSave after the
     * permission and menu steps.
     */
    String currentImageUrl;
    /**
     * Changed only through updatePhotoNum, so it follows the selected pager page.
     */
    int currentPosition = 0;

    /**
     * shareType decides the outcome: 0 saves the image, while 1 and 2 also share it. The blocking
     * download runs on an io thread, the copy on a new thread and the share steps on the main thread.
     */
    private void downloadAndSave(String imageUrl) {
        showLoading(R.string.loading_hint, false);
        // Emits at most one File, Glide's downloaded copy of the original-size image; on failure
        // it only completes.
        Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> e) {
                        try {
                            // get() blocks until the download finishes, which is why the source
                            // subscribes on the io scheduler.
                            e.onNext(Glide.with(TouchImageViewActivity.this)
                                    .load(imageUrl)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .get());
                        } catch (Exception exception) {
                            // This is an io thread, so the toast is shown on the main thread.
                            runOnUiThread(() -> {
                                if (TouchImageViewActivity.this.shareType == 0) {
                                    ToastUtils.show("下载失败,请稍后再试");
                                } else {
                                    ToastUtils.show("分享失败,请稍后再试");
                                }
                            });
                            hideLoading();
                            exception.printStackTrace();
                            // Completing without onNext means the consumer below never runs for
                            // this call.
                            e.onComplete();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // The copy goes into a 'ttcj' folder on external storage so the saved
                        // image is separate from Glide's file.
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();

                        // 创建文件夹
                        File folder = new File(externalStorageDirectory, "ttcj");
                        // The result of mkdirs is not checked; if the folder is missing, copyFile
                        // fails and saved is false.
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        // A millisecond timestamp name keeps repeated saves from overwriting each
                        // other.
                        String imgName = System.currentTimeMillis() + ".png";

                        File outfile = new File(folder, imgName);
                        // saved only feeds the shareType 0 toast; the share steps below use
                        // Glide's file, not outfile.
                        boolean saved = copyFile(file, outfile);
                        // Asks the media scanner to index the copy so it is listed with the
                        // device's images.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outfile)));
                        // This is a new thread, so the URIs, toasts and dialogs below are made on
                        // the main thread.
                        runOnUiThread(() -> {

                            if (shareType != 0) {
                                {
                                    File file2 = new File(file.getAbsolutePath());
                                    if (file2.exists()) {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            shareUris.add(Uri.fromFile(file2));
                                        } else {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                // On API 29 and above a media store row is only
                                                // inserted here; nothing is added to shareUris on
                                                // this branch.
                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.Images.Media.DATA, file2.getAbsolutePath());
                                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                                Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                                ContentResolver resolver = getContentResolver();
                                                try {
                                                    // The media store may refuse a row by path (_data); the share goes on.
                                                    resolver.insert(external, values);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    // insertImage copies the file into the media store
                                                    // and returns a content URI string, which becomes
                                                    // the list's entry.
                                                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                                                    Uri uri = Uri.parse(path);
                                                    shareUris.add(uri);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                // On API 29 and above no share intent is sent; the caption goes to
                                // the clipboard and ClipboardHelper is shown.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    ToastUtils.show("下载成功并复制文字到剪贴板");
                                    ClipboardHelper helper = new ClipboardHelper(TouchImageViewActivity.this);
                                    helper.show();

                                    ClipboardUtils.copy(TouchImageViewActivity.this, trend.getDynamic_title());
                                } else {
                                    Intent mIntent = new Intent();
                                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    ComponentName comp = null;
                                    // shareType 1 targets ShareImgUI and 2 targets
                                    // ShareToTimeLineUI in the WeChat package; any other value
                                    // leaves the component null.
                                    if (shareType == 1) {
                                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                    } else if (shareType == 2) {
                                        // 微信朋友圈
                                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                                    }
                                    mIntent.setComponent(comp);
                                    mIntent.setType("image/*"); // 多个图片分享，intent type为：image/*
                                    // Below API 24 the whole list goes out with
                                    // ACTION_SEND_MULTIPLE; from API 24 only the first URI goes,
                                    // with ACTION_SEND.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        mIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                        mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                    } else {
                                        mIntent.setAction(Intent.ACTION_SEND);
                                        mIntent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                                    }
                                    // The caption is copied before the share screen opens, so it
                                    // is already on the clipboard there.
                                    ClipboardUtils.copy(TouchImageViewActivity.this, trend.getDynamic_title());
                                    startActivity(mIntent);
                                }
                            }
                            hideLoading();
                            // A save tells whether the copy was written.
                            if (shareType == 0) {
                                ToastUtils.show(saved ? "保存成功" : "保存失败,请稍后再试");
                            }

                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors that reach the subscriber only dismiss the loading indicator; no
                        // toast is shown on this path.
                        hideLoading();
                    }
                });

    }

    /**
     * The shown number is one-based: page 0 of 5 images passes 1 and 5 to the photos_num string.
     */
    final void updatePhotoNum(int num) {
        currentPosition = num;
        numTv.setText(ActivityUtils.getString(R.string.photos_num, num + 1, images.length));
    }

    /**
     * Code 286 is the code write_neicun_permission2 subscribes to; there a grant opens the
     * download menu. From API 29 it asks for read access (READ_MEDIA_IMAGES from API 33) plus
     * camera, below that for write access plus camera.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionUtils.request(TouchImageViewActivity.this, 286, new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        } else {
            PermissionUtils.request(TouchImageViewActivity.this, 286, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        }
    }

    /**
     * Copies in 1 KB chunks until read() returns -1. Errors are only printed, so a partial target
     * file can be left behind; the answer is true only when the whole file was copied.
     */
    public boolean copyFile(File oldFile, File newFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(oldFile);
            // FileOutputStream creates newFile or truncates an existing one before the copy
            // starts.
            outputStream = new FileOutputStream(newFile);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void showConfirmDialog(int what, String title, String cancel, String confirm, Object data, boolean isCancel, int titleVisibility) {
        // A new dialog is built only when none exists or the last one is hidden, so a call made
        // while one is showing does nothing.
        if (confirmDialog == null || (!confirmDialog.isShowing())) {
            this.confirmDialog = new ConfirmDialog(this, what, title, cancel
                    , confirm, isCancel);
            confirmDialog.setData(data);
            confirmDialog.setTitleVisibility(titleVisibility);
            confirmDialog.show();
        }
    }

    /**
     * The page listener keeps the counter and the shared-element mapping in step with the selected
     * page.
     */
    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int i) {

                TouchImageViewActivity.this.updatePhotoNum(i);
                // Each page change replaces the callback that ImageTransitionCallback set, so the
                // return transition maps the page now shown instead of the starting page.
                ActivityCompat.setEnterSharedElementCallback(TouchImageViewActivity.this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        sharedElements.clear();
                        if (isUserTrend) {
                            if (i >= 2) {
                                // For user trends any page from 2 up maps to image 2; page 4, for
                                // example, maps images[2] to pageViews.get(2), matching the index
                                // 2 the result reports.
                                sharedElements.put(images[2], pageViews.get(2));
                            } else {
                                sharedElements.put(images[i], pageViews.get(i));
                            }
                        } else {
                            sharedElements.put(images[i], pageViews.get(i));
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ClickUtils.setOnClick(closeIv, this);
        ClickUtils.setOnSingleClick(moreIv, this);
        ClickUtils.setOnSingleClick(contactTv2, this);
        ClickUtils.setOnSingleClick(nameTv, this);
        ClickUtils.setOnSingleClick(headIv, this);
    }

    /**
     * Dispatches on the clicked view's id; name_tv and head_iv share one branch.
     */
    @Override
    public void onItemClick(View v, Object data) {
        switch (v.getId()) {
            case 1:
                onBackPressed();
                break;
            case R.id.close_iv:
                onBackPressed();
                break;
            case R.id.more_iv:
                // The URL is captured now because the download starts only after later callbacks.
                currentImageUrl = images[currentPosition];
                requestStoragePermission();
                break;
            // contact_tv is GONE on the oppo channel (see initView). Where it is clicked there,
            // non-members go to the VIP center. A member whose id equals the stored SPECIAL_ID_NUM
            // gets in-app chat. Everyone else gets ContactDialog.
            case R.id.contact_tv:
                // Both halves route the same way and differ only in the source of contact data:
                // userHead for user trends, trend otherwise.
                if (isUserTrend) {
                    if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                        if (AMTApplication.getCurrentUser().getIs_member() == 1) {
                            if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                                Intent intent = new Intent(this, ChatActivity.class);
                                intent.putExtra("name", userHead.getNickname());
                                intent.putExtra("userId", userHead.getUser_id());
                                startActivity(intent);
                            } else {
                                // The sign text always comes from trend, even in this user-trend
                                // branch.
                                new ContactDialog(this, userHead.getUser_id(), userHead.getHead_img(), userHead.getNickname(), trend.getSign(),
                                        userHead.getWx(), userHead.getTel(), userHead.getQq()).show();
                            }
                        } else {
                            ActivityUtils.startActivity(TouchImageViewActivity.this, VipCenterActivity.class, false);
                        }
                    } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                        // On the second checked channel, chat opens when the installed version
                        // name equals the stored VERSION_SERVICE value; otherwise ContactDialog is
                        // shown.
                        String str = ScreenUtils.getVersionName(TouchImageViewActivity.this);
                        if (TextUtils.equals(str, (String) SpUtils.get("VERSION_SERVICE", ""))) {
                            Intent intent = new Intent(this, ChatActivity.class);
                            intent.putExtra("name", userHead.getNickname());
                            intent.putExtra("userId", userHead.getUser_id());
                            startActivity(intent);
                        } else {
                            new ContactDialog(this, userHead.getUser_id(), userHead.getHead_img(), userHead.getNickname(), trend.getSign(),
                                    userHead.getWx(), userHead.getTel(), userHead.getQq()).show();
                        }
                    } else {
                        new ContactDialog(this, userHead.getUser_id(), userHead.getHead_img(), userHead.getNickname(), trend.getSign(),
                                userHead.getWx(), userHead.getTel(), userHead.getQq()).show();
                    }
                } else {
                    if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                        if (AMTApplication.getCurrentUser().getIs_member() == 1) {
                            if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                                Intent intent = new Intent(this, ChatActivity.class);
                                intent.putExtra("name", trend.getNickname());
                                intent.putExtra("userId", trend.getUser_id());
                                startActivity(intent);
                            } else {
                                new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(),
                                        trend.getWx(), trend.getTel(), trend.getQq()).show();
                            }
                        } else {
                            ActivityUtils.startActivity(TouchImageViewActivity.this, VipCenterActivity.class, false);
                        }
                    } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                        String str = ScreenUtils.getVersionName(TouchImageViewActivity.this);
                        if (TextUtils.equals(str, (String) SpUtils.get("VERSION_SERVICE", ""))) {
                            Intent intent = new Intent(this, ChatActivity.class);
                            intent.putExtra("name", trend.getNickname());
                            intent.putExtra("userId", trend.getUser_id());
                            startActivity(intent);
                        } else {
                            new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(),
                                    trend.getWx(), trend.getTel(), trend.getQq()).show();
                        }
                    } else {
                        new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(),
                                trend.getWx(), trend.getTel(), trend.getQq()).show();
                    }
                }
                break;
            case R.id.name_tv:
            case R.id.head_iv:
                // Opens the author's profile by user id: userHead's for user trends, trend's
                // otherwise.
                if (isUserTrend) {
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("userId", userHead.getUser_id());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("userId", trend.getUser_id());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Maps the menu index to shareType: 0 gives 1, 1 gives 2, 2 gives 0 (save only). From API 29
     * the download starts at once; below it, a code 58 request lets write_neicun_permission start
     * it once granted.
     */
    @RxSubscribe(code = 56, observeOnThread = EventThread.MAIN)
    public void download(int type) {
        if (type == 0) {
            shareType = 1;
            shareUris = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadAndSave(currentImageUrl);
            } else {
                PermissionUtils.request(this, 58, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
            }
        } else if (type == 1) {
            shareType = 2;
            shareUris = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadAndSave(currentImageUrl);
            } else {
                PermissionUtils.request(this, 58, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
            }
        } else if (type == 2) {
            shareType = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadAndSave(currentImageUrl);
            } else {
                PermissionUtils.request(this, 58, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
            }
        }
    }

    /**
     * Code 57 and data '2' match what both permission handlers pass to showConfirmDialog; only '2'
     * opens the app settings screen.
     */
    @RxSubscribe(code = 57, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String str) {
        if (TextUtils.equals("2", str)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    /**
     * Handles code 57 the same way as locationFaile1.
     */
    @RxSubscribe(code = 57, observeOnThread = EventThread.MAIN)
    public void locationFaile2(String str) {
        if (TextUtils.equals("2", str)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    /**
     * Runs the view setup, reads the intent extras and starts one image load per URL.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration comes first so the code 56, 57, 58, 176 and 286 handlers are live;
        // onDestroy unregisters.
        RxBus.getDefault().register(this);
        // The enter transition waits until the last ImageLoadCallback calls
        // supportStartPostponedEnterTransition.
        supportPostponeEnterTransition();
        StatusBarUtils.setTranslucent(this);
        viewPager = (TouchImageViewPager) findViewById(R.id.activity_touch_imageview_pager);
        numTv = (TextView) findViewById(R.id.activity_touch_imageview_num);
        moreIv = (ImageView) findViewById(R.id.more_iv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        contactTv2 = (TextView) findViewById(R.id.contact_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        headIv = (ImageView) findViewById(R.id.head_iv);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed.
                ActivityUtils.copyText(TouchImageViewActivity.this, trend.getDynamic_title(), "文字复制成功", v);
                return false;
            }
        });
        // On the first checked channel the contact button is hidden; on every other channel it is
        // shown.
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            contactTv2.setVisibility(View.GONE);
        } else {
            contactTv2.setVisibility(View.VISIBLE);
        }
        ShapeUtils.setRoundBackground(contactTv2, 0.0F, 0, 23, R.color.color_007eff);


        Intent intent = getIntent();
        String str = intent.getStringExtra("images");
        isUserTrend = intent.getBooleanExtra("isUserTrend", false);
        int startPosition = intent.getIntExtra("position", 0);
        trend = (Trend) intent.getSerializableExtra("trend");
        userHead = (UserHead) intent.getSerializableExtra("user");
        // For user trends the bar depends on userHead, but the caption and avatar still come from
        // trend.
        if (isUserTrend) {
            if (userHead != null) {
                bottomLayout.setVisibility(View.VISIBLE);
                contentTv.setText(trend.getDynamic_title());
                ImageLoader.getInstance().displayImage(headIv, trend.getHead_img(), 0);
                nameTv.setText(userHead.getNickname());
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            if (trend != null) {
                bottomLayout.setVisibility(View.VISIBLE);
                contentTv.setText(trend.getDynamic_title());
                ImageLoader.getInstance().displayImage(headIv, trend.getHead_img(), 0);
                nameTv.setText(trend.getNickname());
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
        // The '|' is escaped because split takes a regex; 'a|b|c' gives three pages.
        images = str.split("\\|");
        pageViews = new ArrayList<>();

        final int size = images.length;
        for (int i = 0; i < size; ++i) {

            TouchImageView view = new TouchImageView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The tag is the index ImageLoadCallback uses to put the view back into pageViews.
            view.setTag(i);
            pageViews.add(view);

            // A single tap on any image leaves the viewer the same way as the close button.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouchImageViewActivity.this.onBackPressed();
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses currentPosition rather than i, so the saved URL is the page in view.
                    TouchImageViewActivity.this.currentImageUrl = images[currentPosition];
                    TouchImageViewActivity.this.requestStoragePermission();
                    return false;
                }
            });

            // Every callback gets the starting page from the intent, not its own index. Whichever
            // load finishes last opens the pager there.
            // Every image is loaded up front. The pager gets its adapter only after all of them
            // report back.
            ImageLoader.getInstance().loadBitmap(images[i], new ImageLoadCallback(this, view, size, startPosition));
        }
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touch_imageview;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    /**
     * The index of 2 and above is clamped to 2 for user trends, the same as the mapping in
     * initListener. super is called directly, so this class's override does not set the result a
     * second time.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (isUserTrend) {
            if (viewPager.getCurrentItem() >= 2) {
                intent.putExtra("index", 2);
            } else {
                intent.putExtra("index", viewPager.getCurrentItem());
            }
        } else {
            intent.putExtra("index", viewPager.getCurrentItem());
        }
        TouchImageViewActivity.this.setResult(RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    /**
     * Unregistering stops RxBus from delivering events to this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * The app is checked first, then trend is preferred: with a trend, the detail page for its id
     * is opened, otherwise the business page for userHead's user. With neither one, or without the
     * app installed, no request is sent.
     */
    @RxSubscribe(code = 176, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String str) {
        if (trend == null && userHead == null) {
            return;
        }
        if (!AppUtils.isWeChatInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        if (trend == null) {
            IWXAPI api;
            api = WXAPIFactory.createWXAPI(TouchImageViewActivity.this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
            req.path = "pages/sub/business/index?userId=" + userHead.getUser_id();
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        } else {
            IWXAPI api;
            api = WXAPIFactory.createWXAPI(TouchImageViewActivity.this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
            // Example: trend id 42 gives the path 'pages/sub/detail/index?dynamicId=42'.
            req.path = "pages/sub/detail/index?dynamicId=" + trend.getId();
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }
    }

    /**
     * Sets the same result as onBackPressed, so finishing through the transition API also reports
     * the page: a user trend on page 3 returns 2, any other trend on page 3 returns 3.
     */
    @Override
    public void supportFinishAfterTransition() {
        Intent intent = new Intent();
        if (isUserTrend) {
            if (viewPager.getCurrentItem() >= 2) {
                intent.putExtra("index", 2);
            } else {
                intent.putExtra("index", viewPager.getCurrentItem());
            }
        } else {
            intent.putExtra("index", viewPager.getCurrentItem());
        }
        TouchImageViewActivity.this.setResult(RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    /**
     * Result of the code 58 request from download(): '1' starts the download with the stored
     * shareType and URL; any other value offers the settings screen through a code 57 dialog.
     */
    @RxSubscribe(code = 58, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String yesOrNo) {
        if ("1".equals(yesOrNo)) {
            downloadAndSave(currentImageUrl);
        } else {
            showConfirmDialog(57, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel),
                    getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    /**
     * Result of the code 286 request: when granted, the menu lists R.array.download and is built
     * with code 56, the code download() subscribes to.
     */
    @RxSubscribe(code = 286, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission2(String yesOrNo) {
        if ("1".equals(yesOrNo)) {
            String[] s = getResources().getStringArray(R.array.download);
            // The dialog is kept for reuse: the first grant only constructs it, and later grants
            // call show().
            if (menuDialog == null) {
                menuDialog = new ListDialog(TouchImageViewActivity.this, s, 2, 56);
            } else {
                menuDialog.show();
            }
        } else {
            showConfirmDialog(57, "相册跟相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel),
                    getString(R.string.admin_setting), "2", true, View.GONE);
        }

    }
}
