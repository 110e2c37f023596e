/*
 * Shows the current user's profile page: avatar, nickname and account id read from
 * AMTApplication.getUserInfo(), plus entry points to other screens. initView binds the views and
 * registers the fragment on the RxBus. initListener routes clicks on those views to onItemClick,
 * and onDestroy unregisters from the bus. The profile widgets are refilled from the shared user
 * info in onPageShow, in onPageResume when needsResume is set, and by the bus handlers loginSuc
 * (code 14) and refresh (code 61), both observed on the main thread. One IndexImgPresenter is
 * created lazily by the first click that needs it and reused afterwards.
 */
package com.brarolia.ttcj.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.presenter.IndexImgPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.AddressActivity;
import com.brarolia.ttcj.ui.activity.ApplyGoodsActivity;
import com.brarolia.ttcj.ui.activity.CollectActivity;
import com.brarolia.ttcj.ui.activity.EditUserInfoUserActivity;
import com.brarolia.ttcj.ui.activity.HelpActivity;
import com.brarolia.ttcj.ui.activity.HitPrizeAllActivity;
import com.brarolia.ttcj.ui.activity.JoinPrizeAllActivity;
import com.brarolia.ttcj.ui.activity.PrizeManagerUserActivity;
import com.brarolia.ttcj.ui.activity.SeeActivity;
import com.brarolia.ttcj.ui.activity.SettingActivity;
import com.brarolia.ttcj.ui.activity.VipCenterActivity;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseFragment2;
import com.brarolia.ttcj.dialog.AddWxDialog;

public class MineFragment extends BaseFragment2 {


