/*
 * Screen for creating or editing a FenLei, which has a name and a cover image, and for listing,
 * paging and removing the Trend items under it once it has an id. Clicks reach onItemClick, where
 * save and add-trend both check the name and cover, then call AddFenLeiPresenter while
 * classLabelId is empty or EditFenLeiPresenter after that. The presenters answer through
 * onDataLoaded, onError, showLoading and hideLoading, and the tag strings tell their calls apart.
 * Cover pictures arrive through RxBus subscribers on event codes 286, 149 and 148, and the
 * shared-element callback maps the return transition from TouchImageViewActivity back onto the
 * tapped image.
 */
package com.brarolia.ttcj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.FenLei;
import com.brarolia.ttcj.bean.FenLeiAddSucBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.presenter.DeleteTrendPresenter;
import com.brarolia.ttcj.presenter.AddFenLeiPresenter;
import com.brarolia.ttcj.presenter.GetClassTrendListPresenter;
import com.brarolia.ttcj.presenter.EditFenLeiPresenter;
import com.brarolia.ttcj.adapter.FenLeiTrendAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.PhotoPermissionDialog;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.view.ImagePickerHelper;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TResult;

/**
 * 创建分类
 */
public class AddFenLeiActivity extends BaseActivity2 {

    /**
     * View fields are assigned by findViewById in initView and stay null until it runs.
     */
    PublicTitle titleBar;
    RelativeLayout addTrendLayout;
    ImageView coverImage;
    EditText nameEdit;
    RecyclerView trendRecycler;
    private TextView trendNumText;
    View divider;

    /**
     * Extras saved by onActivityReenter; the shared-element callback reads "index" from it and
     * sets it back to null after one mapping.
     */
    private Bundle reenterBundle;
    /**
     * Position in trendList of the Trend whose image was tapped, parsed from the second field of
     * the image tag.
     */
    private int selectedTrendIndex;
    /**
     * The tapped image view, used again as the shared element when returning from the large-image
     * screen.
     */
    private View clickedView;

    /**
     * Local cover picked in getPhotoSuc; when the file exists it is uploaded in preference to
     * coverUrl.
     */
    private File coverFile;
    private PhotoPermissionDialog photoPermissionDialog;
    /**
     * Needs the activity's onCreate, result, permission and save-state calls forwarded to it,
     * which the overrides below do.
     */
    ImagePickerHelper takePhotoHelper;

    EditFenLeiPresenter editPresenter;
    AddFenLeiPresenter addPresenter;
    /**
     * Tags passed to each presenter and compared in onDataLoaded and onError to tell which request
     * answered.
     */
    String addTag = "AddFenLeiPresenter";
    String editTag = "EditFenLeiPresenter";
    //判断是否点击了保存按钮
    private boolean isSaveAction;

    /**
     * Extra "fenlei"; when it is null the screen starts in create mode with no id and no list.
     */
    FenLei fenLei;
    //封面
    String coverUrl;
    //分类Id
    String classLabelId;

    GetClassTrendListPresenter trendListPresenter;
    String trendListTag = "GetClassTrendListPresenter";

    /**
     * Replaced by a first page and appended to by load-more pages, then handed to the adapter.
     */
    List<Trend> trendList = new ArrayList<>();
    private FenLeiTrendAdapter trendAdapter;
    /**
     * One-based page number sent with each list request.
     */
    int page = 1;
    /**
     * Flags from the latest loadTrendList call, read when the answer arrives in onDataLoaded or
     * onError.
     */
    boolean isLoadMore = false;
    boolean isRefresh = false;
    //没有更多图文
    boolean noMoreData;
    boolean pendingRefresh;
    LoadMoreListener loadMoreHelper;

    DeleteTrendPresenter deletePresenter;
    String deleteTag = "DelClassTrendPresenter";

