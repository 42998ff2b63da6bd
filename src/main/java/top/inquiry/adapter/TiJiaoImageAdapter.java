/*
 * Shows two fixed entry cells followed by one cell per image path in the list. Adapter positions
 * are shifted by two, so position p from 2 upward shows list element p - 2. That cell is loaded by
 * xUtils with fit-xy scaling and has a close button that removes its path and refreshes. Because
 * the count is the list size plus two, an empty list still shows both fixed cells.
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

/**
 * 功能： 提交图片适配器，前两项为固定入口
 * <p>
 */
public class TiJiaoImageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mContext;
    private List<String> mList;
    private boolean canShowClose = false;

    public TiJiaoImageAdapter(Activity context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setCanShowClose(boolean canShowClose) {
        this.canShowClose = canShowClose;
    }

    @Override
    public int getCount() {
        // For example, three paths give five cells: positions 0 and 1 are fixed, and 2 to 4 show
        // the paths.
        return mList.size()+2;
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

        ViewHold mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_image_tijiao_list, parent, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            mViewHolder.mCloseView = (ImageView) convertView.findViewById(R.id.iv_close);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }
        // Positions 0 and 1 are the fixed entries, showing phone1 and phone. A recycled cell may
        // show a close button, which only the images keep.
        mViewHolder.mCloseView.setVisibility(View.GONE);
        if(position==0){
            mViewHolder.mImageView.setImageResource(R.drawable.phone1);
        }
        else if(position==1){
            mViewHolder.mImageView.setImageResource(R.drawable.phone);
        }
        else{
            // Converts the adapter position to a list index, so position 3 becomes index 1.
            final int index=position-2;
            mViewHolder.mCloseView.setVisibility(View.VISIBLE);
            // Captures the index, not the position. Removing it shifts later paths down by one,
            // and notifyDataSetChanged binds every cell again with new indexes.
            mViewHolder.mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(index);
                    notifyDataSetChanged();
                }
            });
            // Called with the list index rather than the adapter position, so getItem reads the
            // path directly.
            x.image().bind(mViewHolder.mImageView, getItem(index),
                    new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build());

        }

        return convertView;
    }

    public class ViewHold {
        public ImageView mImageView;
        public ImageView mCloseView;

    }
}
