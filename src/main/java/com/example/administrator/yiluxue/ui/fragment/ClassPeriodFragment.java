/*
 * Lists the lessons of the course shown by ClassResourceActivity and links them to playback
 * through the app's EventBus. A tap posts "videostate" with the row position, and a "changes"
 * event marks that lesson finished and redraws the list. The list is the activity's own periodList
 * object, so marks made here are visible to the activity too. When the "isdown" argument is true,
 * each row shows a download control that saves a TaskList row and starts MyService.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.ui.MyService;
import com.example.administrator.yiluxue.ui.PrefsHelper;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.EventBus;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 课时列表（ClassResourceActivity.periodList）：点击发出 "videostate"，收到 "changes" 时标记看完的课时；
 * 参数 isdown 为 true 时每个课时可加入下载
 */
public class ClassPeriodFragment extends Fragment implements EventBus.EventListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Set from ClassResourceActivity.periodList and read by the adapter immediately, so the
     * activity must fill that list before this view is created.
     */
    private ArrayList<ClassResourceInfo.ListBean> periods;
    private PeriodAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_class_period, container, false);
        periods = ((ClassResourceActivity) getActivity()).periodList;
        adapter = new PeriodAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroyView, so "changes" events arrive only while
        // the list view and adapter exist.
        EventBus.getInstance().register("changes", this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView so that no event reaches an adapter whose list
        // is being torn down.
        EventBus.getInstance().unregister("changes", this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // This fragment only reports the tapped index; whatever listens for "videostate" decides
        // what to play.
        EventBus.getInstance().post("videostate", bundle);
    }

    @Override
    public void onPositionChanged(Bundle bundle) {
        int position = bundle.getInt("position");
        // -1 means no lesson to mark, but the list is still redrawn. A bundle without "position"
        // gives 0 and marks the first lesson. For position 2, the third lesson gets i_isfirst 1
        // and then reads "已学完".
        if (position != -1) {
            periods.get(position).setI_isfirst(1);
        }
        adapter.notifyDataSetChanged();
    }

    /** 下载：保存课时的下载任务，启动下载服务 */
    @Override
    public void onClick(View view) {
        // The tag is the row position set in getView, so it indexes periods directly.
        ClassResourceInfo.ListBean period = periods.get((Integer) view.getTag());
        // The host must put classId, className, tid and the three hanging and cheat settings into
        // the arguments. A missing key leaves the matching task field null.
        Bundle args = getArguments();
        TaskList task = new TaskList();
        task.cid = args.getString("classId");
        task.classesid = String.valueOf(period.getI_id());
        task.name = args.getString("className");
        task.subName = period.getS_className();
        task.videoId = period.getS_videoPath();
        // idTag ties the task to the uid stored in preferences, passed through
        // IdTagEncoder.encode.
        task.idTag = IdTagEncoder.encode(PrefsHelper.get("uid", ""));
        task.tid = args.getString("tid");
        task.isHang = args.getString("selIsHanging");
        task.hangTime = args.getString("setHangningTime");
        task.isCheat = args.getString("selIsCheat");
        // The lesson's i_isfirst and i_lasttime are copied as they are, so the task starts with
        // the same progress values the lesson had.
        task.isFirst = period.getI_isfirst();
        task.lasttime = period.getI_lasttime();
        // Every task created here starts in state 0.
        task.state = 0;
        try {
            // Nothing checks for an existing task for this lesson, so each click calls save again.
            x.getDb(((MyApplication) getActivity().getApplication()).getDaoConfig()).save(task);
        } catch (DbException e) {
            LogUtils.error("save task: " + e.getMessage());
            // On a database error the method returns early, so the service is not started and no
            // toast is shown.
            return;
        }
        // MyService is started only after the task row has been saved.
        getActivity().startService(new Intent(getActivity(), MyService.class));
        ToastUtils.showToast(getActivity(), "已加入下载");
    }

    class PeriodAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        PeriodAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return periods.size();
        }

        @Override
        public Object getItem(int position) {
            return periods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_period, parent, false);
            }
            ClassResourceInfo.ListBean period = periods.get(position);
            ((TextView) view.findViewById(R.id.tv_period_name)).setText(period.getS_className());
            ((TextView) view.findViewById(R.id.tv_period_state)).setText(period.getI_isfirst() == 1 ? "已学完" : "未学完");
            View download = view.findViewById(R.id.tv_period_download);
            // Read from the arguments on every bind. If "isdown" is missing, getBoolean returns
            // false and the control stays hidden.
            download.setVisibility(getArguments().getBoolean("isdown") ? View.VISIBLE : View.GONE);
            // The position tag is rewritten on every bind, so a recycled row points at its current
            // lesson.
            download.setTag(position);
            download.setOnClickListener(ClassPeriodFragment.this);
            return view;
        }
    }
}
