/*
 * Shows reply images from ReplyBackInfo entries, each cell holding an image view and a close
 * button. While canShowClose is true, cells show the close button and take a fixed 90dp height.
 * Tapping close removes that entry from the list shared with the caller and refreshes the view.
 * Entries without an image path show a bundled placeholder drawable.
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
import top.inquiry.bean.ReplyBackInfo;
import top.inquiry.util.DensityUtil;

/**
 * 功能： 回复图片适配器
 * <p>
 */
public class ReplyBackImageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mContext;
    private List<ReplyBackInfo> mList;
    /**
     * Read on every getView call, so a change through setCanShowClose reaches cells already drawn
     * only once they are bound again, for example after notifyDataSetChanged.
     */
    private boolean canShowClose = false;

    public ReplyBackImageAdapter(Activity context, List<ReplyBackInfo> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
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
    public ReplyBackInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHold mViewHolder;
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
            // The width wraps the content and the height is 90dp, converted to pixels for the
            // device density by DensityUtil.
            ViewGroup.LayoutParams lp = mViewHolder.mImageView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = DensityUtil.dip2px(mContext, 90);
            mViewHolder.mImageView.setLayoutParams(lp);
            // The listener captures this bind's position. A tap removes that index from the
            // constructor's list, and notifyDataSetChanged makes every cell bind again with the
            // shifted positions.
            mViewHolder.mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        // A null path and an empty path both lead to the placeholder; any other path is loaded by
        // xUtils with center-crop scaling.
        if(getItem(position).getImagePath()!=null &&!getItem(position).getImagePath().isEmpty()){
            x.image().bind(mViewHolder.mImageView, getItem(position).getImagePath(),
                    new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build());
        }
        else{
            mViewHolder.mImageView.setImageResource(R.drawable.voice_back);
        }

        return convertView;
    }

    public class ViewHold {
        public ImageView mImageView;
        public ImageView mCloseView;
    }
}
