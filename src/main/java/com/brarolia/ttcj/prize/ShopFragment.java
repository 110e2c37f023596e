/*
 * Shows the shop tab: a pager with one ShopItemFragment page per cached goods class, a search bar,
 * a search-by-photo button and an optional notice strip above the tabs. initData asks for notices,
 * and the result decides whether the strip shows and when the tab container becomes visible. The
 * fragment registers with RxBus in initView, and RxBus drives the rest: permission results,
 * confirm-dialog answers, goods-class loading, tab selection from outside and picked photos. The
 * photo flow runs from a click, through a storage and camera permission check, to PhotoActivity,
 * then photoSelect compresses the image and opens the search dialog.
 */
package com.brarolia.ttcj.prize;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.material.appbar.AppBarLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Agreement;
import com.brarolia.ttcj.bean.Goods;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.database.cache.GoodsCache;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.LoadingDialogFactory;
import com.brarolia.ttcj.dialog.TrendSearchDialog;
import com.brarolia.ttcj.view.pager.TabPagerAdapter;
import com.brarolia.ttcj.view.base.BaseFragment;
import com.brarolia.ttcj.presenter.GoodsPresenter;
import com.brarolia.ttcj.presenter.NoticePresenter;
import com.brarolia.ttcj.presenter.ShopListPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.PhotoActivity;
import com.brarolia.ttcj.ui.activity.SearchActivity;
import com.brarolia.ttcj.ui.activity.UserDetailActivity;
import com.brarolia.ttcj.ui.activity.WebViewActivity2;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

public class ShopFragment extends BaseFragment {

    NoticePresenter noticePresenter;

    XTabLayout tabLayout;

    ViewPager viewPager;

    GoodsPresenter goodsPresenter;

    LinearLayout searchContainer;

    LinearLayout searchLayout;

    RelativeLayout searchImgLayout;

    private List<Goods> goodsList = new ArrayList<>();

    RelativeLayout tabContainer;

    AppBarLayout appBarLayout;

    RelativeLayout adLayout;

    RelativeLayout scLayout;

    TextView adText;

    /**
     * Pager position chosen when the views are built. Only initView reads it.
     */
    int currentPosition = 0;

    /**
     * Request tag for goods-class loading. onDataLoaded compares against it to tell that
     * result from the notice result.
     */
    String goodClassKey = "goodClass";


    List<View> tabViews = new ArrayList<>();

    ShopListPresenter shopPresenter;

    TabPagerAdapter pagerAdapter;

    private boolean cameraGranted = false;

    String noticeTag = "GetNoticeListPresenter";

    String shopTag = "ShopListPresenter";

    private String adTitle;

    private String adId;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initData() {
        // The notice result decides whether the ad strip shows or the tab container is pinned
        // visible; see onDataLoaded and onError.
        noticePresenter = new NoticePresenter(noticeTag,this);
        noticePresenter.getNoticeList();
    }

    private void loadShopList() {
        if (shopPresenter == null){
            shopPresenter = new ShopListPresenter(shopTag,this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "5");
        map.put("class_id", "2");
        map.put("is_new", "1");

        shopPresenter.getShopList(map);
    }

    @Override
    protected void initListener() {
        // The fragment itself is passed as handler, and these views' ids are the cases onItemClick
        // switches on.
        ClickUtils.setOnClick(searchLayout,this);
        ClickUtils.setOnClick(searchImgLayout,this);
        ClickUtils.setOnClick(adLayout,this);

        // ViewPager页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                updateTabStyles(position);
                // Moves the indicator at once with no animation, since the pager has already
                // settled on the page.
                tabLayout.setScrollPosition(position, 0, false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //tablayout tab选中的监听
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabStyles(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabStyles(tab.getPosition());
            }
        });
    }


