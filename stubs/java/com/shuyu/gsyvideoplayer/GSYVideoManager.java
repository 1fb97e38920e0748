package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (not served by a registry): pauses or releases the
 * player that started last.
 */
public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    public static void setCurrent(StandardGSYVideoPlayer player) {
        current = player;
    }

    public static void onPause() {
        if (current != null) {
            current.onVideoPause();
        }
    }

    /**
     * Pauses and forgets the player; the library frees playback.
     */
    public static void releaseAllVideos() {
        onPause();
        current = null;
    }
}
