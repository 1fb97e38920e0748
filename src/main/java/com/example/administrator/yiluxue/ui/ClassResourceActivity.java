/*
 * Shows one course: its details, a video player for the current period, and three tabbed pages for
 * the professional introduction, the class introduction and the period list. initData reads the
 * intent and requests the course. When the "classResource_list" response arrives, bindClassData
 * sets the purchase, free and study-center flags. It then picks the current period, merges server
 * and local resume positions, and either plays at once or plays after a purchase prompt.
 * setupVideoPlayer configures the hang timer (run through ClassResourceHandler), the cheat and
 * first-play flags, and the trial limit. Progress is saved to the local database by
 * saveStudyRecord, and the server's reply to the upload marks the stored row as sent (1) or failed
 * (2). onPositionChanged switches the current period and reruns bindClassData.
 */
package com.example.administrator.yiluxue.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.AlertDialogBuilder;
import com.example.administrator.yiluxue.utils.EventBus;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.ImageSaver;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.fragment.ClassIntroduceFragment;
import com.example.administrator.yiluxue.ui.fragment.ClassPeriodFragment;
import com.example.administrator.yiluxue.ui.fragment.ProfessionalIntroduceFragment;
import com.gyf.barlibrary.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.x;
import org.xutils.http.RequestParams;

/**
 * 课程资源界面
 */

public class ClassResourceActivity extends BaseActivity2 implements View.OnClickListener, EventBus.EventListener {

    /**
     * Course-level values filled in by bindClassData from the server data. className plus
     * periodName form the player title and are handed to the trial player.
     */
    public String className, description, englishDescription, coverImage;
    /**
     * Starts empty in initData and is replaced by the server list in bindClassData. currentIndex
     * and restorePosition index into it, and onAutoComplete marks finished entries in place.
     */
    public ArrayList<ClassResourceInfo.ListBean> periodList;
    /**
     * Id of the current period as a string. It keys the local progress rows and the upload, and
     * the value "0" blocks uploading in saveStudyRecord.
     */
    public String classesId;
    /**
     * Name of the current period, set together with classesId whenever a period is chosen.
     */
    public String periodName;

    /**
     * Course id from the intent extra "id". It stays empty when that extra is missing, and then no
     * course request is sent.
     */
    private String classId = "";
    /**
     * Read from preferences under "uid". Its encoded form, from IdTagEncoder, is the idTag column
     * used to find this user's local rows.
     */
    private String userId;

    //课程资源bean对象
    private ClassResourceInfo classResourceInfo = null;
    private Button addCartButton;
    private Button buyButton;
    private Button tryButton;
    private TextView professionalDesTab;//专业介绍
    private TextView classDesTab;//课程介绍
    private TextView periodListTab;//课时列表
    private ViewPager viewPager;
    private RelativeLayout contentLayout;

    private ArrayList<Fragment> fragmentList;
    private MyFragmentViewPagerAdapter pagerAdapter;
    private TextView classCountTv;
    private TextView titleTv;
    private String videoPath;
    /**
     * Trial length in milliseconds, converted from the server's minutes in bindClassData.
     */
    private int timeLength;
    private LinearLayout btnLayout;
    private OrientationUtils orientationUtils;
    private MyGsyVideoPlayer videoPlayer;
    /**
     * Created in initView and used both to schedule hang checks (message 0) and to cancel them
     * (message 1).
     */
    private ClassResourceHandler handler;
    /**
     * A single builder is reused for every prompt, so each use sets its title, message and
     * listeners again before showing.
     */
    private AlertDialogBuilder dialog;

    /**
     * "0" unless the intent carried "tid" from the study center entry. Any other value is sent
     * with requests, and uploads happen only when it is not "0".
     */
    private String tid = "0";//是否是学习中心重新启动

    /**
     * The three settings below are strings where "1" turns a feature on. They come from intent
     * extras and are passed on to the period fragment.
     */
    private String selIsHanging = "0";//是否挂机
    private String hangingTime = "0";//多久挂机一次（分钟）
    private String selIsCheat = "0";//是否防作弊

