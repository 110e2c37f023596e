/*
 * Shows prizes in a tab strip over a ViewPager of six PrizeManagerFragment pages, each built with
 * the status code at the same index of POSITIONS, and sends the search box's keyword to them over
 * RxBus. The strip and the pager are kept in step both ways: a swipe moves the strip's indicator,
 * and a tab tap or reselect moves the pager. Submitting a non-empty keyword posts it under code
 * 270 and shows the clear icon. The clear icon posts an empty string under the same code and hides
 * itself.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.prize.PrizeManagerFragment;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * The sponsor's prize manager: the prizes won in the user's draws under six status tabs, each a
 * PrizeManagerFragment with its "position" status, and a keyword search posted on the RxBus (270).
 */
public class PrizeManagerUserActivity extends BaseActivity2 {
    /**
     * Tab labels, parallel to POSITIONS: index i names the page whose fragment gets POSITIONS[i],
     * so the two arrays must keep the same length and order.
     */
    static final String[] TAB_NAMES = {"全部", "待兑奖", "待发货", "待收货", "已完成", "已失效"};
    /**
     * Status passed to each page as its "position" argument; e.g. the fifth tab (index 4) builds
     * its fragment with 10, and the first tab with -1.
     */
    static final int[] POSITIONS = {-1, 0, 2, 3, 10, 9};
    PublicTitle titleBar;
    XTabLayout tabLayout;
    ViewPager viewPager;
    EditText searchEt;
    ImageView clearIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_manager_user;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);
        searchEt = findViewById(R.id.search_et);
        clearIv = findViewById(R.id.clear_iv);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(clearIv, this);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed, so a keyword of only spaces counts as empty and only brings the toast.
                String keyword = searchEt.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showToast(R.string.input_keywords);
                } else {
                    KeyboardUtils.hideSoftInput(searchEt);
                    clearIv.setVisibility(View.VISIBLE);
                    RxBus.getDefault().post(270, keyword);
                }
                // Returning true consumes every editor action, whichever key or action id
                // triggered it.
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The third argument also updates the selected tab's text state, not only the
                // indicator.
                tabLayout.setScrollPosition(position, 0, true);
            }
        });
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            // A swipe leaves the strip's selection where it was, so a tap on that tab comes here
            // as a reselect and shows its page.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    protected void initData() {
        titleBar.setTitleTv("奖品管理");
        for (String name : TAB_NAMES) {
            // Inflated without a parent, so the root layout params in the layout file are not
            // applied.
            View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab_main, null);
            ((TextView) tabView.findViewById(R.id.title_tv)).setText(name);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }
        // A limit equal to the tab count keeps all six fragments alive rather than only the
        // current page's neighbours, so every page still exists when a keyword is posted.
        viewPager.setOffscreenPageLimit(TAB_NAMES.length);
        // With this behaviour only the page on screen is resumed. getItem runs once per position
        // when the pager has no fragment there yet, and the status goes in as arguments so it
        // survives the fragment being recreated.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", POSITIONS[position]);
                Fragment fragment = new PrizeManagerFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return TAB_NAMES.length;
            }
        });
    }

    @Override
    public void onItemClick(View v, Object data) {
        // The only other view registered for clicks is the title bar's back arrow, so every other
        // id closes the screen.
        if (v.getId() == R.id.clear_iv) {
            searchEt.setText("");
            clearIv.setVisibility(View.GONE);
            RxBus.getDefault().post(270, "");
        } else {
            finish();
        }
    }
}