    /**
     * Load-more moves to the next page (page 2 asks for 3), a refresh keeps the current page, and
     * any other call goes back to page 1 and turns load-more on again.
     */
    private void loadTrendList(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        if (isLoadMore) {
            page = page + 1;
        } else {
            if (!isRefresh) {
                page = 1;
                loadMoreHelper.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> param = new HashMap<>();
        param.put("dynamic_class_label_id", classLabelId);
        param.put("page", page + "");
        // Page size 10 matches the "fewer than 10" end-of-data checks in onDataLoaded.
        param.put("limit", "10");
        trendListPresenter.getTrendList(param);
    }

    /**
     * Reused only while showing; showConfirmDialog builds a new one once the old one is gone.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Does nothing while a dialog is still showing, so repeated calls never stack dialogs.
     */
    public void showConfirmDialog(int code, String content, String cancelText, String sureText, Object data, boolean canceledOnTouchOutside, int titleVisibility) {
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(this, code, content, cancelText, sureText, canceledOnTouchOutside);
            // 点击对话框里按钮要传的数据
            confirmDialog.setData(data);
            confirmDialog.setTitleVisibility(titleVisibility);
            confirmDialog.show();
        }
    }


    @Override
    public void onItemClick(View view, Object data) {
        // Every click is dispatched here by view id; data carries the Trend or the image tag for
        // list rows.
        if (view.getId() == R.id.cover_iv) {
            //分类图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PermissionUtils.requestPermissions(this, 286, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            } else {
                PermissionUtils.requestPermissions(this, 286, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        } else if (view.getId() == R.id.tv_delete) {
            //删除
            Trend trend = (Trend) data;
            // On success onDataLoaded shows a toast and reloads the list from page 1.
            deletePresenter.deleteTrend(trend.getId(), classLabelId);
        } else if (view.getId() == R.id.public_title_left) {
            //返回
            finish();
        } else if (view.getId() == R.id.public_title_right) {
            //保存
            isSaveAction = true;
            // No id yet means create mode, where a local cover file is required because there is
            // no coverUrl to fall back on.
            if (TextUtils.isEmpty(classLabelId)) {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils.show("请设置分类名称");
                    return;
                }
                if (coverFile == null || !coverFile.exists()) {
                    ToastUtils.show("请设置分类图片");
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("class_name", nameEdit.getText().toString().trim());
                addPresenter.addFenLei(coverFile, param);
            } else {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils.show("请设置分类名称");
                    return;
                }
                // In edit mode a missing local file is accepted as long as the existing coverUrl
                // is set.
                if (coverFile == null || !coverFile.exists()) {
                    if (TextUtils.isEmpty(coverUrl)) {
                        ToastUtils.show("请设置分类图片");
                        return;
                    }
                }
                Map<String, String> param = new HashMap<>();
                param.put("dynamic_class_label_id", classLabelId);
                param.put("class_name", nameEdit.getText().toString().trim());
                // A newly picked local file always wins over the existing remote cover.
                if (coverFile != null && coverFile.exists()) {
                    editPresenter.editFenLei(coverFile, param);
                } else {
                    // The cached copy of the remote cover is looked up on a new thread and the
                    // upload starts back on the main thread; bindUntilEvent drops the result if
                    // the activity is destroyed first.
                    Observable.just(coverUrl)
                            .map(new Function<String, File>() {
                                @Override
                                public File apply(String avatar) throws Exception {
                                    File avatarFile = ImageLoader.getInstance().getCachedFile(avatar);
                                    // RxJava 2 map may not return null, so a cache miss becomes
                                    // new File(""), which the consumer then rejects with exists().
                                    if (avatarFile == null) {
                                        return new File("");
                                    } else {
                                        return avatarFile;
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Consumer<File>() {
                                @Override
                                public void accept(File avatarFile) {
                                    // With no usable cached file, the loading state is cleared and
                                    // an error hint is shown instead of uploading.
                                    if (avatarFile == null || !avatarFile.exists()) {
                                        AddFenLeiActivity.this.hideLoading();
                                        AddFenLeiActivity.this.showToast(R.string.base_info_error_img_hint2);
                                    } else {
                                        //编辑图片
                                        editPresenter.editFenLei(avatarFile, param);
                                    }
                                }
                            });
                }
            }
        } else if (view.getId() == R.id.add_trend_rl) {
            //创建图文
            isSaveAction = false;
            if (TextUtils.isEmpty(classLabelId)) {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils.show("请设置分类名称");
                    return;
                }
                if (coverFile == null || !coverFile.exists()) {
                    ToastUtils.show("请设置分类图片");
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("class_name", nameEdit.getText().toString().trim());
                addPresenter.addFenLei(coverFile, param);
            } else {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils.show("请设置分类名称");
                    return;
                }
                if (coverFile == null || !coverFile.exists()) {
                    if (TextUtils.isEmpty(coverUrl)) {
                        ToastUtils.show("请设置分类图片");
                        return;
                    }
                }
                Map<String, String> param = new HashMap<>();
                param.put("dynamic_class_label_id", classLabelId);
                param.put("class_name", nameEdit.getText().toString().trim());
                if (coverFile != null && coverFile.exists()) {
                    editPresenter.editFenLei(coverFile, param);
                } else {
                    Observable.just(coverUrl)
                            .map(new Function<String, File>() {
                                @Override
                                public File apply(String avatar) throws Exception {
                                    File avatarFile = ImageLoader.getInstance().getCachedFile(avatar);
                                    if (avatarFile == null) {
                                        return new File("");
                                    } else {
                                        return avatarFile;
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Consumer<File>() {
                                @Override
                                public void accept(File avatarFile) {
                                    if (avatarFile == null || !avatarFile.exists()) {
                                        AddFenLeiActivity.this.hideLoading();
                                        AddFenLeiActivity.this.showToast(R.string.base_info_error_img_hint2);
                                    } else {
                                        //编辑图片
                                        editPresenter.editFenLei(avatarFile, param);
                                    }
                                }
                            });
                }
            }
        } else if (view.getId() == R.id.trend_rl) {
            // Opens the detail screen for this Trend by its id.
            Trend trend = (Trend) data;
            Intent intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        } else if (view.getId() == R.id.public_image_view) {
            // Tag format is "imageIndex|trendIndex": "2|5" selects image entry 2 of
            // trendList.get(5), whose dynamic_img is itself a '|'-separated list.
            String tag = (String) data;
            selectedTrendIndex = Integer.parseInt((tag.split("\\|")[1]));
            clickedView = view;
            Intent i = new Intent(
                    this,
                    TouchImageViewActivity.class);
            i.putExtra("images", trendList.get(Integer.parseInt(tag.split("\\|")[1])).getDynamic_img());
            i.putExtra("position", Integer.parseInt(tag.split("\\|")[0]));
            i.putExtra("trend", trendList.get(selectedTrendIndex));
            i.putExtra("isUserTrend", false);
            // The transition name is that image entry string, the same string the exit callback
            // maps back to clickedView on return.
            ContextCompat.startActivity(this, i, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, trendList.get(Integer.parseInt((tag.split("\\|")[1]))).getDynamic_img().split("\\|")[Integer.parseInt((tag.split("\\|")[0]))]).toBundle());
        }
    }

    @Override
    public void showLoading(String type) {
        // The type is ignored, so every presenter shares one loading indicator.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onError(String type, String code, String message) {
        // A failed load-more undoes the increment from loadTrendList, so the next one asks for the
        // same page again.
        if (TextUtils.equals(type, trendListTag) && isLoadMore) {
            page = page - 1;
        }
        ToastUtils.show(message);
    }

    @Override
    public void hideLoading(String type) {
        hideLoading();
    }

    @Override
    public void onDataLoaded(String type, Object result) {
        // Posts RxBus code 150 with an empty payload after add, edit and delete alike.
        if (TextUtils.equals(addTag, type)) {
            //添加分类成功
            RxBus.getDefault().post(150, "");
            FenLeiAddSucBean fenLeiAddSucBean = (FenLeiAddSucBean) result;
            // Keeping the new id makes later saves take the edit path and lets the list be loaded.
            classLabelId = fenLeiAddSucBean.getId();
            if (!isSaveAction) {
                Intent intent = new Intent(this, AddTrendActivity.class);
                intent.putExtra("fenLeiId", classLabelId);
                startActivity(intent);
            } else {
                ToastUtils.showWithIcon("保存成功",
                        R.mipmap.login_success_icon, 34);
            }
        } else if (TextUtils.equals(editTag, type)) {
            //编辑成功
            RxBus.getDefault().post(150, "");
            if (!isSaveAction) {
                Intent intent = new Intent(this, AddTrendActivity.class);
                intent.putExtra("fenLeiId", classLabelId);
                startActivity(intent);
            } else {
                ToastUtils.showWithIcon("保存成功",
                        R.mipmap.login_success_icon, 34);
            }
        } else if (TextUtils.equals(type, trendListTag)) {
            List<Trend> trends = (List<Trend>) result;
            if (trends == null || trends.isEmpty()) {
                // An empty first page clears the list and updates the count, skipping the rest.
                if (!isLoadMore) {
                    trendList.clear();
                    trendAdapter.setData(trendList, isLoadMore, false, false, !noMoreData);
                    trendNumText.setText("图文(" + trendList.size() + ")");
                    return;
                } else {
                    // An empty (or null) load-more page undoes the increment from loadTrendList. If
                    // page 3 comes back empty, page returns to 2, so the next load-more asks for 3
                    // again.
                    page = page - 1;
                    trends = new ArrayList<>();
                }
            }
            // Only a short load-more page sets noMoreData; a load-more page of 4 sets it, while a
            // first page of 4 leaves it false and is handled through noNeedToRun.
            if (trends != null && trends.size() < 10) {
                noMoreData = isLoadMore;
            } else {
                noMoreData = false;
            }
            // Load-more pages are appended; a first page or refresh replaces the list object
            // itself.
            if (isLoadMore && !isRefresh) {
                trendList.addAll(trends);
            } else {
                trendList = trends;
            }
            trendNumText.setText("图文(" + trendList.size() + ")");
            // 从大图页返回时，把共享元素映射到当前显示的图片
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle == null || clickedView == null) {
                        return;
                    }
                    int position = reenterBundle.getInt("index", 0);
                    sharedElements.clear();
                    names.clear();
                    // The mapping is skipped when the tapped view no longer has a parent and
                    // grandparent, after names and sharedElements have already been cleared.
                    if (clickedView.getParent() == null || clickedView.getParent().getParent() == null) {
                        return;
                    }
                    sharedElements.put(trendList.get(selectedTrendIndex).getDynamic_img().split("\\|")[position], clickedView);
                    reenterBundle = null;
                }
            });
            // Page 1 with fewer than 10 items means no further page exists; for example page 1
            // with 7 items gives true, and the adapter receives the negation.
            boolean noNeedToRun = page == 1 && trends.size() < 10;
            trendAdapter.setData(trendList, isLoadMore, false, !noNeedToRun, !noMoreData);
        } else if (TextUtils.equals(type, deleteTag)) {
            ToastUtils.showWithIcon("移除成功",
                    R.mipmap.login_success_icon, 34);
            RxBus.getDefault().post(150, "");
            // Reloads from page 1 so the count and list reflect the removal.
            loadTrendList(false, false);
        }
    }


    /**
     * Shares code 148 with getPhotoSuc; the two differ only in parameter type, String for a
     * failure message and TResult for a picked image.
     */
    @RxSubscribe(code = 148, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @RxSubscribe(code = 148, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // The compressed path becomes the cover, replacing any earlier pick, and is shown right
        // away in coverImage.
        coverFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().loadImageFile(coverImage, coverFile, 0);
    }

    @Override
    public void initData() {
        // Edit mode fills name, coverUrl and the cover view, and loads page 1 only when the id is
        // not empty.
        fenLei = (FenLei) getIntent().getSerializableExtra("fenlei");
        if (fenLei != null) {
            classLabelId = fenLei.getId();
            coverUrl = fenLei.getCover_img();
            nameEdit.setText(fenLei.getClass_name());
            ImageLoader.getInstance().loadImageUrl(coverImage, fenLei.getCover_img(),0);
            if (!TextUtils.isEmpty(classLabelId)) {
                loadTrendList(false,false);
            }
        }
    }

    @RxSubscribe(code = 57, observeOnThread = EventThread.MAIN)
    public void locationFaile2(String msg) {
        // Only the value "2" opens app settings; write_neicun_permission2 passes code 57 with data
        // "2" to the confirm dialog.
        if (TextUtils.equals("2", msg)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    @Override
    public void initListener() {
        // Only these four views are wired to onItemClick here.
        ClickUtils.setOnClick(this.titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(this.titleBar.getRightTv(), this);
        ClickUtils.setOnClick(this.addTrendLayout, this);
        ClickUtils.setOnClick(this.coverImage, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The helper is given savedInstanceState and event code 148, the code getPhotoSuc and
        // getPhotoFaile subscribe to.
        takePhotoHelper = new ImagePickerHelper(this);
        takePhotoHelper.onCreate(savedInstanceState);
        takePhotoHelper.setEventCode(148);
        deletePresenter = new DeleteTrendPresenter(deleteTag, this);
        trendListPresenter = new GetClassTrendListPresenter(trendListTag, this);
        addPresenter = new AddFenLeiPresenter(addTag, this);
        editPresenter = new EditFenLeiPresenter(editTag, this);
        // Registered here and unregistered in onDestroy, so the @RxSubscribe methods receive
        // events only while the activity lives.
        RxBus.getDefault().register(this);
        this.titleBar = findViewById(R.id.public_title_fl);
        this.addTrendLayout = findViewById(R.id.add_trend_rl);
        this.coverImage = findViewById(R.id.cover_iv);
        this.nameEdit = findViewById(R.id.name_et);
        this.trendRecycler = findViewById(R.id.trend_rv);
        this.trendNumText = findViewById(R.id.trend_num_tv);
        this.divider = findViewById(R.id.line);

        titleBar.setRightTv(0, "保存");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getRightTv().setPadding(ScreenUtils.dp2px(16f), ScreenUtils.dp2px(8f),
                ScreenUtils.dp2px(16f), ScreenUtils.dp2px(8f));
        titleBar.setTitleTv("设置分类");
        ShapeUtils.setShapeBackground(titleBar.getRightTv(), 0f, 0, 4, R.color.color_f44c4c);

        trendAdapter = new FenLeiTrendAdapter(this,this);
        // Scrolling to the end asks for the next page through loadTrendList(true, false).
        loadMoreHelper = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                loadTrendList(true,false);
            }
        };
        trendRecycler.addOnScrollListener(loadMoreHelper);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        trendRecycler.setHasFixedSize(false);
        trendRecycler.setLayoutManager(layoutManager);
        trendRecycler.setAdapter(trendAdapter);
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fenlei;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the returned extras for the exit callback, which reads "index" from them.
        reenterBundle = new Bundle(data.getExtras());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the helper before super so it can handle camera and gallery results.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the helper first, since it may have requested permissions itself.
        takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the helper keep its state across recreation, matching the onCreate call in
        // initView.
        takePhotoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @RxSubscribe(code = 156, observeOnThread = EventThread.MAIN)
    public void refreshList(String msg) {
        // Code 156 reloads the list from page 1.
        loadTrendList(false,false);
    }

    @RxSubscribe(code = 149, observeOnThread = EventThread.MAIN)
    public void takeResult(int msg) {
        // A timestamped name under externalCacheDir/temp gives each capture its own file; the
        // folder is created when it is missing.
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        // The picked image is compressed with a limit of 200 before the helper reports it.
        takePhotoHelper.setMaxSize(200);
        takePhotoHelper.enableCompress();
        // 0 takes a photo into imageUri, 1 picks one image from the gallery, and any other value
        // does nothing.
        if (msg == 0) {
            takePhotoHelper.takePhoto(imageUri);
        } else if (msg == 1) {
            takePhotoHelper.pickPhotos(1);
        }
    }


    @RxSubscribe(code = 286, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission2(String msg) {
        // "1" leads to the photo dialog built with code 149, the code takeResult subscribes to;
        // any other value offers to open settings.
        if ("1".equals(msg)) {
            if (photoPermissionDialog == null) {
                photoPermissionDialog = new PhotoPermissionDialog(this, 149);
            } else {
                if (!photoPermissionDialog.isShowing()) {
                    photoPermissionDialog.show();
                }
            }
        } else {
            showConfirmDialog(57,
                    "相册跟相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting),
                    "2", true, View.GONE);
        }
    }
}
