/*
 * Bottom dialog that searches trends by keyword, either within one user's trends or across all of
 * them, and shows the results in a pull-to-refresh, load-more list. The constructor builds the
 * views and requests the first page. The presenters call back into onDataLoaded, onError and
 * hideLoading, which merge pages into trends and update the adapter. Item clicks open profiles,
 * details, sharing, contact options or an image preview. RxBus events drive refreshes, the
 * shared-element return from that preview, the storage-permission result and the WeChat
 * mini-program launch. Saving a trend's images chains one download per image and ends by copying
 * the title to the clipboard.
 */
package com.brarolia.ttcj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.presenter.FavoritesPresenter;
import com.brarolia.ttcj.presenter.ShopTrendListPresenter;
import com.brarolia.ttcj.presenter.UserTrendPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.ChatActivity;
import com.brarolia.ttcj.ui.activity.OneKeyShareActivity;
import com.brarolia.ttcj.ui.activity.TouchImageViewActivity;
import com.brarolia.ttcj.ui.activity.TrendDetailActivity;
import com.brarolia.ttcj.ui.activity.UserDetailActivity;
import com.brarolia.ttcj.ui.activity.VipCenterActivity;
import com.brarolia.ttcj.adapter.TrendAdapter6;
import com.brarolia.ttcj.view.base.BaseView;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.PublicSwipeRecyclerView;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search results for trends, shown as a bottom dialog. The constructor registers this instance on
 * RxBus, and it unregisters when the dialog closes by any way (closeSearchDialog, back, outside
 * tap).
 */
public class TrendSearchDialog implements ItemClickListener, BaseView, SwipeRefreshLayout.OnRefreshListener {
    private Dialog spareDialog;
    private Context context;
    private LinearLayout rootLayout;
    private Dialog searchDialog;
    private View contentView;
    /**
     * clickedPosition and clickedView remember the image tapped in onItemClick, so the exit
     * shared-element callback can map the returning transition back onto that view.
     */
    private int clickedPosition;
    private View clickedView;
    /**
     * Set by the reenter event and cleared after one use, so only the next return from the preview
     * remaps the shared element.
     */
    private Bundle reenterBundle;
    LoadMoreListener loadMoreListener;
    PublicSwipeRecyclerView recyclerView;

    List<String> imageUrls;
    TrendAdapter6 adapter;
    List<Trend> trends;
    PublicTitle titleBar;
    private String userId;

    /**
     * Pages start at 1. loadTrends increments page before a load-more request, and onDataLoaded
     * steps it back when that request returns nothing.
     */
    int page = 1;
    /**
     * True while the latest request is a load more. onDataLoaded reads it to choose between
     * appending and replacing, and to decide whether an empty result rolls page back.
     */
    boolean loadingMore = false;
    String shopPresenterTag = "ShopTrendListPresenter";
    String userPresenterTag = "UserTrendListPresenter";
    UserTrendPresenter userPresenter;
    ShopTrendListPresenter shopPresenter;
    FavoritesPresenter trendHelper;
    /**
     * Set when a load more brings fewer than 10 items, and passed inverted to the adapter.
     */
    boolean noMoreData;

    /**
     * The trend from the last profile, detail, contact or share click. The storage-permission and
     * mini-program handlers act on it.
     */
    private Trend currentTrend;
    private ConfirmDialog tipDialog;
    /**
     * Held between showLoading and dismissLoading so that one dialog is reused.
     */
    private Dialog loadingDialog;

    String favoritesPresenterTag = "DynamicFavoritesPresenter";
    boolean pendingFlag = false;
    boolean isUserTrend = false;
    private String keyword;

    public TrendSearchDialog(Context context, boolean isUserTrend, String userId, String keyword) {
        this.context = context;
        this.userId = userId;
        this.isUserTrend = isUserTrend;
        this.keyword = keyword;

        initView();

    }

