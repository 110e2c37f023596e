/*
 * Shows one trend, a post with a title and a '|'-separated string of image URLs, loaded by the id
 * in the intent. The user can open the author, the source post, the image viewer and contact
 * options, and, on their own trends, refresh, pin, take down or delete. Each server call goes
 * through a presenter created with a string tag, and the result returns in onDataLoaded or
 * onError, where that tag picks the branch. Confirm dialogs, permission requests and the share
 * chooser are given numeric codes that match the @RxSubscribe handlers here, so the activity
 * registers with RxBus in initData and unregisters in onDestroy. Downloading and sharing fetch the
 * images one at a time through Glide on background threads and copy them to external storage. They
 * then copy the title to the clipboard or pass the images to a share intent.
 */
package com.brarolia.ttcj.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.ShareInfoBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.presenter.DelTrendPresenter;
import com.brarolia.ttcj.presenter.DownLineTrendPresenter;
import com.brarolia.ttcj.presenter.RefreshTrendPresenter;
import com.brarolia.ttcj.presenter.TopTrendPresenter;
import com.brarolia.ttcj.presenter.TrendDetailPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.ExpandableTextView;
import com.brarolia.ttcj.ui.widget.NoScrollGridLayoutManager;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ShareHelper;
import com.brarolia.ttcj.util.ShareHelper2;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.adapter.TrendImageAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ClipboardHelper;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.view.dialog.NoticeDialog;
import com.brarolia.ttcj.dialog.ShareHandler;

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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyPictureDetailActivity extends BaseActivity2 {

    /**
     * Each tag is passed to the presenter it is named after and comes back as the what argument of
     * onDataLoaded and onError, where TextUtils.equals on it picks the branch, so every tag must
     * differ from the others.
     */
    String detailTag = "GetTrendDetailPresenter";
    String refreshTag = "RefreshTrendPresenter";
    String delTag = "DelTrendPresenter";
    String topTag = "TopTrendPresenter";
    String downlineTag = "DownLineTrendPresenter";
    TrendDetailPresenter detailPresenter;
    RefreshTrendPresenter refreshPresenter;
    DelTrendPresenter delPresenter;
    TopTrendPresenter topPresenter;
    DownLineTrendPresenter downlinePresenter;

    /**
     * Mirrors the pinned state shown on topTv. It is set from trend.getSort() when the detail
     * loads and flipped after each successful top request, and the next label and success message
     * are chosen from it.
     */
    boolean isTopped = false;

    PublicTitle titleBar;
    ImageView headIv;
    TextView nameTv;
    TextView timeTv;
    RecyclerView trendRv;
    TextView contactTv;
    TextView downloadTv;
    TextView downlineTv;
    TextView editTv;
    ExpandableTextView expandableText;
    TextView idSourceTextView;
    TextView shareTv;
    TextView delTv;
    TextView topTv;
    TextView refreshTv;
    TextView trendSourceTv;
    TextView trendSourceTimeTv;

    /**
     * Read from the "trendId" intent extra in initData and sent to every presenter, so the detail,
     * refresh, delete, top and downline requests all act on this id, not on trend.getId().
     */
    String trendId;
    private Trend trend;
    /**
     * URLs for the running download or share chain, rebuilt on each download or share click in
     * reverse order of the dynamic_img string; both chains index into it from 0 up to size() - 1.
     */
    List<String> imageUrls;

    /**
     * The calls in this class use showLoading(int, boolean) and hideLoading() with no arguments,
     * not these String overloads, which do nothing.
     */
    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading(String message) {

    }

    /**
     * Kept so that showConfirmDialog can tell whether the last dialog is still on screen.
     */
    private ConfirmDialog confirmDialog;


    /**
     * A new ConfirmDialog is built only when none exists or the previous one is no longer showing,
     * so a request made while a dialog is visible is dropped, not queued. For example, the
     * storage-denied prompts pass what 121 or 123 with data "2", the same codes and value that
     * locationFaile1Share and locationFaile1 check before opening the app settings.
     */
    public void showConfirmDialog(int what, String content, String cancel, String confirm, Object data, boolean isTouch, int titleVisibility) {
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(this, what, content, cancel, confirm, isTouch);
            confirmDialog.setTitleVisibility(titleVisibility);
            confirmDialog.setData(data);
            confirmDialog.show();
        }
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_picture_detail;
    }

    /**
     * Only the value "2", the data passed with code 121 by the storage-denied prompts, opens the
     * app settings; any other string is ignored.
     */
    @RxSubscribe(code = 121, observeOnThread = EventThread.MAIN)
    public void locationFaile1Share(String string) {
        if (TextUtils.equals("2", string)) {  //跳转到设置界面
            ActivityUtils.openAppSettings(MyPictureDetailActivity.this);
        }
    }

    @RxSubscribe(code = 122, observeOnThread = EventThread.MAIN)
    public void write_neicun_permissionShare(String string) {
        // A "1" means storage access was granted, so the download chain starts at index 0 with the
        // title for the clipboard step; imageUrls and trend must already be set. Any other value
        // shows the go-to-settings prompt with code 121.
        if ("1".equals(string)) {
            downloadImages(0,trend.getDynamic_title());
        } else {
            showConfirmDialog(121, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String string) {
        // Code 30 is also what this activity posts after a successful delete, downline or top, so
        // it reloads its own detail then, as well as on posts from elsewhere. A new presenter
        // replaces the previous one on each event.
        detailPresenter = new TrendDetailPresenter(detailTag,this);
        detailPresenter.execute(trendId);
    }

    @RxSubscribe(code = 119, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String string) {
        // Result of the code 119 request made by the download button: "1" starts downloadImages
        // from index 0, anything else shows the prompt with code 123, which locationFaile1
        // handles.
        if ("1".equals(string)) {
            downloadImages(0, trend.getDynamic_title());
        } else {
            showConfirmDialog(123, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 120, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission_wx(String string) {
        // Result of the code 120 request made by the share button. On "1" the image string is
        // split again in its original order, not the reversed imageUrls order, and passed with the
        // title to the platform chooser.
        if ("1".equals(string)) {
            String[] array = trend.getDynamic_img().split("\\|");
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            shareInfoBean.share_title = trend.getDynamic_title();
            shareInfoBean.urlArray = array;
            shareTrend(shareInfoBean);
        } else {
            showConfirmDialog(121, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    //=============分享and下载===================================================start====

    private ShareHandler shareHandler;
    /**
     * The share handler and helper are created on first use and reused for every later share from
     * this screen.
     */
    private ShareHelper2 shareCallback;

    private void shareTrend(ShareInfoBean shareInfoBean) {
        if (shareHandler == null) {
            shareHandler = new ShareHandler(this);
        }
        if (shareCallback == null) {
            shareCallback = ShareHelper.createHelper(this);
        }
        // The last four numbers match the @RxSubscribe codes of shareWx (107), shareWxCircle
        // (108), shareQQ (105) and shareQQZone (106), the handlers that run each platform's flow.
        ShareHelper.shareToPlatforms(this, shareHandler, shareCallback, shareInfoBean, 107, 108, 105, 106);
    }

    /**
     * Copies in 1 KB chunks until read returns no more bytes. Exceptions are printed and not
     * rethrown; the answer is true only when the copy finished.
     */
    public boolean copyFile(File oldfile, File newFile) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteRead;
            inStream = new FileInputStream(oldfile); //读入原文件
            fs = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, so the loop stops there. Each pass writes
            // only byteRead bytes of the 1 KB buffer, so a last partial chunk is not padded.
            while ((byteRead = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inStream != null) inStream.close();
                if (fs != null) fs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Gets one Uri per shared image in chain order; the share click resets it to a new list, and
     * only the last image's step reads it. shareType picks the target in that same step.
     */
    private ArrayList<Uri> shareUris;
    int shareType = 0;  //0微信，1qq，2qq空间

    /**
     * Handles image number index, then calls itself with index + 1 from the result or error
     * consumer, so images are fetched one at a time and the chain ends at imageUrls.size() - 1.
     * For three images the calls are shareImages(0), (1) and (2), and only the call for 2 hides
     * loading and starts the share. shareUris and imageUrls must have been filled by the share
     * click first.
     */
    private void shareImages(final int index) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // downloadOnly(...).get() blocks until Glide has the original-size file in its
                    // cache, which is why the source is subscribed on the io scheduler.
                    File cacheFile = Glide.with(MyPictureDetailActivity.this)
                            .load(imageUrls.get(index))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    emitter.onNext(cacheFile);
                } catch (Exception e) {
                    // This runs on a worker thread, so the toast is shown on the main thread. The
                    // error consumer then moves on to the next image.
                    runOnUiThread(() -> ToastUtils.showToast("下载失败,请稍后再试"));
                    hideLoading();
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File cacheFile) {
                        //这里就能拿到保存后的文件
                        File fileDir = Environment.getExternalStorageDirectory();
                        // A copy is made in the ttcj_share folder under external storage, named
                        // with a millisecond timestamp, and announced to the media scanner so the
                        // gallery shows it; the copy result is not checked here.
                        File file = new File(fileDir, "ttcj_share");
                        if (!file.exists()) file.mkdirs();
                        String name = System.currentTimeMillis() + ".png";
                        File saveFile = new File(file, name);
                        //复制文件到我们的文件夹
                        copyFile(cacheFile, saveFile);
                        //发送广播更新相册
                        final Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                                , Uri.fromFile(saveFile));
                        sendBroadcast(localIntent);

                        // The Uri to share is built from Glide's cache file, not from the saved
                        // copy, and only when that cache file still exists.
                        File file1 = new File(cacheFile.getAbsolutePath());

                        if (file1.exists()) {
                            Uri uri = null;
                            // Below N a plain file Uri is used. On Q and later a media-store row
                            // is inserted with the path and an image/jpeg type, and on N to P
                            // insertImage copies the file into the media store and its returned
                            // string is parsed. If the insert or parse throws, uri stays null and
                            // null is still appended, so each existing cache file adds exactly one
                            // entry.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri = Uri.fromFile(file1);
                                shareUris.add(uri);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Images.Media.DATA, file1.getAbsolutePath());
                                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                try {
                                    // The media store may refuse a row by path (_data); the share goes on.
                                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shareUris.add(uri);
                            } else {
                                try {
                                    uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), cacheFile.getAbsolutePath(), cacheFile.getName(), null));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shareUris.add(uri);
                            }
                        }
                        // Only the last index finishes the share; each earlier index moves on to
                        // the next image.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                            // The consumer runs on a new thread, so the toasts and the clipboard
                            // helper below run on the main thread.
                            runOnUiThread(() -> {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                // Below Q, types 0 and 1 send all collected Uris with
                                // ACTION_SEND_MULTIPLE to the explicit component named in their
                                // branch, and the read and write grant flags above go with them.
                                // On Q and later, all three types show ClipboardHelper and copy
                                // the title instead, with setForQq(true) for types 1 and 2.
                                if (shareType == 0) {  //微信
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        ToastUtils.showToast("下载成功并复制文字到剪贴板");
                                        new ClipboardHelper(MyPictureDetailActivity.this).show();
                                        ClipboardUtils.copyText(MyPictureDetailActivity.this, trend.getDynamic_title());
                                    } else {
                                        ToastUtils.showToast("下载成功并复制文字到剪贴板");
                                        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                        intent.setComponent(componentName);
                                        intent.setType("image/*");
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                        } else {
                                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                        }
                                        MyPictureDetailActivity.this.startActivity(intent);
                                    }
                                } else if (shareType == 1) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                      ToastUtils.showToast("下载成功并复制文字到剪贴板");
                                        ClipboardHelper clipboardHelper = new ClipboardHelper(MyPictureDetailActivity.this);
                                        clipboardHelper.setForQq(true);
                                        clipboardHelper.show();
                                        ClipboardUtils.copyText(MyPictureDetailActivity.this, trend.getDynamic_title());
                                    } else {
                                        ToastUtils.showToast("下载成功并复制文字到剪贴板");
                                        ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                        intent.setComponent(componentName);
                                        intent.setType("image/*");
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                        } else {
                                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                        }
                                        MyPictureDetailActivity.this.startActivity(intent);
                                    }
                                } else if (shareType == 2) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        ToastUtils.showToast("下载成功并复制文字到剪贴板");
                                        ClipboardHelper clipboardHelper = new ClipboardHelper(MyPictureDetailActivity.this);
                                        clipboardHelper.setForQq(true);
                                        clipboardHelper.show();
                                        ClipboardUtils.copyText(MyPictureDetailActivity.this, trend.getDynamic_title());
                                    } else {
                                        // Below Q the QQ zone type only opens the installed app's
                                        // main activity in a new task; neither the Uris nor the
                                        // title is passed. Without the app, a hint toast is shown.
                                        String pkgName = "com.tencent.mobileqq";
                                        if (AppUtils.isAppInstalled(MyPictureDetailActivity.this, pkgName)) {
                                            ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                                            Intent intent2 = new Intent();
                                            intent2.setComponent(componentName);
                                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            MyPictureDetailActivity.this.startActivity(intent2);
                                        } else {
                                            ToastUtils.showToast(R.string.install_qq_hint);
                                        }
                                    }
                                }
                            });
                        } else {
                            shareImages(index + 1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed fetch, or a throw in the result consumer, skips that image and
                        // the chain goes on with index + 1. If the failure is on the last index,
                        // only loading is hidden, so no share step runs even when earlier images
                        // succeeded.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                        } else {
                            shareImages(index + 1);
                        }
                    }
                });
    }

    /**
     * Same one-at-a-time chain as shareImages, but it only saves each picture to the dbshy folder
     * and refreshes the gallery; it collects no Uris. title is passed along every call so the last
     * step can copy it. For imageUrls [c, b, a] it saves c, then b, then a.
     */
    private void downloadImages(final int index, final String title) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    File cacheFile = Glide.with(MyPictureDetailActivity.this)
                            .load(imageUrls.get(index))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    emitter.onNext(cacheFile);
                } catch (Exception e) {
                    // Unlike shareImages, no toast is shown here; the error goes to the error
                    // consumer, which continues with the next index.
                    hideLoading();
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File cacheFile) throws IOException {
                        //这里就能拿到保存后的文件
                        File fileDir = Environment.getExternalStorageDirectory();
                        File file = new File(fileDir, "dbshy");
                        if (!file.exists()) file.mkdirs();
                        String name = System.currentTimeMillis() + ".png";
                        File saveFile = new File(file, name);
                        //复制文件到我们的文件夹
                        // A picture that is not saved goes to the error consumer, like a failed download.
                        if (!copyFile(cacheFile, saveFile)) {
                            throw new IOException("not saved: " + saveFile);
                        }
                        //发送广播更新相册
                        final Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                                , Uri.fromFile(saveFile));
                        sendBroadcast(localIntent);
                        // After the last picture is saved, loading is hidden, and the toast,
                        // clipboard helper and title copy run on the main thread, since this
                        // consumer runs on a new thread.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                            runOnUiThread(() -> {
                                ToastUtils.showToast("下载成功并复制文字到剪贴板");
                                new ClipboardHelper(MyPictureDetailActivity.this).show();
                                ClipboardUtils.copyText(MyPictureDetailActivity.this, title);
                            });
                        } else {
                            downloadImages(index + 1, title);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Same skip rule as in shareImages: a failure on the last index ends the
                        // chain without the success toast or clipboard copy.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                        } else {
                            downloadImages(index + 1, title);
                        }
                    }
                });
    }

    //=============分享and下载===================================================end====


    @RxSubscribe(code = 118, observeOnThread = EventThread.MAIN)
    public void del(String string) {
        // Code 118 is the confirm code of the delete prompt opened from del_tv. The presenter is
        // created once and reused, and its result arrives in onDataLoaded under delTag.
        if (delPresenter == null) delPresenter = new DelTrendPresenter(delTag, this);
        delPresenter.execute(trendId);
    }

    @RxSubscribe(code = 117, observeOnThread = EventThread.MAIN)
    public void downline(String string) {
        // Code 117 matches the take-down prompt opened from downline_tv. On success the screen
        // posts code 30 and stays open, unlike delete.
        if (downlinePresenter == null)
            downlinePresenter = new DownLineTrendPresenter(downlineTag, this);
        downlinePresenter.execute(trendId);
    }

    @Override
    public void onItemClick(View v, Object object) {
        // Every branch but the back arrow returns early while trend is still null, so no action
        // runs before the detail has loaded.
        int id = v.getId();
        if (id == R.id.public_title_left) finish();
        else if (id == R.id.head_iv) {
            if (trend == null) return;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", trend.getUser_id());
            startActivity(intent);
        } else if (id == R.id.top_tv) {
            if (trend == null) return;
            if (topPresenter == null) topPresenter = new TopTrendPresenter(topTag, this);
            topPresenter.execute(trendId);
        } else if (id == R.id.downline_tv) {
            if (trend == null) return;
            showConfirmDialog(117, getString(R.string.downline_trend), getString(R.string.dialog_cancel),
                    getString(R.string.dialog_sure), "", true, View.VISIBLE);
        } else if (id == R.id.trend_source) {
            if (trend == null) return;
            // Opens another instance of this activity for the source trend, which reads the id
            // from the same "trendId" extra.
            Intent intent = new Intent(this, MyPictureDetailActivity.class);
            intent.putExtra("trendId", trend.getSource_dynamic_id());
            startActivity(intent);
        } else if (id == R.id.del_tv) {
            if (trend == null) return;
            showConfirmDialog(118, getString(R.string.del_trend), getString(R.string.dialog_cancel),
                    getString(R.string.del), "", true, View.GONE);
        } else if (id == R.id.refresh_tv) {
            if (trend == null) return;
            if (refreshPresenter == null)
                refreshPresenter = new RefreshTrendPresenter(refreshTag, this);
            refreshPresenter.execute(trendId);
        } else if (id == R.id.contact_tv) {
            if (trend == null) return;
            // On the oppo channel only members (getIs_member() == 1) get past this check; others
            // go to the VIP center. A member whose user id equals the stored "SPECIAL_ID_NUM"
            // value opens the chat screen, and any other member sees the contact dialog.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {  //oppo渠道
                if (AMTApplication.getCurrentUser().getIs_member() == 1) { //会员才可以私聊
                    if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", trend.getNickname());
                        intent.putExtra("userId", trend.getUser_id());
                        startActivity(intent);  //点击私聊进入聊天界面
                    } else {
                        ContactDialog contactDialog = new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(),
                                trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq());
                        contactDialog.show();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {   //vivo渠道
                // For "vivo" the chat screen opens only when the app version name equals the stored
                // "VERSION_SERVICE" value.
                if (TextUtils.equals(ScreenUtils.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("name", trend.getNickname());
                    intent.putExtra("userId", trend.getUser_id());
                    startActivity(intent);  //点击私聊进入聊天界面
                } else {
                    ContactDialog contactDialog = new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(),
                            trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq());
                    contactDialog.show();
                }
            } else {
                // Any channel other than oppo and vivo shows the contact dialog with the author's
                // contact fields.
                ContactDialog contactDialog = new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(),
                        trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq());
                contactDialog.show();
            }
        } else if (id == R.id.download_tv) {
            if (trend == null || TextUtils.isEmpty(trend.getDynamic_img())) {
                return;
            }

            // Each URL is inserted at position 0, which reverses the order: "a|b|c" becomes [c, b,
            // a], the order in which the pictures are saved.
            imageUrls = new ArrayList<>();
            String[] array = trend.getDynamic_img().split("\\|");
            int len = array.length;
            for (int i = 0; i < len; i++) {
                imageUrls.add(0, array[i]);
            }

            // From Q on, the download starts at once. Below Q, storage and camera permissions are
            // requested with code 119, whose result write_neicun_permission handles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadImages(0, trend.getDynamic_title());
            } else {
                PermissionUtils.requestPermissions(this, 119, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);  // 下载保存到本地
            }
        } else if (id == R.id.edit_tv) {
            if (trend == null) return;
            Intent intent = new Intent(MyPictureDetailActivity.this, EditTrendActivity.class);
            intent.putExtra("trend", trend);
            startActivity(intent);
        } else if (id == R.id.share_tv) {
            if (trend == null || TextUtils.isEmpty(trend.getDynamic_img())) {
                return;
            }
            // Both lists are rebuilt before anything starts, because the platform handlers run
            // later from the chooser, index into imageUrls and append to shareUris.
            shareUris = new ArrayList<>();
            imageUrls = new ArrayList<>();
            String[] array = trend.getDynamic_img().split("\\|");
            int len = array.length;
            for (int i = 0; i < len; i++) {
                imageUrls.add(0, array[i]);
            }

            // From Q on, the chooser opens directly. Below Q, code 120 routes the permission
            // result to write_neicun_permission_wx, which opens the same chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String[] array2 = trend.getDynamic_img().split("\\|");
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.share_title = trend.getDynamic_title();
                shareInfoBean.urlArray = array2;
                shareTrend(shareInfoBean);
            } else {
                PermissionUtils.requestPermissions(this, 120, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        }
    }

    @Override
    public void onError(String what, String code, String error) {
        // Only refresh errors keep the screen open: code "10007" shows a NoticeDialog of type 2,
        // and any other refresh error shows the server's text. An error from the detail, delete,
        // top or downline presenter shows the deleted-trend toast and closes the activity.
        if (TextUtils.equals(what, refreshTag)) {
            if (TextUtils.equals(code, "10007")) {
                new NoticeDialog(this, 2).show();
            } else {
                ToastUtils.showToast(error);
            }
        } else {
            ToastUtils.showToast("该动态已被删除");
            finish();
        }
    }

    @Override
    public void onDataLoaded(String what, Object result) {
        // Results that arrive after the activity began finishing are ignored, so no views are
        // updated on a closing screen.
        if (isFinishing()) return;
        if (TextUtils.equals(detailTag, what)) {
            trend = (Trend) result;
            // The long press copies the remark name when present, else the nickname, the same rule
            // the name text uses below. It returns false, so the press is not marked as consumed.
            nameTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (TextUtils.isEmpty(trend.getRemark_name())) {
                        ActivityUtils.copyAndToast(MyPictureDetailActivity.this, trend.getNickname(), "商家名称复制成功", v);
                    }else {
                        ActivityUtils.copyAndToast(MyPictureDetailActivity.this,trend.getRemark_name(),"商家名称复制成功",v);
                    }
                    return false;
                }
            });
            idSourceTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtils.copyAndToast(MyPictureDetailActivity.this,trend.getDynamic_title(),"文字复制成功",v);
                    return false;
                }
            });
            // The source link is hidden when the trend has no source id or is its own source, so
            // only a shared copy shows it. The share-time line appears only when a share time is
            // present.
            if (TextUtils.equals(trend.getSource_dynamic_id(), trend.getId()) || TextUtils.isEmpty(trend.getSource_dynamic_id())) {
                trendSourceTv.setVisibility(View.GONE);
            } else {
                trendSourceTv.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(trend.getShare_time())) {
                    trendSourceTimeTv.setVisibility(View.GONE);  //没有分享时间
                } else {
                    trendSourceTimeTv.setVisibility(View.VISIBLE);
                    trendSourceTimeTv.setText(trend.getShare_time()+"分享");  //分享时间
                }
            }

            // Delete, refresh, top and take-down are shown only when the trend's user id equals
            // the current user's id; edit, share, download and contact are not changed here.
            if (TextUtils.equals(trend.getUser_id(), AMTApplication.getCurrentUser().getUserId())) {
                delTv.setVisibility(View.VISIBLE);
                refreshTv.setVisibility(View.VISIBLE);
                topTv.setVisibility(View.VISIBLE);
                downlineTv.setVisibility(View.VISIBLE);
            } else {
                downlineTv.setVisibility(View.GONE);
                delTv.setVisibility(View.GONE);
                refreshTv.setVisibility(View.GONE);
                topTv.setVisibility(View.GONE);
            }
            // Example: sort 0 gives isTopped false and the label 置顶; any other value counts as
            // pinned.
            if (trend.getSort() == 0) {  //sort为0时未置顶
                isTopped = false;
                topTv.setText("置顶");
            } else {
                isTopped = true;
                topTv.setText("取消置顶");
            }
            ImageLoader.getInstance().loadImage(headIv, trend.getHead_img(), 0);
            if (TextUtils.isEmpty(trend.getRemark_name())) {
                nameTv.setText(trend.getNickname());
            } else {
                nameTv.setText(trend.getRemark_name());
            }
            timeTv.setText(trend.getDate());
            expandableText.setContent(trend.getDynamic_title(), true);
            trendRv.setTag(trend.getDynamic_img());
            trendRv.setFocusableInTouchMode(false);
            trendRv.requestFocus();
            trendRv.setNestedScrollingEnabled(false);

            // Splitting an empty string yields one empty element, so urls.length is at least 1,
            // and the isEmpty check is what hides the grid for a trend without images.
            String[] urls = trend.getDynamic_img().split("\\|");
            if (urls.length > 0 && !TextUtils.isEmpty(trend.getDynamic_img())) {
                trendRv.setVisibility(View.VISIBLE);
                if (trendRv.getTag() == trend.getDynamic_img()) {
                    // The column count follows the image count: one image gets 1 column, two get
                    // 2, and three or more get 3, so four images lay out as 3 + 1.
                    if (urls.length == 1) {
                        NoScrollGridLayoutManager gm = new NoScrollGridLayoutManager(MyPictureDetailActivity.this, 1);
                        trendRv.setHasFixedSize(true);
                        trendRv.setLayoutManager(gm);
                    } else if (urls.length == 2) {
                        NoScrollGridLayoutManager gm = new NoScrollGridLayoutManager(MyPictureDetailActivity.this, 2);
                        trendRv.setHasFixedSize(true);
                        trendRv.setLayoutManager(gm);
                    } else {
                        NoScrollGridLayoutManager gm = new NoScrollGridLayoutManager(MyPictureDetailActivity.this, 3);
                        trendRv.setHasFixedSize(true);
                        trendRv.setLayoutManager(gm);
                    }
                    // A click stores the image's position and view for the return transition, then
                    // opens the viewer with the full image string, the trend and the position. The
                    // shared-element name is that image's URL from the unreversed split, so it
                    // matches urls[position] in this grid.
                    TrendImageAdapter viewAdapter = new TrendImageAdapter(this, new ItemClickListener() {
                        @Override
                        public void onItemClick(View adapterView, Object object) {
                            if (adapterView.getId() == R.id.item_detail_iv) {
                                if (trend == null || TextUtils.isEmpty(trend.getDynamic_img())) return;
                                clickedPosition = (int) object;
                                clickedView = adapterView;
                                Intent intent = new Intent(MyPictureDetailActivity.this, TouchImageViewActivity.class);
                                intent.putExtra("images", MyPictureDetailActivity.this.trend.getDynamic_img());
                                intent.putExtra("trend", trend);
                                intent.putExtra("position", (int) object);
                                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(MyPictureDetailActivity.this, adapterView, MyPictureDetailActivity.this.trend.getDynamic_img().split("\\|")[(int) object])
                                        .toBundle();
                                ContextCompat.startActivity(MyPictureDetailActivity.this, intent, bundle);

                            }
                        }
                    }, 2, 3, 81
                    );
                    trendRv.setAdapter(viewAdapter);
                    viewAdapter.setData(Arrays.asList(urls));
                }
            } else {
                trendRv.setVisibility(View.GONE);
            }

            // Runs when coming back from the image viewer. reenterBundle, set in
            // onActivityReenter, holds the "index" the viewer ended on (0 if absent), and the
            // mapping is replaced by that image's URL and the grid child at that index, found two
            // parents above clickedView. The bundle is then cleared, so the remap happens once per
            // return. An image click must have set clickedView first.
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle != null) {
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        sharedElements.put(trend.getDynamic_img().split("\\|")[index], ((RecyclerView) clickedView.getParent().getParent()).getChildAt(index));
                        reenterBundle = null;
                    }
                }
            });
        } else if (TextUtils.equals(delTag, what)) {
            // Code 30 is the refreshList code, so the post also reaches any other subscriber to
            // it; after a delete the screen then closes.
            RxBus.getDefault().post(30, "");
            ToastUtils.showToast("删除成功");
            finish();
        } else if (TextUtils.equals(refreshTag, what)) {
            ToastUtils.showToast("刷新成功");
        } else if (TextUtils.equals(downlineTag, what)) {
            RxBus.getDefault().post(30, "");
            ToastUtils.showToast("下架成功");
        } else if (TextUtils.equals(topTag, what)) {
            RxBus.getDefault().post(30, "");
            // The label and toast are chosen from the state before the request, then isTopped
            // flips: a pinned trend shows 取消置顶成功 and its label goes back to 置顶.
            if (isTopped) {
                topTv.setText("置顶");
                ToastUtils.showToast("取消置顶成功");
            } else {
                topTv.setText("取消置顶");
                ToastUtils.showToast("置顶成功");
            }
            isTopped = !isTopped;
        }
    }

    @RxSubscribe(code = 123, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String string) {
        if (TextUtils.equals("2", string)) {  //跳转到设置界面
            ActivityUtils.openAppSettings(MyPictureDetailActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends RxBus delivery to this activity, so a destroyed screen no longer gets
        // the codes it registered for in initData.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // Registration comes before the first request, so events such as code 30 reach this
        // activity while the detail loads. A missing "trendId" extra gives null, which is passed
        // to the presenter as is.
        RxBus.getDefault().register(this);
        trendId = getIntent().getStringExtra("trendId");
        detailPresenter = new TrendDetailPresenter(detailTag, this);
        detailPresenter.execute(trendId);
    }

    @Override
    public void initListener() {
        // This activity is set as the click listener on each action view and on the title's back
        // icon; onItemClick matches these views by id.
        ClickUtils.setClickListener(shareTv, this);
        ClickUtils.setClickListener(trendSourceTv, this);
        ClickUtils.setClickListener(refreshTv, this);
        ClickUtils.setClickListener(delTv, this);
        ClickUtils.setClickListener(topTv, this);
        ClickUtils.setClickListener(contactTv, this);
        ClickUtils.setClickListener(downloadTv, this);
        ClickUtils.setClickListener(downlineTv, this);
        ClickUtils.setClickListener(editTv, this);
        ClickUtils.setClickListener(headIv, this);
        ClickUtils.setClickListener(nameTv, this);
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Binds each view field by id and gives the share button a 1.0 border in color_f44c4c.
        // onDataLoaded and the click handlers use these fields, which stay null until this runs.
        titleBar = findViewById(R.id.public_title_fl);
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        timeTv = findViewById(R.id.time_tv);
        expandableText = findViewById(R.id.expandable_text);
        idSourceTextView = findViewById(R.id.id_source_textview);
        contactTv = findViewById(R.id.contact_tv);
        downloadTv = findViewById(R.id.download_tv);
        downlineTv = findViewById(R.id.downline_tv);
        editTv = findViewById(R.id.edit_tv);
        shareTv = findViewById(R.id.share_tv);
        trendRv = findViewById(R.id.trend_rv);
        trendSourceTv = findViewById(R.id.trend_source);
        trendSourceTimeTv = findViewById(R.id.trend_source_time);
        refreshTv = findViewById(R.id.refresh_tv);
        topTv = findViewById(R.id.top_tv);
        delTv = findViewById(R.id.del_tv);
        ShapeUtils.setBorder(shareTv, 1.0F, R.color.color_f44c4c, 5, 0);
        titleBar.setTitleTv("动态详情");
    }

    /**
     * Return-transition state: reenterBundle is non-null only from onActivityReenter until the
     * next remap, and clickedView is the image view last clicked in the grid.
     */
    private Bundle reenterBundle;
    private int clickedPosition;
    private View clickedView;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The returned extras are copied so the exit callback can read the final index after this
        // method has returned.
        reenterBundle = new Bundle(data.getExtras());
    }

    @RxSubscribe(code = 178, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String string) {  //打开微信小程序动态详情页
        // Nothing happens before the detail loads or when WeChat is not installed. Otherwise the
        // release mini program opens at its detail page with this trend's id; an id of 42 gives
        // the path pages/sub/detail/index?dynamicId=42.
        if (trend == null) return;
        if (!AppUtils.isWxInstalled(this)) {
            ToastUtils.showToast(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
        req.path = "pages/sub/detail/index?dynamicId=" + trend.getId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    //================================================分享===wx==============
    @RxSubscribe(code = 107, observeOnThread = EventThread.MAIN)
    public void shareWx(String string) {
        // The target is set before the chain starts, since only the last image's step reads
        // shareType. The chain needs shareUris and imageUrls from the share click.
        shareType = 0;
        shareImages(0);
    }  //微信分享

    @RxSubscribe(code = 108, observeOnThread = EventThread.MAIN)
    public void shareWxCircle(String string) {
        // The moments option does not use shareImages: downloadImages saves every image to the
        // gallery and copies the title, and shareType stays unchanged.
        downloadImages(0, trend.getDynamic_title());
    }  //微信朋友圈分享
    //===================================分享===qq=======================

    @RxSubscribe(code = 105, observeOnThread = EventThread.MAIN)
    public void shareQQ(String string) {  //QQ分享
        // Type 1 sends the images to the QQ component below Q, or shows the clipboard helper in QQ
        // mode on Q and later.
        shareType = 1;
        shareImages(0);
    }

    @RxSubscribe(code = 106, observeOnThread = EventThread.MAIN)
    public void shareQQZone(String string) {  //QQ空间分享
        // Type 2 only opens the QQ app below Q, without the images, and shows the clipboard helper
        // in QQ mode on Q and later.
        shareType = 2;
        shareImages(0);
    }
}