    /**
     * Time between hang checks in milliseconds, derived in setupVideoPlayer from hangingTime.
     */
    private long hangInterval;//挂机间隔 毫秒
    private boolean hangingEnabled = false;//是否允许挂机 ，默认false
    /**
     * isBought comes from the server's purchase flag. isFree is also set true for bought courses,
     * so "free" here means the full video may play.
     */
    private boolean isBought;
    private boolean isInCenter;
    private boolean isFree;
    private LinearLayout ksTipsLayout;
    private ImageView ksTipsCloseButton;
    /**
     * Resume position in milliseconds for the current period: the larger of the server value and
     * the local database value, or 0 when the period is already finished.
     */
    private long seekPosition;
    /**
     * Local row last read or inserted by upsertLocalRecord. The upload reply handlers update its
     * isupdate column, so the row must be written before uploadLearnRecord runs, which
     * saveStudyRecord does in that order.
     */
    private MediarList mediaRecord;//播放记录
    private DbManager dbManager;
    /**
     * Once onPositionChanged sets restoredFromPosition, every later bindClassData uses
     * restorePosition instead of searching for the first unwatched period.
     */
    private int restorePosition = 0;//当前选择的视频在列表中的位置
    /**
     * -1 until a period is chosen. onPause and checkNetworkAndPlay skip their work while it is -1.
     */
    private int currentIndex = -1;
    private boolean restoredFromPosition = false;
    /**
     * True while the current period has not been watched to the end. Together with the cheat
     * setting, it disables the progress bar.
     */
    private boolean isFirstPlay;
    /**
     * Set false when the intent carries "clickSoure". saveStudyRecord then neither stores nor
     * uploads anything.
     */
    private boolean needUpload = true;//是否上传学习记录


    /**
     * Sizes the player, installs the completion callback, wires tab clicks and pager swipes to
     * each other, and registers this screen for "videostate" events. The player height is a third
     * of the screen: a 1920 px screen gives 640 px.
     */
    @Override
    public void initView() {

        dialog = new AlertDialogBuilder(this);

        //状态栏设置为黑色
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor(R.color.black);
        immersionBar.init();

        handler = new ClassResourceHandler(this);
        videoPlayer = (MyGsyVideoPlayer) findViewById(R.id.myVideo);

        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        //动态设置视频播放控件高度
        layoutParams.height = getScreenHeight(this) / 3;
        LogUtils.debug("视频控件高度 ： " + layoutParams.height);
        videoPlayer.setLayoutParams(layoutParams);

        // Runs when a period plays to its end. It marks the period finished, saves progress as
        // complete, broadcasts the new state and tells the user what to do next.
        videoPlayer.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {

            @Override
            public void onAutoComplete(final String url, Object... objects) {
                super.onAutoComplete(url, objects);

                videoPlayer.onVideoPause();//暂停播放
                isFirstPlay = false;
                //播放结束时移除挂机message
                handler.sendEmptyMessage(1);
                int position = -1;
                //修改当前播放课时状态
                for (int i = 0; i < periodList.size(); i++) {
                    if (url.equals(periodList.get(i).getS_videoPath()) || (url.equals(ImageSaver.getLocalFilePath(periodList.get(i).getS_videoPath())))) {
                        ClassResourceInfo.ListBean bean = periodList.get(i);
                        bean.setI_isfirst(1);//播放完成
                        periodList.set(i, bean);
                        position = i;
                    }
                }

                // Stored as complete (isComplete 1) after isFirstPlay was cleared above.
                saveStudyRecord(1, 1);

                //回调当前播放状态
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putBoolean("isFrist", isFirstPlay);

                EventBus.getInstance().post("changes", bundle);

                // The last index gets the course-finished message and any other index gets the
                // next-period hint. With an empty list and no match, -1 equals size - 1 and the
                // course-finished text is used.
                if (position == periodList.size() - 1) {
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("当前课程已全部学完，谢谢观看！");
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveText("好的");
                } else {
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("当前课时已学完，如需继续观看，请手动点击观看下一课时！");
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.create().show();
                dialog.setPositiveText("好的");

            }


            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
                LogUtils.debug("onClickResume：" + url);
            }
        });


        ksTipsLayout = (LinearLayout) findViewById(R.id.classresource_ksts_lin);
        ksTipsCloseButton = (ImageView) findViewById(R.id.classresource_ksts_off_btn);
        contentLayout = (RelativeLayout) findViewById(R.id.classresource_lin);

        professionalDesTab = (TextView) findViewById(R.id.btn_professional_des);
        classDesTab = (TextView) findViewById(R.id.btn_class_des);
        periodListTab = (TextView) findViewById(R.id.btn_classperiod_list);

        //设置专业介绍为默认选中；
        professionalDesTab.setSelected(true);
        classCountTv = (TextView) findViewById(R.id.class_classCountTv);
        titleTv = (TextView) findViewById(R.id.class_titleTv);

        btnLayout = (LinearLayout) findViewById(R.id.btn_layout);

        tryButton = (Button) findViewById(R.id.btn_try);
        buyButton = (Button) findViewById(R.id.btn_buy);
        addCartButton = (Button) findViewById(R.id.btn_addCar);
        viewPager = (ViewPager) findViewById(R.id.classResource_viewPager);

        ksTipsCloseButton.setOnClickListener(this);
        professionalDesTab.setOnClickListener(this);
        classDesTab.setOnClickListener(this);
        periodListTab.setOnClickListener(this);

        tryButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);

        // Keeps the tab highlight matching the page after a swipe. Pages 0, 1 and 2 follow the
        // fragment order built in initFragments.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    selectTab(professionalDesTab);
                else if (position == 1)
                    selectTab(classDesTab);
                else if (position == 2)
                    selectTab(periodListTab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registration is undone in onDestroy with the same key.
        EventBus.getInstance().register("videostate", this);

    }

    /**
     * In landscape, back first rotates to portrait through orientationUtils and stays on the
     * screen. In portrait, it returns result code 8 and closes. Any other requested orientation
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        LogUtils.debug("onBackPressed");
        //先返回正常状态
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            LogUtils.debug("onBackPressed=========横屏");
            orientationUtils.resolveByClick();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            LogUtils.debug("onBackPressed=====竖屏");

            setResult(8);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Detaching the callback after finish keeps onAutoComplete from saving records or
            // showing dialogs for this screen.
            videoPlayer.setVideoAllCallBack(null);
        }
    }


    /**
     * Tab taps move the pager and set the highlight directly. The other buttons start the cart,
     * buy and trial flows and close the tip.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_class_des:
                viewPager.setCurrentItem(1);
                selectTab(classDesTab);
                break;
            case R.id.btn_professional_des:
                viewPager.setCurrentItem(0);
                selectTab(professionalDesTab);
                break;
            case R.id.btn_classperiod_list:
                viewPager.setCurrentItem(2);
                selectTab(periodListTab);
                break;
            // Adds the course to the cart. The reply, under the flag "add_shoppingcar", is shown
            // as a toast by onRequestSuccess or onRequestFailure. eid and t_id are always "0".
            case R.id.btn_addCar://加入购物车

                RequestParams params = new RequestParams("http://newapi.school.example/api/myshopcartService.aspx");
                params.addParameter("action", "myshopcartadd");
                params.addParameter("guid", PrefsHelper.get("guid", ""));
                params.addParameter("uid", userId);
                params.addParameter("cid", classId);
                params.addParameter("eid", "0");
                params.addParameter("t_id", "0");

                LogUtils.debug("AddCar Params  " + params.toString());
                new ApiClient(ClassResourceActivity.this).request(null, this, "add_shoppingcar", params);
                break;
            // Warns that study here records no hours. The negative button opens the study center,
            // and the positive one sends the course data bean as "courseList" to the order
            // confirmation screen.
            case R.id.btn_buy://购买

                dialog.setTitle("温馨提示");
                dialog.setMessage("课程资源里学习不记录学时哦！");

                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClassResourceActivity.this, StudyCenterActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ClassResourceInfo.DataBean classResource = classResourceInfo.getData();

                        LogUtils.debug("课程资源 dataBeans ：" + classResource.toString());
                        Intent intent = new Intent(ClassResourceActivity.this, ConfirmOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("courseList", classResource);
                        intent.putExtras(bundle);
                        ActivityNavigator.start(ClassResourceActivity.this, intent, true);
                        dialog.dismiss();
                    }
                });

                dialog.create().show();
                dialog.setNegativeText("去学习中心");

                break;
            // Opens the separate trial player with the current period's video, its trial length in
            // milliseconds and its names.
            case R.id.btn_try: //视频试看

                // An empty period list has no video to try.
                if (periodList.size() > 0) {
                    Intent intent = new Intent(ClassResourceActivity.this, PlayVideoActivity.class);
                    intent.putExtra("time", timeLength);
                    intent.putExtra("url", videoPath);
                    intent.putExtra("isFirst", true);
                    intent.putExtra("className", className);
                    intent.putExtra("periodName", periodName);
                    ActivityNavigator.start(ClassResourceActivity.this, intent, true);
                } else {
                    ToastUtils.showToast(this, "暂时没有课时可试看");
                }

                break;
            case R.id.classresource_ksts_off_btn:
                if (ksTipsLayout.getVisibility() == View.VISIBLE) {
                    ksTipsLayout.setVisibility(View.GONE);
                }
                break;
        }
    }



    /**
     * Acts on the requested orientation, which OrientationUtils changes, rather than on newConfig.
     * Landscape hides the page content and lets the player fill the screen. Portrait restores the
     * content and the one-third height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {

            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
            contentLayout.setVisibility(RelativeLayout.GONE);
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPlayer.setLayoutParams(layoutParams);

        } else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
            contentLayout.setVisibility(RelativeLayout.VISIBLE);
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            //动态设置视频播放控件高度
            layoutParams.height = (getScreenHeight(this)) / 3;
            videoPlayer.setLayoutParams(layoutParams);

        }
    }

    /**
     * Releases the player and orientation listener and clears every queued handler message, so no
     * hang check or other message runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("jl", "课程资源界面onDestroy");

        if (dialog != null) {
            dialog = null;
        }
        //释放所有
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        GSYVideoManager.releaseAllVideos();
        handler.removeCallbacksAndMessages(null);

        EventBus.getInstance().unregister("videostate", this);
    }

    /**
     * Pausing also stops the hang loop through message 1, so no hang check stays queued while the
     * screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("onPause =============== ");
        videoPlayer.onVideoPause();

        // Leaving the screen saves the current period's progress, once there is one, as not
        // finished (2) and stops the hang timer.
        if (currentIndex != -1)
            saveStudyRecord(1, 2);
        handler.sendEmptyMessage(1);
    }


    /**
     * Re-arms the hang check that onPause cancelled. hangingEnabled stays false until
     * setupVideoPlayer has run, so nothing is scheduled before the first playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();

        LogUtils.debug("开启防挂机：" + hangingEnabled + "\t 间隔时长：" + hangInterval);
        if (hangingEnabled) {
            handler.sendEmptyMessageDelayed(0, hangInterval);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classresource;
    }

    /**
     * Whatever the course flags, the last assignment decides the result: isFirstPlay is true
     * exactly when the status is 0. For example, 0 gives true and 1 gives false.
     */
    private void updateFirstPlayFlag(int isFirstPlayStatus) {
        if (isInCenter && isBought) {
            isFirstPlay = isFirstPlayStatus == 0;
        } else if (!isBought && isFree && isInCenter) {
            isFirstPlay = isFirstPlayStatus == 0;
        }
        isFirstPlay = isFirstPlayStatus == 0;
    }

    /**
     * Runs for each period that starts playing. The steps are: derive the hang and cheat settings,
     * pick the local or remote source, set flags, orientation and seek, add the trial limit, set
     * up the progress bar, arm the hang timer, start playback, and wire the back and fullscreen
     * buttons.
     */
    private void setupVideoPlayer() {
        // Null or blank becomes "0", and only "1" turns hanging on. A later call never resets
        // hangingEnabled from true, apart from the interval check below.
        if (selIsHanging == null || selIsHanging.trim().length() == 0) {
            selIsHanging = "0";
        }
        if (selIsHanging.equals("1")) {
            hangingEnabled = true;
        }
        if (hangingTime == null || hangingTime.trim().length() == 0) {
            hangingTime = "0";
        }
        // hangingTime is in minutes; for example "2" becomes 120000 ms. An empty or null value was
        // reset to "0" above, which gives 0 and leaves the hang check off.
        hangInterval = Long.parseLong(hangingTime) * 60 * 1000;
        hangingEnabled = hangingEnabled && hangInterval > 0;
        // The cheat flag defaults to needUpload. "1" forces it on and "0" forces it off, while any
        // other string keeps the default.
        boolean isCheat = needUpload;
        if (selIsCheat == null) {
            selIsCheat = "0";
        }
        if (selIsCheat.equals("1")) {
            isCheat = true;
        } else if (selIsCheat.equals("0")) {
            isCheat = false;
        }

        // When ImageSaver returns a local path, that file is played instead of the URL.
        // onAutoComplete accepts either form when matching the period.
        String filePath = ImageSaver.getLocalFilePath(videoPath);
        if (filePath != null) {
            LogUtils.debug("*******file文件读取******" + filePath);
            videoPlayer.setUp(filePath, true, className + periodName);
        } else {
            LogUtils.debug("视频播放地址：" + videoPath);
            videoPlayer.setUp(videoPath, true, className + periodName);

        }

        /**初始化是否可作弊和是否首次播放*/
        videoPlayer.setIsCheatAndIsFirst(isCheat, isFirstPlay);

        //设置旋转
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, videoPlayer);

        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(false);

        // 0 means start from the beginning, so no seek is set.
        if (seekPosition != 0) {
            videoPlayer.setSeekOnStart(seekPosition);
        }

        //设置播放过程中的回调
        if (!isBought) {
            if (timeLength != 0 && !isFree) {
                videoPlayer.setGSYVideoProgressListener(new com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                        // The check runs on every progress tick, but pausing and the toast only
                        // happen while the video is playing, so a paused video is left alone.
                        if (progress >= timeLength * 100 / duration) {
                            //试看时长到达后暂停播放
                            if (videoPlayer.isInPlayingState()) {
                                videoPlayer.onVideoPause();
                                ToastUtils.showToast(ClassResourceActivity.this, "试看结束，请购买课程观看");

                                LogUtils.debug("试看逻辑：progress：" + progress + "\n time:" + timeLength + "\nduration:" + duration);
                                LogUtils.debug("试看逻辑：" + "progress：" + progress + "\nsecProgress：" + secProgress + "\ncurrentPosition:" + currentPosition + "\nduration：" + duration + "\n(duration - (60 * 1000)):" + (duration - (60 * 1000)));

                            }
                        }
                    }
                });
            }
        }

        // With cheat protection on and the period not yet finished, the progress bar is disabled.
        // Otherwise it stays usable.
        if (isFirstPlay && isCheat) {
            videoPlayer.setProgressBarEnabled(false);
        } else {
            videoPlayer.setProgressBarEnabled(true);
        }

        LogUtils.debug("开启防挂机：" + hangingEnabled + "\t 间隔时长：" + hangInterval);
        // Starts the hang loop. ClassResourceHandler reschedules it after each check.
        if (hangingEnabled) {
            handler.sendEmptyMessageDelayed(0, hangInterval);
        }


        //开始播放
        videoPlayer.startPlayLogic();
        videoPlayer.measure(0,0);

        //返回按键功能


        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                //先返回正常状态
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    orientationUtils.resolveByClick();
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setResult(8);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    videoPlayer.setVideoAllCallBack(null);

                }
            }
        });

        //监听屏幕切换
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
    }

    /**
     * Builds a new set of three fragments and a new adapter each time it is called, and
     * bindClassData calls it again after every period switch. The period fragment receives the
     * purchase state and the hang and cheat settings.
     */
    private void initFragments() {
        fragmentList = new ArrayList<>();

        ProfessionalIntroduceFragment professionalInfoFragment = new ProfessionalIntroduceFragment();
        ClassIntroduceFragment classIntroduceFragment = new ClassIntroduceFragment();
        ClassPeriodFragment classPeriodFragment = new ClassPeriodFragment();
        Bundle bundle = new Bundle();
        // The free flag travels under the key "isdown". The hang time uses the same
        // "setHangningTime" key as the intent extra.
        bundle.putBoolean("isdown", isFree);
        bundle.putBoolean("iscenter", isInCenter);
        bundle.putBoolean("isbuy", isBought);
        bundle.putString("className", className);
        bundle.putString("classId", classId);
        bundle.putString("tid", tid);
        bundle.putString("selIsHanging", selIsHanging);
        bundle.putString("setHangningTime", hangingTime);
        bundle.putString("selIsCheat", selIsCheat);
        classPeriodFragment.setArguments(bundle);

        // Page order is professional introduction, class introduction, period list, as the tabs
        // are. Only the period fragment receives the arguments bundle.
        fragmentList.add(professionalInfoFragment);
        fragmentList.add(classIntroduceFragment);
        fragmentList.add(classPeriodFragment);

        pagerAdapter = new MyFragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);

    }


    /**
     * Applies the course data to the screen and chooses the current period. Without a restored
     * position, it takes the first entry whose I_isfirst is 0 and uses its I_numbers minus one as
     * the index. For example, I_isfirst values 1, 1, 0 with I_numbers 1, 2, 3 give index 2.
     */
    private void bindClassData() {
        ClassResourceInfo.DataBean classResource = classResourceInfo.getData();

        className = classResource.getS_courseName();//课程名称
        titleTv.setText(className);
        classCountTv.setText(classResource.getI_classesNum() + " 课时");//课程时数
        LogUtils.debug("是否购买 ： " + classResource.getI_isBuy() + " , 是否免费课程 ： " + classResource.getD_price());

        // A bought course counts as free and hides the buy buttons. A price of 0 also hides them.
        // Otherwise the course is paid and the buttons show, while isBought keeps its earlier
        // value.
        if (classResource.getI_isBuy() == 1) {
            isBought = true;
            isFree = true;
            LogUtils.debug("是否购买 ： " + isBought);
            btnLayout.setVisibility(View.GONE);
        } else if (classResource.getD_price() == 0D) {
            isBought = false;
            isFree = true;
            LogUtils.debug("免费课程 ： " + classResource.getD_price());
            btnLayout.setVisibility(View.GONE);
        } else {
            isFree = false;
            btnLayout.setVisibility(View.VISIBLE);

        }

        //加载个人是否在学习中心
        if (classResource.getI_incenter() == 0) {
            isInCenter = false;
        } else if (classResource.getI_incenter() == 1) {
            isInCenter = true;
        }

        // The cast requires the parsed list to be an ArrayList.
        periodList = (ArrayList<ClassResourceInfo.ListBean>) classResourceInfo.getList();

        description = classResource.getS_description();
        englishDescription = classResource.getS_edescription();
        coverImage = classResource.getS_phoneImg();

        // Minutes to milliseconds: 5 becomes 300000.
        timeLength = classResource.getI_timelength() * 60 * 1000;//试看时长

        //遍历课时列表，对比当前课时第一次播放状态
        int isFirstPlayStatus = 0;

        if (!restoredFromPosition) {
            int helpIndex = 0;
            for (ClassResourceInfo.ListBean bean : classResourceInfo.getList()) {
                LogUtils.debug(bean.getS_className() + "是否第一次观看 ： " + bean.getI_isfirst());
                if (bean.getI_isfirst() == 0) {
                    helpIndex = bean.getI_numbers() - 1;
                    break;
                }
                //遍历不到未学习的课时则让其从0开始
                helpIndex += 1;
            }
            // No unwatched period was found, so the loop counted every entry. For example, 3
            // watched periods give helpIndex 3, which wraps to 0. A course without periods has
            // none to pick (-1).
            if (helpIndex == classResourceInfo.getList().size()) {
                helpIndex = classResourceInfo.getList().isEmpty() ? -1 : 0;
            }
            currentIndex = helpIndex;
        } else {
            currentIndex = restorePosition;
        }

        // Loads the chosen period's id, path, name and server resume time. syncProgressFromDb may
        // then raise the resume time from the local copy, and a finished period restarts from 0.
        if (currentIndex != -1) {
            classesId = "" + classResourceInfo.getList().get(currentIndex).getI_id();
            seekPosition = classResourceInfo.getList().get(currentIndex).getI_lasttime();
            videoPath = classResourceInfo.getList().get(currentIndex).getS_videoPath();
            periodName = classResourceInfo.getList().get(currentIndex).getS_className();
            isFirstPlayStatus = classResourceInfo.getList().get(currentIndex).getI_isfirst();
            syncProgressFromDb(currentIndex);
            if (classResourceInfo.getList().get(currentIndex).getI_isfirst() == 1) {
                seekPosition = 0;
            }
        }

        // Free or bought courses play and build their pages at once. A paid course first shows the
        // not-bought notice, and playback and pages start only after the user confirms, with the
        // trial limit active.
        if (isFree) {
            updateFirstPlayFlag(isFirstPlayStatus);
            checkNetworkAndPlay();
            initFragments();
        } else {
            videoPlayer.onVideoPause();
            dialog.setTitle("温馨提示");
            dialog.setMessage("您还未购买 ！如需请您购买后进行完整观看。(点击试看按钮也可进行试看)");

            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetworkAndPlay();
                    initFragments();
                    dialog.dismiss();
                }
            });

            dialog.create().show();
            dialog.setPositiveText("好的");
        }
    }



    /**
     * Nothing plays while no period is picked. Local files play without a network check.
     * Otherwise, a network state of -1 shows a warning and closes the screen.
     */
    private void checkNetworkAndPlay() {
        if (currentIndex == -1)
            return;
        boolean isPlay = ImageSaver.isDownloaded(videoPath);
        if (isPlay) {
            setupVideoPlayer();
        } else {
                int netWorkState = NetworkUtils.getNetworkType(ClassResourceActivity.this);

                // 判断网络是否连接成功
                if (netWorkState == -1) {
                    //不能联网
                    ToastUtils.showToast(this, "请您连接网络!");
                    ClassResourceActivity.this.finish();
                    return;
                }
                setupVideoPlayer();

        }

    }

    /**
     * Sends the current position only after at least 60 seconds of playback. For example, 59000 ms
     * gives 59 and is skipped, while 60000 ms gives 60 and is sent. The reply arrives under
     * "learn_record" and marks mediaRecord as 1 on success or 2 on failure. currentIndex must
     * point into periodList.
     */
    private void uploadLearnRecord() {

        int lastTime = videoPlayer.getCurrentPosition();
        LogUtils.debug("观看时长 ： " + lastTime);

        if ((lastTime / 1000) < 60) {
            LogUtils.debug("学习时长小于60秒");
            return;
        } else {
            RequestParams params = new RequestParams("http://records.school.example/api/ClassesLearningRecord/SaveLearningRecord");

            Map<String, Object> map = new HashMap<>();

            map.put("operateDevice", "android");
            map.put("uid", userId);
            map.put("tid", tid);
            map.put("cid", classId);
            map.put("classid", classesId);
            map.put("lasttime", lastTime);
            map.put("isFirst", periodList.get(currentIndex).getI_isfirst());
            map.put("clrid", periodList.get(currentIndex).getI_clrId());

            String jsonParams = JsonUtils.toJson(map);

            params.setAsJsonContent(true);
            params.setBodyContent(jsonParams);
            LogUtils.debug("更新学习进度 ： " + params + " json :" + jsonParams);
            new ApiClient(this).request(this, "learn_record", params);
        }

    }


    /**
     * Dispatches on the request flag. The course response triggers bindClassData, the cart reply
     * is shown, and the upload reply marks the local row as sent.
     */
    @Override
    public void onRequestSuccess(String flag, Object result) {
        super.onRequestSuccess(flag, result);

        if (flag.equals("classResource_list")) {
            classResourceInfo = (ClassResourceInfo) result;
            bindClassData();
        } else if (flag.equalsIgnoreCase("add_shoppingcar")) {
            ToastUtils.showToast(this, result.toString());

        } else if (flag.equals("learn_record")) {

            mediaRecord.isUpdate = 1;
            try {
                dbManager.update(mediaRecord, "isupdate");
            } catch (DbException e) {
                e.printStackTrace();

            }
            LogUtils.debug("****播放视屏完成上传学习记录SuccessMess**" + result);

        }
    }


    /**
     * Reads the user id, opens the local database, resets the course state and sends the course
     * request when the intent names a course. The hang and cheat extras are read last.
     * setupVideoPlayer uses them only after bindClassData has run on the course response.
     */
    @Override
    public void initData() {
        userId = PrefsHelper.get("uid", "");
        dbManager = x.getDb(((MyApplication) getApplication()).getDaoConfig());


        classResourceInfo = new ClassResourceInfo();
        periodList = new ArrayList<>();

        needUpload = true;
        if (getIntent().hasExtra("clickSoure")) {
            LogUtils.debug("点击来源 ： " + getIntent().getStringExtra("clickSoure"));
            needUpload = false;
        }

        if (getIntent().hasExtra("id")) {
            classId = getIntent().getStringExtra("id");
            RequestParams params = new RequestParams("http://newapi.school.example/api/Course/GetEntityById_APP");
            Map map = new HashMap();
            map.put("cid", classId);
            map.put("uid", userId);
            // Entry from the study center sends its tid and hides the tip bar. Any other entry
            // shows the tip.
            if (getIntent().hasExtra("tid")) {//学习中心入口
                tid = getIntent().getStringExtra("tid");
                map.put("tid", tid);
                ksTipsLayout.setVisibility(View.GONE);
            } else {//课程资源入口
                ksTipsLayout.setVisibility(View.VISIBLE);
            }

            params.setAsJsonContent(true);
            String jsonParams = JsonUtils.toJson(map);

            LogUtils.debug("*****学习课程列表params**" + params + " , json : " + jsonParams);

            params.setBodyContent(jsonParams);
            new ApiClient(this).request(ApiClient.DEFAULT_METHOD, this, "classResource_list", params);

        }
        if (getIntent().hasExtra("selIsHanging")) {//是否挂机
            selIsHanging = getIntent().getStringExtra("selIsHanging");
        }
        if (getIntent().hasExtra("setHangningTime")) {//多久挂机一次
            hangingTime = getIntent().getStringExtra("setHangningTime");
        }
        if (getIntent().hasExtra("selIsCheat")) {//是否防作弊
            selIsCheat = getIntent().getStringExtra("selIsCheat");
        }

        LogUtils.debug("是否从学习中心进来 ： " + tid);
    }

    //获取屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Clears all three tabs before selecting one, so exactly one stays highlighted.
     */
    public void selectTab(TextView view) {
        professionalDesTab.setSelected(false);
        classDesTab.setSelected(false);
        periodListTab.setSelected(false);

        view.setSelected(true);
    }

    /**
     * On an upload failure, the local row is marked isupdate 2.
     */
    @Override
    public void onRequestFailure(String flag, Object result) {
        super.onRequestFailure(flag, result);
        if (flag.equalsIgnoreCase("add_shoppingcar")) {
            ToastUtils.showToast(this, result.toString());

        } else if (flag.equals("learn_record")) {

            mediaRecord.isUpdate = 2;
            try {
                dbManager.update(mediaRecord, "isupdate");
            } catch (DbException e) {
                e.printStackTrace();

            }
            LogUtils.error("****播放视屏完成上传学习记录Error Mess**" + result.toString());

        }
    }

    /**
     * Holds the activity only through a WeakReference, so delayed hang messages do not keep a
     * finished screen in memory. Message 0 is the repeating hang check and message 1 cancels it.
     */
    private static class ClassResourceHandler extends Handler {
        private final WeakReference<ClassResourceActivity> activityRef;

        ClassResourceHandler(ClassResourceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClassResourceActivity activity = activityRef.get();
            switch (msg.what) {
                //如果学习进入开始挂机计时
                case 0:
                    // Removing pending checks first ensures that only one check stays queued after
                    // the reschedule below.
                    activity.handler.removeMessages(0);
                    //如果没有播放的时候就不挂机了
                    if (activity.videoPlayer.isInPlayingState()) {
                        GSYVideoManager.onPause();
                        ToastUtils.showToast(activity, "休息时间到了");
                    }
                    LogUtils.debug("开启防挂机：" + activity.hangingEnabled + "\t 间隔时长：" + activity.hangInterval);
                    // Reschedules itself. The loop runs every hangInterval until message 1 or
                    // onDestroy clears it.
                    activity.handler.sendEmptyMessageDelayed(0, activity.hangInterval);
                    break;
                case 1:
                    activity.handler.removeMessages(0);
                    break;
            }
        }
    }

    /**
     * isComplete 1 means the period was watched to the end and 2 means it was not. The method
     * stores or updates the local row and then uploads when the course id, period id and tid are
     * all other than "0". Because tid defaults to "0", uploading happens only on entry from the
     * study center.
     */
    private void saveStudyRecord(int isUpdate, int isComplete) {

        if (!needUpload) {
            LogUtils.debug("点击来源 ： " + getIntent().getStringExtra("clickSoure") + " , 不用上传学时！");
            return;
        }

        MediarList record = new MediarList();
        record.cid = classId;
        record.classesid = classesId;

        record.lasttime = videoPlayer.getCurrentPosition();
        record.isUpdate = isUpdate;
        record.tid = tid;
        record.isComplete = isComplete;
        record.idTag = IdTagEncoder.encode(userId);
        LogUtils.debug("保存本地  课时id ： " + classesId + " , 是否看完 （1，看完了，2没看完）： " + record.isComplete + " , isFrist : "+ isFirstPlay);
        upsertLocalRecord(record, isUpdate, isComplete);

        //上传学习记录
        LogUtils.debug("tid : " + tid + " , cid : " + classId + " , 是否看完 ： " + periodList.get(currentIndex).getI_isfirst());
            if (!classId.equals("0") && !classesId.equals("0") && !tid.equals("0")) {
                uploadLearnRecord();
            } else {
                LogUtils.debug("数据为0 异常，不上传进度");
            }


    }

    /**
     * Finds this user's local row for the current period and keeps the later of the two positions.
     * For example, a server value of 120000 and a local value of 300000 resume at 300000. A
     * database error leaves the server value.
     */
    private void syncProgressFromDb(int currentClass) {
        try {
            LogUtils.debug("观看课时 ：" + classesId + "******服务器上播放进度与本地进行对比 服务器时长 = " + seekPosition);
            Selector selector = dbManager.selector(MediarList.class);
            selector.where("classesid", "=", classesId);
            selector.and("idTag", "=", IdTagEncoder.encode(userId));

            MediarList list = (MediarList) selector.findFirst();
            LogUtils.debug("查询当前课时对应的本地数据库数据 list:" + list);

            if (list != null) {
                long lastTime = list.lasttime;
                LogUtils.debug("******服务器上播放进度与本地进行对比 本地保存时长 = " + lastTime);
                seekPosition = Math.max(lastTime, seekPosition);
            }
            } catch (DbException e) {
                e.printStackTrace();
            }

    }

    /**
     * Inserts the given record when there is no row for this period and user. Otherwise it updates
     * the position and isupdate. isComplete is only ever raised to 1, so a saved "not finished"
     * (2) never overwrites a finished period.
     */
    private void upsertLocalRecord(MediarList record, int isUpdate, int isComplete) {
        int lastTime = videoPlayer.getCurrentPosition();
        try {
            Selector selector = dbManager.selector(MediarList.class);
            selector.where("classesid", "=", classesId);
            selector.and("idTag", "=", IdTagEncoder.encode(userId));

            mediaRecord = (MediarList) selector.findFirst();

            if (mediaRecord == null) {
                dbManager.saveBindingId(record);
                mediaRecord = record;
                LogUtils.debug("************存储成功*******");
            } else {
                mediaRecord.lasttime = lastTime;
                mediaRecord.isUpdate = isUpdate;


                if (isComplete == 1) {
                    mediaRecord.isComplete = 1;
                    dbManager.update(mediaRecord, "lasttime", "isupdate", "isComplete");
                } else {

                    dbManager.update(mediaRecord, "lasttime", "isupdate");
                }

                LogUtils.debug("************更新成功*******" + record.lasttime);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.debug("***error**" + e.getMessage());

        }
    }

    /**
     * Handles a period chosen elsewhere. Position -1 changes nothing except restoredFromPosition.
     * If the period just before the chosen one is unwatched, a warning is shown and the current
     * period stays. Otherwise the current progress is saved and bindClassData reloads the player
     * and pages for the new index.
     */
    @Override
    public void onPositionChanged(Bundle bundle) {

        int position = bundle.getInt("position");
        restoredFromPosition = true;
        if (position != -1) {
            restorePosition = position;

            // For example, choosing index 2 while index 1 still has I_isfirst 0 shows the warning.
            // Index 0 never has a predecessor to check.
            if (position != 0 && periodList.get(position - 1).getI_isfirst() == 0) {
                dialog.setTitle("温馨提示");
                dialog.setMessage("您当前课时未看完！");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveText("好的");
                dialog.create().show();
            } else {
                // Saves the current progress before switching. isComplete depends on the current
                // period's I_isfirst: 2 when it is 0, otherwise 1.
                if (periodList.get(currentIndex).getI_isfirst() == 0) {
                    saveStudyRecord(1, 2);
                } else {
                    saveStudyRecord(1, 1);
                }
                bindClassData();
            }

        }
    }

}
