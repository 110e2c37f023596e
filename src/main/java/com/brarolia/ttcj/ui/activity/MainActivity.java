/*
 * Runs the app's main screen: a bottom bar of three tabs drives a NoScrollViewPager holding three
 * fragments. It also fires several startup requests and caches their results in SpUtils. initView
 * looks up the views and starts the config, support, rule and image requests; initData builds the
 * pager and login state and must run after initView, because it uses the views found there. Each
 * presenter returns its result to onDataLoaded, which picks a branch by the tag string the
 * presenter was built with. RxBus subscriptions, registered in initData and removed in onDestroy,
 * handle tab changes, logout, token failure and the permission outcome.
 */
package com.brarolia.ttcj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.ActivityBean;
import com.brarolia.ttcj.bean.PrizeWebBean;
import com.brarolia.ttcj.bean.SupportBean;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.bean.VersionInfo;
import com.brarolia.ttcj.bean.WxAppBean;
import com.brarolia.ttcj.view.dialog.ActivityDialog;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.view.dialog.TipDialog;
import com.brarolia.ttcj.dialog.UpdateDialog;
import com.brarolia.ttcj.presenter.ActivityListPresenter;
import com.brarolia.ttcj.presenter.AppletsConfigPresenter;
import com.brarolia.ttcj.presenter.IndexImgPresenter;
import com.brarolia.ttcj.presenter.LotteryRulePresenter;
import com.brarolia.ttcj.presenter.SupportPresenter;
import com.brarolia.ttcj.presenter.VersionPresenter;
import com.brarolia.ttcj.view.base.BaseActivity;
import com.brarolia.ttcj.view.base.BaseView;
import com.brarolia.ttcj.prize.MineFragment;
import com.brarolia.ttcj.prize.PrizeManagerFragment2;
import com.brarolia.ttcj.prize.UserPrizeFragment;
import com.brarolia.ttcj.update.UpdateHelper;
import com.brarolia.ttcj.util.ActivityStack;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.listener.OnViewClickListener;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.NoScrollViewPager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部三个选项卡，切换 ViewPager 中的页面
 */
public class MainActivity extends BaseActivity implements BaseView, OnViewClickListener {

    /**
     * Tab changes call setCurrentItem(index, false), so the pager jumps straight to the page
     * without a scroll animation.
     */
    NoScrollViewPager viewPager;
    RelativeLayout tab1Layout, tab2Layout, tab3Layout;
    TextView tab1Text, tab2Text, tab3Text;
    /**
     * Only set in initData, from the intent extra "item" (default 0); tab taps and RxBus tab
     * changes restyle and switch pages without updating it.
     */
    int currentTab = 0;

    private UpdateDialog updateDialog;
    //最后一次按退出键的时间
    private long lastBackPressTime = 0;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Each tag must differ from the others, since onDataLoaded compares the result tag against
     * them in order and casts the response to that branch's type.
     */
    String versionTag = "versionUpdate";
    VersionInfo versionInfo;
    VersionPresenter versionPresenter;
    /**
     * Recomputed in initData and loginSuc. It is true only with a current user whose id is
     * non-empty and a stored KEY_IS_LOGIN of true.
     */
    private boolean loggedIn;//已登录

    /**
     * List position equals tab index 0–2 and matches pageTitles; the pager adapter reads this list
     * directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    String[] pageTitles = new String[3];//标题


    Disposable disposable;
    String supportPresenterTag = "SupportListPresenter";
    SupportPresenter supportPresenter;
    String lotteryRulePresenterTag = "GetLotteryRuleExplainListPresenter";
    LotteryRulePresenter lotteryRulePresenter;
    String activityListTag = "activityListTag";
    ActivityListPresenter activityListPresenter;
    String appletsConfigPresenterTag = "GetAppletsConfigPresenter";
    private IndexImgPresenter indexImgPresenter;
    private String indexImgPresenterTag = "IndexImgPresenter";
    AppletsConfigPresenter appletsConfigPresenter;

    /**
     * 下载新版本
     */
    private void startUpdate(VersionInfo versionInfo) {
        // Only reached with a versionInfo whose update URL passed the ".apk" check in
        // onDataLoaded, or from writeExternalStorage after a version result has been stored.
        UpdateHelper.download(MainActivity.this, versionInfo.getUpdurl());
    }

