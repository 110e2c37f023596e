/*
 * Hosts a two-page ViewPager with a matching tab strip. The first page is AttentionListFragment
 * and the second is AttentionTrendFragment, each given a bundle with its title and index. initView
 * finds the strip and the pager; initListener builds both custom tab views and registers both
 * pages with the adapter, so it relies on initView having run first. initData then wires listeners
 * so that a swipe or a tap both end in updateTabStyle and setCurrentItem. The two tab TextViews
 * are kept in fields so updateTabStyle can restyle them directly.
 */
package com.brarolia.ttcj.prize;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.view.base.BaseFragment;
import com.brarolia.ttcj.view.pager.TabPagerAdapter;

public class AttentionContainerFragment extends BaseFragment {

    XTabLayout tabLayout;
    TabPagerAdapter tabAdapter;
    ViewPager viewPager;

    /**
     * Filled in initListener: index 0 titles the first tab and page, index 1 the second.
     */
    String[] titles = new String[2];

    TextView firstTab;
    TextView secondTab;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_container;
    }





    /**
     * Marks one tab as selected with a horizontal gradient from color_b425ff to color_ff1d86, bold
     * weight, 18sp and the title_bg_attention drawable below the text. The other tab gets
     * color_797d8d, normal weight, 14sp and title_bg_attention_trans. Any position other than 0 or
     * 1 changes nothing.
     */
    private void updateTabStyle(int position) {
        if (position == 0) {
            // The gradient runs from x 0 to the paint's current text size in pixels, read before
            // the setTextSize(18) below. With CLAMP, text past that width keeps the end color, so
            // at a size of 42 px only the first 42 px blend.
            LinearGradient linearGradient = new LinearGradient(0, 0, firstTab.getPaint().getTextSize(), 0, ActivityUtils.getColor(R.color.color_b425ff), ActivityUtils.getColor(R.color.color_ff1d86), Shader.TileMode.CLAMP);
            firstTab.getPaint().setShader(linearGradient);
            firstTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_attention);
            firstTab.getPaint().setFakeBoldText(true);
            firstTab.setTextSize(18);

            // The shader is cleared first because a set shader overrides the paint color, so
            // setTextColor alone would leave the gradient showing.
            secondTab.getPaint().setShader(null);
            secondTab.setTextColor(getResources().getColor(R.color.color_797d8d));
            secondTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_attention_trans);
            secondTab.getPaint().setFakeBoldText(false);
            secondTab.setTextSize(14);
        } else if (position == 1) {
            firstTab.setTextColor(getResources().getColor(R.color.color_797d8d));
            firstTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_attention_trans);
            firstTab.getPaint().setFakeBoldText(false);
            firstTab.setTextSize(14);
            firstTab.getPaint().setShader(null);
            LinearGradient linearGradient = new LinearGradient(0, 0, secondTab.getPaint().getTextSize(), 0, ActivityUtils.getColor(R.color.color_b425ff), ActivityUtils.getColor(R.color.color_ff1d86), Shader.TileMode.CLAMP);
            secondTab.getPaint().setShader(linearGradient);
            secondTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_attention);
            secondTab.getPaint().setFakeBoldText(true);
            secondTab.setTextSize(18);
        }
    }

    /**
     * The container loads nothing itself, so these view callbacks do nothing.
     */
    @Override
    public void onItemClick(View view, Object data) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String msg, String desc) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onDataLoaded(String tag, Object object) {

    }

    @Override
    protected void initListener() {
        RxBus.getDefault().register(this);
        titles[0] = "商户";
        titles[1] = "动态";
        // Pages are added in the same order as the tabs, so a tab's index and its page's index
        // match.
        tabAdapter = new TabPagerAdapter(this, viewPager);
        XTabLayout.Tab tab = tabLayout.newTab();
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        firstTab = tabView.findViewById(R.id.title_tv);
        tab.setCustomView(tabView);
        firstTab.setText(titles[0]);
        tabLayout.addTab(tab);
        Bundle bundle = new Bundle();
        // Each page gets its title under "catename" and its index under "position", handed to
        // addFragment together with the page class.
        bundle.putString("catename", titles[0]);
        bundle.putInt("position", 0);
        tabAdapter.addFragment(AttentionListFragment.class, bundle);

        tab = tabLayout.newTab();
        tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
        secondTab = tabView.findViewById(R.id.title_tv);
        tab.setCustomView(tabView);
        secondTab.setText(titles[1]);
        tabLayout.addTab(tab);
        bundle = new Bundle();
        bundle.putString("catename", titles[1]);
        bundle.putInt("position", 1);
        tabAdapter.addFragment(AttentionTrendFragment.class, bundle);

        // Styles the first tab as selected, to match the pager's starting page.
        updateTabStyle(0);

        viewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so the pager keeps both page fragments around instead of
        // recreating one on each switch.
        viewPager.setOffscreenPageLimit(2);


    }

    @Override
    protected void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the tab styles follow a swipe; the strip's own selected tab is not changed
                // here.
                viewPager.setCurrentItem(position);
                updateTabStyle(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Positions beyond 1 fall through untouched, since only two tabs are added.
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    updateTabStyle(0);
                } else if (tab.getPosition() == 1) {
                    updateTabStyle(1);
                    viewPager.setCurrentItem(1);
                }


            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            // A swipe leaves the strip's selection where it was, so a tap on that tab comes here
            // as a reselect and shows its page.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                updateTabStyle(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // This registration is undone in onDestroy.
        RxBus.getDefault().register(this);
        tabLayout = (XTabLayout) v.findViewById(R.id.activity_type_layout);
        viewPager = v.findViewById(R.id.vp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }


}
