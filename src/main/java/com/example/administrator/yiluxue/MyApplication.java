package com.example.administrator.yiluxue;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApplication extends Application {
    private DbManager.DaoConfig daoConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    /**
     * 本地数据库（下载任务 task、学习记录）
     */
    public DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig().setDbName("yiluxue.db").setDbVersion(1);
        }
        return daoConfig;
    }
}
