/*
 * Pages through a fixed list of prebuilt ImageViews. instantiateItem attaches the view for a
 * position to the pager and returns that same view as the page key. isViewFromObject matches keys
 * by identity, and destroyItem detaches the view again.
 */
package top.inquiry.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片翻页：每页一个 ImageView
 */
public class ImageInfoAdapter extends PagerAdapter {

    private List<ImageView> mViews;

    public ImageInfoAdapter(List<ImageView> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView mImageView = mViews.get(position);
        container.addView(mImageView);
        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view from its parent lets the same ImageView be added again when its page
        // comes back.
        container.removeView((View) object);
    }
}
