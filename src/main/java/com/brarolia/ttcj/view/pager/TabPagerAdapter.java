/*
 * Keeps two parallel lists, page classes and their argument bundles, where index i of each
 * describes page i. addFragment appends to both and tells the pager to refresh. getItem builds a
 * fresh fragment by reflection only for a position the FragmentPagerAdapter has not yet created.
 */
package com.brarolia.ttcj.view.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed fragment: each added page is a child fragment made from its class and
 * arguments when the pager first shows it. The adapter sets itself on the pager.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Always grows together with arguments, so getItem can read the same index from both and
     * getCount can use either size.
     */
    private final List<Class<? extends Fragment>> classes = new ArrayList<>();
    private final List<Bundle> arguments = new ArrayList<>();

    public TabPagerAdapter(Fragment host, ViewPager viewPager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED and
        // the other pages stop at STARTED.
        super(host.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(this);
    }

    public void addFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        classes.add(fragmentClass);
        arguments.add(args);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Needs a public no-argument constructor; the reflection failures are rethrown as
            // IllegalStateException naming the class.
            Fragment fragment = classes.get(position).newInstance();
            fragment.setArguments(arguments.get(position));
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("无法创建页面 " + classes.get(position).getName(), e);
        }
    }

    @Override
    public int getCount() {
        return classes.size();
    }
}
