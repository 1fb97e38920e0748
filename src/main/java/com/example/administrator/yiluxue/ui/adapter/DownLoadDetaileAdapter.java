/*
 * Lists one course's download entries and keeps them current by polling. A Timer fires every
 * second, after a first delay of one second, and posts refresh to the main thread. refresh copies
 * state and isDownload from the saved rows that match this user's idTag into the in-memory entries
 * by videoId, then redraws. getView turns each entry into a status label, reading live progress
 * from the application's service. In edit mode it also shows a checkbox mark that toggles the
 * entry's delete flag.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.MyService;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.LogUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一门课程的下载课时：type 0 列表，1 编辑（每行显示删除标记）；每秒从数据库和下载服务刷新状态与进度
 */
public class DownLoadDetaileAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TaskList> tasks;
    private final String idTag;
    private final LayoutInflater inflater;
    /**
     * getTimer exposes this timer, and nothing in this class cancels it.
     */
    private final Timer timer = new Timer();
    /**
     * Timer callbacks run on a background thread; posting through this handler keeps refresh and
     * notifyDataSetChanged on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int type = 0;

    public DownLoadDetaileAdapter(Context context, ArrayList<TaskList> tasks, String uid) {
        this.context = context;
        this.tasks = tasks;
        // Computed once from the uid and used as the database filter in refresh.
        idTag = IdTagEncoder.encode(uid);
        inflater = LayoutInflater.from(context);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }, 1000, 1000);
    }

    /** 从数据库读下载状态 */
    private void refresh() {
        DbManager db = x.getDb(((MyApplication) context.getApplicationContext()).getDaoConfig());
        try {
            // Reads every saved row for this user on each tick.
            List<TaskList> rows = db.selector(TaskList.class).where("idTag", "=", idTag).findAll();
            // Matches entries by videoId in a nested loop. An entry with no saved row keeps its
            // values, and the user-set delete flag is never overwritten.
            for (TaskList task : tasks) {
                for (TaskList saved : rows) {
                    if (saved.videoId.equals(task.videoId)) {
                        task.state = saved.state;
                        task.isDownload = saved.isDownload;
                    }
                }
            }
        } catch (DbException e) {
            // A database error is only logged; the list is still redrawn with its current values.
            LogUtils.error("refresh: " + e.getMessage());
        }
        notifyDataSetChanged();
    }

    public Timer getTimer() {
        return timer;
    }

    /**
     * Switches between 0 (plain list) and 1 (edit mode with marks) and redraws.
     */
    public void setData(int type) {
        this.type = type;
        notifyDataSetChanged();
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
        if (view == null) {
            view = inflater.inflate(R.layout.item_download, parent, false);
        }
        final TaskList task = tasks.get(position);
        ((TextView) view.findViewById(R.id.tv_download_name)).setText(task.subName);
        MyService service = ((MyApplication) context.getApplicationContext()).service;
        String state;
        // A state of 100 takes priority. Every downloading row shows the service's one progress
        // value, so a value of 40 makes each such row read 40%. When the service is null, those
        // rows show as waiting.
        if (task.state == 100) {
            state = "已下载";
        } else if (task.isDownload && service != null) {
            state = "下载中 " + service.downloadProgress + "%";
        } else {
            state = "等待下载";
        }
        ((TextView) view.findViewById(R.id.tv_download_state)).setText(state);
        ImageView mark = (ImageView) view.findViewById(R.id.img_delete);
        mark.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mark.setBackgroundResource(task.delete ? R.mipmap.bg_checkbox_blue : R.mipmap.bg_checkbox_gray);
        // A new listener is set on every bind because rows are recycled, so it toggles the entry
        // shown now, not the one the view first held.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.delete = !task.delete;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
