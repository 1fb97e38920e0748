/*
 * Keeps at most one xUtils download running in current and at most one waiting URL in next.
 * download either starts a Task, ignores a repeat of the running URL, or queues the new URL and
 * cancels the running one. When a Task finishes, end clears current and starts the queued URL, so
 * cancelling and restarting happen in that order. The listener is replaced on every getInstance
 * call and receives progress, state and the Cancelable of each new download.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.listener.DownloadListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 视频下载：一次一个，下载到 ImageSaver 给出的本地文件。
 * 正在下载别的视频（或已取消的）时，先取消它，等它结束再开始新的下载；同一视频正在下载时不重复下载。
 */
public class DownloadHelper {
    private static DownloadHelper instance;
    private DownloadListener listener;
    private Task current;
    private String next;

    public static DownloadHelper getInstance(Context context, DownloadListener listener) {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void download(String url) {
        if (current != null) {
            // Example: while A runs, download(B) sets next to B and cancels A; A's onFinished then
            // calls end, which starts B. A repeat of A while A runs is ignored, but once A was
            // cancelled it is queued to restart. Later calls overwrite next, so only the last
            // waiting URL is kept.
            if (!current.url.equals(url) || current.cancelable.isCancelled()) {
                next = url;
                current.cancelable.cancel();
            }
            return;
        }
        current = new Task(url);
        RequestParams params = new RequestParams(ApiClient.serverUrl(url));
        // The path comes from ImageSaver.videoFile, so ImageSaver.isDownloaded finds the file by
        // the same URL. Turning off auto-rename keeps that exact path, and turning off auto-resume
        // starts each download from the beginning.
        params.setSaveFilePath(ImageSaver.videoFile(url).getPath());
        params.setAutoRename(false);
        params.setAutoResume(false);
        current.cancelable = x.http().get(params, current);
        listener.setDownloader(current.cancelable);
    }

    private class Task implements Callback.ProgressCallback<File> {
        final String url;
        Callback.Cancelable cancelable;

        Task(String url) {
            this.url = url;
        }

        /** 下载结束：开始等待中的下载 */
        private void end() {
            // xUtils calls onFinished after onSuccess, onError or onCancelled, so end can run
            // twice for one Task; the current == this check makes the second call do nothing.
            if (current == this) {
                current = null;
                if (next != null) {
                    String url = next;
                    next = null;
                    download(url);
                }
            }
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            listener.markDownloading();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Progress is forwarded only while downloading and only when the total size is known.
            if (isDownloading && total > 0) {
                listener.onProgress(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            // end runs before the state callback, so a queued download may already have started
            // when the listener receives 100.
            end();
            listener.onStateChanged(100);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors are only logged; onFinished still clears current afterwards.
            LogUtils.error("下载失败 " + url + " : " + ex.getMessage());
        }

        @Override
        public void onCancelled(CancelledException cex) {
            LogUtils.info("下载取消 " + url);
        }

        @Override
        public void onFinished() {
            end();
        }
    }
}
