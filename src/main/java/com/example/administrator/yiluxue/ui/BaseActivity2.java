/*
 * Base for fragment activities that also receive ApiClient results. onCreate registers the page
 * with ActivityNavigator and sets the layout from getLayoutId. It then calls initView,
 * initStatusBar, initTitleBar, initData and loadData in that order, so views exist before setup
 * and requests start last. The callback methods are empty, so subclasses override only the ones
 * they use.
 */
package com.example.administrator.yiluxue.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.administrator.yiluxue.callback.RequestCallback;

public abstract class BaseActivity2 extends FragmentActivity implements RequestCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNavigator.register(this);
        setContentView(getLayoutId());
        initView();
        initStatusBar();
        initTitleBar();
        initData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        ActivityNavigator.unregister(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initStatusBar() {
    }

    protected void initTitleBar() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
    }

    @Override
    public void onRequestFailure(String tag, Object error) {
    }

    @Override
    public void onProgress(int progress) {
    }
}