    /**
     * Nulls the field after disposing, so a second call finds null and does nothing.
     */
    private void cancelSubscription() {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }

    private void loadActivityList() {//获取最新的活动
        // The presenter is created in initData. The result comes back to onDataLoaded under
        // activityListTag and opens an ActivityDialog.
        activityListPresenter.request();
    }

    /**
     * 递归分发 onActivityResult
     * 让所有的层级的 Fragment ，都能收到回调
     *
     * @param fragment    fragment
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Depth-first: the fragment gets the callback before its children, and each non-null child
        // recurses. For fragment A holding B, which holds C, the order is A, B, C, so nested
        // fragments at any depth see the result.
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment f : childFragments) {
                if (f != null) {
                    dispatchActivityResult(f, requestCode, resultCode, data);
                }
            }
        }
    }
    /**
     * Handles only indices 0, 1 and 2; any other value changes nothing. The selected tab gets its
     * pressed icon and a gradient shader, and the other two get normal icons, color_8f75a1 and a
     * cleared shader.
     */
    private void updateTabStyle(int currentTab) {
        if (currentTab == 0) {
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_pressed, 0, 0);
            // The gradient spans from x=0 to the text size in pixels, so 42px text blends
            // color_b425ff into color_ff1d86 over 42px. CLAMP holds the end colour for the rest of
            // the label.
            Shader mShader = new LinearGradient(0, 0, tab1Text.getPaint().getTextSize(), 0,
                    new int[]{ActivityUtils.getColor(R.color.color_b425ff),
                            ActivityUtils.getColor(R.color.color_ff1d86)
                    },
                    null, Shader.TileMode.CLAMP);// 字体渐变色
            tab1Text.getPaint().setShader(mShader);
            tab2Text.setTextColor(getResources().getColor(R.color.color_8f75a1));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            // The shader must be cleared because a Paint with a shader ignores its plain colour,
            // so a previously selected tab would otherwise keep the gradient.
            tab2Text.getPaint().setShader(null);
            tab3Text.getPaint().setShader(null);
            tab3Text.setTextColor(getResources().getColor(R.color.color_8f75a1));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
        } else if (currentTab == 1) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_8f75a1));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_pressed, 0, 0);
            Shader mShader = new LinearGradient(0, 0, tab1Text.getPaint().getTextSize(), 0,
                    new int[]{ActivityUtils.getColor(R.color.color_b425ff),
                            ActivityUtils.getColor(R.color.color_ff1d86)
                    },
                    null, Shader.TileMode.CLAMP);// 字体渐变色
            tab2Text.getPaint().setShader(mShader);
            tab3Text.setTextColor(getResources().getColor(R.color.color_8f75a1));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
            tab1Text.getPaint().setShader(null);
            tab3Text.getPaint().setShader(null);
        } else if (currentTab == 2) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_8f75a1));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_8f75a1));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_pressed, 0, 0);
            Shader mShader = new LinearGradient(0, 0, tab1Text.getPaint().getTextSize(), 0,
                    new int[]{ActivityUtils.getColor(R.color.color_b425ff),
                            ActivityUtils.getColor(R.color.color_ff1d86)
                    },
                    null, Shader.TileMode.CLAMP);// 字体渐变色
            tab3Text.getPaint().setShader(mShader);
            tab1Text.getPaint().setShader(null);
            tab2Text.getPaint().setShader(null);
        }
    }

    /**
     * obj travels with the dialog via setData. writeExternalStorage passes backType 13 and "2",
     * which are the event code and value that saveFaile reacts to.
     */
    public void showCommonDialog(int backType, String msg, String content, String sure, Object obj) {
        ConfirmDialog dialog = new ConfirmDialog(this, backType, msg, content, sure, true);
        dialog.setData(obj);
        dialog.show();
    }

    @Override
    public void onItemClick(View v, Object object) {
        // Each branch posts code 180 with the tab index, restyles the bar, then switches the page;
        // changeTab follows the same three steps.
        if (R.id.activity_main_tab1_rl == v.getId()) {
            //切到第一个tab
            RxBus.getDefault().post(180, 0);
            updateTabStyle(0);
            viewPager.setCurrentItem(0, false);
        } else if (R.id.activity_main_tab2_rl == v.getId()) {
            //切到第二个tab
            RxBus.getDefault().post(180, 1);
            updateTabStyle(1);
            viewPager.setCurrentItem(1, false);
        } else if (R.id.activity_main_tab3_rl == v.getId()) {
            //切到第三个tab
            RxBus.getDefault().post(180, 2);
            updateTabStyle(2);
            viewPager.setCurrentItem(2, false);
        }
    }

    /**
     * An event-driven version of a tap. A tab value outside 0–2 is still posted, but
     * updateTabStyle ignores it.
     */
    @RxSubscribe(code = 189, observeOnThread = EventThread.MAIN)
    public void changeTab(int tab) {
        //切到指定的tab
        RxBus.getDefault().post(180, tab);
        updateTabStyle(tab);
        viewPager.setCurrentItem(tab, false);
    }

    //弹框点击确定，类型为"2"时重新登录
    @RxSubscribe(code = 6, observeOnThread = EventThread.MAIN)
    public void dialogSure(String type) {
        // Only type "2" acts: it clears the in-memory user, resets the stored user id to "0" and
        // opens LoginActivity.
        if (TextUtils.equals("2", type)) {
            AMTApplication.setCurrentUser(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    @RxSubscribe(code = 3, observeOnThread = EventThread.MAIN)
    public void downLine(String msg) {
        // Returns early if the activity is finishing, so no dialog is built on a closing window.
        if (isFinishing()) {
            return;
        }
        // Login state is cleared before the other activities close and the tip dialog shows msg,
        // so any screen reading SpUtils afterwards sees a logged-out user.
        SpUtils.put("KEY_IS_LOGIN", false);
        AMTApplication.setCurrentUser(null);
        SpUtils.put("KEY_LOGIN_USERID", "0");
        //下线，关闭其他页面
        ActivityStack.getInstance().finishAllExcept(MainActivity.class);
        //提示框提示下线通知
        TipDialog dialog = new TipDialog(this, 6, msg, null, "");
        dialog.create();
        dialog.show();
    }

    //退出登录：默认选中首页 tab
    @RxSubscribe(code = 23, observeOnThread = EventThread.MAIN)
    public void exitLogin(String paramStr) {
        //退出登录 设置tab1选中
        updateTabStyle(0);
        // Unlike a tab tap, this resets to the first tab without posting code 180.
        viewPager.setCurrentItem(0, false);
    }

    /**
     * 请求返回结果
     *
     * @param resultTag 返回标签
     * @param response  返回结果
     */
    @Override
    public void onDataLoaded(String resultTag, Object response) {
        // The version branch either shows the update dialog or falls back to loadActivityList, so
        // the activity list normally loads only after the version check.
        if (TextUtils.equals(versionTag, resultTag)) {
            versionInfo = (VersionInfo) response;
            String version = ScreenUtils.getVersionName(this);
            // The dots are stripped only to test for emptiness; the comparison and the stored
            // value both use the original string. "1.2.0" becomes "120" and proceeds. An empty
            // version skips everything, including the activity list.
            String newVersion = versionInfo.getNewversion().replaceAll("\\.", "");
            if (!TextUtils.isEmpty(newVersion)) {
                // Stored whenever non-empty, even if the installed version is current.
                SpUtils.put("KEY_SERVICE_VERSION", versionInfo.getNewversion());
                if (ScreenUtils.isOlderVersion(version, versionInfo.getNewversion())) {//小于最新版本
                    // The dialog needs an update type other than "0" and a URL ending in ".apk".
                    // Any other combination, like a current version, goes straight to
                    // loadActivityList.
                    if (versionInfo != null && !"0".equals(versionInfo.getUpdtype()) && versionInfo.getUpdurl().endsWith(".apk")) {
                        updateDialog = new UpdateDialog(this, versionInfo.getNewversion(), versionInfo.getUpdinfo(), versionInfo.getUpdtype());
                        updateDialog.setOnItemClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(View view, Object object) {
                                //点击弹框
                                if (view.getId() == R.id.dialog_update_now) {
                                    //点击 立即更新  升级 先判断权限
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//不需要申请权限直接这里安装
                                        startUpdate(versionInfo);
                                    } else {
                                        PermissionUtils.requestPermissions(MainActivity.this, 12, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                                    }
                                } else if (view.getId() == R.id.dialog_update_no) {
                                    // Declining the update loads the activity list; choosing
                                    // update does not load it on this path.
                                    loadActivityList();
                                }
                            }
                        });
                        updateDialog.create();
                        updateDialog.show();
                    } else {//不走升级，直接获取活动
                        loadActivityList();
                    }
                } else {
                    loadActivityList();
                }
            }
        } else if (TextUtils.equals(supportPresenterTag, resultTag)) {
            //说明支持列表
            List<SupportBean> list = (List<SupportBean>) response;
            // A null list or one with fewer than 4 entries leaves earlier cached values untouched.
            if (list == null || list.size() < 4) {
                //不足4项时不保存
            } else {
                for (int g = 0; g < list.size(); g++) {
                    // The first entry is matched by substring and the others by exact name; each
                    // item matches at most one branch. The "" + prefix turns a null field into the
                    // text "null" before storing.
                    if (list.get(g).getService_name().contains("天无理由退换")) {
                        SpUtils.put("KEY_SEVEN_CONTENT", "" + list.get(g).getService_content());
                        SpUtils.put("KEY_SEVEN_IMG", "" + list.get(g).getService_img_url());
                    } else if (TextUtils.equals("支持换码", list.get(g).getService_name())) {
                        SpUtils.put("KEY_HUANMA_CONTENT", "" + list.get(g).getService_content());
                        SpUtils.put("KEY_HUANMA_IMG", "" + list.get(g).getService_img_url());
                    } else if (TextUtils.equals("支持换款", list.get(g).getService_name())) {
                        SpUtils.put("KEY_HUANKUAN_CONTENT", "" + list.get(g).getService_content());
                        SpUtils.put("KEY_HUANKUAN_IMG", "" + list.get(g).getService_img_url());
                    } else if (TextUtils.equals("实名认证", list.get(g).getService_name())) {
                        // For the auth entry only the image URL is cached, not its content.
                        SpUtils.put("KEY_AUTH_IMG", "" + list.get(g).getService_img_url());
                    }
                }
            }
        } else if (TextUtils.equals(lotteryRulePresenterTag, resultTag)) {
            //抽奖相关规则类型
            List<PrizeWebBean> list = (List<PrizeWebBean>) response;
            //存shareP
            if (list != null) {
                // Names must match exactly and unknown names are skipped. If a name repeats, the
                // later entry's content overwrites the earlier one.
                for (int g = 0; g < list.size(); g++) {
                    if (TextUtils.equals(list.get(g).getName(), "免责声明")) {
                        SpUtils.put("KEY_PRIZE_MZSM", list.get(g).getContent());
                    } else if (TextUtils.equals(list.get(g).getName(), "抽奖规则")) {
                        SpUtils.put("KEY_PRIZE_CJGZ", list.get(g).getContent());
                    } else if (TextUtils.equals(list.get(g).getName(), "抽奖流程")) {
                        SpUtils.put("KEY_PRIZE_CJLC", list.get(g).getContent());
                    }
                }
            }
        } else if (TextUtils.equals(activityListTag, resultTag)) {
            //活动列表
            ActivityBean activityBean = (ActivityBean) response;
            // Every activity-list result opens a new dialog; nothing here checks for one already
            // showing.
            new ActivityDialog(MainActivity.this, activityBean).show();
        } else if (TextUtils.equals(appletsConfigPresenterTag, resultTag)) {
            //小程序配置 返回 取appletId
            WxAppBean appBean = (WxAppBean) response;
            // All three WeChat applet values are overwritten on each result, replacing the earlier
            // cached ones.
            SpUtils.put("KEY_WX_APP_ID", appBean.getApp_id());
            SpUtils.put("KEY_WX_APP_SECRETE", appBean.getApp_secrete());
            SpUtils.put("KEY_WX_APP_USER_ID", appBean.getOriginal_id());
        }
    }

    @Override
    public void onProgress(int progress, int downloadId) {
    }

    @Override
    public void onResult(String resultTag, String msg, String type) {
    }

    /**
     * Errors are ignored, so a failed version request never reaches loadActivityList and no
     * activity dialog appears.
     */
    @Override
    public void onError(String errorMsg) {
    }

    @Override
    public void onMessage(String errorMsg) {
    }

    /**
     * 取得布局ID
     */
    @Override
    protected int getLayoutId() {
        // The layout must contain every view id that initView looks up; a missing one leaves that
        // field null.
        return R.layout.activity_main;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void initData() {
        //检查版本
        versionPresenter = new VersionPresenter(versionTag, this);
        versionPresenter.request();
        activityListPresenter = new ActivityListPresenter(activityListTag, this);

        UserInfo info = AMTApplication.getCurrentUser();
        // The stored flag is cast to Boolean with a default of false, so a missing key counts as
        // logged out.
        loggedIn = (null != info && !TextUtils.isEmpty(info.getUserId()) && (Boolean) SpUtils.get("KEY_IS_LOGIN", false));
        AMTApplication.setDataReady(loggedIn);

        // Registering here activates every @RxSubscribe method below. onDestroy unregisters before
        // calling super.
        RxBus.getDefault().register(this);
        currentTab = getIntent().getIntExtra("item", 0);
        // The adapter reads fragments and pageTitles on demand, so filling the list after creating
        // it but before setAdapter works.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        };
        //更新选项卡图标样式
        updateTabStyle(currentTab);
        fragments.add(new UserPrizeFragment());
        fragments.add(new PrizeManagerFragment2());
        fragments.add(new MineFragment());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MainActivity.this.setTitle(pageTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(currentTab, false);
        // A limit of 3 with only 3 pages keeps every fragment alive, so switching tabs never
        // destroys and recreates a page.
        viewPager.setOffscreenPageLimit(3);
    }

    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String x) {
        // Uses the same test as initData, so a login seen after startup updates loggedIn and the
        // application's data-ready flag.
        UserInfo info = AMTApplication.getCurrentUser();
        loggedIn = (null != info && !TextUtils.isEmpty(info.getUserId()) && (Boolean) SpUtils.get("KEY_IS_LOGIN", false));
        AMTApplication.setDataReady(loggedIn);
    }

    @Override
    public void initListener() {
        // The activity passes itself as the listener; onItemClick tells the three tabs apart by
        // view id.
        ClickUtils.bindClick(tab1Layout, this);
        ClickUtils.bindClick(tab2Layout, this);
        ClickUtils.bindClick(tab3Layout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //小程序配置 返回 取appletId
        appletsConfigPresenter = new AppletsConfigPresenter(appletsConfigPresenterTag, this);
        appletsConfigPresenter.request();

        //获取支持列表
        supportPresenter = new SupportPresenter(supportPresenterTag, this);
        supportPresenter.request();
        //  抽奖相关规则类型
        lotteryRulePresenter = new LotteryRulePresenter(lotteryRulePresenterTag, this);
        lotteryRulePresenter.request();
        // The titles must be filled before any page is selected, because onPageSelected reads
        // pageTitles.
        pageTitles[0] = getString(R.string.main_tab1);
        pageTitles[1] = getString(R.string.main_tab2);
        pageTitles[2] = getString(R.string.main_tab3);
        //TextView 文字
        tab1Text = (TextView) findViewById(R.id.activity_main_tab1);
        tab2Text = (TextView) findViewById(R.id.activity_main_tab2);
        tab3Text = (TextView) findViewById(R.id.activity_main_tab3);
        //RelativeLayout Tab布局
        tab1Layout = (RelativeLayout) findViewById(R.id.activity_main_tab1_rl);
        tab2Layout = (RelativeLayout) findViewById(R.id.activity_main_tab2_rl);
        tab3Layout = (RelativeLayout) findViewById(R.id.activity_main_tab3_rl);

        // initData and initListener both use this pager and the tab views, so they depend on
        // initView having run first.
        viewPager = (NoScrollViewPager) findViewById(R.id.activity_main_vp);

        //获取首页图片
        if (null == indexImgPresenter) {
            indexImgPresenter = new IndexImgPresenter(indexImgPresenterTag, this);
        }
        indexImgPresenter.request();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Passes the reenter data to subscribers on code 5, after the framework has handled it.
        RxBus.getDefault().post(5, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        // Only top-level fragments are looped here; dispatchActivityResult then walks each one's
        // children.
        for (int i = 0; i < fm.getFragments().size(); i++) {
            Fragment fragment = fm.getFragments().get(i);
            if (fragment != null) {
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press counts; held-key repeats skip the timer and go to
        // super. Example: with last=0, a press at 10000 shows the hint and sets last=10000. A
        // press at 11500 (1500 ≤ 2000) clears the saved coordinates, finishes all activities and
        // then falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                //两次按才退出
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    ToastUtils.show(R.string.double_click_exit_hint);
                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                } else {
                    //清除选中的经纬度
                    SpUtils.put("SEL_KEY_LAT", "");
                    SpUtils.put("SEL_KEY_LON", "");
                    //关闭所有的activity
                    ActivityStack.getInstance().finishAll();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike onActivityResult, permission results reach only top-level fragments, not nested
        // children.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @RxSubscribe(code = 13, observeOnThread = EventThread.MAIN)
    public void saveFaile(String type) {
        // Only type "2" opens the app's system settings; other values are ignored.
        if (TextUtils.equals("2", type)) {
            ActivityUtils.openAppSettings(MainActivity.this);
        }
    }

    @RxSubscribe(code = 4, observeOnThread = EventThread.MAIN)
    public void tokenFaile(String x) {
        // Same clearing as downLine, plus a toast. The login screen starts before finishAll closes
        // the open activities.
        if (isFinishing()) {
            return;
        }
        SpUtils.put("KEY_IS_LOGIN", false);
        showToast(R.string.token_fiale);
        AMTApplication.setCurrentUser(null);
        SpUtils.put("KEY_LOGIN_USERID", "0");
        ActivityUtils.startActivity(this, LoginActivity.class, true);
        ActivityStack.getInstance().finishAll();
    }

    @RxSubscribe(code = 12, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String type) {
        // "1" starts the download using the versionInfo from the last version result. Any other
        // value shows a dialog carrying backType 13 and "2", which saveFaile uses to open
        // settings.
        if ("1".equals(type)) {
            //更新
            startUpdate(versionInfo);
        } else {
            showCommonDialog(13, getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2");
        }
    }

}
