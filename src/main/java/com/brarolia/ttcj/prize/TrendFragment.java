/*
 * Shows a collapsing header with a search bar and a 5-column row of new goods, above a tabbed
 * pager that has one ShopTrendFragment page per cached goods class. initView binds the views,
 * builds matching pages, tabs and tabViews entries in the same order, styles tab 0 and requests
 * the new goods; onDataLoaded then routes each presenter result by its tag. Image search chains
 * through RxBus events: a tap either opens PhotoActivity or requests permissions, the answers on
 * codes 65 and 68 continue the chain, and the picked image returns on code 64 to be compressed,
 * encoded and opened in a TrendSearchDialog. The fragment registers with RxBus in initView and
 * unregisters in onDestroy.
 */
package com.brarolia.ttcj.prize;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.material.appbar.AppBarLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Goods;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.database.cache.GoodsCache;
import com.brarolia.ttcj.presenter.GoodsPresenter;
import com.brarolia.ttcj.presenter.ShopListPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.PhotoActivity;
import com.brarolia.ttcj.ui.activity.SearchActivity;
import com.brarolia.ttcj.ui.activity.UserDetailActivity;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.adapter.NewGoodsAdapter;
import com.brarolia.ttcj.view.base.BaseFragment;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.LoadingDialogFactory;
import com.brarolia.ttcj.dialog.TrendSearchDialog;
import com.brarolia.ttcj.view.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

public class TrendFragment extends BaseFragment {
    XTabLayout categoryTabLayout;
    ViewPager contentViewPager;

    TabPagerAdapter tabPagerAdapter;
    LinearLayout searchContainer;
    LinearLayout searchLayout;
    RelativeLayout searchImageLayout;

    AppBarLayout appBarLayout;
    RelativeLayout tabContainer;
    RelativeLayout scrollContainer;

    ImageView newEntryImage;
    RecyclerView newGoodsRecycler;

    NewGoodsAdapter newGoodsAdapter;
    /**
     * Index i here must match tab position i and pager page i, because updateTabStyles styles tabs
     * by that index alone.
     */
    List<View> tabViews = new ArrayList<>();

