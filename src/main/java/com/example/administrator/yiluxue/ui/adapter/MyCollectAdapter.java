/*
 * Shows collected courses and, in edit mode, a mark on each row that toggles the entry's delete
 * flag. The flag lives on the data entries, so a caller can scan the list afterwards to find the
 * selected ones. setType redraws when the mode changes.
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
import com.example.administrator.yiluxue.ui.entity.MyCollectionInfo;

import java.util.ArrayList;

/**
 * 我的收藏：type 1 列表，2 编辑（每行显示删除标记，点击切换）
 */
public class MyCollectAdapter extends BaseAdapter {
    private final ArrayList<MyCollectionInfo.DataBean> list;
    private final LayoutInflater inflater;
    /**
     * 1 hides the marks and 2 shows them; any other value also hides them, since only 2 is
     * checked.
     */
    private int type = 1;

    public MyCollectAdapter(ArrayList<MyCollectionInfo.DataBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_course, parent, false);
        }
        final MyCollectionInfo.DataBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.tv_course_name)).setText(bean.getS_courseName());
        ImageView mark = (ImageView) view.findViewById(R.id.img_delete);
        mark.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        // The mark's image follows the entry's flag, so a recycled row shows the state of the
        // entry it holds now.
        mark.setBackgroundResource(bean.isDelete() ? R.mipmap.bg_checkbox_blue : R.mipmap.bg_checkbox_gray);
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setDelete(!bean.isDelete());
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
