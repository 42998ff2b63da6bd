/*
 * Shows a list of image locations given as strings, each bound through the xUtils image loader
 * with centre cropping. If setCanShowClose(true) is called, rows bound from then on also show a
 * close icon. Tapping it deletes that entry from the caller's list and refreshes the view.
 */
package top.inquiry.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.util.DensityUtil;

public class ImageListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<String> mList;
    private LayoutInflater mInflater;
    /**
     * Set through setCanShowClose. getView reads it on every bind, so a change shows after the
     * next refresh.
     */
    private boolean canShowClose = false;

    public ImageListAdapter(Activity context, List<String> mList) {
        mContext = context;
        // The caller's list itself is kept, not a copy. Closing a row removes the entry from that
        // list, so the caller sees the deletion.
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
    }

    public void setCanShowClose(boolean canShowClose) {
        this.canShowClose = canShowClose;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_image_list, parent, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            mViewHolder.mCloseView = (ImageView) convertView.findViewById(R.id.iv_close);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }

        if (canShowClose) {
            mViewHolder.mCloseView.setVisibility(View.VISIBLE);

            // In close mode the image height is set from 90 dp through DensityUtil, and the width
            // wraps its content.
            ViewGroup.LayoutParams lp = mViewHolder.mImageView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = DensityUtil.dip2px(mContext, 90.0F);
            mViewHolder.mImageView.setLayoutParams(lp);

            mViewHolder.mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time. notifyDataSetChanged rebinds the rows, so
                    // the remaining listeners get their new positions before the next tap.
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        // 获得图片
        x.image().bind(mViewHolder.mImageView, getItem(position), new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build());

        return convertView;
    }

    public class ViewHold {
        public ImageView mImageView;
        public ImageView mCloseView;
    }
}
