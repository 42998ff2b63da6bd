/*
 * Shows a grid of image paths and opens the tapped one according to the "type" extra. With no type
 * it opens the editor for a result, and with "1" it opens the plain viewer. When the editor
 * returns RESULT_OK, its ReplyBackInfo is passed back up to this activity's own caller, and this
 * screen closes. mIntent doubles as a pending launch: onClick starts it when set, so every path
 * clears it after use.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.adapter.ImageListAdapter;
import top.inquiry.bean.ReplyBackInfo;
import top.inquiry.util.Param;

/**
 * 图片列表
 */
public class ImageListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ImageListActivity.class.getSimpleName() + "::::::::::::";

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;

    @ViewInject(R.id.gv_image)
    private GridView mImageListView;

    private List<String> mList = new ArrayList<>();

    ImageListAdapter mImageListAdapter;

    Intent mIntent;


    /**
     * Stays empty when the extra is absent, which selects the editor branch. Any value other than
     * "" or "1" makes a tap do nothing.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelist);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mBackView.setOnClickListener(this);
        mIntent = getIntent();
        // The "imageList" extra is required. The adapter and the click handler index into it
        // directly.
        mList = mIntent.getStringArrayListExtra("imageList");
        if (mIntent.hasExtra("type")){
            type = mIntent.getStringExtra("type");
        }
        // Cleared so that a back click does not relaunch the launching intent through the
        // pending-intent check in onClick.
        mIntent = null;

        mTitleView.setText("图片列表");
        mImageListAdapter = new ImageListAdapter(this, mList);
        mImageListView.setAdapter(mImageListAdapter);

        mImageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (type.isEmpty()){
                    mIntent = new Intent(ImageListActivity.this, ImageEditActivity.class);
                    mIntent.putExtra("image", mList.get(position));
                    // The editor is started for a result, with a request code that
                    // onActivityResult checks before forwarding the edit.
                    startActivityForResult(mIntent, Param.RequestCode.Image_Edit);
                    mIntent = null;
                }else if (type.equals("1")){
                    mIntent = new Intent(ImageListActivity.this, ImageActivity.class);
                    mIntent.putExtra("image", mList.get(position));
                    startActivity(mIntent);
                    mIntent = null;
                }


            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }


        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 图片编辑结果
        if (requestCode == Param.RequestCode.Image_Edit && resultCode == RESULT_OK) {

            // The editor's "image" extra is a ReplyBackInfo holding the saved image path and an
            // optional audio path. It goes out under the same key, on this activity's own
            // launching intent.
            ReplyBackInfo mReplyBackInfo = (ReplyBackInfo) data.getSerializableExtra("image");

            Intent intent = getIntent();
            intent.putExtra("image", mReplyBackInfo);

            setResult(RESULT_OK, intent);
            // Closing here passes the edit through to this activity's caller in one step, so the
            // user never comes back to the grid.
            finish();

        }

    }
}
