/*
 * Initializes xUtils at process start, binds MyService with BIND_AUTO_CREATE, keeps the bound
 * instance in service, and lazily builds one shared database config.
 */
package com.example.administrator.yiluxue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.administrator.yiluxue.ui.MyService;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApplication extends Application {
    private DbManager.DaoConfig daoConfig;
    /** 下载服务 */
    public MyService service;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        // service stays null until onServiceConnected runs and is reset to null on disconnect, so
        // callers have to check it before use.
        bindService(new Intent(this, MyService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((MyService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * 本地数据库（下载任务 task、学习记录）
     */
    public DbManager.DaoConfig getDaoConfig() {
        // Built on the first call and reused after that: database yiluxue.db, schema version 1.
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig().setDbName("yiluxue.db").setDbVersion(1);
        }
        return daoConfig;
    }
}
