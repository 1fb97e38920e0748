/*
 * Runs a background download queue for videos stored as TaskList rows in the app database.
 * reloadTasks reads every row, queues those whose state is not 100, and starts the head of the
 * queue when a network is present. DownloadHelper then reports back through the DownloadListener
 * methods, handing over the cancelable request, progress, the downloading flag and state changes.
 * Each state change is written to the head row by videoId. At state 100 the head is dropped and
 * the next task starts, or the table is read again once the queue is empty. Network changes arrive
 * through onNetworkChanged, and activeInstance exposes the running service as that listener.
 */
package com.example.administrator.yiluxue.ui;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.listener.DownloadListener;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.DownloadHelper;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.reciver.NetBroadcastReceiver;
import com.example.administrator.yiluxue.ui.entity.TaskList;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MyService extends Service implements DownloadListener, NetBroadcastReceiver.NetworkChangeListener {
    /**
     * Handle of the request in progress, handed over by setDownloader. Cancelling it is how
     * downloads stop on destroy, unbind and network changes.
     */
    public Callback.Cancelable downloader;
    private DbManager dbManager;
    /**
     * Index 0 is the task being downloaded; startDownload, onStateChanged and markDownloading all
     * address it through get(0).
     */
    private List<TaskList> taskQueue;// 下载的队列
    private final IBinder binder = new LocalBinder();
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service instance is
     * alive.
     */
    public static NetBroadcastReceiver.NetworkChangeListener activeInstance;
    private int networkType;// 网络类型 0 移动网络 1 无线网络
    public int downloadProgress = 0;// 下载进度
    private String videoUrl = "http://kc.edu-platform.example/o_1as459e7nadk14pb1sbugk31rp9.mp4";// 正在下载的视频url

    /**
     * 网络是否可用
     */
    public boolean isNetworkAvailable() {
        // The no-connection value -1, and any other code, count as unavailable.
        return networkType == 1
                || networkType == 0;
    }

    public class LocalBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }

    public boolean refreshNetworkType() {
        networkType = NetworkUtils.getNetworkType(this);
        return isNetworkAvailable();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activeInstance = this;
        taskQueue = new ArrayList<>();
        // The database must be opened before reloadTasks reads from it two lines below.
        dbManager = x.getDb(((MyApplication)getApplication()).getDaoConfig());//获取数据库
        refreshNetworkType();
        reloadTasks();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("*****service*destroy***");
        activeInstance = null;
        if (downloader != null) {
            downloader.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info("**onStartCommand***");
        // Each start command rereads the table, so tasks added since creation join the queue.
        reloadTasks();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        if (downloader != null){
            downloader.cancel();
        }
        LogUtils.info("*****service*unbindService***");
    }

    /**
     * 更新数据
     */
    public void reloadTasks() {
        // Clearing first means a reread never queues a task twice.
        taskQueue.clear();
        TaskList taskList = null;
        try {
            List<TaskList> taskLists = dbManager.findAll(TaskList.class);
            if (taskLists != null) {
                for (int i = 0; i < taskLists.size(); i++) {
                    taskList = taskLists.get(i);
                    // 将未下载完成的任务加入队列中
                    if (taskList.state != 100) {
                        taskQueue.add(taskList);
                        LogUtils.info("*****service***url***" + taskList.videoId+"*****"+taskLists.size());
                    }
                }
                // 数据库有数据
                if (taskQueue.size() != 0) {
                    // 检查网络状态
                    checkNetworkAndDownload();
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void checkNetworkAndDownload() {
        // 检测网络状态
        int type = NetworkUtils.getNetworkType(this);
        // 无网络连接  网络连接不可用
        if (type == -1) {
            // With no connection only a toast is shown; the download starts again when
            // onNetworkChanged reports Wi-Fi.
            ToastUtils.showShort(this, "请您连接网络");
        } else if (type == 0) {
            // Unlike onNetworkChanged, this path starts downloading on mobile data as well as on
            // Wi-Fi.
            startDownload();
        } else if (type == 1) {
            startDownload();
        }
    }

    /**
     * 网络状态改变
     * @param networkType
     */
    @Override
    public void onNetworkChanged(int networkType) {
        this.networkType = networkType;
        isNetworkAvailable();
        // Losing the connection cancels the running request. The queue is kept, so startDownload
        // can resume the same head task later.
        if (networkType == -1) {
            // 网络断开连接
            ToastUtils.showLong(this, "网络断开连接");
            if (downloader != null) {
                //暂停下载任务
                downloader.cancel();
            }
        } else if (networkType == 0) {
            // 移动网络
            ToastUtils.showLong(this, "连接移动网络");
            // 如果实在下载状态点击了暂停, 连接网络的时候 不去下载
            if (downloader != null) {
                // On mobile data a running download is cancelled and nothing new starts; only the
                // Wi-Fi branch restarts the head task.
                if (!downloader.isCancelled()) {
                    //暂停下载任务
                    if (downloader != null) {
                        downloader.cancel();
                    }
                }
            }
        } else if (networkType == 1) {
            // 无线网络
            ToastUtils.showLong(this, "连接无线网");
            startDownload();
        }
    }

    @Override
    public void setDownloader(Callback.Cancelable downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onProgress(long total, long current) {
        // Percent done, computed in long before the cast: 512 of 2048 bytes gives 25. total must
        // be non-zero, or the division throws ArithmeticException.
        downloadProgress = (int) (current * 100 / total);
        Log.e("jl","下载视频进度服务 ： progress "+downloadProgress);
        LogUtils.info("*****Sprogress***" + downloadProgress);
    }

    @Override
    public void onStateChanged(int state) {
        // Writes the new state to the head task's row and clears its downloading flag. taskQueue
        // must be non-empty, or get(0) throws.
        try {
            WhereBuilder where = WhereBuilder.b();
            where.and("videoId", "=", taskQueue.get(0).videoId);
            LogUtils.info("*****修改数据库内容****"+ dbManager.update(TaskList.class, where,new KeyValue("state",state),new KeyValue("isDownload",false)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (state == 100) {
            LogUtils.info("******state***100***myService**" +taskQueue.size());
            // State 100 marks completion, matching the filter in reloadTasks. The head is dropped,
            // then either the next task starts or, with the queue empty, the table is read again
            // for new tasks.
            taskQueue.remove(0);
            LogUtils.info("******state***100***myService**" +taskQueue.size());
            if (taskQueue.size() == 0) {
                // 更新任务
                reloadTasks();

            } else {
                // 检测网络状态
                checkNetworkAndDownload();
            }
        }

    }

    public void startDownload() {
        if (taskQueue.size() != 0) {
            // The task's videoId field is used as the download URL.
            videoUrl = taskQueue.get(0).videoId;
            LogUtils.info("******servicedownload***" +videoUrl);
            DownloadHelper.getInstance(MyService.this, this).download(videoUrl);

        }
    }

    @Override
    public void markDownloading() {
        // Flags the head task's row as downloading. The next onStateChanged clears the flag again.
        try {
            // 将正在下载的状态设置在数据库
            WhereBuilder where = WhereBuilder.b();
            where.and("videoId","=",taskQueue.get(0).videoId);
            LogUtils.info("*****设置正在下载状态***"+ dbManager.update(TaskList.class,where,new KeyValue("isDownload",true)));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
