package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served by a registry): the callbacks the app
 * overrides.
 */
public class GSYSampleCallBack {

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onClickResume(String url, Object... objects) {
    }
}
