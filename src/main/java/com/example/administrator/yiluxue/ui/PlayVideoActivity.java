/*
 * Plays one lesson video, from a downloaded local file when one exists and otherwise from its URL.
 * Playback resumes from a saved position and is paused when a trial length is reached. On a first
 * viewing the progress bar can be locked. An optional anti-idle timer periodically pauses
 * playback. Progress is kept in a MediarList row keyed by classesid and the encoded user id, and
 * every local save is followed by an upload. The upload's callbacks then mark that row's isUpdate
 * as 1 on success or 2 on failure. initView creates the handler and completion callback, and
 * initData reads the intent extras and calls setupPlayer. The lifecycle methods save progress and
 * stop or restart the anti-idle timer.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.ImageSaver;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PlayVideoActivity extends BaseActivity2 {

    private MyGsyVideoPlayer videoPlayer;

    /**
     * The MediarList row most recently saved or loaded by saveOrUpdateRecord; the upload callbacks
     * update this same row.
     */
    private MediarList currentRecord;
    //播放地址
    private String videoUrl;
    //课程id
    private String classId,
            courseId,
            taskId;

    private String className, periodName;//播放标题

    private OrientationUtils orientationUtils;
    //进入是否是第一次学习
    private boolean isFirst = false;

    private String hangingTime;//防挂机间隔（分钟）
    private AntiIdleHandler handler;
    private boolean hangingEnabled = false;//是否开启防挂机
    private String userId;
    /**
     * Anti-idle interval in milliseconds, derived from hangingTime in setupPlayer; it is used both
     * at start and when rescheduling in AntiIdleHandler.
     */
    private long hangingIntervalMs;
    private String cheatFlag;
    private DbManager dbManager;
    private long lastPosition;//视频上次播放位置
    private String hangingFlag;
    /**
     * Cleared after auto-completion, so the onPause caused by finish() does not save the lesson
     * again as unfinished.
     */
    private boolean needSaveRecord = true;//onPause时是否保存学习记录
    //视频试看时长
    private int timeLimit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playvideo;
    }

    @Override
    protected void initView() {
        // Created before the player so onPause, onResume and onDestroy can always reach it.
        handler = new AntiIdleHandler(this);

        videoPlayer = (MyGsyVideoPlayer) findViewById(R.id.video_player);
        videoPlayer.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                // On natural completion: the lesson is saved as uploaded-pending (1) and complete
                // (1), the task's isFirst is set to 1, and the screen closes.
                super.onAutoComplete(url, objects);
                isFirst = false;
                videoPlayer.setProgressBarEnabled(true);
                saveLocalRecord(1, 1);
                updateTaskIsFirst(1);
                needSaveRecord = false;
                finish();
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Detaches the player callbacks first, so leaving by back cannot trigger the completion
        // logic above.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        // Removing all messages ends the anti-idle loop, which otherwise keeps rescheduling
        // itself.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
        // Saves the current position as not completed (2) unless completion already saved the
        // lesson.
        if (needSaveRecord)
            saveLocalRecord(1, 2);
        // Message 1 makes the handler drop any pending anti-idle message, so no pause fires while
        // the screen is hidden.
        handler.sendEmptyMessage(1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        // Restarts the anti-idle countdown with a full interval after each return to the screen.
        if (hangingEnabled)
            handler.sendEmptyMessageDelayed(0, hangingIntervalMs);
    }

    private void updateTaskIsFirst(int isFrist) {
        LogUtils.info("classesid：" + classId + "\t  idTag:" + IdTagEncoder.encode(userId));
        try {
            Selector taskSelector = dbManager.selector(TaskList.class);
            // Finds the task row for this class and user; when there is no row, nothing is
            // changed.
            taskSelector.where("classesid ", "=", classId);
            taskSelector.and("idTag", "=", IdTagEncoder.encode(userId));
            TaskList taskList = (TaskList) taskSelector.findFirst();
            if (taskList != null) {// 试看和未下载的课时没有任务
                LogUtils.info("taskList.isFirst:" + taskList.isFirst);
                taskList.isFirst = isFrist;
                dbManager.update(taskList, "isFirst");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        dbManager = x.getDb(((MyApplication) getApplication()).getDaoConfig());
        userId = PrefsHelper.get("uid", "");
        try {
            // Reads all stored MediarList rows; the result is not kept.
            dbManager.findAll(MediarList.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();

        hangingFlag = intent.getStringExtra("selIsHanging");
        hangingTime = intent.getStringExtra("setHangningTime");
        cheatFlag = intent.getStringExtra("selIsCheat");
        videoUrl = intent.getStringExtra("url");
        // A missing "time" extra gives a 120000 trial limit, and 0 disables the trial pause in
        // setupPlayer.
        timeLimit = intent.getIntExtra("time", 120000);
        Log.e("jl", "试看时长 ：timelength " + timeLimit);
        isFirst = intent.getBooleanExtra("isFirst", true);
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("cid");
        lastPosition = intent.getLongExtra("lasttime", 0);
        className = intent.getStringExtra("className");
        periodName = intent.getStringExtra("periodName");
        taskId = intent.getStringExtra("tid");

        try {
            Selector mediarSelector = dbManager.selector(MediarList.class);
            mediarSelector.where("classesid", "=", classId);
            mediarSelector.and("idTag", "=", IdTagEncoder.encode(userId));
            MediarList list = (MediarList) mediarSelector.findFirst();
            if (list != null) {
                // Keeps the later of the stored and passed positions, for example stored 30000 and
                // passed 12000 resume at 30000.
                lastPosition = Math.max(list.lasttime, lastPosition);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Resuming only applies when isFirst is true; otherwise playback starts from zero.
        if (!isFirst)
            lastPosition = 0;


        if (ImageSaver.isDownloaded(videoUrl)) {
            setupPlayer();
        } else {
            int networkType = NetworkUtils.getNetworkType(this);
            // Type -1 closes the screen before the task lookup; types 0 and 1 both start playback.
            if (networkType == -1) {
                ToastUtils.showLong(this, "请您连接网络");
                finish();
                return;
            } else if (networkType == 0) {
                setupPlayer();
            } else if (networkType == 1) {
                setupPlayer();
            }
        }
        queryTaskRecords();

    }

    /**
     * Only logs the task rows matching the course and the class for this user; nothing is changed.
     */
    private void queryTaskRecords() {

        try {
            Selector taskCidSelector = dbManager.selector(TaskList.class);
            taskCidSelector.where("cid", "=", courseId);
            taskCidSelector.and("idTag", "=", IdTagEncoder.encode(userId));
            LogUtils.info("taskCidLists：" + String.valueOf(taskCidSelector.findAll()));

            Selector taskSelector = dbManager.selector(TaskList.class);
            taskSelector.where("classesid ", "=", classId);
            taskSelector.and("idTag", "=", IdTagEncoder.encode(userId));
            LogUtils.info("taskClassesIdLists：" + String.valueOf(taskSelector.findAll()));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    private void setupPlayer() {

        //参数防挂机是否开启
        if (hangingFlag == null || hangingFlag.trim().length() == 0) {
            hangingFlag = "0";
        }
        hangingEnabled = hangingFlag.equals("1");

        if (hangingTime == null || hangingTime.trim().length() == 0) {
            hangingTime = "0";
        }
        // The interval arrives in minutes, so "5" becomes 300000 ms; a non-numeric value makes
        // Long.parseLong throw.
        hangingIntervalMs = Long.parseLong(hangingTime) * 60 * 1000;
        // An interval of zero turns anti-idle off even when the flag is "1".
        hangingEnabled = hangingEnabled && hangingIntervalMs > 0;//没有间隔时不防挂机


        if (cheatFlag == null) {
            cheatFlag = "0";
        }
        boolean canCheat;
        // A missing flag counts as "0", which is the only value that gives false; "1" and any
        // other value give true.
        if (cheatFlag.equals("1")) {
            canCheat = true;
        } else if (cheatFlag.equals("0")) {
            canCheat = false;
        } else {
            canCheat = true;
        }
        // A non-null local path means the video was downloaded, and the local file is played in
        // place of the URL.
        String file = ImageSaver.getLocalFilePath(videoUrl);

        if (file != null) {
            LogUtils.info("*******file文件读取******" + file);
            videoPlayer.setUp(file, true, className + periodName);
        } else {

            LogUtils.info("视频播放地址：" + videoUrl);
            videoPlayer.setUp(videoUrl, true, className + periodName);
        }
        videoPlayer.setIsCheatAndIsFirst(canCheat, isFirst);

        orientationUtils = new OrientationUtils(this, videoPlayer);
        // The fullscreen button is hidden but still wired to rotate through orientationUtils.
        videoPlayer.getFullscreenButton().setVisibility(View.INVISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        //设置是否上次播放位置开始
        videoPlayer.setIsTouchWiget(false);
        // A position of 0 starts from the beginning without a seek.
        if (lastPosition != 0)
            videoPlayer.setSeekOnStart(lastPosition);

        //试看时长到达后暂停播放
        if (timeLimit != 0) {
            videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentTime, int totalTime) {
                    // progress is a percentage, so with timeLimit 120000 and totalTime 600000 the
                    // threshold is 20 and the video pauses at two minutes; the isInPlayingState
                    // check keeps a paused player from being paused again.
                    if (progress >= (timeLimit * 100 / totalTime)) {
                        if (videoPlayer.isInPlayingState()) {
                            videoPlayer.onVideoPause();
                            ToastUtils.showLong(PlayVideoActivity.this, "试看结束，请购买课程观看");
                        }
                    }
                }
            });
        }

        // The progress bar is locked only on a first viewing when the cheat flag allows it;
        // otherwise it stays usable.
        if (isFirst && canCheat)
            videoPlayer.setProgressBarEnabled(false);
        else {
            videoPlayer.setProgressBarEnabled(true);
        }


        LogUtils.info("开启防挂机：" + hangingEnabled + "\t 间隔时长：" + hangingIntervalMs);
        // Starts the first anti-idle countdown; AntiIdleHandler then repeats it.
        if (hangingEnabled)
            handler.sendEmptyMessageDelayed(0, hangingIntervalMs);
        videoPlayer.startPlayLogic();
        updateStatusBar();
    }

    /**
     * 根据屏幕方向设置状态栏
     */
    private void updateStatusBar() {
        // Landscape gets a black status bar, a colored navigation bar and light navigation icons;
        // portrait reapplies the base status bar and then a black one; other orientations are left
        // unchanged.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            ImmersionBar immersionBar = ImmersionBar.with(this);
            immersionBar.reset();
            immersionBar.fitsSystemWindows(true);
            immersionBar.statusBarColor(R.color.black);
            immersionBar.navigationBarColor(R.color.titlebar_color2);
            immersionBar.navigationBarDarkIcon(false);
            immersionBar.init();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            initStatusBar();
            ImmersionBar immersionBar = ImmersionBar.with(this);
            immersionBar.reset();
            immersionBar.fitsSystemWindows(true);
            immersionBar.statusBarColor(R.color.black);
            immersionBar.init();

        }
    }

    private void uploadLearningRecord() {
        //提交上次学习记录

        RequestParams params = new RequestParams("http://app.learn.course-site.example/api/ClassesLearningRecord/SaveLearningRecord");
        Map<String, Object> stringMaps = new HashMap<String, Object>();
        stringMaps.put("operateDevice", "android");
        stringMaps.put("uid", userId);
        stringMaps.put("tid", taskId);
        stringMaps.put("cid", courseId);
        stringMaps.put("classid", classId);
        // The position is read when the upload is built, so it matches what saveLocalRecord just
        // stored.
        stringMaps.put("lasttime", videoPlayer.getCurrentPosition());
        // isFirst is sent inverted: true becomes 0 and false becomes 1.
        stringMaps.put("isFirst", isFirst ? 0 : 1);
        String json = JsonUtils.toJson(stringMaps);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.info("更新学习进度 ： " + params + " json :" + json);

        ApiClient apiClient = new ApiClient(this);
        apiClient.request(this, "learn_record", params);

    }


    @Override
    public void onRequestSuccess(String action, Object obj) {
        super.onRequestSuccess(action, obj);

        // Only the learning-record upload is handled; it marks the saved row as uploaded (1).
        if (action.equals("learn_record")) {
            LogUtils.info("list1.toString:" + currentRecord);
            if (currentRecord != null) {
                currentRecord.isUpdate = 1;
                try {
                    dbManager.update(currentRecord, "isupdate");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.info("****播放视屏完成上传学习记录mess**" + obj.toString());
        }
    }

    @Override
    public void onRequestFailure(String action, Object obj) {
        super.onRequestFailure(action, obj);
        // A failed upload marks the row as 2, and a completed lesson also has its task isFirst
        // reset to 0.
        if (action.equals("learn_record")) {
            LogUtils.info("list1.toString:" + currentRecord);
            if (currentRecord != null) {
                currentRecord.isUpdate = 2;
                try {
                    dbManager.update(currentRecord, "isupdate");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (currentRecord.isComplete == 1) {
                    updateTaskIsFirst(0);
                }
            }
            LogUtils.debug("****下载 播放视屏完成上传学习记录Error Mess**" + obj.toString());
        }
    }


    private void saveLocalRecord(int isUpdate, int isCompleted) {
        MediarList record = new MediarList();
        record.cid = courseId;
        record.classesid = classId;
        record.lasttime = videoPlayer.getCurrentPosition();
        record.isUpdate = isUpdate;
        record.tid = taskId;
        record.isComplete = isCompleted;
        record.idTag = IdTagEncoder.encode(userId);
        LogUtils.info("保存本地  课时id ： " + classId + " , 是否看完 （1，看完了，2没看完）： " + record.isComplete + " , isFrist : " + isFirst);
        // The local save must come first, because it sets currentRecord, which the upload
        // callbacks then update.
        saveOrUpdateRecord(record, isUpdate, isCompleted);
        uploadLearningRecord();
    }

    /**
     * Inserts a new row when none exists for this class and user, and otherwise updates the
     * position and upload flag of the existing row.
     */
    private void saveOrUpdateRecord(MediarList list, int isUpdate, int isCompleted) {
        int proTime = videoPlayer.getCurrentPosition();
        try {
            Selector selector = dbManager.selector(MediarList.class);
            selector.where("classesid", "=", classId);
            selector.and("idTag", "=", IdTagEncoder.encode(userId));
            currentRecord = (MediarList) selector.findFirst();
            if (currentRecord == null) {
                // saveBindingId stores the new row and binds its generated id back into list,
                // which then becomes currentRecord.
                dbManager.saveBindingId(list);
                currentRecord = list;
                LogUtils.info("************存储成功*******");

            } else {
                //详细更新记录
                currentRecord.lasttime = proTime;
                currentRecord.isUpdate = isUpdate;

                // isComplete is only written when it is 1, so a later unfinished save (2) never
                // downgrades a completed lesson.
                if (isCompleted == 1) {
                    currentRecord.isComplete = isCompleted;
                    dbManager.update(currentRecord, "lasttime", "isupdate", "isComplete");
                } else {
                    dbManager.update(currentRecord, "lasttime", "isupdate");
                }
                LogUtils.info("************更新成功*******" + list.lasttime);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.info("***error**" + e.getMessage());
        }
    }


    /**
     * Holds the activity through a WeakReference, so pending messages do not keep a finished
     * activity in memory.
     */
    private static class AntiIdleHandler extends Handler {
        private final WeakReference<PlayVideoActivity> activityRef;

        AntiIdleHandler(PlayVideoActivity activity) {
            activityRef = new WeakReference<PlayVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayVideoActivity activity = activityRef.get();
            switch (msg.what) {
                case 0: {
                    // Removes other pending 0 messages so only one countdown runs; the lesson
                    // pauses only while it is playing, and the next countdown is always scheduled.
                    activity.handler.removeMessages(0);
                    if (activity.videoPlayer.isInPlayingState()) {
                        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
                        ToastUtils.showShort(activity,
                                "休息时间到了");
                    }
                    activity.handler.sendEmptyMessageDelayed(0, activity.hangingIntervalMs);
                    break;
                }
                case 1: {
                    // Message 1, sent from onPause, cancels the countdown until onResume schedules
                    // it again.
                    activity.handler.removeMessages(0);
                    break;
                }
            }
        }
    }


}
