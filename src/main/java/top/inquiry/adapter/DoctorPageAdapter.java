/*
 * Pages over a caller-supplied fragment list. It returns the fragment at each position, and the
 * list size as the page count.
 */
package top.inquiry.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 找医生页：专家、医院两页
 */
public class DoctorPageAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so a pager attached before setFragmentList shows zero pages.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    public DoctorPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 在 setAdapter 之前设置
     */
    public void setFragmentList(List<Fragment> list) {
        // Keeps the caller's list itself, so later changes to it show up in getItem and getCount.
        this.mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
