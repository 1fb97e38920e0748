/*
 * Builds one row per course from the local task table, limited to tasks whose idTag encodes the
 * uid read in onCreate. loadTasks takes each distinct cid and copies the author and name of that
 * course's first matching task into a summary row. Tapping a row loads all of that course's tasks
 * for the same user and passes them to DownloadDetailsActivity. onRestart rebuilds the rows and
 * refreshes the adapter, so deletions made on the detail screen are reflected.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.administrator.yiluxue.BaseActivity;
import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.adapter.DownloadManagerAdapter1;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadManagerActivity1 extends BaseActivity implements AdapterView.OnItemClickListener {

    private MyListView listView;
    private ArrayList<TaskList> tasks;
    private DownloadManagerAdapter1 adapter;
    private DbManager dbManager;
    /**
     * Always passed through IdTagEncoder.encode before being compared with the idTag column.
     */
    private String userId;

    @Override
    public void initData() throws DbException {
        super.initData();
        tasks = new ArrayList<>();
        loadTasks();
        adapter = new DownloadManagerAdapter1(tasks, this);
        listView.setAdapter(adapter);
    }

    public void loadTasks() throws DbException {
        // Clears in place because the adapter keeps a reference to this same list;
        // notifyDataSetChanged in onRestart then shows the new contents.
        tasks.clear();
        dbManager = x.getDb(((MyApplication) getApplication()).getDaoConfig());
        // Example: three tasks with cid A and one with cid B for this user give two rows.
        SqlInfo courses = new SqlInfo("select distinct cid from task where idTag = ?");
        courses.addBindArg(new KeyValue("idTag", IdTagEncoder.encode(userId)));
        List<DbModel> list = dbManager.findDbModelAll(courses);
        dbManager.findDbModelAll(new SqlInfo("select distinct [classesid ] from task"));
        // one entry per course, filled from the first task of the current user
        for (int i = 0; i < list.size(); i++) {
            TaskList taskList = new TaskList();
            taskList.cid = list.get(i).getString("cid");

            Selector<TaskList> selector = dbManager.selector(TaskList.class);
            selector.where("cid", "=", taskList.cid);
            selector.and("idTag", "=", IdTagEncoder.encode(userId));
            // The cid came from the same idTag filter, so at least one task matches; its author
            // and name represent the whole course.
            TaskList firstTask = selector.findFirst();
            LogUtils.debug("****id***"+firstTask.author);
            taskList.author = firstTask.author;
            taskList.name = firstTask.name;
            tasks.add(taskList);
        }
    }

    @Override
    public void initView() {
        super.initView();
        listView = (MyListView) this.findViewById(R.id.download_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        x.view().inject(this);
        userId = PrefsHelper.get("uid", "");
        setContentView(R.layout.activity_download1);
        setTitleText("下载管理");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = tasks.get(position).name;
        String cid = tasks.get(position).cid;
        dbManager = x.getDb(((MyApplication) getApplication()).getDaoConfig());
        List<TaskList> taskList = new ArrayList<>();
        try {
            Selector<TaskList> selector = dbManager.selector(TaskList.class);
            selector.where("cid", "=", cid);
            selector.and("idTag", "=", IdTagEncoder.encode(userId));
            // If the query throws, taskList stays the empty list created above.
            taskList = selector.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (taskList != null)
            LogUtils.error("视频缓存 课时查询结果:" + taskList.toString());
        Intent intent = new Intent(this, DownloadDetailsActivity.class);
        // DownloadDetailsActivity reads this as "list" and indexes element 0, so the course is
        // expected to still have tasks.
        intent.putExtra("list", (Serializable) taskList);
        ActivityNavigator.start(this, intent, true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // Reloading after a return picks up rows deleted on the detail screen; a failure is
            // only printed, and the adapter is refreshed either way.
            loadTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

    }


}
