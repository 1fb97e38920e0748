/*
 * Binding starts a download of the address in the intent's url extra to a fixed file in the app's
 * external downloads folder. Progress goes to the callback set through setCallback: percentages
 * while loading, 100 on success and -1 on error. Values reported before a callback is set are
 * dropped, so a client should set it as soon as it gets the service from the binder.
 */
package com.example.administrator.yiluxue.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.http.ApiClient;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载 intent 中 "url" 指定的安装包，进度 0-100 回调给 callback，失败回调 -1
 */
public class UpdateApkService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private RequestCallback callback;

    public class LocalBinder extends Binder {
        /**
         * The context argument is not used; the method only returns the running service.
         */
        public UpdateApkService getService(Context context) {
            return UpdateApkService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        download(intent.getStringExtra("url"));
        return binder;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    private void download(String url) {
        RequestParams params = new RequestParams(ApiClient.serverUrl(url));
        // The file name is fixed and auto-rename is off, so each download writes to the same path.
        params.setSaveFilePath(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "downloadsApk.apk").getPath());
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Skipped when the size is unknown (total 0 or less) and at the last chunk, so 100
                // is sent only from onSuccess. Example: 2,500,000 of 10,000,000 bytes reports 25;
                // the product is computed as a long before the cast.
                if (total > 0 && current < total) {
                    report((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                report(100);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                report(-1);
            }

            // A cancelled download reports nothing to the callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void report(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
