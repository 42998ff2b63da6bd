/*
 * Binds a list of message entries to ListView rows, one row per list element, reusing each
 * inflated row through a holder kept in its tag. For each row it fills in the content text and a
 * formatted time, and shows or hides a marker according to the entry's status.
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
import top.inquiry.bean.MessageListInfo;
import top.inquiry.util.Date_U;

/**
 * 功能： 公告适配器
 * <p>
 */
public class RemindAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mContext;
    private List<MessageListInfo.DataBean.MessageBean> mList;
    private String pid;


    /**
     * Stores the caller's list reference itself, so changes the caller makes to it reach the rows
     * only after notifyDataSetChanged.
     */
    public RemindAdapter(Activity context, List<MessageListInfo.DataBean.MessageBean> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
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
    public MessageListInfo.DataBean.MessageBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHold mViewHolder;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // three views are looked up once and cached in the tag; a recycled row reuses them.
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_remind, parent, false);
            mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }
        MessageListInfo.DataBean.MessageBean mMessageInfo=getItem(position);
        mViewHolder.tv_title.setText(mMessageInfo.getContent());
        // The split timestamp is read by index: parts a, b, c, d, e become "a-b-c  d:e", with two
        // spaces before the hour part.
        String[] mTime= Date_U.timestamp(mMessageInfo.getNews_time());
        mViewHolder.tv_time.setText(mTime[0]+"-"+mTime[1]+"-"+mTime[2]+"  "+mTime[3]+":"+mTime[4]);
        // A status of "1" shows the marker and any other value hides it, which also clears a
        // marker left visible on a recycled row.
        if(mMessageInfo.getStatus().equals("1")){
            mViewHolder.tv_num.setVisibility(View.VISIBLE);
        }
        else{
            mViewHolder.tv_num.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHold {
        public TextView tv_time;
        public TextView tv_title;
        public TextView tv_num;
    }
}
