/*
 * Feeds a ViewPager from a list of fragments with matching page titles, and either list can be
 * swapped through setFragments. A listener is told once, after the pager first finishes an update.
 * getItemPosition makes the pager rebuild pages whose fragment left the list.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    private AdapterListener adapterListener;

    public void setFragments(ArrayList<Fragment> fragments, ArrayList<String> titles) {
        this.mFragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    private ArrayList<Fragment> mFragments;
    private ArrayList<String> titles;
    /**
     * Set on the first finishUpdate and never cleared, so onAdapterInstantiated fires at most once
     * per adapter.
     */
    private boolean instantiated;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.titles = titles;
        this.instantiated = false;

    }


    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        // A listener registered after the first finishUpdate misses the event, because the flag is
        // set even when no listener exists.
        if (!instantiated) {
            instantiated = true;
            if (this.adapterListener != null) {
                this.adapterListener.onAdapterInstantiated();
            }
        }
    }

    /**
     * After setFragments, a page whose fragment is no longer in the list is made again from it.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return mFragments != null && mFragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as mFragments, or this throws for the later
        // pages.
        return titles.get(position);
    }

    public void setAdapterInstantiatedListener(AdapterListener listener) {
        this.adapterListener = listener;
    }

    public int getIndexByTitle(String title) {
        int index = titles.indexOf(title);
        // Both "not found" (-1) and index 0 return 0, so an unknown title selects the first page.
        if (index > 0) {
            return index;
        }
        return 0;
    }

    public interface AdapterListener {
        void onAdapterInstantiated();
    }
}
