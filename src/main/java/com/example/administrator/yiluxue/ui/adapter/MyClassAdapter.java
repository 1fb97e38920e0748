/*
 * Shows each course name in an item_course row. The layout is shared with the collection list, so
 * the delete mark it contains is hidden for every row here.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.MyClassInfo;

import java.util.ArrayList;

/**
 * 我的课程：课程名
 */
public class MyClassAdapter extends BaseAdapter {
    private final ArrayList<MyClassInfo.DataBean> list;
    private final LayoutInflater inflater;

    public MyClassAdapter(ArrayList<MyClassInfo.DataBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        ((TextView) view.findViewById(R.id.tv_course_name)).setText(list.get(position).getS_courseName());
        // Done on every bind, not only on inflation, so the mark stays hidden whichever row is
        // reused.
        view.findViewById(R.id.img_delete).setVisibility(View.GONE);
        return view;
    }
}
