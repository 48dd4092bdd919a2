/*
 * FragmentPagerAdapter with one page per saved-story file name; getItem builds a fresh
 * SavedNewsViewFragment for the name at that position.
 */
package com.sysazo.odianews.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sysazo.odianews.fragments.SavedNewsViewFragment;

import java.util.ArrayList;

/**
 * Pager adapter with one SavedNewsViewFragment per saved story file name.
 */
public class SavedFragmentPagerAdapter extends FragmentPagerAdapter {
    ArrayList<String> fNames = new ArrayList<>();

    public SavedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls getItem only when its manager holds no fragment for the
        // position, so each position's page is created once while attached.
        return new SavedNewsViewFragment().setFileName(fNames.get(i));
    }

    @Override
    public int getCount() {
        return fNames.size();
    }

    /**
     * Stores the given list itself; the page count follows its size.
     */
    public void setfNames(ArrayList<String> fNames) {
        this.fNames = fNames;
    }
}
