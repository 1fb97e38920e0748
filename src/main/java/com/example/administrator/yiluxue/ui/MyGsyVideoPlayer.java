/*
 * Extends the GSY standard player to keep the latest playback position and duration, and to block
 * forward seeking on a first viewing. init registers the player as its own progress listener, so
 * onProgress keeps playedPosition and totalDuration current for callers of getCurrentPosition and
 * getDurationTime. setIsCheatAndIsFirst must be called before the user drags, because
 * onStopTrackingTouch reads those two flags to decide whether a forward seek goes through.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class MyGsyVideoPlayer extends StandardGSYVideoPlayer implements GSYVideoProgressListener {
    /**
     * Both stay -1 until the first progress callback arrives.
     */
    private int playedPosition = -1;
    private int totalDuration = -1;
    private boolean isFirst;
    private boolean isCheat;

    public MyGsyVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MyGsyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGsyVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void startProgressTimer() {
        super.startProgressTimer();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setGSYVideoProgressListener(this);
    }

    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
        playedPosition = currentPosition;
        totalDuration = duration;
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
    }

    public int getCurrentPosition() {
        return playedPosition;
    }

    public int getDurationTime() {
        return totalDuration;
    }

    public void setIsCheatAndIsFirst(boolean isCheat, boolean isFirst) {
        this.isCheat = isCheat;
        this.isFirst = isFirst;
    }

    public void setProgressBarEnabled(boolean enable) {
        if (mProgressBar != null)
            mProgressBar.setEnabled(enable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

        LogUtils.debug("拉进度 isCheat ： " + isCheat + " , isFirst : " + isFirst);
        // Dragging to the very start is always passed on to the player.
        if (bar.getProgress() == 0)
            super.onStopTrackingTouch(bar);
        else {
            int currentPosition = getCurrentPositionWhenPlaying();//当前播放位置

            // Maps the 0 to 100 bar value to a position: 50 on a duration of 120000 gives 60000.
            int progressPosition = bar.getProgress() * getDuration() / 100;//拉进度位置
            // A target before the current position is a backward seek and is always allowed. Only
            // targets at or after it reach the check below.
            if (currentPosition - progressPosition > 0) {
                super.onStopTrackingTouch(bar);
            } else {
                //刚开始直接拉进度
                if (isFirst && isCheat) {
                    // The superclass is not called, so the seek is not applied. The bar is also
                    // disabled, so it stays unusable until setProgressBarEnabled(true) is called.
                    setProgressBarEnabled(false);
                    ToastUtils.showShort(mContext, "第一次观看不能拖动视频！");
                } else
                    super.onStopTrackingTouch(bar);
            }
        }
    }
}
