/*
 * Displays one trend whose id arrives as the "trendId" intent extra. initView binds the views,
 * initData registers on RxBus and asks TrendDetailPresenter to load the trend, and onDataLoaded
 * fills the banner, photo list, badges, seller info and favourite button once the trend arrives.
 * Taps go through onItemClick, which switches on the view id; most branches return early while the
 * trend field is still null. Presenter responses are told apart by the tag string each presenter
 * was built with, so trendTag and favoritesTag must stay distinct. Returning from the full-screen
 * image viewer fills reenterBundle, which the exit shared-element callback reads once and then
 * clears.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.ShareInfoBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.adapter.TrendPhotoAdapter;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactCopyDialog;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.dialog.RightsDialog;
import com.brarolia.ttcj.presenter.AttentionPresenter;
import com.brarolia.ttcj.presenter.FavoritesPresenter;
import com.brarolia.ttcj.presenter.TrendDetailPresenter;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ShareHelper;
import com.brarolia.ttcj.util.ShareHelper2;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.StatusBarUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.Banner;
import com.brarolia.ttcj.ui.widget.BannerClickListener;
import com.brarolia.ttcj.ui.widget.ViewPagerLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*动态详情*/
public class TrendDetailActivity extends BaseActivity2 {
    Banner banner;
    TextView photoNumTv;
    ImageView titleBackIv;
    RecyclerView photoRv;
    LinearLayout tuwenLl;
    private int selectedPosition;
    /**
     * Extras handed back by the image viewer on return; the exit shared-element callback reads its
     * "index" and sets it back to null.
     */
    private Bundle reenterBundle;
    /**
     * Banner page view that was last tapped; it is the shared element for the opening transition
     * and is mapped again on return.
     */
    private View sharedView;
    ImageView copyGoodNumIv;
    AppBarLayout appBarLayout;
    private RelativeLayout headRl;
    private TextView titleTv;
    View headLine;
    ImageView vipIconIv;
    ImageView authIv;
    ImageView titleShareIv;
    TextView timeTv;
    TextView goodNumTv;
    ImageView headIv;
    TextView nameTv;
    TextView signTv;
    ImageView collectEnterIv;
    TextView shopTv;
    TextView shareWxTv;
    TextView collectTv;
    TextView contactTv;
    TextView contentTv;
    RelativeLayout userRl;
    LinearLayout quanyiLl;
    ImageView quanyiIv;
    ImageView supportIv;
    private ShareHelper2 shareHelper;
    /**
     * Null until the detail response arrives, which is why the click and long-press handlers check
     * it first.
     */
    private Trend trend;
    TrendDetailPresenter trendPresenter;
    /**
     * Presenters are built with these tags, and onDataLoaded compares the incoming TAG against
     * them to route each response.
     */
    String trendTag = "TrendDetailPresenter";
    private String trendId;
    FavoritesPresenter favoritesPresenter;
    String favoritesTag = "DynamicFavoritesPresenter";
    /**
     * Mirrors whether the trend's is_favorites is nonzero; it is flipped after each successful
     * favourite toggle, whether that comes from the presenter or from bus event 30.
     */
    private boolean favorited;
    private ConfirmDialog shareDialog;
    AttentionPresenter attentionPresenter;
    String attentionTag = "AttentionPresenter";
    TrendPhotoAdapter photoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trend_detail;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        banner = findViewById(R.id.banner);
        photoNumTv = findViewById(R.id.activity_user_detail_photo_num);
        ShapeUtils.setShape(photoNumTv, 0, 0, 23, R.color.color_50000000);
        titleBackIv = findViewById(R.id.title_back_iv);
        photoRv = findViewById(R.id.photo_rv);
        tuwenLl = findViewById(R.id.tuwen_ll);
        copyGoodNumIv = findViewById(R.id.copy_good_num_iv);
        appBarLayout = findViewById(R.id.app_bar_layout);
        headRl = findViewById(R.id.head_rl);
        titleTv = findViewById(R.id.title);
        headLine = findViewById(R.id.head_line);
        vipIconIv = findViewById(R.id.vip_icon);
        authIv = findViewById(R.id.auth_tv);
        titleShareIv = findViewById(R.id.title_share_tv);
        timeTv = findViewById(R.id.time_tv);
        goodNumTv = findViewById(R.id.good_num_tv);
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        signTv = findViewById(R.id.sign_tv);
        collectEnterIv = findViewById(R.id.collect_enter);
        shopTv = findViewById(R.id.shop_tv);
        shareWxTv = findViewById(R.id.share_wx_tv);
        collectTv = findViewById(R.id.collect_tv);
        contactTv = findViewById(R.id.contact_tv);
        contentTv = findViewById(R.id.content_tv);
        userRl = findViewById(R.id.user_rl);
        // On this one channel the signature line is hidden; every other channel shows it.
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            signTv.setVisibility(View.GONE);
        } else {
            signTv.setVisibility(View.VISIBLE);
        }
        // The WeChat share button appears only once a WeChat app id has been stored under
        // KEY_WX_APP_ID; a missing or empty value hides it.
        if (TextUtils.isEmpty((String) SpUtils.get("KEY_WX_APP_ID", ""))) {
            shareWxTv.setVisibility(View.GONE);
        } else {
            shareWxTv.setVisibility(View.VISIBLE);
        }
        quanyiLl = findViewById(R.id.quanyi_ll);
        quanyiIv = findViewById(R.id.quanyi_2_tv);
        supportIv = findViewById(R.id.surpport_tv);
        // The banner is made exactly one screen tall, and that height is the scroll distance at
        // which the header switches to its opaque style in initListener.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight();
        banner.setLayoutParams(layoutParams);
        ShapeUtils.setShape(contactTv, 0, 0, 0, R.color.color_000000);
        photoAdapter = new TrendPhotoAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        photoRv.setHasFixedSize(true);
        photoRv.setLayoutManager(layoutManager);
        photoRv.setAdapter(photoAdapter);
    }

    /**
     * Runs when the image viewer returns with a transition; the extras are copied so the exit
     * callback can later read the index of the image being returned to.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        reenterBundle = new Bundle(data.getExtras());
    }

    /**
     * Registers on RxBus, which onDestroy undoes, and then starts the detail load for the id from
     * the intent.
     */
    @Override
    public void initData() {
        attentionPresenter = new AttentionPresenter(attentionTag, this);
        RxBus.getDefault().register(this);
        trendId = getIntent().getStringExtra("trendId");
        trendPresenter = new TrendDetailPresenter(trendTag, this);
        // The result is handled in onDataLoaded when its TAG equals trendTag.
        trendPresenter.loadDetail(trendId);
    }

    @Override
    public void initListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Header style follows how far the app bar has collapsed. With a 2000 px tall
                // banner, an offset of -2000 gives abs 2000 >= 2000, so the header turns white
                // with a title and divider. An offset of -1999 keeps it transparent with the light
                // icons.
                int abs = Math.abs(verticalOffset);
                if (abs >= banner.getHeight()) {
                    headRl.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                    titleBackIv.setImageResource(R.mipmap.back_title);
                    titleShareIv.setImageResource(R.mipmap.user_title_share);
                    titleTv.setVisibility(View.VISIBLE);
                    headLine.setVisibility(View.VISIBLE);
                } else {
                    headRl.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                    titleBackIv.setImageResource(R.mipmap.trend_detail_back);
                    titleShareIv.setImageResource(R.mipmap.trend_detail_share);
                    titleTv.setVisibility(View.GONE);
                    headLine.setVisibility(View.INVISIBLE);
                    // Dark status bar mode is set only in the transparent branch, while the header
                    // floats over the image.
                    StatusBarUtils.setDarkMode(TrendDetailActivity.this);
                }
            }
        });
        // All these views share onItemClick as their tap handler; the attention button is looked
        // up here because no field holds it.
        ClickUtils.setOnClick(titleBackIv, this);
        ClickUtils.setOnClick(titleShareIv, this);
        ClickUtils.setOnClick(shopTv, this);
        ClickUtils.setOnClick(shareWxTv, this);
        ClickUtils.setOnClick(contactTv, this);
        ClickUtils.setOnClick(collectTv, this);
        ClickUtils.setOnClick(collectEnterIv, this);
        ClickUtils.setOnClick(userRl, this);
        ClickUtils.setOnClick(copyGoodNumIv, this);
        ClickUtils.setOnClick(goodNumTv, this);
        ClickUtils.setOnClick(nameTv, this);
        ClickUtils.setOnClick(signTv, this);
        ClickUtils.setOnClick(quanyiIv, this);
        ClickUtils.setOnClick(supportIv, this);
        ClickUtils.setOnClick(authIv, this);
        ClickUtils.setOnClick(findViewById(R.id.attention_tv), this);
        // Long-press copies the goods number with a tip. Returning false leaves the long press
        // unconsumed, so the view's own click handling can still run when the finger lifts.
        goodNumTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (trend == null) {
                    return false;
                }
                ActivityUtils.copyWithTip(TrendDetailActivity.this, trend.getDynamic_number(), "商品编号复制成功", v);
                return false;
            }
        });
        nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (trend == null) {
                    return false;
                }
                // The remark name is preferred over the nickname, matching what onDataLoaded puts
                // in nameTv.
                if (TextUtils.isEmpty(trend.getRemark_name())) {
                    ActivityUtils.copyWithTip(TrendDetailActivity.this, trend.getNickname(), "商家名称复制成功", v);
                } else {
                    ActivityUtils.copyWithTip(TrendDetailActivity.this, trend.getRemark_name(), "商家名称复制成功", v);
                }
                return false;
            }
        });
        signTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (trend == null) {
                    return false;
                }
                ActivityUtils.copyWithTip(TrendDetailActivity.this, trend.getSign(), "签名复制成功", v);
                return false;
            }
        });
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (trend == null) {
                    return false;
                }
                ActivityUtils.copyWithTip(TrendDetailActivity.this, trend.getDynamic_title(), "文字复制成功", v);
                return false;
            }
        });
    }

    /**
     * Single dispatcher for every view registered in initListener. The shop button, user row, name
     * and signature all lead to the same user page.
     */
    @Override
    public void onItemClick(View v, Object object) {
        int vId = v.getId();
        if (vId == R.id.title_back_iv) {
            finish();
        } else if (vId == R.id.attention_tv) {
            if (trend == null) {
                return;
            }
            attentionPresenter.attention(trend.getUser_id());
        } else if (vId == R.id.copy_good_num_iv) {
            if (trend == null) {
                return;
            }
            ToastUtils.show("商品编号复制成功");
            ClipboardUtils.copy(this, "" + trend.getDynamic_number());
        } else if (vId == R.id.good_num_tv) {
            if (trend == null) {
                return;
            }
            ToastUtils.show("商品编号复制成功");
            ClipboardUtils.copy(this, "" + trend.getDynamic_number());
        } else if (vId == R.id.contact_tv) {
            if (trend == null) {
                return;
            }
            // Contact routing depends on the channel. On the first channel, non-members are sent
            // to VipCenterActivity. Members whose own user id equals the stored SPECIAL_ID_NUM
            // open ChatActivity, and other members get ContactDialog. On the second channel, chat
            // opens only when the app's version name equals the stored VERSION_SERVICE. Every
            // other channel always shows ContactDialog.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {//oppo
                if (AMTApplication.getCurrentUser().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent1 = new Intent(this, ChatActivity.class);
                        intent1.putExtra("name", trend.getNickname());
                        intent1.putExtra("userId", trend.getUser_id());
                        startActivity(intent1);
                    } else {
                        new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq()).show();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                String versionName = ScreenUtils.getVersionName(this);
                String versionService = (String) SpUtils.get("VERSION_SERVICE", "");
                if (TextUtils.equals(versionName, versionService)) {
                    Intent intent1 = new Intent(this, ChatActivity.class);
                    intent1.putExtra("name", trend.getNickname());
                    intent1.putExtra("userId", trend.getUser_id());
                    startActivity(intent1);
                } else {
                    new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq()).show();
                }
            } else {
                new ContactDialog(this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq()).show();
            }
        } else if (vId == R.id.collect_tv) {
            if (trend == null) {
                return;
            }
            // The favourites presenter is created on the first tap only and then reused; its
            // response comes back under favoritesTag.
            if (favoritesPresenter == null) {
                favoritesPresenter = new FavoritesPresenter(favoritesTag, this);
            }
            favoritesPresenter.collect(trend.getId(), "");
        } else if (vId == R.id.shop_tv || vId == R.id.user_rl || vId == R.id.name_tv || vId == R.id.sign_tv) {
            if (trend == null) {
                return;
            }
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("userId", trend.getUser_id());
            startActivity(intent);
        } else if (vId == R.id.share_wx_tv) {
            if (trend == null) {
                return;
            }

            if (!AppUtils.isWxInstalled(this)) {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }

            // Captures the current window through the root view's drawing cache and scales it to
            // the root view's width and height, so the shared bitmap is a screenshot of this page.
            int width = getWindow().getDecorView().getRootView().getWidth();
            int height = getWindow().getDecorView().getRootView().getHeight();
            Bitmap originalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            originalBitmap = Bitmap.createScaledBitmap(rootView.getDrawingCache(), width, height, true);
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            // dynamic_img is a pipe-separated list, and only its first entry is shared. For
            // example, "a.jpg|b.jpg" gives "a.jpg".
            shareInfoBean.share_img = trend.getDynamic_img().split("\\|")[0];
            shareInfoBean.share_intr = trend.getDynamic_title();
            shareInfoBean.share_title = trend.getNickname();
            shareInfoBean.share_url = "http://www.baidu.com";
            shareInfoBean.share_bitmap = originalBitmap;
            shareInfoBean.trendId = trend.getId();

            shareToWeChat(shareInfoBean);
        } else if (vId == R.id.surpport_tv) {
            // The guarantee dialog text comes from KEY_DANBAO_CONTENT and needs no trend, so this
            // branch has no null check.
            RightsDialog rightsDialog = new RightsDialog(this, (String) SpUtils.get("KEY_DANBAO_CONTENT", ""));
            rightsDialog.show();
        } else if (vId == R.id.quanyi_2_tv) {
            if (trend == null) {
                return;
            }
            // Each of the three fixed rights labels maps to its own stored text key; any other
            // content value shows no dialog.
            if (TextUtils.equals("7天无理由退换", trend.getContent())) {
                RightsDialog rightsDialog = new RightsDialog(this, (String) SpUtils.get("KEY_SEVEN_CONTENT", ""));
                rightsDialog.show();
            } else if (TextUtils.equals("支持换码", trend.getContent())) {
                RightsDialog rightsDialog = new RightsDialog(this, (String) SpUtils.get("KEY_HUANMA_CONTENT", ""));
                rightsDialog.show();
            } else if (TextUtils.equals("支持换款", trend.getContent())) {
                RightsDialog rightsDialog = new RightsDialog(this, (String) SpUtils.get("KEY_HUANKUAN_CONTENT", ""));
                rightsDialog.show();
            }
        } else if (vId == R.id.auth_tv) {
            if (trend == null) {
                return;
            }
            ContactCopyDialog copyDialog = new ContactCopyDialog(this, null, trend);
            copyDialog.showDialog();
        }
    }

    /**
     * Creates the share helper on first use and reuses it for later shares.
     */
    private void shareToWeChat(ShareInfoBean shareInfoBean) {
        if (shareHelper == null) {
            shareHelper = ShareHelper.create(this);
        }
        shareHelper.share(shareInfoBean.share_title, shareInfoBean.share_intr, shareInfoBean.share_url, shareInfoBean.share_bitmap,shareInfoBean.trendId);
    }

    /**
     * Builds a new dialog only when none exists or the previous one has been closed, so a call
     * made while one is visible is ignored.
     */
    public void showShareDialog(int type, String title, String hintText, String okText, Object object
            , boolean canceledOnTouchOutside, int titleVisibility) {
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new ConfirmDialog(this, type, title, hintText, okText, canceledOnTouchOutside);
            shareDialog.setData(object);
            shareDialog.setTitleVisibility(titleVisibility);
            shareDialog.show();
        }
    }

    /**
     * TAG is ignored, so every presenter shares the same loading indicator.
     */
    @Override
    public void showLoading(String TAG) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onError(String TAG, String errCode, String errMsg) {
        ToastUtils.show(errMsg);
    }

    @Override
    public void hideLoading(String TAG) {
        hideLoading();
    }

    @Override
    public void onDataLoaded(String TAG, Object data) {
        if (TextUtils.equals(TAG, trendTag)) {
            // Stored first because the handlers and the callbacks set up below all read trend
            // later.
            trend = (Trend) data;
            titleTv.setText(trend.getNickname());
             /*头像vip标识*/
            ImageLoader.get().load(vipIconIv, trend.getImg_url(), 0);

            // An empty rights label hides the badge. Otherwise one of three stored images is
            // loaded at 104 or 74 dp wide, and an unmatched label leaves the badge visible with no
            // image loaded.
            if (TextUtils.isEmpty(trend.getContent())) {
                quanyiIv.setVisibility(View.GONE);
            } else {
                quanyiIv.setVisibility(View.VISIBLE);
                if (TextUtils.equals("7天无理由退换", trend.getContent())) {
                    loadRightsImage("KEY_SEVEN_IMG", 104);
                } else if (TextUtils.equals("支持换码", trend.getContent())) {
                    loadRightsImage("KEY_HUANMA_IMG", 74);
                } else if (TextUtils.equals("支持换款", trend.getContent())) {
                    loadRightsImage("KEY_HUANKUAN_IMG", 74);
                }
            }
            // guarantee_status is compared as the string "1", while pass_status below is compared
            // as the int 2.
            if (TextUtils.equals("1", trend.getGuarantee_status())) {
                ImageLoader.get().load(supportIv, (String) SpUtils.get("KEY_DANBAO_IMG", ""), 0);
                supportIv.setVisibility(View.VISIBLE);
            } else {
                supportIv.setVisibility(View.GONE);
            }

            if (trend.getPass_status() == 2) {
                ImageLoader.get().load(authIv, (String) SpUtils.get("KEY_AUTH_IMG", ""), 0);
                authIv.setVisibility(View.VISIBLE);
            } else {
                authIv.setVisibility(View.GONE);
            }


            // 接收元素共享后的回调
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle != null) {
                        // 获取返回时position位置
                        int positionIndex = reenterBundle.getInt("index", 0);

                        // 每次动作都要先清空集合再添加
                        sharedElements.clear();
                        names.clear();

                        // 重新定义元素
                        String[] split = trend.getDynamic_img().split("\\|");
                        // The transition name is the image URL, the same name used when the viewer
                        // was opened. With images "a|b|c" and index 2, "c" is mapped to
                        // sharedView.
                        String imgPath = split[positionIndex];
                        sharedElements.put(imgPath, sharedView);

                        // Cleared so that later transitions, without a fresh reenter, keep the
                        // default mapping.
                        reenterBundle = null;
                    }
                }
            });

            String imgs = trend.getDynamic_img();
            // Pipe-separated URLs; for example, "a|b|c" gives three entries.
            final String[] imageUrls = imgs.split("\\|");
            if (imageUrls.length <= 0) {
                photoRv.setVisibility(View.GONE);
                tuwenLl.setVisibility(View.GONE);
            } else {
                photoRv.setVisibility(View.VISIBLE);
                tuwenLl.setVisibility(View.VISIBLE);
                List<String> imgList = Arrays.asList(imageUrls);
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to
                // allow the trailing add below.
                List<String> arrayList = new ArrayList<>(imgList);
                // An empty string is appended to the photo list in most cases; for example, three
                // URLs become a list of four ending with "". On the first two channels checked, a
                // stored flag of 0 appends it only when isOlderVersion(current, service) is true,
                // and a nonzero flag always appends it. Every other channel always appends it.
                if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
                    int adIsHuawei = (int) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0);
                    if (adIsHuawei == 0) {
                        // Compared part by part, so "1.2.3" is below "1.2.10"; no stored service
                        // version (empty) is never above it.
                        String versionName = ScreenUtils.getVersionName(this);
                        String serviceVersion = (String) SpUtils.get("KEY_SERVICE_VERSION", "");
                        if (ScreenUtils.isOlderVersion(versionName, serviceVersion)) {
                            arrayList.add("");
                            photoAdapter.setPhotos(arrayList);
                        } else {
                            photoAdapter.setPhotos(arrayList);
                        }
                    } else {
                        arrayList.add("");
                        photoAdapter.setPhotos(arrayList);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    int adIsOppo = (int) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0);
                    if (adIsOppo == 0) {
                        String versionName = ScreenUtils.getVersionName(this);
                        String serviceVersion = (String) SpUtils.get("KEY_SERVICE_VERSION", "");
                        if (ScreenUtils.isOlderVersion(versionName, serviceVersion)) {
                            arrayList.add("");
                            photoAdapter.setPhotos(arrayList);
                        } else {
                            photoAdapter.setPhotos(arrayList);
                        }
                    } else {
                        arrayList.add("");
                        photoAdapter.setPhotos(arrayList);
                    }
                } else {
                    arrayList.add("");
                    photoAdapter.setPhotos(arrayList);
                }
            }

            // The counter starts at the first image, for example "1/3" for three URLs.
            photoNumTv.setText("1/" + imageUrls.length);

            final List<String> strings = new ArrayList<>();
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With three images, positions 1 to 3 show "1/3" to "3/3"; positions 0 and 4
                    // leave the text unchanged.
                    if (position <= imageUrls.length && position > 0) {
                        photoNumTv.setText(position + "/" + imageUrls.length);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // strings ends up as a copy of imageUrls, in order, and becomes the banner's image
            // list.
            for (int i = 0; i < imageUrls.length; i++) {
                strings.add(imageUrls[i]);
                banner.setOnBannerClickListener(new BannerClickListener() {
                    @Override
                    public void onBannerClick(final View view, final int position) {
                        selectedPosition = position;
                        sharedView = view;
                        Intent intent = new Intent(TrendDetailActivity.this, TouchImageViewActivity.class);
                        intent.putExtra("images", trend.getDynamic_img());
                        intent.putExtra("position", position);
                        intent.putExtra("trend", trend);
                        ActivityOptionsCompat activityOptionsCompat =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(TrendDetailActivity.this, view, trend.getDynamic_img().split("\\|")[position]);

                        ContextCompat.startActivity(TrendDetailActivity.this, intent, activityOptionsCompat.toBundle());
                    }
                });
            }
            // Auto-play advances every 3000 ms; start() must come after the images and loader are
            // set.
            banner.setBannerStyle(Banner.NOT_INDICATOR);
            banner.setImageLoader(new ViewPagerLoad());
            banner.setImages(strings);
            banner.setAutoPlay(true);
            banner.setDelayTime(3000);

            banner.start();

            // Any nonzero is_favorites counts as favourited.
            favorited = trend.getIs_favorites() != 0;
            if (favorited) {
                setCollectButton("已收藏", R.color.color_98a6bf, R.mipmap.icon_sc_press);
            } else {
                setCollectButton("收藏", R.color.color_323b4f, R.mipmap.icon_sc);
            }
            // The prefix "商品编号：" is five characters, so the span covering 0 to 5 colours only the
            // label. For number "A1", the text is seven characters and only the first five are
            // tinted.
            SpannableString goodNumSpannable = new SpannableString("商品编号：" + trend.getDynamic_number());
            goodNumSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4c6fbb)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            goodNumTv.setText(goodNumSpannable);

            if (TextUtils.isEmpty(trend.getRemark_name())) {
                nameTv.setText(trend.getNickname());
            } else {
                nameTv.setText(trend.getRemark_name());
            }

            contentTv.setText(trend.getDynamic_title());
            timeTv.setText(trend.getRefresh_time());
            signTv.setText(trend.getSign());

            ImageLoader.get().loadRoundImage(headIv, trend.getHead_img(), 0, 4);
        } else if (TextUtils.equals(favoritesTag, TAG)) {
            RxBus.getDefault().post(35, "");
            if (!favorited) {
                trend.setIs_favorites(1);
                ToastUtils.show("收藏成功");
                setCollectButton("已收藏", R.color.color_98a6bf, R.mipmap.icon_sc_press);
            } else {
                trend.setIs_favorites(0);
                ToastUtils.show("取消收藏成功");
                setCollectButton("收藏", R.color.color_323b4f, R.mipmap.icon_sc);
            }
            // Flipped last so that the branch above reflects the state the tap acted on.
            favorited = !favorited;
        }
    }

    /**
     * The icon is placed as the top compound drawable, above the label.
     */
    private void setCollectButton(String text, int resId, int iconId) {
        collectTv.setText(text);
        collectTv.setTextColor(ActivityUtils.getColor(resId));
        collectTv.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }

    /**
     * Pairs with the register call in initData, so bus events stop reaching this page once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Bus event 173 opens the released mini program's detail page for this trend.
     */
    @RxSubscribe(code = 173, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String content) {
        if (trend == null) {
            return;
        }

        // Returns with a hint when WeChat is not installed, before any SDK call is made.
        if (!AppUtils.isWxInstalled(this)){
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        // The trend id is passed as the dynamicId query parameter; for example, id 42 gives
        // "pages/sub/detail/index?dynamicId=42".
        req.path = "pages/sub/detail/index?dynamicId=" + trend.getId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    /**
     * Bus event 30 applies the same flip as a successful favourite response, keeping favorited,
     * is_favorites and the button in step.
     */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String content) {
        if (!favorited) {
            trend.setIs_favorites(1);
            ToastUtils.show("收藏成功");
            setCollectButton("已收藏", R.color.color_98a6bf, R.mipmap.icon_sc_press);
        } else {
            trend.setIs_favorites(0);
            ToastUtils.show("取消收藏成功");
            setCollectButton("收藏", R.color.color_323b4f, R.mipmap.icon_sc);
        }
        favorited = !favorited;
    }

    /**
     * Loads the rights badge image from the URL stored under the given key. The badge gets a fixed
     * 22 dp height, the given width in dp and an 8 dp right margin; width 104 gives
     * ScreenUtils.dp2px(104) px.
     */
    private void loadRightsImage(String defaultUrlKey, int width) {
        String url = (String) SpUtils.get(defaultUrlKey, "");
        ImageLoader.get().load(quanyiIv, url, 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) quanyiIv.getLayoutParams();
        layoutParams.setMargins(0, 0, ScreenUtils.dp2px(8), 0);
        layoutParams.height = ScreenUtils.dp2px(22);
        layoutParams.width = ScreenUtils.dp2px(width);
        quanyiIv.setLayoutParams(layoutParams);
    }
}