    /**
     * Downloads the image at this index of imageUrls, copies it into a ttcj folder on external
     * storage, then starts the next index, so images are saved one after another. For three URLs
     * the chain runs positions 0, 1 and 2. Only position 2 dismisses the loading dialog and copies
     * dynamic_title. A failed download is skipped, and the chain still goes on to the last index.
     */
    private void saveImagesAndCopy(final int position, final String dynamic_title) {
        showLoading(R.string.loading_hint, false);

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // Glide's downloadOnly gives the cached original-size file, and get() blocks
                    // until it is ready, which is why this runs on the io scheduler.
                    File file = Glide.with(context).load(imageUrls.get(position)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(file);
                } catch (Exception e) {
                    ((Activity) context).runOnUiThread(() -> ToastUtils.show("下载失败,请稍后再试"));
                    dismissLoading();
                    e.printStackTrace();
                    // The error consumer below moves on to the next image.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        File file1 = Environment.getExternalStorageDirectory();
                        File file2 = new File(file1, "ttcj");
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        // A millisecond timestamp gives each saved copy its own file name.
                        String name = System.currentTimeMillis() + ".png";
                        File file3 = new File(file2, name);//要保存的地址
                        //通知图库更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file3)));
                        copyFile(file, file3);
                        if (position == imageUrls.size() - 1) {
                            dismissLoading();
                            // This consumer runs on a plain new thread, so the toast, dialog and
                            // clipboard calls go to the main thread.
                            ((Activity) context).runOnUiThread(() -> {
                                ToastUtils.show("下载成功并复制文字到剪贴板");
                                //复制文字

                                ClipboardHelper clipboard = new ClipboardHelper(context);
                                clipboard.show();
                                ClipboardUtils.copyText(context, dynamic_title);
                            });
                        } else {
                            // The next download shows the loading dialog, so it starts on the
                            // main thread.
                            ((Activity) context).runOnUiThread(() -> saveImagesAndCopy(position + 1, dynamic_title));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // A failure on the last image must still close the loading dialog, since
                        // no success branch will run for it.
                        if (position == imageUrls.size() - 1) {
                            dismissLoading();
                        } else {
                            ((Activity) context).runOnUiThread(() -> saveImagesAndCopy(position + 1, dynamic_title));
                        }
                    }
                });
    }


    /**
     * 加载Trend
     */
    private void loadTrends(boolean loadMore, boolean isShowLoadingAni) {
        // A load more bumps page, for example from 2 to 3. A plain reload resets page to 1 and
        // re-enables load more after an earlier last page. With loadMore false and
        // isShowLoadingAni true the page would be kept, though every call in this class passes
        // false.
        recyclerView.setVisibility(View.VISIBLE);
        loadingMore = loadMore;
        if (loadMore) {
            page++;
        } else {
            if (!isShowLoadingAni) {
                page = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }

        // Each presenter is created once and then reused, and is given its tag and this view for
        // callbacks.
        if (userPresenter == null) {
            userPresenter = new UserTrendPresenter(userPresenterTag, this);
        }

        if (shopPresenter == null) {
            shopPresenter = new ShopTrendListPresenter(shopPresenterTag, this);
        }


        // Both modes ask for 10 items per page, and onDataLoaded uses the same 10 to detect the
        // last page, so change them together. Only user mode filters by userId.
        if (isUserTrend) {
            Map<String, String> options = new HashMap<>();
            options.put("page", page + "");
            options.put("limit", 10 + "");
            options.put("user_id", userId);
            options.put("content", keyword);
            userPresenter.getTrendList(options);
        } else {
            Map<String, String> options = new HashMap<>();
            options.put("page", page + "");
            options.put("limit", 10 + "");
            options.put("content", keyword);
            shopPresenter.getTrendList(options);
        }
    }

    private void initView() {
        // Registration happens during construction, so RxBus events reach this instance even
        // before showSearchDialog is called.
        RxBus.getDefault().register(this);
        searchDialog = new Dialog(context, R.style.dialogTancStyle);
        searchDialog.setOnDismissListener(d -> RxBus.getDefault().unregister(this));
        contentView = LinearLayout.inflate(context, R.layout.dialog_search, null);


        rootLayout = contentView.findViewById(R.id.ll);
        titleBar = contentView.findViewById(R.id.public_title_fl);
        recyclerView = contentView.findViewById(R.id.public_swipe_recyclerview);
        titleBar.setLeftIv(R.mipmap.close_login, View.VISIBLE);
        titleBar.setPadding(16, 0, 0, 0);
        ShapeUtils.setCornerBackground(rootLayout, 0, 0, 10, 10, 0, 0, R.color.color_ffffff);

        adapter = new TrendAdapter6(context, this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setRecyclerViewAdapter(adapter);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load more is ignored while a pull-to-refresh is running, so the two requests
                // don't contend over page and loadingMore.
                if (!recyclerView.isRefreshing()) {
                    loadTrends(true, false);
                }
            }
        };
        recyclerView.addLoadMoreListener(loadMoreListener);

        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        // The first page is requested here, before the dialog is ever shown.
        loadTrends(false, false);
    }

    private void showEmptyView() {
        // Hides the list and shows the empty view. A click on the empty view comes back to
        // onItemClick as public_empty_view, which reloads from page 1.
        recyclerView.setRefreshLayoutVisibility(View.INVISIBLE);
        recyclerView.setEmptyView(R.mipmap.no_search, context.getString(R.string.no_search));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onItemClick(View v, Object entity) {
        if (v.getId() == R.id.public_empty_view) {
            onRefresh();
        } else if (v.getId() == R.id.public_title_left) {
            closeSearchDialog();
        } else if (v.getId() == R.id.head_iv || v.getId() == R.id.name_tv) {
            currentTrend = (Trend) entity;
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("userId", currentTrend.getUser_id());
            context.startActivity(intent);
        } else if (v.getId() == R.id.trend_rl) {
            currentTrend = (Trend) entity;
            Intent intent = new Intent(context, TrendDetailActivity.class);
            intent.putExtra("trendId", currentTrend.getId());
            context.startActivity(intent);
        } else if (v.getId() == R.id.contact_tv) {
            currentTrend = (Trend) entity;

            // The contact path depends on the channel. On oppo, a member whose user id matches the
            // stored SPECIAL_ID_NUM gets chat, other members get ContactDialog, and non-members go
            // to the VIP centre. On vivo, chat opens only when the app version name equals the
            // stored VERSION_SERVICE. Other channels get ContactDialog.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {//如果是oppo渠道
                if (AMTApplication.getCurrentUser().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("name", currentTrend.getNickname());
                        intent.putExtra("userId", currentTrend.getUser_id());
                        context.startActivity(intent);
                    } else {
                        ContactDialog contactDialog = new ContactDialog(context, currentTrend.getUser_id(), currentTrend.getHead_img(), currentTrend.getNickname(), currentTrend.getSign(), currentTrend.getWx(), currentTrend.getTel(), currentTrend.getQq());
                        contactDialog.show();
                    }
                } else {
                    ActivityUtils.startActivity((Activity) context, VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {//如果是vivo
                if (TextUtils.equals(ScreenUtils.getVersionName(context), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("name", currentTrend.getNickname());
                    intent.putExtra("userId", currentTrend.getUser_id());
                    context.startActivity(intent);
                } else {
                    ContactDialog contactDialog = new ContactDialog(context, currentTrend.getUser_id(), currentTrend.getHead_img(), currentTrend.getNickname(), currentTrend.getSign(), currentTrend.getWx(), currentTrend.getTel(), currentTrend.getQq());
                    contactDialog.show();
                }
            } else {
                ContactDialog contactDialog = new ContactDialog(context, currentTrend.getUser_id(), currentTrend.getHead_img(), currentTrend.getNickname(), currentTrend.getSign(), currentTrend.getWx(), currentTrend.getTel(), currentTrend.getQq());
                contactDialog.show();
            }
        } else if (v.getId() == R.id.share_tv) {
            currentTrend = (Trend) entity;
            if (currentTrend == null) return;
            Intent intent = new Intent(context, OneKeyShareActivity.class);
            intent.putExtra("trend", currentTrend);
            context.startActivity(intent);
        } else if (v.getId() == R.id.trend_iv) {
            // For image taps the entity is the item position, not a Trend, and the preview opens
            // at index 0 of that trend's images.
            clickedPosition = (int) entity;
            clickedView = v;
            Intent intent = new Intent(context, TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(clickedPosition).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", false);
            intent.putExtra("trend", trends.get(clickedPosition));

            // The transition name is the first "|"-separated segment of dynamic_img: "a.jpg|b.jpg"
            // gives "a.jpg". onMapSharedElements uses the same form of name when it remaps on
            // return.
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, v, trends.get(clickedPosition).getDynamic_img().split("\\|")[0]);
            ContextCompat.startActivity(context, intent, optionsCompat.toBundle());
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void onRefresh() {
        loadTrends(false, false);
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        // Any error, even one during a load more, replaces the list with the empty view.
        showEmptyView();
        ToastUtils.show(msg);
    }

    @Override
    public void hideLoading(String tag) {
        // Called when a request ends, to stop the pull-to-refresh spinner.
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        List<Trend> list = (List<Trend>) data;
        // With an empty (or null) result, a first-page load or reload shows the empty view and
        // stops. A load more steps page back so the next attempt asks for the same page, then
        // carries on with the current list.
        if (list == null || list.isEmpty()) {
            if (!loadingMore) {
                showEmptyView();
                return;
            } else {
                page--;
                if (list == null) list = new ArrayList<>();
            }
        }

        // Example: a load more of page 3 that returns 4 items sets noMoreData, while a first load
        // of 10 items leaves it false.
        if (list != null && list.size() < 10 && loadingMore) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }
        // Only a load more with an existing list appends. First loads, reloads, and a load more
        // made before any list exists replace trends with the new list.
        if (loadingMore && trends != null) {
            trends.addAll(list);
        } else {
            trends = list;
        }

        showList();

        //从图片预览返回时，把共享元素映射到当前查看的那张图片，以便过渡动画
        ActivityCompat.setExitSharedElementCallback((Activity) context, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (reenterBundle != null && clickedView != null) {
                    int index = reenterBundle.getInt("index", 0);
                    //clear 非常重要
                    sharedElements.clear();
                    names.clear();

                    // If the tapped view or its parent is no longer attached to a parent, the
                    // cleared maps stay empty and no shared element is animated.
                    if (clickedView.getParent() == null || clickedView.getParent().getParent() == null)
                        return;

                    // index comes from the preview's returned extras, so the transition lands on
                    // the image the user ended on.
                    sharedElements.put(trends.get(clickedPosition).getDynamic_img().split("\\|")[index], clickedView);
                    reenterBundle = null;
                }
            }
        });

        // hasMoreData is false only for a first page under 10 items, such as 7 results on page 1.
        // The adapter also gets !noMoreData, which turns false when a later page comes back short.
        boolean hasMoreData = true;
        if (page == 1 && list.size() < 10) {
            hasMoreData = false;
        }

        adapter.setTrends(trends, loadingMore, false, hasMoreData, !noMoreData);
    }


    /**
     * 权限提示弹窗的回调
     *
     * @param msg
     */
    @RxSubscribe(code = 45, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String msg) {
        // "2" is the data that write_neicun_permission attaches to its code-45 tip dialog, and
        // that dialog's code matches this handler, which then opens the app settings.
        if (TextUtils.equals("2", msg)) {//跳转到设置
            ActivityUtils.openAppSettings((Activity) context);
        }
    }

    public void dismissLoading() {
        // Nulling the field after dismissing makes the next showLoading build a fresh dialog with
        // its own text.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable t) {

            }
        }
    }


    /**
     * 复制单个文件
     */
    public void copyFile(File oldfile, File newfile) {
        // Copies in 1 KB chunks until read returns no more bytes. Errors are printed rather than
        // thrown to the caller.
        FileInputStream ins = null;
        FileOutputStream out = null;
        try {
            int byteread = 0;
            ins = new FileInputStream(oldfile); //读入原文件
            out = new FileOutputStream(newfile);
            byte[] buffer = new byte[1024];
            while ((byteread = ins.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ins.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 打开微信小程序中的动态详情
     *
     * @param msg
     */
    @RxSubscribe(code = 171, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String msg) {
        // Needs a trend from an earlier click and an installed WeChat. If either is missing the
        // method returns, showing the install hint in the second case.
        if (currentTrend == null) return;
        if (!AppUtils.isWxInstalled(context)) {
            ToastUtils.show(context.getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID"); //初始化一个WXAPI实例
        WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
        req1.userName = "YOUR_MINI_PROGRAM_ID";
        // The path opens the trend's detail page in the mini program, keyed by the trend id.
        req1.path = "pages/sub/detail/index?dynamicId=" + currentTrend.getId();
        req1.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req1);
    }

    /**
     * 关闭弹窗
     */
    public void closeSearchDialog() {
        RxBus.getDefault().unregister(this);
        try {
            if (searchDialog != null) {
                searchDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }


    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent intent) {
        // Copying the extras into a new Bundle keeps them for the next shared-element mapping.
        reenterBundle = new Bundle(intent.getExtras());
    }



    /**
     * 刷新列表
     *
     * @param msg
     */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshTrend(String msg) {
        // Each code-30 event reloads the list from page 1.
        onRefresh();
    }

    /**
     * 弹窗是否显示
     *
     * @return
     */
    public boolean isSearchDialogShowing() {
        return searchDialog != null ? searchDialog.isShowing() : false;
    }

    /**
     * 设置不可关闭
     */
    public void setSearchDialogNotCancelable() {
        if (searchDialog != null) {
            // With cancelable off, neither the back key nor an outside tap closes the dialog, so
            // only closeSearchDialog can.
            searchDialog.setCancelable(false);
        }
    }

    public void showList() {
        // Undoes showEmptyView by hiding the empty view and showing the refresh layout again.
        recyclerView.setEmptyViewVisibility(View.INVISIBLE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    /**
     * 存储权限回调
     *
     * @param msg
     */
    @RxSubscribe(code = 44, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String msg) {
        if ("1".equals(msg)) {
            // The images are saved in the order imagesLastFirst returns them, and the chain starts
            // at index 0.
            imageUrls = currentTrend.imagesLastFirst();
            saveImagesAndCopy(0, currentTrend.getDynamic_title());
        } else {
            //显示 弹窗
            showTipDialog(45, "存储权限被拒绝,是否去设置", context.getString(R.string.dialog_cancel), context.getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    /**
     * 显示弹窗
     */
    public void showSearchDialog() {
        try {
            searchDialog.setContentView(contentView);
            Window dialogWindow = searchDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度
            // The height is the screen height less 60dp: on a 2340px screen where 60dp is 180px,
            // that gives 2160px. The transparent background lets the layout's own rounded corners
            // show.
            lp.height = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(60);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM); // 靠下
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            searchDialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * 显示提示
     */
    public void showTipDialog(int code, String title, String cancel, String enter, Object params, boolean canceledOnTouchOutside, int titleVisibility) {
        // A new ConfirmDialog is built only when none is showing, so repeated calls don't stack
        // popups.
        if (tipDialog == null || !tipDialog.isShowing()) {
            tipDialog = new ConfirmDialog(context, code, title, cancel, enter, canceledOnTouchOutside);
            tipDialog.setData(params);
            tipDialog.setTitleVisibility(titleVisibility);
            tipDialog.show();
        }
    }

    public void showLoading(int content, boolean cancel) {
        // content matters only when the dialog is first built. A dialog that already exists keeps
        // its earlier text.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create((Activity) context, content, cancel);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
