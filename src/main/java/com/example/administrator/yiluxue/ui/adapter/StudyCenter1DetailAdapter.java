/*
 * Shows a checkable list of course beans, and the beans' check flags hold the selection. getView
 * colors each row's checkbox image from its bean's flag and stores the bean as that image's tag.
 * The holder's click handler, wired by xUtils, reads the tag, flips the flag, recolors the image
 * and reports to the SelectCallback chosen by the bean's ctype, passing the whole list. getmList
 * and setNewData expose and replace that same list.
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
import com.example.administrator.yiluxue.callback.SelectCallback;
import com.example.administrator.yiluxue.ui.entity.CheckClassListInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenter1DetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CheckClassListInfo.DataBean> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private SelectCallback callBack;
    int type = 0;

    /**
     * The list and callback are kept by reference. The callback must be non-null because the click
     * handler calls it without a check.
     */
    public StudyCenter1DetailAdapter(Context context, ArrayList<CheckClassListInfo.DataBean> list, SelectCallback callBackEvent) {
        this.mContext = context;
        this.mList = list;
        this.callBack = callBackEvent;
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
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mHolder;
        CheckClassListInfo.DataBean data = mList.get(position);
        // This field holds the ctype of the row bound most recently. The click handler reads the
        // ctype of the tapped row from its bean.
        type = data.getI_ctype();
        if (view == null) {
            view = mInflater.inflate(R.layout.item_studycener_notbuy1, null);
            mHolder = new ViewHolder();
            x.view().inject(mHolder, view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // The checkbox is shown and its background chosen on every bind, so a recycled row never
        // keeps the look of the course it showed before.
        mHolder.checkBox.setVisibility(View.VISIBLE);
        if (data.isCheck()) {
            mHolder.checkBox.setBackgroundResource(R.mipmap.bg_checkbox_blue);
        } else {
            mHolder.checkBox.setBackgroundResource(R.mipmap.bg_checkbox_gray);
        }
        mHolder.study_progress.setVisibility(View.GONE);
        mHolder.tv_className.setText(data.getS_courseName());
        mHolder.tv_classTime.setText("课时：" + data.getI_classesNum());

        // The tag is refreshed on each bind, so a tap on a recycled row acts on the bean now shown
        // and not on the one first bound.
        mHolder.checkBox.setTag(data);
        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_className)
        private TextView tv_className;
        @ViewInject(R.id.study_progress)
        private TextView study_progress;
        @ViewInject(R.id.tv_classTime)
        private TextView tv_classTime;
        @ViewInject(R.id.checkbox)
        private ImageView checkBox;

        /**
         * The holder is an inner class, so this handler reaches callBack and mList. mList is read
         * at click time, so after setNewData the new list is the one passed.
         */
        @Event(type = View.OnClickListener.class, value = {R.id.checkbox})
        private void onClick(View v) {
            if (v.getId() == R.id.checkbox) {
                CheckClassListInfo.DataBean dataBean = (CheckClassListInfo.DataBean) v.getTag();
                dataBean.setCheck(!dataBean.isCheck());
                if (dataBean.isCheck()) {
                    checkBox.setBackgroundResource(R.mipmap.bg_checkbox_blue);
                } else {
                    checkBox.setBackgroundResource(R.mipmap.bg_checkbox_gray);
                }
                // Only ctype 1, 2 or 3 fires a callback, and any other value still toggles and
                // recolors. Example: tapping an unchecked ctype 2 bean sets its flag true, shows
                // the blue image and calls onType2Selected with the list.
                if (dataBean.getI_ctype() == 3) {
                    callBack.onType3Selected(mList);
                } else if (dataBean.getI_ctype() == 1) {
                    callBack.onType1Selected(mList);
                } else if (dataBean.getI_ctype() == 2) {
                    callBack.onType2Selected(mList);
                }

            }
        }

    }

    public ArrayList<CheckClassListInfo.DataBean> getmList() {
        return mList;
    }

    /**
     * Replaces the reference and redraws. The caller's list becomes the one that later clicks
     * change and that getmList returns.
     */
    public void setNewData(ArrayList<CheckClassListInfo.DataBean> mData) {
        mList = mData;
        notifyDataSetChanged();
    }
}
