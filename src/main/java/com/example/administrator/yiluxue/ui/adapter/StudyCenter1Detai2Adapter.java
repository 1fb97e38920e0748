/*
 * Binds course beans to rows of the shared course-item layout for display only. Each row shows the
 * course name and a learning-progress label, and the checkbox image and class-time text are
 * hidden. Views are recycled through a ViewHolder that xUtils injects once per inflated view and
 * that is stored as the view's tag.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.StudyCenterDetailInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenter1Detai2Adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<StudyCenterDetailInfo.DataBean> mList = new ArrayList<>();
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list by reference in place of the empty default, so the owner's later
     * edits appear after notifyDataSetChanged.
     */
    public StudyCenter1Detai2Adapter(Context context, ArrayList<StudyCenterDetailInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids do not follow an item if the list is reordered.
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mHolder;
        StudyCenterDetailInfo.DataBean data = mList.get(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.item_studycener_notbuy1, null);
            mHolder = new ViewHolder();
            x.view().inject(mHolder, view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // The checkbox and class time are hidden on every bind because this layout also carries
        // them for the selectable course list.
        mHolder.checkBox.setVisibility(View.GONE);

        // A progress of 45 reads 学习进度：45%. The value is concatenated exactly as returned, with no
        // rounding.
        mHolder.study_progress.setText("学习进度：" + data.getI_learningProgress() + "%");
        mHolder.tv_className.setText(data.getS_courseName());
        mHolder.tv_classTime.setVisibility(View.GONE);

        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.checkbox)
        private ImageView checkBox;
        @ViewInject(R.id.tv_className)
        private TextView tv_className;
        @ViewInject(R.id.study_progress)
        private TextView study_progress;
        @ViewInject(R.id.tv_classTime)
        private TextView tv_classTime;

    }
}
