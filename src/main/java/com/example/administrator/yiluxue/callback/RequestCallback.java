/*
 * Receives request results keyed by tag; ApiClient calls the success and failure methods.
 */
package com.example.administrator.yiluxue.callback;

/**
 * 网络请求与下载进度的回调
 */
public interface RequestCallback {
    void onRequestSuccess(String tag, Object result);

    void onRequestFailure(String tag, Object error);

    void onProgress(int progress);
}
