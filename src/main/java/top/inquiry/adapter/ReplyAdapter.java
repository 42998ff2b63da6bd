/*
 * Fills each reply row with a user name, a short time, a doctor name, a hospital, a count badge
 * and a head image from one ReplyList entry. Rows are recycled through a holder stored in the view
 * tag. Images load through xUtils with options from BitmapHelp, and an empty thumb path falls back
 * to the bundled head drawable.
 */
package top.inquiry.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.xutils.x;

import top.inquiry.R;
import top.inquiry.bean.ReplyList;
import top.inquiry.util.BitmapHelp;
import top.inquiry.util.Date_U;

/**
 * 功能： 专家回复适配器
 * <p>
 */
public class ReplyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mActivity;
    private String pid;
    List<ReplyList.DataBean.InfoBean> mDataList;

    public ReplyAdapter(Activity context, List<ReplyList.DataBean.InfoBean> mList) {
        this.mActivity = context;
        this.mDataList = mList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ReplyList.DataBean.InfoBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHold mViewHolder;
        // The first use of a row inflates item_reply and caches its six views in the holder; a
        // recycled row takes the holder back from its tag.
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_reply, parent, false);
            mViewHolder.mHeadImage = (ImageView) convertView.findViewById(R.id.iv_head);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mViewHolder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
            mViewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            mViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }
        ReplyList.DataBean.InfoBean mInfo=getItem(position);
        mViewHolder.tv_name.setText(mInfo.getUser_name());
        // Only parts 1 and 2 of the split timestamp are shown, joined by a dash, so parts a, b, c,
        // d give "b-c".
        String[] mData= Date_U.timestamp(mInfo.getMessage_time());
        mViewHolder.tv_time.setText(mData[1]+"-"+mData[2]);
        mViewHolder.tv_doctor.setText(mInfo.getUsername());
        mViewHolder.tv_hospital.setText(mInfo.getHospital());
        // A count of exactly "0" hides the badge and any other string shows it. The text below is
        // set in both cases, because the else covers only the visibility line.
        if(mInfo.getMessage_num().equals("0")){
            mViewHolder.tv_num.setVisibility(View.GONE);
        }
        else
        mViewHolder.tv_num.setVisibility(View.VISIBLE);
        mViewHolder.tv_num.setText(mInfo.getMessage_num());
        String mPath=mInfo.getThumb();
        // Both branches set an image, which replaces whatever the recycled row showed before; an
        // empty path uses the default head drawable.
        if (!mPath.isEmpty()){
            x.image().bind(mViewHolder.mHeadImage, mPath,
                    BitmapHelp.getImageOptions(mActivity));
        }
        else{
            mViewHolder.mHeadImage.setImageResource(R.drawable.head);
        }
        return convertView;
    }

    public class ViewHold {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_doctor;
        public TextView tv_hospital;
        public TextView tv_num;
        public ImageView mHeadImage;

    }
}
