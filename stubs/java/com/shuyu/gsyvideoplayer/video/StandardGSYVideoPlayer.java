package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (the library is not served by a registry):
 * the members the app calls. It decodes nothing: it keeps the url, title, playing state, the
 * seek-on-start position, the current position and the duration. The host (a run or a test,
 * standing in for the media engine) moves the position with playTo; the player then reports
 * progress to its listener and, at the end, completion to its callback.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    protected Context mContext;
    protected SeekBar mProgressBar;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private GSYVideoProgressListener progressListener;
    private GSYSampleCallBack callBack;
    private String url;
    private String title;
    private boolean playing;
    private boolean paused;
    private long seekOnStart;
    private int position;
    private int duration;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        mProgressBar = new SeekBar(context);
        mProgressBar.setOnSeekBarChangeListener(this);
        backButton = new ImageView(context);
        fullscreenButton = new ImageView(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(backButton, new LayoutParams(48, 48, Gravity.TOP | Gravity.START));
        addView(fullscreenButton, new LayoutParams(48, 48, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Empty here; the library starts a timer that updates progress while playing, so this player
     * reports progress only when playTo is called.
     */
    protected void startProgressTimer() {
    }

    /**
     * cacheWithPlay is ignored; in the library it turns on caching the video while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        playing = false;
        paused = false;
        position = 0;
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void startPlayLogic() {
        position = (int) seekOnStart;
        seekOnStart = 0;
        playing = true;
        paused = false;
        GSYVideoManager.setCurrent(this);
        startProgressTimer();
    }

    public void onVideoPause() {
        if (playing) {
            playing = false;
            paused = true;
        }
    }

    public void onVideoResume() {
        if (paused) {
            paused = false;
            playing = true;
        }
    }

    public boolean isInPlayingState() {
        return playing;
    }

    public int getCurrentPositionWhenPlaying() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Gestures on the picture (volume, brightness, seeking) are not simulated. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    /** The host: playback went on to position (ms) of a video of duration (ms). */
    public void playTo(int position, int duration) {
        if (!playing) {
            return;
        }
        this.duration = duration;
        this.position = Math.min(position, duration);
        reportProgress();
        if (playing && this.position == duration) {
            playing = false;
            if (callBack != null) {
                callBack.onAutoComplete(url, title, this);
            }
        }
    }

    private void reportProgress() {
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        mProgressBar.setProgress(progress);
        if (progressListener != null) {
            progressListener.onProgress(progress, 0, position, duration);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** Seeks to where the bar was dragged. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only moves the stored position; the library also seeks the media to it.
        position = (int) ((long) seekBar.getProgress() * duration / 100);
        reportProgress();
    }
}
