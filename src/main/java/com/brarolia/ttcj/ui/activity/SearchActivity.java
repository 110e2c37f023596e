/*
 * Runs the search screen, which finds trends either by a typed keyword or by an uploaded photo and
 * shows the results in a swipe-to-refresh list with paging. A typed keyword or a history tag goes
 * through searchKeyword and loadTrends. A chosen photo goes through photoSelect, which compresses
 * and encodes it, then through loadSearchResults. Either path asks one of two presenters for a
 * page of ten, and the answer comes back through onDataLoaded, showLoading, hideLoading and
 * onError. Permission results, photo picks, refreshes and mini-program launches arrive as RxBus
 * events matched by code, which is why the activity registers in initView and unregisters in
 * onDestroy. The flags searchingImage and searchingKeyword, the page counter and the last clicked
 * trend are shared by all these callbacks.
 */
package com.brarolia.ttcj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.darsh.multipleimageselect.models.Image;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.SearchBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.database.dao.SearchHistoryDao;
import com.brarolia.ttcj.presenter.FavoritesPresenter;
import com.brarolia.ttcj.presenter.ShopTrendListPresenter;
import com.brarolia.ttcj.presenter.UserTrendPresenter;
import com.brarolia.ttcj.adapter.TrendAdapter6;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.dialog.LoadingDialogFactory;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ClipboardHelper;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.PublicSwipeRecyclerView;
import com.brarolia.ttcj.ui.widget.PublicTitle;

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

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

/**
 * Acts as both the refresh listener of the list and, through onItemClick, the click handler for
 * the title, search controls, empty view and adapter rows.
 */
