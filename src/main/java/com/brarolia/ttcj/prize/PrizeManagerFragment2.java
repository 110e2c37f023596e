/*
 * Builds a six-tab prize screen where each tab shows a page of PrizeManagerFragment3 and a search
 * box feeds keywords to the pages over RxBus. initView finds the views, and initData and
 * initListener both use those fields, so they must run after it. initData adds the tabs and the
 * pages in the same order, so a tab position doubles as a page index. updateTabStyle redraws all
 * six labels from one index, and both tab taps and page swipes call it. Searches and clears post
 * the keyword under bus code 270, and the bus registration lasts from initView until onDestroy.
 */
package com.brarolia.ttcj.prize;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.view.pager.TabPagerAdapter;
import com.brarolia.ttcj.view.base.BaseFragment;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.util.ToastUtils;

public class PrizeManagerFragment2 extends BaseFragment {
    PublicTitle titleBar;
    XTabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    /**
     * Set in initData from the inflated custom tab views and null before it runs; updateTabStyle
     * restyles all six on every call and treats a null expiredTabTv as not ready yet.
     */
    TextView allTabTv, pendingTabTv, toShipTabTv, toReceiveTabTv, completedTabTv, expiredTabTv;

    RelativeLayout searchLayout;
    EditText searchEt;
    ImageView clearIv;


    @Override
    protected int getLayoutId() {
        // The layout must hold every id looked up in initView; a missing id leaves that field null
        // and the first call on it throws a NullPointerException.
        return R.layout.activity_prize_manager_user;
    }

    /**
     * Six labels indexed by tab position; initData fills them and uses each one both as the tab
     * text and as the "catename" argument of the matching page.
     */
    String[] tabNames = new String[6];

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // Pairs with the unregister call in onDestroy.
        RxBus.getDefault().register(this);

        tabLayout = view.findViewById(R.id.activity_type_layout);
        viewPager = view.findViewById(R.id.vp);
        searchLayout = view.findViewById(R.id.search_rl);

        titleBar = view.findViewById(R.id.public_title_fl);
        searchEt = view.findViewById(R.id.search_et);
        clearIv = view.findViewById(R.id.clear_iv);

