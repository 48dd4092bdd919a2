/*
 * FragmentPagerAdapter that serves whichever fragment and title lists it is given; getCount
 * follows the fragment list, and getPageTitle reads the title list at the same position.
 */
package com.sysazo.odianews.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over the given fragments, with their titles as tab labels.
 */
public class OfflineFragmentAdapter extends FragmentPagerAdapter {
    /**
     * titles must be at least as long as fragments, or getPageTitle throws
     * IndexOutOfBoundsException for the extra pages.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public OfflineFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list reach the pager.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }
}