public class SearchActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    PublicTitle titleBar;
    LinearLayout searchLayout;
    RelativeLayout hintLayout;
    private ImageView clearButton;
    private EditText searchEdit;
    private ImageView picButton;
    ImageView picHintImage;
    private LinearLayout historyLayout;
    TagContainerLayout historyTags;
    TextView trashButton;
    /**
     * Mirrors the edit text on every change and is the keyword saved to history; it is not
     * trimmed, unlike the content sent by loadTrends.
     */
    private String keywordText;
    PublicSwipeRecyclerView recyclerView;
    TrendAdapter6 adapter;
    /**
     * The 1-based page last requested. A fresh load resets it to 1, a load-more adds one, and an
     * empty load-more page takes one back.
     */
    int page = 1;
    /**
     * Set only when a load-more page returns fewer than ten items; it is passed negated to the
     * adapter as its "more to load" flag.
     */
    boolean noMore = false;
    LoadMoreListener loadMoreHelper;
    String userPresenterTag = "UserTrendListPresenter";
    UserTrendPresenter userTrendPresenter;
    ShopTrendListPresenter shopTrendPresenter;
    String shopPresenterTag = "ShopTrendListPresenter";
    /**
     * Records whether the request in flight is a load-more, so onDataLoaded knows to append rather
     * than replace.
     */
    boolean loadingMore = false;
    /**
     * The full list shown in the adapter. Row image clicks index into it by position, so it must
     * stay in step with what the adapter shows.
     */
    List<Trend> trends;
    /**
     * Picks the image-search path for load-more, refreshTrend and the loading UI (a dialog instead
     * of the refresh spinner).
     */
    boolean searchingImage = false;
    /**
     * Decides whether loadTrends sends the edit text as content; when it is false, the request
     * carries no content filter.
     */
    boolean searchingKeyword = false;
    /**
     * Position in trends of the row whose image was last tapped; it is read again when mapping the
     * shared element on return.
     */
    private int selectedTrendIndex;
    private View selectedImageView;
    /**
     * Extras from the returning image viewer. They are held until the next exit callback maps the
     * element, and then cleared.
     */
    private Bundle reenterBundle;
    private Dialog loadingDialog;
    boolean cameraPermitted = false;
    String favoritesPresenterTag = "DynamicFavoritesPresenter";
    FavoritesPresenter favoritesPresenter;
    private Trend trend;
    private ConfirmDialog tipDialog;
    private String keyword;
    /**
     * Read from the "isShop" extra. When it is true, requests go to userTrendPresenter with the
     * extra userId; otherwise they go to shopTrendPresenter.
     */
    boolean shopMode = false;
    private String userId;
    /**
     * Filled from the last clicked trend before downloadImages walks it by index.
     */
    List<String> imageUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * 初始化 layout参数
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers before anything else so that RxSubscribe methods such as photoSelect and
        // camera_permission can receive events while the activity lives.
        RxBus.getDefault().register(this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        searchEdit = (EditText) findViewById(R.id.tv_shop__search);
        picButton = (ImageView) findViewById(R.id.search_pic_iv);
        picHintImage = (ImageView) findViewById(R.id.search_pic_hint_iv);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        historyTags = (TagContainerLayout) findViewById(R.id.activity_mylabel_tag);
        trashButton = (TextView) findViewById(R.id.iv_search_trash);
        hintLayout = (RelativeLayout) findViewById(R.id.hint_iv_rl);
        ShapeUtils.setShapeBackground(searchLayout, 0, 0, 4, R.color.color_ffffff);
        titleBar.setTitleTv("搜索");
        // Scales the hint image from 0 to full size over two seconds. Both pivots are
        // RELATIVE_TO_SELF 1, so it grows out of its own bottom-right corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(2000);
        // Alpha stays at 1, so this four-second animation only holds the image still between scale
        // runs.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(4000);
        // The two listeners chain each other: when the scale ends the hold starts, and when the
        // hold ends the scale starts again, giving an endless 2s grow, 4s pause loop.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                picHintImage.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                picHintImage.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        picHintImage.startAnimation(scaleAnimation);
        recyclerView = (PublicSwipeRecyclerView) findViewById(R.id.public_swipe_recyclerview);
        adapter = new TrendAdapter6(this, this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setRecyclerViewAdapter(adapter);
        // The true argument is passed to LoadMoreListener's constructor; later loadSearchResults
        // and loadTrends re-enable loading more on each fresh page-1 load.
        loadMoreHelper = new LoadMoreListener(true) {

            @Override
            public void onLoadMore() {
                // Does nothing while a pull-to-refresh is running, so a refresh and a load-more
                // never both move page at once.
                if (!recyclerView.isRefreshing()) if (searchingImage) {
                    loadSearchResults(true, false);
                } else {
                    loadTrends(true, false);
                }
            }
        };
        recyclerView.addLoadMoreListener(loadMoreHelper);
    }

    /**
     * 加载初始数据
     **/
    @Override
    public void initData() {
        Intent intent = getIntent();
        // Both extras are fixed for the life of the screen and only used to choose and fill the
        // presenter request.
        shopMode = intent.getBooleanExtra("isShop", false);
        userId = intent.getStringExtra("userId");
        // History tags are shown in the order the DAO returns them. An empty result hides the
        // whole history block.
        List<SearchBean> list = SearchHistoryDao.getInstance().query();
        if (list.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                tags.add(list.get(i).getKeywords());
            }
            historyTags.setTags(tags);
            // Tapping a tag works like typing it and pressing search: it fills the box, puts the
            // cursor at the end, switches to keyword mode and runs searchKeyword, which also
            // stores the tag again in history.
            historyTags.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    KeyboardUtils.hideSoftInput(searchEdit);
                    keywordText = text;
                    searchEdit.setText(keywordText);
                    searchEdit.setSelection(keywordText.length());
                    searchingImage = false;
                    searchingKeyword = true;
                    searchKeyword();
                }

                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagLongClick(int position, String text) {

                }
            });
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化点击事件
     **/
    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(picButton, this);
        ClickUtils.setOnClick(clearButton, this);
        ClickUtils.setOnClick(trashButton, this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search, unspecified or send IME actions, or a hardware Enter key;
                // event may be null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box only shows a hint toast. The key is still reported as handled
                    // (true), so the keyboard does not act on it further.
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtils.hideSoftInput(searchEdit);
                        searchingImage = false;
                        searchingKeyword = true;
                        searchKeyword();
                    }
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the hint layout and hides the clear button while the box is empty, and
                // does the opposite once anything is typed.
                keywordText = s.toString();
                if (TextUtils.isEmpty(keywordText)) {
                    hintLayout.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    hintLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Waits 200 ms before focusing and toggling the soft keyboard; requestFocus is called
        // first so the keyboard has a focused view to attach to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * Stores the current keywordText with the current time in history, then starts a fresh page-1
     * load of text results.
     */
    private void searchKeyword() {
        historyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        SearchBean bean = new SearchBean();
        bean.setKeywords(keywordText);
        bean.setTime(System.currentTimeMillis());
        SearchHistoryDao.getInstance().insert(bean);
        loadTrends(false, false);
    }

    /**
     * Image-search loader. It pages like loadTrends, but always sends keyword, the encoded photo
     * from photoSelect, as content. Calling it with isLoadMore false and isResponseLike true keeps
     * the current page and leaves load-more unchanged.
     */
    private void loadSearchResults(boolean isLoadMore, boolean isResponseLike) {
        historyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Set before the request so that onDataLoaded, which runs later, can tell an append from a
        // replace.
        loadingMore = isLoadMore;
        if (isLoadMore) {
            page += 1;
        } else {
            if (!isResponseLike) {
                page = 1;
                loadMoreHelper.setLoadMoreEnabled(true);
            }
        }
        if (userTrendPresenter == null) {
            userTrendPresenter = new UserTrendPresenter(userPresenterTag, this);
        }
        if (shopTrendPresenter == null) {
            shopTrendPresenter = new ShopTrendListPresenter(shopPresenterTag, this);
        }
        // Both presenters are created lazily and both are kept; shopMode alone decides which one
        // receives this request.
        if (shopMode) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("limit", "10");
            params.put("user_id", userId);
            params.put("content", keyword);
            userTrendPresenter.request(params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("limit", "10");
            params.put("content", keyword);
            shopTrendPresenter.request(params);
        }
    }

    /**
     * Text-mode loader. For example, a fresh search sets page to 1 and sends page=1, limit=10; the
     * next scroll-to-end sends page=2. Content comes from the trimmed edit text only while
     * searchingKeyword is set.
     */
    private void loadTrends(boolean isLoadMore, boolean isResponseLike) {
        loadingMore = isLoadMore;
        if (isLoadMore) {
            page += 1;
        } else {
            if (!isResponseLike) {
                page = 1;
                loadMoreHelper.setLoadMoreEnabled(true);
            }
        }
        if (userTrendPresenter == null) {
            userTrendPresenter = new UserTrendPresenter(userPresenterTag, this);
        }
        if (shopTrendPresenter == null) {
            shopTrendPresenter = new ShopTrendListPresenter(shopPresenterTag, this);
        }
        if (shopMode) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("limit", "10");
            params.put("user_id", userId);
            // Without searchingKeyword, for example after the clear button or a refresh from an
            // empty box, no content is sent and the request is unfiltered.
            if (searchingKeyword) {
                params.put("content", searchEdit.getText().toString().trim());
            }
            userTrendPresenter.request(params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("limit", "10");
            if (searchingKeyword) {
                params.put("content", searchEdit.getText().toString().trim());
            }
            shopTrendPresenter.request(params);
        }
    }

    /**
     * Dispatches by view id for the title back button, the search controls, the empty view and the
     * adapter row parts. Row clicks pass a Trend as obj, except trend_iv, which passes its
     * position.
     */
    @Override
    public void onItemClick(View v, Object obj) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.head_iv || id == R.id.name_tv) {
            // The clicked trend is kept in the field so that later RxBus events, such as the
            // storage permission (code 44) and the mini program (code 179), act on it.
            trend = (Trend) obj;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", trend.getUser_id());
            startActivity(intent);
        } else if (id == R.id.iv_search_clear) {
            // Clearing turns keyword mode off, hides results and rebuilds the history tags from
            // the DAO, because history may have gained entries since initData.
            searchEdit.setText("");
            searchingKeyword = false;
            recyclerView.setVisibility(View.GONE);
            List<SearchBean> list = SearchHistoryDao.getInstance().query();
            if (list.size() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    tags.add(list.get(i).getKeywords());
                }
                historyTags.setTags(tags);
                historyTags.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position, String text) {
                        keywordText = text;
                        searchEdit.setText(keywordText);
                        searchEdit.setSelection(keywordText.length());
                        searchingImage = false;
                        searchingKeyword = true;
                        searchKeyword();
                    }

                    @Override
                    public void onTagCrossClick(int position) {

                    }

                    @Override
                    public void onTagLongClick(int position, String text) {

                    }
                });
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.search_pic_iv) {
            // This is set before permission is granted. It routes later loads and showLoading
            // to the image-search path.
            searchingImage = true;
            // With permission already granted in this session, the picker opens directly.
            // rxBusCode 17 is the code photoSelect subscribes to.
            if (cameraPermitted) {
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("num", 1);
                intent.putExtra("rxBusCode", 17);
                startActivity(intent);
            } else {
                // From Q up, storage and camera are requested together under code 20, the code
                // camera_permission subscribes to. Below Q, code 21 goes to ime_permission, which
                // then asks for the camera on its own under code 20.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10.0
                    PermissionUtils.requestPermissions(this, 20, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                } else {
                    PermissionUtils.requestPermissions(this, 21, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }
            }
        } else if (id == R.id.iv_search_trash) {
            // Deletes every stored entry and hides the block at once. The tags are rebuilt only on
            // the next clear-button tap.
            SearchHistoryDao.getInstance().deleteAll();
            historyLayout.setVisibility(View.GONE);
        } else if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.share_tv) {
            trend = (Trend) obj;
            if (trend == null) {
                return;
            }
            Intent intent = new Intent(this, OneKeyShareActivity.class);
            intent.putExtra("trend", trend);
            startActivity(intent);
        } else if (id == R.id.contact_tv) {
            trend = (Trend) obj;
            // Three outcomes depend on the channel string. Under the first named channel, members
            // whose user id equals the stored SPECIAL_ID_NUM open chat, other members get the
            // contact dialog, and non-members go to the VIP centre. Under the second, chat opens
            // only when the app version name equals the stored VERSION_SERVICE. Every other
            // channel gets the dialog.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (AMTApplication.getUserInfo().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", trend.getNickname());
                        intent.putExtra("userId", trend.getUser_id());
                        startActivity(intent);
                    } else {
                        new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq()).show();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                if (TextUtils.equals(ScreenUtils.getVersionName(this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("name", trend.getNickname());
                    intent.putExtra("userId", trend.getUser_id());
                    startActivity(intent);
                } else {
                    new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq()).show();
                }
            } else {
                new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq()).show();
            }
        } else if (id == R.id.trend_rl || id == R.id.content_tv) {
            trend = (Trend) obj;
            Intent intent = new Intent(this, TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        } else if (id == R.id.trend_iv) {
            // The transition name is the first "|"-separated part of the trend's image string, for
            // example "a.jpg" from "a.jpg|b.jpg". The viewer opens at position 0 and may return a
            // different index.
            selectedTrendIndex = (int) obj;
            selectedImageView = v;
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(selectedTrendIndex).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", false);
            intent.putExtra("trend", trends.get(selectedTrendIndex));
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SearchActivity.this, v, trends.get(selectedTrendIndex).getDynamic_img().split("\\|")[0]);
            ContextCompat.startActivity(SearchActivity.this, intent, options.toBundle());
        }
    }

    @Override
    public void showLoading(String tag) {
        // Image searches show a blocking dialog created once with the image-loading hint; text
        // searches use the list's refresh spinner instead.
        if (searchingImage) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(this, R.string.search_img_loading_hint, false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        showEmpty();
        ToastUtils.show(msg);
    }

    @Override
    public void hideLoading(String tag) {
        if (searchingImage) {
            // Skipped once the activity is finishing. Any error from dismiss is swallowed, and the
            // field is nulled so the next showLoading builds a new dialog.
            if (!isFinishing() && loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                } catch (Throwable e) {
                }
            }
        } else {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (TextUtils.equals(favoritesPresenterTag, tag)) {
            ToastUtils.show("取消收藏成功");
            RxBus.getDefault().post(30, "");
        } else {
            // A null or empty first page shows the empty view and stops. On load-more it becomes
            // an empty list, so the adapter is still updated.
            List<Trend> list = (List<Trend>) obj;
            if (list == null || list.isEmpty()) {
                if (!loadingMore) {
                    showEmpty();
                    return;
                }
                // An empty (or null) load-more page moves page back by one, so the next load-more
                // asks for the same page number again.
                page -= 1;
                list = new ArrayList<>();
            }
            // For example, a page-2 result of 3 items sets noMore, while a first page of 7 items
            // does not, because loadingMore is false on a fresh load.
            noMore = list != null && list.size() < 10 && loadingMore;
            // Appends on load-more when a list already exists; otherwise the new page replaces
            // trends outright.
            if (loadingMore && trends != null) {
                trends.addAll(list);
            } else {
                trends = list;
            }
            showContent();
            // 从大图返回时把共享元素映射回被点击的图片
            ActivityCompat.setExitSharedElementCallback(SearchActivity.this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharecElements) {
                    // On return from the image viewer, the callback maps the name of image "index"
                    // (for example "c.jpg" for index 2 of "a.jpg|b.jpg|c.jpg") to the tapped view.
                    // It does so only if that view is still attached two levels up, and then
                    // clears reenterBundle so later exits are not remapped.
                    if (reenterBundle != null && selectedImageView != null) {
                        int index = reenterBundle.getInt("index", 0);
                        sharecElements.clear();
                        names.clear();
                        if (selectedImageView.getParent() != null && selectedImageView.getParent().getParent() != null) {
                            sharecElements.put(trends.get(selectedTrendIndex).getDynamic_img().split("\\|")[index], selectedImageView);
                            reenterBundle = null;
                        }
                    }
                }
            });
            // hasData is false only for a first page under ten items; for example, page 1 with 7
            // items gives false, and page 2 with any count gives true.
            boolean hasData = page != 1 || list.size() >= 10;
            adapter.setTrends(trends, loadingMore, false, hasData, !noMore);
        }
    }

    @Override
    public void onRefresh() {
        searchingImage = false;
        loadTrends(false, false);
    }

    /**
     * 显示空布局
     **/
    private void showEmpty() {
        // Hides the list area and shows the no-search image and text in its place. showContent
        // undoes this.
        recyclerView.setRefreshLayoutVisibility(View.INVISIBLE);
        recyclerView.setEmptyView(R.mipmap.no_search, getString(R.string.no_search));
        // A tap on the empty view comes back through onItemClick as public_empty_view and
        // refreshes.
        recyclerView.setEmptyViewOnClcik(this);
    }


    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    /**
     * 显示内容布局
     **/
    public void showContent() {
        // Called after every non-empty or load-more result to swap the empty view back out.
        recyclerView.setEmptyViewVisibility(View.INVISIBLE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @RxSubscribe(code = 20, observeOnThread = EventThread.MAIN)
    public void camera_permission(String sign) {
        if ("1".equals(sign)) {
            cameraPermitted = true;
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("rxBusCode", 17);
            startActivity(intent);
        } else {
            showPermissionDialog(19, "相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 21, observeOnThread = EventThread.MAIN)
    public void ime_permission(String sign) {
        if ("1".equals(sign)) {
            PermissionUtils.requestPermissions(this, 20, Manifest.permission.CAMERA);
        } else {
            showPermissionDialog(18, "读写手机内部存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 19, observeOnThread = EventThread.MAIN)
    public void cameraFaile(String sign) {
        if (TextUtils.equals("2", sign)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 18, observeOnThread = EventThread.MAIN)
    public void writeFaile(String sign) {
        if (TextUtils.equals("2", sign)) {
            ActivityUtils.openAppSettings(this);
        }
    }


    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        reenterBundle = new Bundle(data.getExtras());
    }

    /**
     * Opens a new confirm dialog only if none is showing, so repeated denials do not stack
     * dialogs; the object data travels with the dialog.
     */
    public void showPermissionDialog(int requestCode, String message, String cancel, String confirm, Object data, boolean canceledOnTouchOutside, int titleVisibility) {
        if (tipDialog == null || !tipDialog.isShowing()) {
            tipDialog = new ConfirmDialog(this, requestCode, message, cancel, confirm, canceledOnTouchOutside);
            tipDialog.setTitleVisibility(titleVisibility);
            tipDialog.setData(data);
            tipDialog.show();
        }
    }

    @RxSubscribe(code = 45, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String sign) {
        if (TextUtils.equals("2", sign)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    /**
     * Downloads start at index 0 of imageUrls, filled from the last clicked trend's images, and
     * that trend's title is copied once the last image is saved. Without a clicked trend there is
     * nothing to download.
     */
    @RxSubscribe(code = 44, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String sign) {
        if ("1".equals(sign)) {
            if (trend == null) {
                return;
            }
            // The list comes from trend.imagesLastFirst(), and the title is passed down so it can
            // be copied after the last image.
            imageUrls = trend.imagesLastFirst();
            downloadImages(0, trend.getDynamic_title());
        } else {
            showPermissionDialog(45, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    /**
     * 微信小程序
     **/
    @RxSubscribe(code = 179, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String json) {
        // Needs a trend clicked earlier on this screen and an installed WeChat. Otherwise it
        // returns, with a toast in the WeChat case.
        if (trend == null) {
            return;
        }
        if (!AppUtils.isWeChatInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // Opens the released mini program at its detail page, passing the current trend's id as
        // dynamicId.
        req.path = "pages/sub/detail/index?dynamicId=" + trend.getId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    @RxSubscribe(code = 17, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> images) {
        showLoading(R.string.loading_hint, true);
        ArrayList<TImage> tImages = TUtils.getTImagesWithImages(images, TImage.FromType.OTHER);
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // The size limit is 200 * 1024 = 204800 and the pixel limit is the larger screen side, for
        // example 2340 on a 1080x2340 screen. enableReserveRaw(true) keeps the original file.
        CompressImageImpl.of(this, new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(width >= height ? width : height).enableReserveRaw(true).create(), tImages, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                hideLoading();
                // Uses the original path when compression produced no path, so a search can still
                // go ahead with the raw photo.
                if (TextUtils.isEmpty(tImages.get(0).getCompressPath())) {
                    keyword = ActivityUtils.encodeImage(tImages.get(0).getOriginalPath());
                } else {
                    keyword = ActivityUtils.encodeImage(tImages.get(0).getCompressPath());
                }
                searchingImage = true;
                // Sets image mode again and starts a fresh page-1 image search, which shows the
                // image loading dialog.
                loadSearchResults(false, false);
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                hideLoading();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshTrend(String keyword) {
        if (searchingImage) {
            loadSearchResults(false, false);
        } else {
            onRefresh();
        }
    }

    /**
     * Byte copy with a 1 KB buffer that stops when read returns 0 or less (-1 at end of file).
     * Errors are printed and not rethrown, so a failed copy leaves a partial or missing file with
     * no signal to the caller.
     */
    public void copyFile(File oldFile, File newFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(oldFile);
            outputStream = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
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

    /**
     * Downloads imageUrls one at a time. Each success or failure calls this method again with
     * index + 1 until the last index. For example, with 3 URLs it runs for 0, 1 and 2, and only
     * index 2 hides loading and, on success, copies the text.
     */
    private void downloadImages(int index, String copyContent) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // Glide's blocking get() runs on the io scheduler and returns a cached file of
                    // the full-size image.
                    File cacheFile = Glide.with(SearchActivity.this).load(imageUrls.get(index)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(cacheFile);
                } catch (Exception e) {
                    runOnUiThread(() -> ToastUtils.show("下载失败,请稍后再试"));
                    hideLoading();
                    e.printStackTrace();
                    // A failed fetch goes to the error consumer, which moves on to the next image.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                // Saves into a "ttcj" folder on external storage, creating it if needed.
                File root = Environment.getExternalStorageDirectory();
                String photoPath;
                File path = new File(root, "ttcj");
                if (!path.exists()) {
                    path.mkdirs();
                }
                // Names the file by current milliseconds, so files saved in quick succession
                // normally get different names.
                photoPath = System.currentTimeMillis() + ".png";
                File savePath = new File(path, photoPath);
                // Asks the media scanner to index the target path so the image can show up in
                // galleries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savePath)));
                copyFile(file, savePath);
                // The last index ends the chain; any earlier index starts the next download from
                // inside this callback.
                if (index == imageUrls.size() - 1) {
                    hideLoading();
                    // This callback runs on a plain new thread, so the toast and dialog are shown on
                    // the main thread.
                    runOnUiThread(() -> {
                        ToastUtils.show("下载成功并复制文字到剪贴板");
                        new ClipboardHelper(SearchActivity.this).show();
                        ClipboardUtils.copy(SearchActivity.this, copyContent);
                    });
                } else {
                    downloadImages(index + 1, copyContent);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed image does not stop the chain. The chain moves on, and only a failure
                // at the last index ends loading without the success toast or copy.
                if (index == imageUrls.size() - 1) {
                    hideLoading();
                } else {
                    downloadImages(index + 1, copyContent);
                }
            }
        });
    }

}