    private String compressedPath;
    private ConfirmDialog confirmDialog;
    private Dialog loadingDialog;
    /**
     * Starts false, so the first image-search tap after the fragment is created always goes
     * through a permission request; only camera_permission sets it to true.
     */
    private boolean cameraGranted = false;
    /*分类*/
    private List<Goods> goodClasses = new ArrayList<>();
    /**
     * The same string names the GoodsPresenter when it is created and identifies that presenter's
     * result in onDataLoaded.
     */
    String goodClassKey = "goodClass";
    ShopListPresenter shopListPresenter;
    /**
     * Tag of the ShopListPresenter, matched in onDataLoaded to tell the new-goods result apart
     * from the class result.
     */
    String presenterTag = "ShopListPresenter";
    GoodsPresenter goodsPresenter;
    /**
     * Read only in initView to choose the page shown first.
     */
    int currentTab=0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trend;
    }

    @Override
    protected void initData() {

    }


    /**
     * Asks for the first page of 5 new items, which fills exactly one row of the 5-column grid set
     * up in initView.
     */
    private void loadNewGoods() {
        // Created once and reused, so a refresh through code 271 sends a new request on the same
        // presenter.
        if (shopListPresenter == null) {
            shopListPresenter = new ShopListPresenter(presenterTag, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "5");
        map.put("class_id", "2");
        map.put("is_new", "1");
        shopListPresenter.loadShops(map);
    }

    /**
     * Walks every stored tab view: the selected one gets the bottom drawable, 14sp bold black
     * text, and every other one gets no drawable and 13sp regular faded text. With 4 tabs and
     * selectedIndex 2, tabs 0, 1 and 3 are reset and tab 2 is highlighted. An index outside the
     * list leaves every tab unselected, and an empty list does nothing.
     */
    private void updateTabStyles(int selectedIndex) {
        for (int i = 0; i < tabViews.size(); i++) {
            View tabView = tabViews.get(i);
            if (i == selectedIndex) {
                //选中
                ((TextView) tabView.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.main_tab_bg);
                ((TextView) tabView.findViewById(R.id.title_tv)).setTextSize(14);
                ((TextView) tabView.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(true);
                // Changing the Paint's fake-bold flag directly does not redraw the view, so
                // invalidate forces the bold change to appear.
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
    public void onItemClick(View view, Object o) {
        // The listener receives the clicked view and an optional item. The id decides the action,
        // and only the rl case reads the item.
        switch (view.getId()) {
            case R.id.search_ll:
                ActivityUtils.startActivity(getActivity(), SearchActivity.class,false);
                break;
            case R.id.search_img_rl:
                // Once permission has been granted in this fragment, a tap goes straight to the
                // picker without asking again.
                if (cameraGranted) {
                    Intent intent = new Intent(getActivity(), PhotoActivity.class);
                    intent.putExtra("num", 1);
                    intent.putExtra("isSearch", true);
                    // photoSelect subscribes to code 64, so the images picked in PhotoActivity
                    // come back to this fragment.
                    intent.putExtra("rxBusCode", 64);
                    startActivity(intent);
                } else {
                    // Below Android Q storage is asked first (answer on 65); from Q on images (storage
                    // below 33) and camera together, answered on 68.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        PermissionUtils.requestPermissions(getActivity(), 65, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    } else {
                        PermissionUtils.requestPermissions(getActivity(), 68, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    }
                }
                break;
            case R.id.rl:
                // For rl clicks the item is assumed to be a UserInfo; its id is passed on to the
                // detail screen.
                UserInfo data = (UserInfo) o;
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("userId", data.getUserId());
                startActivity(intent);
                break;
        }
    }

    @RxSubscribe(code = 67, observeOnThread = EventThread.MAIN)
    public void cameraFaile(String true_false) {
        // The dialog opened on a camera denial carries code 67 and data "2". Only a "2" opens the
        // app settings, and any other value is ignored.
        if (TextUtils.equals("2", true_false)) {
            ActivityUtils.goToSettings(getActivity());
        }
    }

    @RxSubscribe(code = 68, observeOnThread = EventThread.MAIN)
    public void camera_permission(String true_false) {
        // "1" means granted: the flag is set and the single-image picker opens in search mode, the
        // same as the granted branch of onItemClick.
        if ("1".equals(true_false)) {
            cameraGranted = true;
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("isSearch", true);
            intent.putExtra("rxBusCode", 64);
            startActivity(intent);

        } else {
            showConfirmDialog(67, "相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }
    public void showConfirmDialog(int rxbusCode, String tip, String cancleTip, String confirmTip, Object data, boolean isWarn) {
        // A new dialog is built only when none is showing. While one is open, further calls are
        // dropped, so the visible dialog keeps its own code and data.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(getActivity(), rxbusCode, tip, cancleTip, confirmTip, isWarn);
            confirmDialog.setData(data);
            confirmDialog.show();
        }
    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // Two presenters report through this method, and the tag selects which view to update.
        if (TextUtils.equals(presenterTag, tag)) {
            List list = (List) data;
            // A null or empty result hides both the grid and its header image. The adapter still
            // receives the list, null included.
            if (list == null || list.isEmpty()) {
                newGoodsRecycler.setVisibility(View.GONE);
                newEntryImage.setVisibility(View.GONE);
            } else {
                newGoodsRecycler.setVisibility(View.VISIBLE);
                newEntryImage.setVisibility(View.VISIBLE);
            }
            newGoodsAdapter.setData(list);
        } else if (TextUtils.equals(goodClassKey, tag)) {
            // Tabs and pages are appended to the ones made in initView without clearing them
            // first. Each class gets one page, one tab and one tabViews entry, in the same order.
            goodClasses = GoodsCache.getInstance().getGoodsClasses();
            for (int i = 0; i < goodClasses.size(); i++) {
                Bundle bundle = new Bundle();
                // Unlike the bundles built in initView, these carry no goodName, type or position,
                // and the tabs inflate item_tab_main rather than item_tab_main_new.
                bundle.putString("catename", goodClasses.get(i).getClass_name());
                bundle.putString("goodId", goodClasses.get(i).getId());
                tabPagerAdapter.addFragment(ShopTrendFragment.class, bundle);
                XTabLayout.Tab tab = categoryTabLayout.newTab();
                View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
                TextView textView = (TextView) tabView.findViewById(R.id.title_tv);
                tab.setCustomView(tabView);
                textView.setText(goodClasses.get(i).getClass_name());
                categoryTabLayout.addTab(tab);
                tabViews.add(tabView);
            }
        }
    }

    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void getGood(String string) {
        // The flag defaults to false, so an event on code 1 triggers a class load until the
        // preference is set. The result arrives in onDataLoaded under goodClassKey.
        if (!(boolean) SpUtils.get("KEY_GET_GOOD_SUCCESS", false)) {
            // A new presenter is created for each qualifying event and replaces the previous
            // reference.
            goodsPresenter = new GoodsPresenter(goodClassKey, this);
            goodsPresenter.loadGoods();
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @RxSubscribe(code = 65, observeOnThread = EventThread.MAIN)
    public void ime_permission(String true_false) {
        // Code 65 answers the storage request made below Android Q. On a grant, the camera alone
        // is requested on code 68 so camera_permission finishes the flow; a denial opens a dialog
        // on code 66, handled by writeFaile.
        if ("1".equals(true_false)) {
            PermissionUtils.requestPermissions(this.getActivity(), 68, Manifest.permission.CAMERA);
        } else {
            showConfirmDialog(66, "读写手机内部存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        // Registering before anything else lets the RxSubscribe methods receive events for as long
        // as the fragment lives, until onDestroy unregisters it.
        RxBus.getDefault().register(this);
        categoryTabLayout=view.findViewById(R.id.activity_type_layout);
        contentViewPager=view.findViewById(R.id.vp);
        searchContainer=view.findViewById(R.id.search_container_ll);
        searchLayout=view.findViewById(R.id.search_ll);
        searchImageLayout=view.findViewById(R.id.search_img_rl);
        appBarLayout=view.findViewById(R.id.app_bar_layout);
        tabContainer=view.findViewById(R.id.tab_rl);
        scrollContainer=view.findViewById(R.id.sc_rl);
        newEntryImage=view.findViewById(R.id.new_ruzhu);
        newGoodsRecycler=view.findViewById(R.id.new_rv);

        // Five columns match the limit of 5 in loadNewGoods, so one page of new goods fills one
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        newGoodsRecycler.setHasFixedSize(true);
        newGoodsRecycler.setLayoutManager(layoutManager);
        newGoodsAdapter = new NewGoodsAdapter(getActivity(), this);
        newGoodsRecycler.setAdapter(newGoodsAdapter);

        //设置列表数据
        goodClasses = GoodsCache.getInstance().getGoodsClasses();
        tabPagerAdapter = new TabPagerAdapter(this, contentViewPager);
        ShapeUtils.createBackground(searchContainer, 0f, Color.TRANSPARENT, 4, R.color.color_f4f8ff);

        for (int i = 0; i < goodClasses.size(); i++) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("catename", goodClasses.get(i).getClass_name());
            bundle2.putString("goodId", goodClasses.get(i).getId());
            bundle2.putString("goodName", goodClasses.get(i).getClass_name());
            bundle2.putInt("type", 0);
            bundle2.putInt("position", i);
            tabPagerAdapter.addFragment(ShopTrendFragment.class, bundle2);
            XTabLayout.Tab tab = categoryTabLayout.newTab();
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main_new, null);
            TextView textView = (TextView) tabView.findViewById(R.id.title_tv);
            tab.setCustomView(tabView);
            textView.setText(goodClasses.get(i).getClass_name());
            categoryTabLayout.addTab(tab);
            tabViews.add(tabView);
        }
        // 初始化第一个 Tab 的样式
        updateTabStyles(0);
        contentViewPager.setCurrentItem(currentTab);
        // A limit equal to the class count keeps every page alive once created, so swiping back
        // does not rebuild a category page.
        contentViewPager.setOffscreenPageLimit(goodClasses.size());

        //加载新品
        loadNewGoods();
    }

    @Override
    protected void initListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 or negative while the bar collapses. With a scroll container
                // 300px tall, an offset of -300 shows the pinned tabs and -120 hides them.
                if (Math.abs(verticalOffset) >= scrollContainer.getHeight()) {
                    tabContainer.setVisibility(View.VISIBLE);
                } else {
                    tabContainer.setVisibility(View.GONE);
                }
            }
        });
        ClickUtils.bindClick(searchLayout, this);
        ClickUtils.bindClick(searchImageLayout, this);

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe keeps the tab strip in step by restyling the tabs and moving the strip
                // to the new position.
                contentViewPager.setCurrentItem(position);
                updateTabStyles(position);
                categoryTabLayout.setScrollPosition(position, 0, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        categoryTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // A tap moves the pager, whose page listener then restyles and scrolls the strip
                // as well.
                contentViewPager.setCurrentItem(tab.getPosition());
                updateTabStyles(tab.getPosition());
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                // Reselecting applies the same pager move and styling, so tapping the current tab
                // restores its highlight.
                contentViewPager.setCurrentItem(tab.getPosition());
                updateTabStyles(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so events stop reaching this fragment once it is
        // destroyed.
        RxBus.getDefault().unregister(this);
    }

    /**
     * The dialog is built once and reused until dismissLoadingDialog clears it, so the tip and
     * warn style of the first call stay in effect while it exists. Nothing happens when the
     * fragment is detached.
     */
    public void showLoadingDialog(int tip, boolean isWarn) {
        if (isAdded()) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(getActivity(), tip, isWarn);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @RxSubscribe(code = 64, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> list) {
        //压缩图片
        showLoadingDialog(R.string.search_img_loading_hint, false);
        // The picker's images are converted into the compressor's image type, and the returned
        // list is captured by the callback below.
        ArrayList<TImage> tImages = TUtils.getTImagesWithImages(list, TImage.FromType.OTHER);
        int max_pix;
        int max_w = ScreenUtils.getScreenWidth();
        int max_h = ScreenUtils.getScreenHeight();
        // The limit is the longer screen side: on a 1080x2340 screen, max_pix is 2340.
        if (max_w < max_h) {
            max_pix = max_h;
        } else {
            max_pix = max_w;
        }
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(200 * 1024)
                .setMaxPixel(max_pix)
                .enableReserveRaw(true)
                .create();

        CompressImageImpl.of(getActivity(), config, tImages, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                dismissLoadingDialog();
                // Only the first image is used, which matches the picker being asked for one. When
                // no compressed path was set, the original file is encoded instead.
                if (TextUtils.isEmpty(tImages.get(0).getCompressPath())) {
                    compressedPath = ActivityUtils.encodeImage(tImages.get(0).getOriginalPath());
                } else {
                    compressedPath = ActivityUtils.encodeImage(tImages.get(0).getCompressPath());
                }
                // The search dialog receives an empty text and the encoded image string.
                new TrendSearchDialog(getActivity(), false, "", compressedPath).showSearchDialog();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                dismissLoadingDialog();
                // The loading dialog is closed first so a failure does not leave the spinner up
                // behind the toast.
                ToastUtils.showToast("图片有误，请重新选择");
            }
        }).compress();
    }

    /**
     * Clearing the reference makes the next showLoadingDialog build a fresh dialog. Any error
     * thrown while dismissing is swallowed, and the reference then stays set.
     */
    public void dismissLoadingDialog() {
        if (isAdded()) {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                } catch (Throwable e) {
                }
            }
        }
    }
    @RxSubscribe(code = 271, observeOnThread = EventThread.MAIN)
    public void refresh(String other) {
        loadNewGoods();
    }
    @RxSubscribe(code = 161, observeOnThread = EventThread.MAIN)
    public void selectTab(int position) {
        contentViewPager.setCurrentItem(position);
        categoryTabLayout.setScrollPosition(position, 0, false);
        updateTabStyles(position);
    }
    @RxSubscribe(code = 66, observeOnThread = EventThread.MAIN)
    public void writeFaile(String value) {
        // Paired with the code 66 dialog from ime_permission, whose data is "2". Only that value
        // opens the app settings.
        if (TextUtils.equals("2", value)) {
            ActivityUtils.goToSettings(getActivity());
        }
    }

}
