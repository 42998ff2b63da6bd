/*
 * Lists MingXiInfo entries, each row showing the user name, a formatted time and the getJine value
 * after a ¥ sign, with that value coloured by status. Rows are recycled through the ViewHold kept
 * as the view's tag.
 */
package top.inquiry.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import top.inquiry.R;
import top.inquiry.bean.MingXiInfo;
import top.inquiry.util.Date_U;

public class MingXiAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * The caller's list is held, not copied, so getCount and getItem follow later changes to it.
     */
    private List<MingXiInfo> mList;
    private LayoutInflater mInflater;

    public MingXiAdapter(Activity context, List<MingXiInfo> mList) {
        mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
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
    public MingXiInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_mingxi_list, parent, false);
            mViewHolder.mTitleView = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.tv_time);
            mViewHolder.mPriceView = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }

        MingXiInfo mMingXiInfo = getItem(position);

        mViewHolder.mTitleView.setText(mMingXiInfo.getUsername());

        // getTime() must be non-null. A blank time empties the time view, which a recycled row
        // may have filled.
        String time = mMingXiInfo.getTime().trim();

        if (!time.isEmpty()) {
            // The untrimmed time goes to Date_U.timestamp. The first five entries of the result
            // are joined with hyphens, three spaces and a colon, so the returned array needs at
            // least five entries.
            String[] mData = Date_U.timestamp(mMingXiInfo.getTime());
            mViewHolder.mTimeView.setText(mData[0] + "-" + mData[1] + "-" + mData[2] + "   " + mData[3] + ":" + mData[4]);
        } else {
            mViewHolder.mTimeView.setText("");
        }

        // The getJine value is shown exactly as received, after the ¥ sign.
        mViewHolder.mPriceView.setText("¥" + mMingXiInfo.getJine());
        // getStatus must be non-null. Status "2" uses colorPrimary_5c and every other status uses
        // black; both branches set a colour so recycled rows do not keep the previous one.
        if(mMingXiInfo.getStatus().equals("2")){
            mViewHolder.mPriceView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary_5c));
        }else{
            mViewHolder.mPriceView.setTextColor(mContext.getResources().getColor(R.color.black));

        }

        return convertView;
    }

    public class ViewHold {

        public TextView mTitleView;
        public TextView mTimeView;
        public TextView mPriceView;

    }
}
