/*
 * Shows local videos as a grid of square thumbnails. The constructor fixes one cell size from the
 * screen width and the column count. getView gives each newly inflated image view that square
 * size, then xUtils loads the item's thumbnail path into it, cropped to the centre. Recycled cells
 * keep their size and only get a new image bound.
 */
package top.inquiry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.bean.VideoBean;
import top.inquiry.util.DensityUtil;

/**
 * 本地视频选择：网格显示缩略图
 */
public class VideoGridViewAdapter extends BaseAdapter {

    private List<VideoBean> mList;
    private LayoutInflater mInflater;
    private int mItemSize;
    private ImageOptions mImageOptions;

    /**
     * numColumns 要和 GridView 的列数一致，格子按屏宽等分成正方形
     */
    public VideoGridViewAdapter(Context context, List<VideoBean> list, int numColumns) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        // Integer division drops the remainder. For example, 1080 px across 4 columns gives 270 px
        // cells, while 1080 px across 7 gives 154, leaving 2 px unused. A numColumns of 0 throws
        // ArithmeticException.
        this.mItemSize = DensityUtil.getScreenWidth(context) / numColumns;
        this.mImageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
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
    public VideoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_video_grid, parent, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            // Sizing happens only when a cell is first created, because recycled views already
            // carry these layout params.
            ViewGroup.LayoutParams lp = mViewHolder.mImageView.getLayoutParams();
            lp.width = mItemSize;
            lp.height = mItemSize;
            mViewHolder.mImageView.setLayoutParams(lp);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }
        // Binding runs on every call, so a recycled cell is pointed at the thumbnail of its new
        // position.
        x.image().bind(mViewHolder.mImageView, getItem(position).getVideoImagePath(), mImageOptions);
        return convertView;
    }

    public class ViewHold {
        public ImageView mImageView;
    }
}
