/*
 * Shows one row per course from the TaskList entries and reuses the download item layout. The name
 * goes in the name view, and the author goes in the view that the download list uses for status.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.TaskList;

import java.util.ArrayList;

/**
 * 下载管理：每门课程一行
 */
public class DownloadManagerAdapter1 extends BaseAdapter {
    private final ArrayList<TaskList> tasks;
    private final LayoutInflater inflater;

    public DownloadManagerAdapter1(ArrayList<TaskList> tasks, Context context) {
        this.tasks = tasks;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse. attachToRoot is false because the
        // list view adds the row itself.
        if (view == null) {
            view = inflater.inflate(R.layout.item_download, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_download_name)).setText(tasks.get(position).name);
        ((TextView) view.findViewById(R.id.tv_download_state)).setText(tasks.get(position).author);
        return view;
    }
}