    /**
     * Restyles every tab view in one pass: the selected one gets the bottom drawable, 14sp bold
     * black text, and all others get no drawable and 13sp plain text in color_40000000. For
     * example, with three tabs and position 1, tab 1 is highlighted and tabs 0 and 2 are reset. A
     * position outside the list leaves every tab in the plain style.
     */
    private void updateTabStyles(int selectedPosition) {

        for (int i = 0; i < tabViews.size(); i++) {
            View tabView = tabViews.get(i);
            if (i == selectedPosition) {
                ((TextView) tabView.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.main_tab_bg);
                ((TextView) tabView.findViewById(R.id.title_tv)).setTextSize(14);
                ((TextView) tabView.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(true);
                // Fake bold is a paint flag, so the view is invalidated to redraw with it.
                tabView.findViewById(R.id.title_tv).invalidate();
                ((TextView) tabView.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.color_000000));
            } else {
                ((TextView) tabView.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ((TextView) tabView.findViewById(R.id.title_tv)).setTextSize(13);
                ((TextView) tabView.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(false);
                tabView.findViewById(R.id.title_tv).invalidate();
                ((TextView) tabView.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.color_40000000));

            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered first, so events posted while the views are built still reach the subscriber
        // methods; onDestroy unregisters.
        RxBus.getDefault().register(this);


        tabLayout = view.findViewById(R.id.activity_type_layout);
        viewPager = view.findViewById(R.id.vp);
        searchContainer = view.findViewById(R.id.search_container_ll);
        searchLayout = view.findViewById(R.id.search_ll);
        searchImgLayout = view.findViewById(R.id.search_img_rl);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        tabContainer = view.findViewById(R.id.tab_rl);
        scLayout = view.findViewById(R.id.sc_rl);

        adText = view.findViewById(R.id.ad_tv);
        adLayout = view.findViewById(R.id.ad_rl);

        // Tabs come from the class list already held in GoodsCache; getGood can load it later if
        // needed.
        goodsList = GoodsCache.getInstance().getGoodsClasses();
        pagerAdapter = new TabPagerAdapter(this, viewPager);

        ShapeUtils.setShape(searchContainer, 0, 0, 4, R.color.color_f4f8ff);

        // Adds one page and one custom tab per class, in list order, so tab i and page i match and
        // tabViews index i is the view updateTabStyles styles for position i.
        for (int i = 0; i < goodsList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("catename", goodsList.get(i).getClass_name());
            // ShopItemFragment reads "goodId" as its class id for the banner and list requests.
            bundle.putString("goodId", goodsList.get(i).getId());
            bundle.putString("goodName", goodsList.get(i).getClass_name());
            bundle.putInt("type", 0);
            bundle.putInt("position", i);
            pagerAdapter.addFragment(ShopItemFragment.class, bundle);
            XTabLayout.Tab tabAt = tabLayout.newTab();
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main_new, null);
            TextView textView = tabView.findViewById(R.id.title_tv);
            tabAt.setCustomView(tabView);
            textView.setText(goodsList.get(i).getClass_name());
            tabLayout.addTab(tabAt);
            tabViews.add(tabView);
        }
        updateTabStyles(0);
        viewPager.setCurrentItem(currentPosition);
        // Keeping as many offscreen pages as there are classes keeps every page alive. ViewPager
        // treats values below 1 as 1, which covers an empty class list.
        viewPager.setOffscreenPageLimit(goodsList.size());

        ShapeUtils.setGradientShape(adLayout, 0, 0, 32, 0, R.color.color_f5e1ff, R.color.color_ebf2ff, R.color.color_ffe3ee, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    public void onDataLoaded(String tag, Object object) {
        // Goods classes loaded through getGood: adds a page and tab per class to what initView
        // built, using the item_tab_main layout and a bundle with only the name and id.
        if (TextUtils.equals(goodClassKey, tag)) {
            goodsList = GoodsCache.getInstance().getGoodsClasses();
            for (int i = 0; i < goodsList.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putString("catename", goodsList.get(i).getClass_name());
                bundle.putString("goodId", goodsList.get(i).getId());
                pagerAdapter.addFragment(ShopItemFragment.class, bundle);
                XTabLayout.Tab tabAt = tabLayout.newTab();
                View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
                TextView textView = tabView.findViewById(R.id.title_tv);
                tabAt.setCustomView(tabView);
                textView.setText(goodsList.get(i).getClass_name());
                tabLayout.addTab(tabAt);
                tabViews.add(tabView);
            }

        } else if (TextUtils.equals(noticeTag, tag)) {
            // Notice result: the first entry supplies both the strip text and the title and id the
            // strip's click opens.
            List<Agreement> agreements = (List<Agreement>) object;
            if (agreements != null && agreements.size() > 0) {
                adTitle = agreements.get(0).getTitle();
                adId = agreements.get(0).getId();
                adText.setText(agreements.get(0).getTitle());
                adLayout.setVisibility(View.VISIBLE);
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                        // verticalOffset is zero or negative as the app bar collapses. With a
                        // 120px strip, an offset of -130 gives 130 ≥ 120 and shows the tab
                        // container, while -50 hides it again.
                        if (Math.abs(verticalOffset) >= adLayout.getHeight()) {
                            tabContainer.setVisibility(View.VISIBLE);
                        } else {
                            tabContainer.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // With no notice, the strip is hidden and the tab container is shown at all times.
                adLayout.setVisibility(View.GONE);
                tabContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onError(String tag, String error, String info) {

        // A failed notice request leaves the same layout as an empty notice list.
        if (TextUtils.equals(noticeTag, tag)) {
            adLayout.setVisibility(View.GONE);
            tabContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, Object object) {
        switch (view.getId()) {
            case R.id.ad_rl:
                Intent itent = new Intent(getActivity(), WebViewActivity2.class);
                // Opens the first notice by the title and id stored in onDataLoaded.
                itent.putExtra("type", 10);
                itent.putExtra("title", adTitle);
                itent.putExtra("id", adId);
                startActivity(itent);
                break;
            case R.id.search_ll:
                ActivityUtils.startActivity(getActivity(), SearchActivity.class, false);
                break;
            case R.id.search_img_rl:
                // Once camera permission has been granted in this fragment, taps skip the
                // permission request and open the picker.
                if (cameraGranted){
                    Intent intent = new Intent(getActivity(), PhotoActivity.class);
                    intent.putExtra("num", 1);
                    intent.putExtra("isSearch", true);
                    // Code 69 is the RxBus code that photoSelect subscribes to.
                    intent.putExtra("rxBusCode", 69);
                    startActivity(intent);
                }else{
                    //检查读取内部存储权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later, images (storage below 33) and camera are asked together
                        // and the result arrives on code 73 directly. Earlier versions answer on 70,
                        // whose handler then asks for the camera on 73.
                        PermissionUtils.request(getActivity(), 73, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.CAMERA");
                    }else{
                        // Result arrives on code 70, handled by ime_permission.
                        PermissionUtils.request(getActivity(), 70, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
                    }
                }
                break;
            // object carries the UserInfo for the tapped row.
            case R.id.rl:
                UserInfo userInfo = (UserInfo) object;
                itent = new Intent(getActivity(), UserDetailActivity.class);
                itent.putExtra("userId", userInfo.getUserId());
                startActivity(itent);
                break;
            default:
                break;
        }
    }

    //检查存储权限成功 在检查相机权限
    @RxSubscribe(code = 70, observeOnThread = EventThread.MAIN)
    public void ime_permission(String value){
        // "1" means storage was granted, so the camera is asked next, and its result goes to
        // camera_permission on 73.
        if ("1".equals(value)){
            PermissionUtils.request(getActivity(), 73, "android.permission.CAMERA");
        }else{
            // The dialog is given request tag 71 and data "2". The code 71 handler opens app
            // settings when it receives "2".
            showConfirmDialog(71,"读写手机内部存储权限被拒绝,是否去设置",getString(R.string.dialog_cancel),getString(R.string.admin_setting),"2",true);
        }
    }


    //检查相机权限成功
    @RxSubscribe(code = 73, observeOnThread = EventThread.MAIN)
    public void camera_permission(String value){
        if ("1".equals(value)){
            // Remembered so later photo-search taps skip the permission request.
            cameraGranted = true;
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("isSearch", true);
            intent.putExtra("rxBusCode", 69);
            startActivity(intent);
        }else {
            showConfirmDialog(72,"相机权限被拒绝,是否去设置",getString(R.string.dialog_cancel),getString(R.string.admin_setting),"2",true);
        }
    }

    //检查存储拒绝后去设置
    @RxSubscribe(code = 71, observeOnThread = EventThread.MAIN)
    public void writeFaile(String value){
        // Only the value "2", the data attached to the storage-denied dialog, opens settings.
        if (TextUtils.equals("2",value)){
            ActivityUtils.openAppSettings(getActivity());
        }
    }

    //检查相机拒绝后去设置
    @RxSubscribe(code = 72, observeOnThread = EventThread.MAIN)
    public void cameraFaile(String value){
        // Same as writeFaile, for the camera-denied dialog on tag 72.
        if (TextUtils.equals("2",value)){
            ActivityUtils.openAppSettings(getActivity());
        }
    }

    /**
     * One loading dialog at a time. It is created lazily and cleared by dismissLoading.
     */
    private Dialog loadingDialog;

    public void showLoading(final int resId, boolean cancelable) {
        // A detached fragment has no activity to build or show a dialog on.
        if (!isAdded()) {
            return;
        }
        // resId and cancelable only take effect when the dialog is created. A call while one
        // exists just shows the existing one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getActivity(), resId, cancelable);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog == null) {
            return;
        }
        try {
            loadingDialog.dismiss();
            // Nulling the field makes the next showLoading build a new dialog with its own text.
            loadingDialog = null;
        } catch (Throwable e) {
        }
    }

    private ConfirmDialog commonDialog;

    public void showConfirmDialog(int requestTag, String title, String cancel, String confirm, Object data, boolean isCancelable) {
        // A new dialog is built only when none is showing, so a request made while one is open is
        // dropped.
        if (commonDialog == null || !commonDialog.isDialogShowing()) {
            commonDialog = new ConfirmDialog(getActivity(), requestTag, title, cancel, confirm, isCancelable);
            commonDialog.setData(data);
            commonDialog.showDialog();
        }
    }


    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void getGood(String url) {
        // The flag is read with false as default. Goods classes are fetched only while it is not
        // true, and the result comes back in onDataLoaded under goodClassKey.
        Boolean getShopSuccess = (Boolean) SpUtils.get("KEY_GET_GOOD_SUCCESS", Boolean.FALSE);
        if (!getShopSuccess) {
            goodsPresenter = new GoodsPresenter(goodClassKey, this);
            goodsPresenter.getGoodClasses();
        }

    }

    /**
     * Lets other screens switch tabs: pager, indicator and styles are moved together, as in the
     * page-change listener.
     */
    @RxSubscribe(code = 84, observeOnThread = EventThread.MAIN)
    public void selectTab(int position) {
        viewPager.setCurrentItem(position);
        tabLayout.setScrollPosition(position, 0, false);
        updateTabStyles(position);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    private String imagePath;

    @RxSubscribe(code = 69, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> list) {
        // Non-cancelable, so the user waits for compression to finish.
        showLoading(R.string.search_img_loading_hint, false);
        final ArrayList<TImage> images = TUtils.getTImagesWithImages(list, TImage.FromType.OTHER);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // The longer screen side caps the image size. On a 1080×2340 screen the cap is 2340
        // pixels, with a size limit of 200×1024 = 204800 bytes.
        int uploadWidth = screenWidth < screenHeight ? screenHeight : screenWidth;
        CompressConfig config = new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(uploadWidth).enableReserveRaw(true).create();

        CompressImageImpl.of(getActivity(), config, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> compressedImages) {
                dismissLoading();
                // Only the first image is used. If no compressed path is set, the original file is
                // encoded instead.
                if (TextUtils.isEmpty(images.get(0).getCompressPath())) {
                    imagePath = ActivityUtils.encodeImage(images.get(0).getOriginalPath());
                } else {
                    imagePath = ActivityUtils.encodeImage(images.get(0).getCompressPath());
                }
                // The encoded image is passed to the search dialog, which runs the photo search.
                TrendSearchDialog trendSearchDialog = new TrendSearchDialog(getActivity(), false, "", imagePath);
                trendSearchDialog.showSearchDialog();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> compressedImages, String msg) {
                dismissLoading();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();
    }

}
