/*
 * Shows one image full-screen and lets the user replace it from the camera or album, or save it to
 * device storage. Most steps talk to each other through RxBus codes. Tapping "more" requests
 * permissions, and the result comes back on 286. The option list posts the chosen position on 200.
 * Picked photos come back on 201, permission-denial dialogs post on 199 or 57, and the legacy
 * write permission answers on 198. Avatar photos picked by the user are uploaded through
 * UploadHeadPresenter. On success the cached user's head URL is updated and 61 is posted. The
 * activity registers with RxBus in initView and unregisters in onDestroy, and forwards result,
 * permission and state callbacks to ImagePickerHelper.
 */
package com.brarolia.ttcj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.HeadBean;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.presenter.UploadHeadPresenter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ListDialog;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.StatusBarUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.view.ImagePickerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.devio.takephoto.model.TResult;

public class BigImageActivity2 extends BaseActivity2 {

    ImageView touchImageView;

    ImageView moreIv;
    ImageView closeIv;
    private TextView titleTv;
    /**
     * Starts as the "image" extra and is replaced by the uploaded head URL after a successful
     * upload, so a later save downloads whatever image is currently shown.
     */
    String imageUrl;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image2;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    /**
     * The close button finishes the activity. The more button does not open the options directly:
     * it first requests permissions, and the list is shown from the 286 handler.
     */
    @Override
    public void onItemClick(View v, Object tag) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            finish();
        } else if (id == R.id.more_iv) {
            requestStoragePermission();
        }
    }

    @Override
    public void showLoading(String tag) {
    }

    @Override
    public void onError(String tag, String errorCode, String errorInfo) {
    }

    @Override
    public void hideLoading(String tag) {

    }

    private ListDialog listDialog;
    private ConfirmDialog permissionDialog;
    /**
     * Given to the presenter and compared in onDataLoaded, so only upload responses are handled
     * there.
     */
    String uploadTag = "UploadHeadPresenter";
    UploadHeadPresenter uploadPresenter;
    private File imageFile;
    private UserInfo userInfo;

    /**
     * Besides refreshing the cached user, this replaces imageUrl so a later save fetches the new
     * head image. It also posts 61 with an empty payload for other screens.
     */
    @Override
    public void onDataLoaded(String tag, Object o) {
        if (TextUtils.equals(uploadTag, tag)) {
            HeadBean headBean = (HeadBean) o;
            imageUrl=headBean.getHead();
            userInfo.setHeadImg(headBean.getHead());
            AMTApplication.setCurrentUser(userInfo);
            RxBus.getDefault().post(61,"");

        }
    }

    @RxSubscribe(code = 201, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Taken from the "type" extra, defaulting to 1. Type 1 uses the plain take or pick calls and
     * never uploads; any other value uses the avatar calls and may upload.
     */
    int type;

    /**
     * Reads the compressed path because more() enables compression before each pick. The local
     * file is shown at once, and it is uploaded only when type is not 1 and the "isUser" extra was
     * true.
     */
    @RxSubscribe(code = 201, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {

        imageFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().load(touchImageView, imageFile, 0);
        if (type != 1) {
            if (fromUser) {
                uploadPresenter.upload(imageFile);
            }
        }


    }
    /**
     * Set from the "isUser" extra in initView; false keeps picked avatars local.
     */
    boolean fromUser=false;


    @Override
    public void initData() {
        userInfo = AMTApplication.getCurrentUser();

        // The user object read here is the one that onDataLoaded edits and stores back.
        uploadPresenter=new UploadHeadPresenter(uploadTag,this);
    }

    /**
     * The storage-denial dialog is built with code 199 and data "2"; receiving "2" opens this
     * app's settings page.
     */
    @RxSubscribe(code = 199, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String result) {
        if (TextUtils.equals("2", result)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    /**
     * Same as the 199 handler, for the photo and camera denial dialog built with code 57.
     */
    @RxSubscribe(code = 57, observeOnThread = EventThread.MAIN)
    public void locationFaile2(String result) {
        if (TextUtils.equals("2", result)) {
            ActivityUtils.openAppSettings(this);
        }
    }


    @Override
    public void initListener() {

        ClickUtils.bindClick(moreIv, this);
        ClickUtils.bindClick(closeIv, this);
    }
    /**
     * Built in initView; more() and the lifecycle forwards depend on it existing.
     */
    ImagePickerHelper imagePickerHelper;
    /**
     * The position comes from the list dialog, which posts on code 200: 0 is camera, 1 is album, 2
     * is save. The temp cache file's URI is where a camera picture goes, and where an avatar crop goes.
     */
    @RxSubscribe(code = 200, observeOnThread = EventThread.MAIN)
    public void more(int position) {
        //创建拍照存储的图片文件
        File file = new File(this.getExternalCacheDir(), "/temp/"+System.currentTimeMillis()+".png");

        //创建文件夹
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        // The same file URI is the capture target for both camera calls and the crop target for
        // the avatar album pick.
        Uri uri = Uri.fromFile(file);
        // These settings are applied before every capture or pick, so each result arrives
        // compressed.
        imagePickerHelper.setMaxSize(200);
        imagePickerHelper.enableCompress();
        if (position == 0) {
            if (type == 1) {
                //拍照
                imagePickerHelper.takePhoto(uri);
            } else {

                //拍照
                imagePickerHelper.takeAvatarPhoto(uri);
            }
        } else if (position == 1) {

            if (type == 1) {
                //从相册选择
                imagePickerHelper.pickPhotos(1);
            } else {
                //从相册选择
                imagePickerHelper.pickAvatarPhoto(uri);
            }
        } else if (position == 2) {

            //保存
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                saveImage(0, imageUrl);
            else
                PermissionUtils.request(this, 198, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        }
    }


    @Override

    public void onDestroy() {

        // Pairs with the register call in initView so the @RxSubscribe methods stop receiving
        // events after destroy.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The helper is created and restored from savedInstanceState before anything else. Setting
        // event code 201 routes its results to the 201 subscribers.
        imagePickerHelper = new ImagePickerHelper(this);
        imagePickerHelper.onCreate(savedInstanceState);
        imagePickerHelper.setEventCode(201);

        moreIv=findViewById(R.id.more_iv);
        closeIv=findViewById(R.id.close_iv);
        titleTv=findViewById(R.id.title_tv);

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("image");
        // Defaults to 1, so a caller that leaves out "type" gets the album QR title and no upload.
        type = intent.getIntExtra("type", 1);
        fromUser= intent.getBooleanExtra("isUser", false);
        if (type == 1) {
            titleTv.setText("微商相册二维码");

        } else {
            titleTv.setText("头像");
        }
        // Registering is what makes the @RxSubscribe methods receive posts.
        RxBus.getDefault().register(this);
        supportPostponeEnterTransition();
        StatusBarUtils.initStatusBar(this);
        touchImageView = findViewById(R.id.activity_touch_imageview);


        ImageLoader.getInstance().load(touchImageView, imageUrl, 0);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, album and crop results reach the helper here, which then posts them on 201.
        imagePickerHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        imagePickerHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        imagePickerHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    /**
     * Glide's blocking downloadOnly(...).get() runs on the io scheduler and yields a file at
     * original size. The copy, media scan and toast then run on a new thread. If the download
     * fails, the error is toasted on the UI thread, loading is hidden and the stream completes
     * without emitting, so the copy consumer never runs.
     */
    private void saveImage(final int type, String imageUrl) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    emitter.onNext(Glide.with(BigImageActivity2.this).load(BigImageActivity2.this.imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                } catch (Exception e) {
                    runOnUiThread(() -> ToastUtils.showShort("保存失败,请稍后再试"));
                    hideLoading();
                    e.printStackTrace();
                    // Completing rather than calling onError means the error consumer is not
                    // reached; loading has already been hidden just above.
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        File file2 = Environment.getExternalStorageDirectory();
                        File file3 = new File(file2, "dbshy");
                        if (!file3.exists()) {
                            file3.mkdirs();
                        }
                        // Millisecond timestamps keep new saves from overwriting earlier ones in
                        // the "dbshy" folder.
                        String name=System.currentTimeMillis()+".png";
                        File postFile = new File(file3, name);

                        copyFile(file, postFile);

                        // The scan broadcast asks the media scanner to index the new file so it
                        // appears in gallery apps.
                        BigImageActivity2.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(postFile)));
                        hideLoading();
                        // The consumer runs on a newThread worker, so the toast is shown on the
                        // main thread.
                        runOnUiThread(() -> ToastUtils.showWithIcon("保存成功", R.mipmap.login_success_icon,34));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                    }
                });

    }

    /**
     * Copies 1 KB at a time until read returns 0 or -1. The return inside the loop still runs the
     * finally block, which closes both streams. Exceptions are printed and not rethrown.
     */
    public void copyFile(File oldFile, File newFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int i = in.read(buffer);
                if (i > 0) {
                    out.write(buffer, 0, i);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns early while a permission dialog is showing, so repeated denials do not stack
     * dialogs. The code is what the dialog posts, with data.
     */
    public void showPermissionDialog(int code, String content, String cancel, String ok, Object data, boolean hasEvent, int titleVisibility) {
        if (permissionDialog != null) {
            if (permissionDialog.isDialogShowing()) {
                return;
            }
        }
        // Each call replaces the field, so only the most recent dialog is checked for showing.
        permissionDialog = new ConfirmDialog(this, code, content, cancel, ok, hasEvent);
        permissionDialog.setData(data);
        permissionDialog.setTitleVisibility(titleVisibility);
        permissionDialog.showDialog();
    }

    /**
     * "1" means the request was granted and the image is saved. Any other result shows a settings
     * prompt whose dialog posts on 199.
     */
    @RxSubscribe(code = 198, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String result) {
        if ("1".equals(result)) {

            saveImage(0, imageUrl);

        } else {
            showPermissionDialog(199, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);

        }
    }

    /**
     * On "1" the image_more options are shown in a ListDialog built with event code 200, so the
     * chosen position goes to more(). Later taps reuse the same dialog and just show it again.
     * Other results show a settings prompt posting on 57.
     */
    @RxSubscribe(code = 286, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission2(String result) {
        if ("1".equals(result)) {
            String[] images = getResources().getStringArray(R.array.image_more);
            if (listDialog == null)
                listDialog = new ListDialog(this, images, 4, 200);
            else {
                listDialog.showDialog();
            }

        } else {
            showPermissionDialog(57, "相册跟相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);

        }
    }
    /**
     * CAMERA is always requested, and the storage permission depends on the SDK level. Android 13
     * and up asks for READ_MEDIA_IMAGES, Q through 12 asks for READ_EXTERNAL_STORAGE, and anything
     * older asks for WRITE_EXTERNAL_STORAGE. Every branch answers on 286.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        PermissionUtils.request(this, 286, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        else
            PermissionUtils.request(this, 286, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

    }


}
