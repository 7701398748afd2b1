/*
 * Hosts two history pages, scanned and created, in a ViewPager driven by a segmented tab bar.
 * initViews builds the page fragments once per instance. On every new view it gives the pager a
 * TabPagerAdapter over the child fragment manager and links the tabs and the pager both ways. Tab
 * taps move the pager and log which history was opened, while swipes only move the tab highlight.
 * Becoming visible logs a history page view.
 */
package com.zenlatia.can.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.utils.EventTracker;
import com.zenlatia.can.utils.ViewFinder;

import java.util.ArrayList;

public class HistoryTabFragment extends BaseFragment {
    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout bannerWrap;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index 0 pairs with the scanned page and index 1 with the created page, and setupTabs and
     * onTabSelected rely on that order.
     */
    private String[] titles = new String[]{"Scanned", "Created"};
    private boolean userVisible = false;
    /**
     * Stops the pages from being added again when onCreateView runs anew for the same instance.
     */
    private boolean initialized;

    public static HistoryTabFragment newInstance() {
        return new HistoryTabFragment();
    }

    /**
     * The pages are made once per instance, so fragments keeps exactly two entries, aligned with
     * titles by index. Each new view gets its pager and tabs set up.
     */
    private void initViews(final View view) {
        if (!initialized) {
            initialized = true;
            fragments.add(ScannedHistoryFragment.newInstance());
            fragments.add(HistoryListFragment.newInstance());
        }
        viewPager = ViewFinder.findView(view, R.id.vpFragment);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        tabLayout = ViewFinder.findView(view, R.id.tlTop);
        // With two pages, a limit of 1 keeps the page next to the current one alive, so both pages
        // stay created.
        viewPager.setOffscreenPageLimit(1);
        setupTabs();
    }

    private void setupTabs() {
        tabLayout.setTabData(titles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only tab taps reach onTabSelected, while a swipe goes through onPageSelected
                // below and logs nothing.
                viewPager.setCurrentItem(position);
                onTabSelected(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    public void onTabSelected(int position) {
        // Position 0 is the scanned page, and any other position is the created page.
        if (position == 0) {
            EventTracker.trackScanHistory(getContext());
        } else {
            EventTracker.trackCreateHistory(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_history_layout, null);
        initViews(view);
        bannerWrap = (FrameLayout) view.findViewById(R.id.flBannerWrap);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            EventTracker.trackHistoryPage(getActivity());
        }

        if(isVisibleToUser && userVisible)
        {
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the outer list, which holds two pages after initViews.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
