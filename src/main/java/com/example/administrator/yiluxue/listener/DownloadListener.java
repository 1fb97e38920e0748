/*
 * Callbacks through which a download reports its cancelable task, its start, its byte progress and
 * its state changes.
 */
package com.example.administrator.yiluxue.listener;

import org.xutils.common.Callback;

/**
 * 视频下载的进度与状态（DownloadHelper 回调）
 */
public interface DownloadListener {
    /** 可取消的下载任务 */
    void setDownloader(Callback.Cancelable downloader);

    /** 开始下载 */
    void markDownloading();

    void onProgress(long total, long current);

    /** 100 下载完成 */
    void onStateChanged(int state);
}