        titleBar.setRightIv(0, 0);
    }

    @Override
    public void onItemClick(View v, Object extraObject) {
        switch (v.getId()) {
            case R.id.clear_iv:
                // setText fires afterTextChanged, which hides the clear icon; the text is emptied
                // before the post so the bus receives an empty keyword.
                searchEt.setText("");
                KeyboardUtils.hideSoftInput(searchEt);
                // Broadcast the (now empty) keyword on the bus
                RxBus.getDefault().post(270, searchEt.getText().toString());
                break;
        }
    }

    @Override
    public void onDataLoaded(String tag, Object object) {

    }

    @Override
    public void onMessage(String toast) {

    }

    @Override
    public void initData() {
        // Title text for the screen, set here because titleBar is only found in initView.
        titleBar.setTitleTv("奖品管理");

        tabNames[0] = "全部";
        tabNames[1] = "待兑奖";
        tabNames[2] = "待发货";
        tabNames[3] = "待收货";
        tabNames[4] = "已完成";
        tabNames[5] = "已失效";

        // Pages are added to this adapter in the same order as tabs are added to tabLayout, which
        // keeps tab position and page index equal.
        pagerAdapter = new TabPagerAdapter(this, viewPager);

        XTabLayout.Tab tabFirst = tabLayout.newTab();
        // Inflated with a null parent, so each tab gets its own copy of item_tab_main, which
        // setCustomView then hands to the tab.
        View oneTabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        // The lookup runs on the freshly inflated tab view, so it finds this tab's own title_tv
        // and not one in the fragment layout.
        allTabTv = oneTabView.findViewById(R.id.title_tv);

        tabFirst.setCustomView(oneTabView);
        allTabTv.setText(tabNames[0]);
        tabLayout.addTab(tabFirst);
        Bundle bundle1 = new Bundle();
        bundle1.putString("catename", tabNames[0]);
        // The "position" argument is not the tab index. In tab order the six pages get -1, 0, 2,
        // 3, 10 and 9, so tab 4 carries 10 and tab 5 carries 9. Navigation here never reads these
        // values; only the page fragment receives them.
        bundle1.putInt("position", -1);
        // First page added, so it sits at page index 0 to match the first tab.
        pagerAdapter.addFragment(PrizeManagerFragment3.class, bundle1);

        XTabLayout.Tab tabSecond = tabLayout.newTab();
        View twoTabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        pendingTabTv = twoTabView.findViewById(R.id.title_tv);

        tabSecond.setCustomView(twoTabView);
        pendingTabTv.setText(tabNames[1]);
        tabLayout.addTab(tabSecond);
        Bundle bundle2 = new Bundle();
        bundle2.putString("catename", tabNames[1]);
        // Tab index 1 but argument 0, one of the several tabs whose argument differs from its
        // index.
        bundle2.putInt("position", 0);
        pagerAdapter.addFragment(PrizeManagerFragment3.class, bundle2);

        XTabLayout.Tab tabThird = tabLayout.newTab();
        View threeTabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        toShipTabTv = threeTabView.findViewById(R.id.title_tv);

        tabThird.setCustomView(threeTabView);
        toShipTabTv.setText(tabNames[2]);
        tabLayout.addTab(tabThird);
        Bundle bundle3 = new Bundle();
        bundle3.putString("catename", tabNames[2]);
        bundle3.putInt("position", 2);
        pagerAdapter.addFragment(PrizeManagerFragment3.class, bundle3);

        XTabLayout.Tab tab4 = tabLayout.newTab();
        View fourTabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        toReceiveTabTv = fourTabView.findViewById(R.id.title_tv);

        tab4.setCustomView(fourTabView);
        toReceiveTabTv.setText(tabNames[3]);
        tabLayout.addTab(tab4);
        Bundle bundle4 = new Bundle();
        bundle4.putString("catename", tabNames[3]);
        bundle4.putInt("position", 3);
        pagerAdapter.addFragment(PrizeManagerFragment3.class, bundle4);

        XTabLayout.Tab tab5 = tabLayout.newTab();
        View fiveTabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        completedTabTv = fiveTabView.findViewById(R.id.title_tv);

        tab5.setCustomView(fiveTabView);
        completedTabTv.setText(tabNames[4]);
        tabLayout.addTab(tab5);
        Bundle bundle5 = new Bundle();
        bundle5.putString("catename", tabNames[4]);
        // Tab index 4 carries 10 here, not 4, so the argument cannot be derived from the tab
        // position.
        bundle5.putInt("position", 10);
        pagerAdapter.addFragment(PrizeManagerFragment3.class, bundle5);

        XTabLayout.Tab tabSix = tabLayout.newTab();
        View sixTabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        expiredTabTv = sixTabView.findViewById(R.id.title_tv);

        tabSix.setCustomView(sixTabView);
        expiredTabTv.setText(tabNames[5]);
        tabLayout.addTab(tabSix);
        Bundle bundle6 = new Bundle();
        bundle6.putString("catename", tabNames[5]);
        bundle6.putInt("position", 9);
        pagerAdapter.addFragment(PrizeManagerFragment3.class, bundle6);

        // expiredTabTv is set by now, so the guard in updateTabStyle passes and the first tab gets
        // the highlight style before any user input.
        updateTabStyle(0);
        // Starts on the first page so page and highlighted tab agree.
        viewPager.setCurrentItem(0);
        // ViewPager keeps this many pages alive on each side of the current one. With six pages
        // and a limit of 6, every page stays built once created instead of being destroyed when it
        // goes off screen.
        viewPager.setOffscreenPageLimit(6);
    }

    // Highlights the tab at the given index and resets the others
    private void updateTabStyle(int i) {
        if (expiredTabTv == null) return; // the first tab is selected while initData still adds the others
        // Each branch puts the selected label in color_ed5849 with the prize_m_title_bg bottom
        // drawable at size 14, and the other five in color_959595 with prize_m_title_bg_trans at
        // size 12. For example, updateTabStyle(3) enlarges only toReceiveTabTv. An index outside 0
        // to 5 matches no branch and leaves all labels as they were.
        if (i == 0) {
            allTabTv.setTextColor(getResources().getColor(R.color.color_ed5849));
            // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom resources,
            // so only the bottom slot is filled; 0 means no drawable on that side.
            allTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            allTabTv.getPaint().setFakeBoldText(true);
            // setTextSize with one float argument uses scaled pixels.
            allTabTv.setTextSize(14);

            pendingTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            pendingTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            pendingTabTv.getPaint().setFakeBoldText(false);
            pendingTabTv.setTextSize(12);

            toShipTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toShipTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toShipTabTv.getPaint().setFakeBoldText(false);
            toShipTabTv.setTextSize(12);

            toReceiveTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toReceiveTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toReceiveTabTv.getPaint().setFakeBoldText(false);
            toReceiveTabTv.setTextSize(12);


            completedTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            completedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            completedTabTv.getPaint().setFakeBoldText(false);
            completedTabTv.setTextSize(12);


            expiredTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            expiredTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            expiredTabTv.getPaint().setFakeBoldText(false);
            expiredTabTv.setTextSize(12);
        } else if (i == 1) {
            allTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            allTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            allTabTv.getPaint().setFakeBoldText(true);
            allTabTv.setTextSize(12);

            pendingTabTv.setTextColor(getResources().getColor(R.color.color_ed5849));
            pendingTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            pendingTabTv.getPaint().setFakeBoldText(false);
            pendingTabTv.setTextSize(14);

            toShipTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toShipTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toShipTabTv.getPaint().setFakeBoldText(false);
            toShipTabTv.setTextSize(12);

            toReceiveTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toReceiveTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toReceiveTabTv.getPaint().setFakeBoldText(false);
            toReceiveTabTv.setTextSize(12);


            completedTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            completedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            completedTabTv.getPaint().setFakeBoldText(false);
            completedTabTv.setTextSize(12);


            expiredTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            expiredTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            expiredTabTv.getPaint().setFakeBoldText(false);
            expiredTabTv.setTextSize(12);
        } else if (i == 2) {
            allTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            allTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            allTabTv.getPaint().setFakeBoldText(true);
            allTabTv.setTextSize(12);

            pendingTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            pendingTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            pendingTabTv.getPaint().setFakeBoldText(false);
            pendingTabTv.setTextSize(12);

            toShipTabTv.setTextColor(getResources().getColor(R.color.color_ed5849));
            toShipTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            toShipTabTv.getPaint().setFakeBoldText(false);
            toShipTabTv.setTextSize(14);

            toReceiveTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toReceiveTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toReceiveTabTv.getPaint().setFakeBoldText(false);
            toReceiveTabTv.setTextSize(12);


            completedTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            completedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            completedTabTv.getPaint().setFakeBoldText(false);
            completedTabTv.setTextSize(12);


            expiredTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            expiredTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            expiredTabTv.getPaint().setFakeBoldText(false);
            expiredTabTv.setTextSize(12);
        } else if (i == 3) {
            allTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            allTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            allTabTv.getPaint().setFakeBoldText(true);
            allTabTv.setTextSize(12);

            pendingTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            pendingTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            pendingTabTv.getPaint().setFakeBoldText(false);
            pendingTabTv.setTextSize(12);

            toShipTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toShipTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toShipTabTv.getPaint().setFakeBoldText(false);
            toShipTabTv.setTextSize(12);

            toReceiveTabTv.setTextColor(getResources().getColor(R.color.color_ed5849));
            toReceiveTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            toReceiveTabTv.getPaint().setFakeBoldText(false);
            toReceiveTabTv.setTextSize(14);


            completedTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            completedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            completedTabTv.getPaint().setFakeBoldText(false);
            completedTabTv.setTextSize(12);


            expiredTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            expiredTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            expiredTabTv.getPaint().setFakeBoldText(false);
            expiredTabTv.setTextSize(12);
        } else if (i == 4) {
            allTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            allTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            allTabTv.getPaint().setFakeBoldText(true);
            allTabTv.setTextSize(12);

            pendingTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            pendingTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            pendingTabTv.getPaint().setFakeBoldText(false);
            pendingTabTv.setTextSize(12);

            toShipTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toShipTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toShipTabTv.getPaint().setFakeBoldText(false);
            toShipTabTv.setTextSize(12);

            toReceiveTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toReceiveTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toReceiveTabTv.getPaint().setFakeBoldText(false);
            toReceiveTabTv.setTextSize(12);


            completedTabTv.setTextColor(getResources().getColor(R.color.color_ed5849));
            completedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            completedTabTv.getPaint().setFakeBoldText(false);
            completedTabTv.setTextSize(14);


            expiredTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            expiredTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            expiredTabTv.getPaint().setFakeBoldText(false);
            expiredTabTv.setTextSize(12);
        } else if (i == 5) {
            allTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            allTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            allTabTv.getPaint().setFakeBoldText(true);
            allTabTv.setTextSize(12);

            pendingTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            pendingTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            pendingTabTv.getPaint().setFakeBoldText(false);
            pendingTabTv.setTextSize(12);

            toShipTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toShipTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toShipTabTv.getPaint().setFakeBoldText(false);
            toShipTabTv.setTextSize(12);

            toReceiveTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            toReceiveTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            toReceiveTabTv.getPaint().setFakeBoldText(false);
            toReceiveTabTv.setTextSize(12);


            completedTabTv.setTextColor(getResources().getColor(R.color.color_959595));
            completedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            completedTabTv.getPaint().setFakeBoldText(false);
            completedTabTv.setTextSize(12);


            expiredTabTv.setTextColor(getResources().getColor(R.color.color_ed5849));
            expiredTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            expiredTabTv.getPaint().setFakeBoldText(false);
            expiredTabTv.setTextSize(14);
        }
    }

    @Override
    public void initListener() {

        // The left title icon is routed through onItemClick like the clear button.
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        // Clicks on the clear icon arrive in onItemClick under R.id.clear_iv.
        ClickUtils.bindClick(clearIv, this);

        // Handles swipes. A swipe changes the page but not the tab strip selection, so the labels
        // are restyled here to follow the page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs after the pager has already moved to position; the following updateTabStyle
                // call brings the label highlight in line with it.
                viewPager.setCurrentItem(position);
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            // tab.getPosition() is compared with 0 to 5 and used directly as the page index. So the tab
            // insertion order in initData must stay equal to the pagerAdapter order. Any other
            // value leaves both the page and the styling unchanged.
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // For tab 0 the page is set before the style, while the other branches style
                // first. The order has no effect because updateTabStyle reads only its argument.
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    updateTabStyle(0);


                } else if (tab.getPosition() == 1) {
                    updateTabStyle(1);
                    viewPager.setCurrentItem(1);
                } else if (tab.getPosition() == 2) {
                    updateTabStyle(2);
                    viewPager.setCurrentItem(2);
                } else if (tab.getPosition() == 3) {
                    updateTabStyle(3);
                    viewPager.setCurrentItem(3);
                } else if (tab.getPosition() == 4) {
                    updateTabStyle(4);
                    viewPager.setCurrentItem(4);
                } else if (tab.getPosition() == 5) {
                    updateTabStyle(5);
                    viewPager.setCurrentItem(5);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            // A swipe leaves the strip's selection where it was, so a tap on that tab comes here
            // as a reselect and shows its page.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                // Uses the position without a range check; updateTabStyle ignores indices outside
                // 0 to 5, and the pager gets the raw index.
                updateTabStyle(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers the keyboard's search and send actions, the unspecified action and a
                // hardware Enter key. event may be null for soft-keyboard actions, so it is tested
                // before getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box only shows the input_keywords toast and posts nothing. So an
                    // empty keyword reaches the bus only through the clear icon in onItemClick.
                    if (TextUtils.isEmpty(searchEt.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtils.hideSoftInput(searchEt);
                        // Same bus code 270 as the clear action, so subscribers get either the
                        // typed keyword or an empty string through one channel.
                        RxBus.getDefault().post(270, searchEt.getText().toString());

                    }
                    // Returning true consumes the action so the editor does no default handling;
                    // other actions return false and keep their default.
                    return true;
                }
                return false;
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from onItemClick, so the clear
                // icon shows only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearIv.setVisibility(View.GONE);
                } else {
                    clearIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onError(String tag) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, so the fragment stays on the bus until its own
        // teardown has run.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(String tag, String msg, String json) {

    }
}