    /**
     * Tag handed to IndexImgPresenter when onItemClick creates it.
     */
    private String presenterTag = "IndexImgPresenter";
    /**
     * Stays null until apply_iv or mine_kefu is first clicked; later clicks reuse the same
     * instance, so there is at most one presenter per fragment instance.
     */
    private IndexImgPresenter presenter;
    /**
     * pageVisible is true after onPageShow or onPageResume and false after onPageHide; needsResume
     * gates the one-shot profile refresh in onPageResume.
     */
    boolean pageVisible, needsResume;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine2;
    }

    @Override
    protected void initData() {

    }

    /**
     * Dispatches on the clicked view's id. Several ids share an action: head_iv, name_tv and
     * edit_iv all open EditUserInfoUserActivity, and account_tv and copy_tv both copy the user id.
     */
    @Override
    public void onItemClick(View view, Object data) {
        switch (view.getId()) {

            case R.id.apply_iv:
                // This lazy creation is repeated in the mine_kefu case, so whichever of the two is
                // clicked first builds the presenter. getIndexImg is requested before the next
                // screen opens.
                if (null == presenter) {
                    presenter = new IndexImgPresenter(presenterTag, this);
                }
                presenter.getIndexImg();
                Intent intent = new Intent(getActivity(), ApplyGoodsActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.collect_rl:
                ActivityUtils.startActivity(getActivity(), CollectActivity.class, false);
                break;
            case R.id.vip_rl:
                ActivityUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                break;
            case R.id.mine_setting:
                ActivityUtils.startActivity(getActivity(), SettingActivity.class, false);

                break;
            case R.id.see_rl:
                ActivityUtils.startActivity(getActivity(), SeeActivity.class, false);
                break;
            case R.id.mine_kefu:
                if (null == presenter) {
                    presenter = new IndexImgPresenter(presenterTag, this);
                }
                presenter.getIndexImg();
                // A new AddWxDialog is built on every click, with the activity as context and 0 as
                // its second argument.
                AddWxDialog addWxDialog = new AddWxDialog(getActivity(), 0);
                addWxDialog.showDialog();
                break;

            case R.id.head_iv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);

                break;
            case R.id.name_tv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);
                break;

            case R.id.account_tv:
                // The toast appears before the copy runs. Concatenating with an empty string turns
                // the id into text whatever type getUserId returns, so an id of 12345 is copied as
                // "12345".
                ToastUtils.show("账号复制成功");
                UserInfo userInfo = AMTApplication.getUserInfo();
                ClipboardUtils.copy(getActivity(), "" + userInfo.getUserId());
                break;
            case R.id.edit_iv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);
                break;

            case R.id.copy_tv:
                ToastUtils.show("账号复制成功");
                UserInfo userInfo1 = AMTApplication.getUserInfo();
                ClipboardUtils.copy(getActivity(), "" + userInfo1.getUserId());
                break;
            case R.id.mine_help:
                Intent intent1 = new Intent(getActivity(), HelpActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.join_rl:
                startActivity(new Intent(getActivity(), JoinPrizeAllActivity.class));
                break;
            case R.id.hit_rl:
                startActivity(new Intent(getActivity(), HitPrizeAllActivity.class));
                break;
            case R.id.address_rl:
                startActivity(new Intent(getActivity(), AddressActivity.class));
                break;
            case R.id.p_manager_rl:
                startActivity(new Intent(getActivity(), PrizeManagerUserActivity.class));
                break;
        }
    }

    @Override
    protected void initListener() {
        // Every call here uses view fields assigned in initView, so initView must already have
        // run.
        ClickUtils.setOnClick(copyImage, this);
        ClickUtils.setOnClick(collectLayout, this);
        ClickUtils.setOnClick(shopTv, this);
        ClickUtils.setOnClick(applyImage, this);
        ClickUtils.setOnClick(vipLayout, this);
        ClickUtils.setOnClick(seeLayout, this);
        ClickUtils.setOnClick(kefuImage, this);
        ClickUtils.setOnClick(helpImage, this);
        ClickUtils.setOnClick(settingImage, this);

        ClickUtils.setOnClick(headImage, this);
        ClickUtils.setOnClick(nameText, this);

        ClickUtils.setOnClick(accountText, this);
        ClickUtils.setOnClick(editImage, this);
        ClickUtils.setOnClick(joinLayout, this);
        ClickUtils.setOnClick(hitLayout, this);
        ClickUtils.setOnClick(addressLayout, this);
        ClickUtils.setOnClick(managerLayout, this);

        // Returning false leaves the long click unconsumed. The copied value and confirmation text
        // differ from the short-click copy: here the nickname is copied via
        // ActivityUtils.copyText.
        nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityUtils.copyText(getActivity(), AMTApplication.getUserInfo().getNickName(), "商家名称复制成功", v);
                return false;
            }
        });

        // The long press on the account line also copies the user id, but through
        // ActivityUtils.copyText with the view passed along, not through ClipboardUtils.
        accountText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityUtils.copyText(getActivity(), AMTApplication.getUserInfo().getUserId(), "账号复制成功", v);
                return false;
            }
        });
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy. Between the two calls, loginSuc and refresh can run
        // whenever codes 14 or 61 are posted.
        RxBus.getDefault().register(this);

        kefuImage = root.findViewById(R.id.mine_kefu);
        settingImage = root.findViewById(R.id.mine_setting);
        helpImage = root.findViewById(R.id.mine_help);

        headImage = root.findViewById(R.id.head_iv);
        nameText = root.findViewById(R.id.name_tv);
        accountText = root.findViewById(R.id.account_tv);
        copyImage = root.findViewById(R.id.copy_tv);
        editImage = root.findViewById(R.id.edit_iv);

        shopTv = root.findViewById(R.id.shop_tv);
        applyImage = root.findViewById(R.id.apply_iv);
        vipLayout = root.findViewById(R.id.vip_rl);
        seeLayout = root.findViewById(R.id.see_rl);
        collectLayout = root.findViewById(R.id.collect_rl);
        joinLayout = root.findViewById(R.id.join_rl);
        hitLayout = root.findViewById(R.id.hit_rl);
        managerLayout = root.findViewById(R.id.p_manager_rl);
        addressLayout = root.findViewById(R.id.address_rl);

        // 会员中心入口只在 oppo 渠道显示
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            vipLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout, so the neighbouring
            // rows do not shift between channels.
            vipLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Runs on bus code 14 and refills all three profile widgets. The avatar is loaded only when a
     * head image URL is present, so an empty value leaves the previous image in place.
     */
    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String s) {
        UserInfo userInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getHeadImg()))
            ImageLoader.getInstance().load(headImage, userInfo.getHeadImg(), 0);
        nameText.setText(userInfo.getNickName());

        accountText.setText("账号: " + userInfo.getUserId());
    }


    /**
     * View references assigned in initView. All of them are null before initView runs.
     */
    TextView shopTv;
    ImageView applyImage;
    RelativeLayout joinLayout;
    RelativeLayout hitLayout;
    RelativeLayout managerLayout;
    RelativeLayout addressLayout;
    RelativeLayout collectLayout;
    RelativeLayout seeLayout;
    RelativeLayout vipLayout;

    ImageView settingImage;
    ImageView helpImage;
    ImageView kefuImage;

    ImageView headImage;
    TextView nameText;
    TextView accountText;
    ImageView copyImage;
    ImageView editImage;

    /**
     * Unregisters after the superclass teardown, so bus events no longer reach this fragment's
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Re-reads the shared user info on every show, so edits made on other screens appear when the
     * user returns to this page.
     */
    @Override
    protected void onPageShow() {
        pageVisible = true;

        UserInfo userInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getHeadImg()))
            ImageLoader.getInstance().load(headImage, userInfo.getHeadImg(), 0);
        nameText.setText(userInfo.getNickName());

        accountText.setText("账号: " + userInfo.getUserId());
    }

    @Override
    protected void onPageHide() {
        pageVisible = false;

    }

    /**
     * Bus code 61 refreshes only the avatar and nickname. The account line keeps whatever text it
     * had.
     */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String s) {
        UserInfo userInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getHeadImg()))
            ImageLoader.getInstance().load(headImage, userInfo.getHeadImg(), 0);
        nameText.setText(userInfo.getNickName());

    }

    /**
     * Refreshes only if needsResume was set, and clears it first so the refresh happens once per
     * request. Otherwise resuming just marks the page visible.
     */
    @Override
    protected void onPageResume() {
        pageVisible = true;
        if (needsResume) {
            needsResume = false;

            UserInfo userInfo = AMTApplication.getUserInfo();
            if (!TextUtils.isEmpty(userInfo.getHeadImg()))
                ImageLoader.getInstance().load(headImage, userInfo.getHeadImg(), 0);
            nameText.setText(userInfo.getNickName());
            accountText.setText("账号: " + userInfo.getUserId());
        }
    }

    /**
     * These overridden view callbacks do nothing here, so loading, errors and results reported to
     * this fragment cause no visible change.
     */
    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String reCode, String msgInfo) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onDataLoaded(String tag, Object data) {

    }
}
