/*
 * Lists collected trends in pages of 10, with pull-to-refresh and scroll-triggered load-more, and
 * routes taps on a row to image viewing, profile, detail, contact or share screens. requestTrends
 * records the request kind and moves the page counter. CollectPresenter answers through
 * onDataLoaded or onError with collectPresenterTag as the url, and those flags decide whether to
 * append, replace or show the empty view. RxBus events on the main thread drive image downloads
 * after a storage permission result (46, 47), list refresh (30) and opening a mini program page
 * for a trend (177), and all of them act on selectedTrend. Downloads fetch the images one at a
 * time with Glide, copy each under external storage and finally put the trend title on the
 * clipboard.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.presenter.CollectPresenter;
import com.brarolia.ttcj.presenter.FavoritesPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.adapter.TrendAdapter5;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ClipboardHelper;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {


    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    NestedScrollView emptyScrollView;
    TextView emptyView;
    PublicTitle titleBar;
    List<Trend> trends = new ArrayList<>();//动态列表
    /**
     * A 1-based page number sent to the server. A refresh resets it to 1, load-more increments it,
     * and an empty load-more reply steps it back.
     */
    int page = 1;
    TrendAdapter5 trendAdapter;
    LoadMoreListener loadMoreListener;
    CollectPresenter collectPresenter;
    boolean isLoadMore = false;
    boolean keepPage = false;
    /**
     * True only when a load-more reply held fewer than 10 trends; it hides the adapter's load-more
     * footer.
     */
    boolean noMoreData;
    /**
     * Passed to the adapter as isShowData; recomputed on every list reply.
     */
    boolean hasMoreData;
    /**
     * Compared with the url argument of onDataLoaded and onError to tell list replies apart from
     * favorites replies.
     */
    String collectPresenterTag = "CollectListPresenter";
    String favoritesPresenterTag = "DynamicFavoritesPresenter";
    /**
     * Filled from selectedTrend when storage permission is granted; downloadImages walks it by
     * index.
     */
    List<String> imageUrls;
    FavoritesPresenter favoritesPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    /**
     * clickPosition and clickedView record the image tapped to open the viewer; the exit
     * shared-element callback uses them with reenterBundle to map the returning image back to its
     * view.
     */
    private int clickPosition;
    private Bundle reenterBundle;
    private View clickedView;

    /**
     * 请求动态列表
     *
     * @param isLoadMore 是否是加载更多
     * @param keepPage   是否保持页码
     */
    private void requestTrends(boolean isLoadMore, boolean keepPage) {
        // Kept so onDataLoaded and onError know what kind of request the reply answers; each new
        // request overwrites them.
        this.isLoadMore = isLoadMore;
        this.keepPage = keepPage;
        if (isLoadMore) {
            // Page moves forward before the reply arrives; onDataLoaded steps it back if that page is
            // empty.
            page++;
        } else if (!keepPage) {
            // A fresh first page turns load-more back on, since a failed load-more in onError
            // switches it off.
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // Must stay equal to the 10 that onDataLoaded uses to detect the last page.
        params.put("limit", 10 + "");
        // The reply arrives later in onDataLoaded or onError, which read isLoadMore and keepPage
        // as they stand at that time.
        collectPresenter.getCollectList(params);
    }

    /**
     * Undoes showEmptyView by showing the list and hiding the empty view, then passes the full
     * list and display flags to the adapter.
     */
    private void showTrends(List<Trend> trends, boolean isLoadMore, boolean isShowDistance, boolean isShowData, boolean isShowLoadMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        trendAdapter.setTrends(trends, isLoadMore, isShowDistance, isShowData, isShowLoadMore);
    }


    @Override
    public void onItemClick(View v, Object params) {
        // params differs by view: an Integer position for trend_iv and a Trend for the row, head,
        // name, contact and share views.
        int viewId = v.getId();
        if (viewId == R.id.public_empty_view) { //重新加载
            onRefresh();
        } else if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.trend_iv) {
            clickPosition = (int) params;
            clickedView = v;
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            // getDynamic_img holds '|'-separated urls; the first one is the transition name, which
            // the exit callback set in onDataLoaded maps back on return.
            intent.putExtra("images", trends.get(clickPosition).getDynamic_img());
            // The viewer starts at the first image; a different index it returns on re-entry
            // arrives through onActivityReenter.
            intent.putExtra("position", 0);
            intent.putExtra("trend", trends.get(clickPosition));
            intent.putExtra("isUserTrend", false);
            // The transition name is the first url of the list, for example "a|b" gives "a", so
            // the viewer can match the shared element.
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, v,
                            trends.get(clickPosition).getDynamic_img().split("\\|")[0]);
            ContextCompat.startActivity(this, intent, options.toBundle());
        } else if (viewId == R.id.head_iv || viewId == R.id.name_tv) {//头像点击
            Trend trend = (Trend) params;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", trend.getUser_id());
            startActivity(intent);
        } else if (viewId == R.id.trend_rl || viewId == R.id.content_tv) {//动态item点击
            Trend trend = (Trend) params;
            Intent intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        } else if (viewId == R.id.contact_tv) {//联系方式
            // Stored so the later permission (46) and mini program (177) events act on this trend.
            selectedTrend = (Trend) params;
            // On the first channel checked, members (is_member 1) open the in-app chat when their
            // user id equals the stored SPECIAL_ID_NUM, or otherwise see the ContactDialog;
            // non-members are sent to VipCenterActivity.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                //判断是不是VIP
                if (AMTApplication.getCurrentUser().getIs_member() == 1) {//VIP
                    if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent);
                    } else {
                        ContactDialog dialog1 = new ContactDialog(this, selectedTrend.getUser_id(), selectedTrend.getHead_img(),
                                selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(),
                                selectedTrend.getTel(), selectedTrend.getQq());
                        dialog1.showDialog();
                    }
                } else {
                    ActivityUtils.startActivity(CollectActivity.this, VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                // On the second channel, chat opens when the app's version name equals the stored
                // VERSION_SERVICE; otherwise the ContactDialog shows.
                if (TextUtils.equals(ScreenUtils.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("name", selectedTrend.getNickname());
                    intent.putExtra("userId", selectedTrend.getUser_id());
                    startActivity(intent);
                } else {
                    ContactDialog dialog1 = new ContactDialog(this, selectedTrend.getUser_id(), selectedTrend.getHead_img(),
                            selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(),
                            selectedTrend.getTel(), selectedTrend.getQq());
                    dialog1.showDialog();
                }
            } else {
                ContactDialog dialog1 = new ContactDialog(this, selectedTrend.getUser_id(), selectedTrend.getHead_img(),
                        selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(),
                        selectedTrend.getTel(), selectedTrend.getQq());
                dialog1.showDialog();
            }
        } else if (viewId == R.id.share_tv) {//分享文字
            selectedTrend = (Trend) params;
            if (selectedTrend == null) {
                return;
            }
            Intent intent = new Intent(this, OneKeyShareActivity.class);
            intent.putExtra("trend", selectedTrend);
            startActivity(intent);
        }
    }

    /**
     * The empty view replaces the whole swipe area, so pull-to-refresh is hidden until a later
     * list reply calls showTrends.
     */
    public void showEmptyView(String url) {
        emptyView.setText(R.string.no_collect);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(
                0, R.mipmap.no_collect, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        // Clicking the empty view reaches onItemClick, which refreshes.
        ClickUtils.setOnClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() { //下拉刷新
        // Always restarts from page 1 and re-enables load-more.
        requestTrends(false, false);
    }

    @Override
    public void showLoading(String url) {
        // The spinner's refreshing state is also what onLoadMore checks to skip load-more during a
        // request.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onError(String url, String errorFlag, String error) {
        // Replies that arrive after finish are dropped so no views are touched.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(url, collectPresenterTag)) {//动态列表
            // A failed first page ends on the empty view, whose tap retries; a failed load-more
            // keeps the list and only stops further load-more.
            if (!isLoadMore) {
                showEmptyView(url);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(error);
            }
            return;
        }
        showToast(error);
    }

    @Override
    public void hideLoading(String url) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String url, Object obj) {
        // Same guard as onError.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(url, collectPresenterTag)) {//动态列表
            // The list reply is taken as a List<Trend>, and a null reply is handled the same way
            // as an empty one.
            List<Trend> mTrends = (List<Trend>) obj;
            if (mTrends == null || mTrends.isEmpty()) {
                // An empty first page shows the empty view. An empty (or null) load-more page undoes
                // the page++ from requestTrends, so the next attempt asks for the same page.
                if (!isLoadMore) {
                    showEmptyView(url);
                    return;
                } else {
                    page--;
                    mTrends = new ArrayList<>();
                }
            }
            // For example, a load-more reply of 7 sets this true and hides the footer, while a
            // first page of 7 leaves it false because isLoadMore is false.
            noMoreData = mTrends != null && mTrends.size() < 10 && isLoadMore;
            // A refresh makes trends the reply list itself, and later load-more pages are appended
            // to it.
            if (isLoadMore && !keepPage) { //保持页码的话就不用添加到trends中了
                trends.addAll(mTrends);
            } else {
                trends = mTrends;
            }
            // Set again on every list reply. It reads trends, clickPosition and clickedView when
            // the transition runs, not when it is set.
            ActivityCompat.setExitSharedElementCallback(CollectActivity.this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle != null && clickedView != null) {
                        // The returned "index" picks which image url is mapped. For "a|b|c" with
                        // index 2, "c" is paired with clickedView. A missing index means 0.
                        int position = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        if (clickedView.getParent() == null ||
                                clickedView.getParent().getParent() == null) { //返回的时候当前锁定的item已经被销毁的情况
                            return;
                        }
                        sharedElements.put(trends.get(clickPosition)
                                .getDynamic_img().split("\\|")[position], clickedView);
                        reenterBundle = null;
                    }
                }
            });
            // For example, page 1 with 10 trends gives true, page 1 with 4 gives false, and any
            // page past 1 gives true.
            hasMoreData = page != 1 || (mTrends.size() >= 10);
            showTrends(trends, isLoadMore, false, hasMoreData, !noMoreData);
        }else if (TextUtils.equals(favoritesPresenterTag,url)) {
            ToastUtils.showToast("取消收藏成功");
            // Code 30 also reaches refreshList in this activity, which reloads page 1.
            RxBus.getDefault().post(30, "");
            RxBus.getDefault().post(35, "");
        }
    }

    @Override
    public void initData() {
        titleBar.setTitleTv("我的收藏");
        // Both the presenter and loadMoreListener must exist before the requestTrends call at the
        // end, which uses both.
        collectPresenter = new CollectPresenter(collectPresenterTag, this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        trendAdapter = new TrendAdapter5(this, this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() { //加载更多
                // Skipped while the refresh spinner shows, so a load-more does not overwrite the
                // page and flags of a request still in flight.
                if (!swipeRefresh.isRefreshing()) {
                    requestTrends(true, false);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(trendAdapter);
        requestTrends(false, false);
    }


    /**
     * Code 46 carries the storage permission result: "1" starts downloading at the first image of
     * the trend last chosen via contact or share (none chosen, nothing to download), anything
     * else offers the settings dialog with code 47 and tag "2".
     */
    @RxSubscribe(code = 46, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String type) {
        if ("1".equals(type)) {
            if (selectedTrend == null) {
                return;
            }
            // imageUrls is replaced on every grant, and downloading always starts at index 0.
            imageUrls = selectedTrend.imagesLastFirst();
            downloadImages(0, selectedTrend.getDynamic_title());
        } else {
            // showOne is true and the cancel button is hidden, so the dialog offers only the
            // settings action; its tag is "2".
            showDialog(47, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 47, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String type) {
        if (TextUtils.equals("2", type)) {
            ActivityUtils.openAppSettings(CollectActivity.this);
        }
    }

    ConfirmDialog dialog;

    /**
     * A call while an earlier dialog is showing is ignored, and the new dialog is not queued.
     */
    public void showDialog(int code, String title, String cancelText, String okText, Object tag, boolean showOne, int visibility) {
        if (dialog != null && dialog.isDialogShowing()) {
            return;
        }
        dialog = new ConfirmDialog(this, code, title, cancelText, okText, showOne);
        dialog.setCancelVisibility(visibility);
        dialog.setData(tag);
        dialog.showDialog();
    }

    /**
     * Downloads one image per call and then calls itself with index + 1. Each step builds a new
     * Observable, so the images are fetched strictly in order, and index and title are captured by
     * the inner callbacks.
     */
    private void downloadImages(int index, String title) {
        showLoading(R.string.loading_hint, false);
        // Glide's blocking get() runs on an io thread, and the copy callbacks run on a new thread
        // rather than the main thread.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // downloadOnly at original size fetches the file into Glide's cache without
                    // decoding or resizing it.
                    FutureTarget<File> target = Glide.with(CollectActivity.this)
                            .load(imageUrls.get(index))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File file = target.get();
                    emitter.onNext(file);
                } catch (Exception e) {
                    runOnUiThread(() -> ToastUtils.showToast("下载失败,请稍后再试"));
                    hideLoading();
                    e.printStackTrace();
                    // The error consumer below moves on to the next image.
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        File f = Environment.getExternalStorageDirectory();
                        // Saved copies go to a "ttcj" folder on external storage, created on first
                        // use, each named by the current time in milliseconds plus ".png".
                        File appDir = new File(f, "ttcj");
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        String fileName = System.currentTimeMillis() + ".png";
                        File diskFile = new File(appDir, fileName);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(diskFile)));
                        copyFile(file, diskFile);
                        // For example, with 3 urls the indices are 0, 1 and 2, and only index 2
                        // ends the chain with the success toast, the clipboard dialog and the
                        // title copy.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                            // This runs on a new thread; the toast and dialog go to the main thread.
                            runOnUiThread(() -> {
                                ToastUtils.showToast("下载成功并复制文字到剪贴板");
                                ClipboardHelper clipboardHelper = new ClipboardHelper(CollectActivity.this);
                                clipboardHelper.showDialog();
                                ClipboardUtils.copyText(CollectActivity.this, title);
                            });
                        } else {
                            downloadImages(index + 1, title);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure on the last index ends the chain with only the loading hint
                        // hidden; the success toast and clipboard copy are skipped.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                        } else {
                            downloadImages(index + 1, title);
                        }
                    }
                });
    }


    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    private Trend selectedTrend;


    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration lets the @RxSubscribe methods receive codes 30, 46, 47 and 177; it is
        // undone in onDestroy.
        RxBus.getDefault().register(this);
        swipeRefresh = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.attention_rv);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String t) {
        onRefresh();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the returned extras for the exit callback set in onDataLoaded, which reads "index"
        // once and then clears this bundle.
        reenterBundle = new Bundle(data.getExtras());
    }

    /**
     * Copies in 1024-byte chunks until read returns no more bytes. Errors are printed rather than
     * thrown, so the download chain goes on to the next image.
     */
    public void copyFile(File oldfile, File newFile) {
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(oldfile);
            os = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024]; // 1KB = 1024b
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }


    @RxSubscribe(code = 177, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String t) {
        // Needs a trend chosen earlier by a contact or share tap; without one the event is
        // ignored.
        if (selectedTrend == null) {
            return;
        }
        if (!AppUtils.isWxInstalled(this)) {
            ToastUtils.showToast(getResources().getString(R.string.install_wx_hint));
            return;
        }
        // Builds a request for the release build of the mini program that opens its detail page
        // with dynamicId set to the selected trend's id.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
        req1.userName = "YOUR_MINI_PROGRAM_ID";// 填小程序原始id
        req1.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();     //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req1.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req1);
    }
}
