/*
 * Lists the downloaded lessons of one course, received as the "list" extra, and opens playback for
 * the tapped lesson. initView must run before initData, because initData fills listView and
 * titleView. The right title button switches an edit mode on and off. In edit mode each task's
 * delete flag marks it for removal, select_all sets or clears every flag, and btn_delete cancels
 * the service's active download. It then erases the marked rows and video files and asks the
 * service to reload its tasks. finish cancels the adapter's timer.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.BaseActivity;
import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.adapter.DownLoadDetaileAdapter;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.ImageSaver;
import com.example.administrator.yiluxue.utils.LogUtils;

import java.util.ArrayList;
import java.util.Timer;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadDetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ArrayList<TaskList> tasks;
    private ListView listView;
    private LinearLayout editLayout;
    private TextView selectAllView,deleteView,titleView;
    /**
     * The value select_all writes into every task on its next press; it is inverted after each
     * press.
     */
    private boolean selectAll=true;
    private DownLoadDetaileAdapter adapter;
    private MyService service;
    /**
     * Read from the adapter only when the screen finishes, so that it can be cancelled.
     */
    private Timer timer;

    @Override
    public void initData() throws DbException {
        super.initData();
        service=((MyApplication)getApplication()).service;
        // Index 0 is read below, so the list must contain at least one task.
        tasks= (ArrayList<TaskList>) getIntent().getSerializableExtra("list");
        LogUtils.debug("*****size***"+ tasks.get(0).isDownload);
        // The adapter receives the current uid along with the shared tasks list, so edits to that
        // list show up after setData.
        adapter=new DownLoadDetaileAdapter(this,tasks, PrefsHelper.get("uid",""));
        listView.setAdapter(adapter);

        titleView.setText(tasks.get(0).name);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling the adapter's timer stops it from running on after the activity closes; a
        // null timer is skipped.
        timer=adapter.getTimer();
        LogUtils.debug("****timer*****"+timer);
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void initView() {
        super.initView();
        titleView= (TextView) this.findViewById(R.id.tv_title);
        listView= (ListView) findViewById(R.id.my_listview);
        editLayout= (LinearLayout) findViewById(R.id.layout_edit);
        selectAllView= (TextView) findViewById(R.id.select_all);
        deleteView= (TextView) findViewById(R.id.btn_delete);
        deleteView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //编辑
            case R.id.title_right:
                // setData(0) is used when leaving edit mode and setData(1) while in it; both calls
                // are skipped when there are no tasks.
                if(editLayout.getVisibility()== View.VISIBLE){
                    editLayout.setVisibility(View.GONE);
                    setRightText("编辑");
                    if(tasks.size()!=0){
                        adapter.setData(0);
                    }
                }else {
                    editLayout.setVisibility(View.VISIBLE);
                    if(tasks.size()!=0){
                        // Clears every mark on entering edit mode, so selections from an earlier
                        // round are not carried over.
                        for(int i=0;i< tasks.size();i++){
                            tasks.get(i).delete=false;
                        }
                        adapter.setData(1);
                    }
                    setRightText("完成");
                }
                break;
            //全选-全消
            case R.id.select_all:
                // Example: the first press with selectAll true marks all tasks and flips selectAll
                // to false, and the next press clears them all.
                for(int i=0;i< tasks.size();i++){
                    tasks.get(i).delete=selectAll;
                }
                selectAll=!selectAll;
                adapter.setData(1);

                break;
            //删除
            case R.id.btn_delete:
                DbManager dbManager= x.getDb(((MyApplication)getApplication()).getDaoConfig());
                // Any running download is cancelled before rows and files are removed.
                if(service.downloader!=null){
                    service.downloader.cancel();
            }
                for(int i=0;i< tasks.size();i++){
                    if(tasks.get(i).delete){
                        try {
                            // The delete matches on videoId alone, so every task row with that
                            // videoId is removed whatever its idTag.
                            dbManager.delete(TaskList.class,WhereBuilder.b("videoId","=",tasks.get(i).videoId));
                            if(ImageSaver.isDownloaded(tasks.get(i).videoId)){
                                ImageSaver.deleteVideo(tasks.get(i).videoId);
                            }
                        } catch (DbException e) {
                            // A database failure is only printed; the task is still removed from
                            // the list below.
                            e.printStackTrace();
                        }

                        tasks.remove(i);
                        // Stepping back rechecks the element that shifted into slot i. For
                        // example, with [a, b] both marked, removing a moves b to index 0, and i
                        // returns to 0.
                        i--;
                    }
                }
                adapter.setData(1);
                // The service rebuilds its tasks once the deletions are done.
                service.reloadTasks();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        x.view().inject(this);
        setContentView(R.layout.activity_downloaddetailes);
        setTitleText("下载管理");
        setRightText("编辑");
        // The right title button reports to this activity's onClick, like select_all and
        // btn_delete.
        TitleBar.rightButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,PlayVideoActivity.class);
        intent.putExtra("time",0);
        intent.putExtra("url", tasks.get(position).videoId);
        // isFirst 1 is sent as false and 0 as true; any other value puts no "isFirst" extra.
        if(tasks.get(position).isFirst==1){
            intent.putExtra("isFirst",false);
        }else if(tasks.get(position).isFirst==0){
            intent.putExtra("isFirst",true);
        }

        intent.putExtra("classId", tasks.get(position).classesid);
        intent.putExtra("cid", tasks.get(position).cid);
        intent.putExtra("lasttime", tasks.get(position).lasttime);
        intent.putExtra("className", tasks.get(position).name);
        intent.putExtra("periodName", tasks.get(position).subName);
        intent.putExtra("id", tasks.get(position).id);
        intent.putExtra("selIsHanging", tasks.get(position).isHang);
        intent.putExtra("setHangningTime", tasks.get(position).hangTime);
        intent.putExtra("selIsCheat", tasks.get(position).isCheat);
        // A null tid is sent as "0".
        if(tasks.get(position).tid==null){
            intent.putExtra("tid","0");
        }else {
            intent.putExtra("tid", tasks.get(position).tid);
        }


        ActivityNavigator.start(this,intent,true);
    }
}
