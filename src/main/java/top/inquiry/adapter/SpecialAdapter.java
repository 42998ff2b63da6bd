/*
 * Lists doctor entries with name, title, hospital and office, description, head image and an ask
 * button per row. Tapping the button opens DialogUtil's ask-type dialog with the row's doctor, its
 * position and the listener given through setOnClickListener. The button's label, colour and
 * clickability depend on the doctor's status2 value and on whether the doctor's id equals the
 * current user id from MyApplication.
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

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.fragment.SpecialFragment;
import top.inquiry.util.BitmapHelp;
import top.inquiry.util.DialogUtil;

/**
 * 功能： 行家适配器
 * <p>
 */
public class SpecialAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mActivity;
    private List<DoctorInfo> mList;
    private String pid;
    /**
     * Read when a button is tapped, not when the row is bound, so setting it after rows are shown
     * still reaches them; if it is never set, null is passed to the dialog.
     */
    private SpecialFragment.MyListOnClickListener mOnClickListener;

    public SpecialAdapter(Activity context, List<DoctorInfo> list) {
        this.mActivity = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(SpecialFragment.MyListOnClickListener btnListener) {
        this.mOnClickListener = btnListener;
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
    public DoctorInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHold mViewHolder;
        // A null convertView inflates item_special and caches its six views in the holder; a
        // recycled row takes them back from its tag.
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_special, parent, false);
            mViewHolder.mAskView = (TextView) convertView.findViewById(R.id.tv_ask);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            mViewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            mViewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            mViewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }
        // Final so the click listener can capture this row's doctor. Each bind sets a new
        // listener, replacing the one a recycled row had for its previous doctor.
        final DoctorInfo mDoctor = getItem(position);
        mViewHolder.mAskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showAskTypeDialog(mActivity, mDoctor, position, 0, mOnClickListener);
            }
        });
        mViewHolder.tv_name.setText(mDoctor.getUsername());
        mViewHolder.tv_type.setText(mDoctor.getTitle());
        // Hospital and office are joined with two spaces between them.
        mViewHolder.tv_from.setText(mDoctor.getHospital() + "  " + mDoctor.getOffice());
        mViewHolder.tv_info.setText(mDoctor.getDescription());
        // A status2 of "2" makes the button unclickable, grey and gives it one label. Any other
        // value restores clickability, the other label and the primary colour, which resets the
        // state a recycled row may carry.
        if (mDoctor.getStatus2().equals("2")) {
            mViewHolder.mAskView.setClickable(false);
            mViewHolder.mAskView.setText("\u6682\u4e0d\u63a5\u8bca");
            mViewHolder.mAskView.setTextColor(mActivity.getResources().getColor(R.color.gray));
        }
        else{
            mViewHolder.mAskView.setClickable(true);
            mViewHolder.mAskView.setText("\u5411\u4ed6\u54a8\u8be2");
            mViewHolder.mAskView.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryQian));
        }
        // Runs after the status branch and overrides it: for the user's own entry the button is
        // blank and unclickable whatever the status.
        if(mDoctor.getId().equals(MyApplication.getUser_ID())){
            mViewHolder.mAskView.setClickable(false);
            mViewHolder.mAskView.setText("");
        }
        String mPath = mDoctor.getThumb();
        // An empty thumb path shows the bundled head drawable; otherwise xUtils loads the path
        // with BitmapHelp's options.
        if (!mPath.isEmpty()) {
            x.image().bind(mViewHolder.iv_head, mPath,
                    BitmapHelp.getImageOptions(mActivity));
        } else {
            mViewHolder.iv_head.setImageResource(R.drawable.head);
        }
        return convertView;
    }


    public class ViewHold {

        public TextView mAskView;
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_from;
        public TextView tv_info;
        public ImageView iv_head;
    }
}
