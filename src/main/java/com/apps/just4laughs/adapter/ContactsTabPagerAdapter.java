/*
 * Keeps fragments and their tab titles in two parallel lists filled by addFrag. The
 * FragmentPagerAdapter reads these lists by position for each page, the page count and the titles.
 */
package com.apps.just4laughs.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the contacts screen: the fragments in the order they are added, each with its tab
 * title.
 */
public class ContactsTabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ContactsTabPagerAdapter(FragmentManager manager) {
        // Only the page on screen is moved to the resumed state.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Adding to both lists together keeps them the same length, so one index yields both a page
     * and its title.
     */
    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
