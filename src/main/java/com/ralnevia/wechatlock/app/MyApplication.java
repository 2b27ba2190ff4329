/*
 * An Application subclass whose onCreate creates the shared DataCache, publishes the instance
 * statically, copies URL settings from Config, starts JPush and fills AppConfig's
 * suggested-package list. The static accessors and URL fields hold null until onCreate has run.
 */
package com.ralnevia.wechatlock.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ralnevia.wechatlock.data.DataCache;
import com.ralnevia.wechatlock.util.Config;

public class MyApplication extends Application {

    private final String TAG = "MyApplication";

    public static MyApplication instance = null;

    private static DataCache dataCache;
    // the app current lock state
    private int lockStatus = AppConfig.STATE_LOCKING; // default is locking now
    public static String URL_APK_INFO;
    public static String URL_HOST;
    /**
     * 配置文件.
     */
    private Config config;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        dataCache = new DataCache();

        instance = this;
        // Reset to locking on every process start, so an unlock does not survive the process being
        // restarted.
        lockStatus = AppConfig.STATE_LOCKING;

        getUrlSetting(this);

        // 集成jpush推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        AppConfig.initAppConfig();

    }

    public static DataCache getDataCache() {
        return dataCache;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public static MyApplication getApplication() {
        return instance;
    }

    /**
     * Other classes read URL_APK_INFO and URL_HOST statically, so both stay null until this has
     * run from init.
     */
    public void getUrlSetting(Context context) {
        URL_APK_INFO = getConfig().getApkInfoUrl();
        URL_HOST = getConfig().getHostUrl();
    }

    /**
     * Creates the Config lazily on first use, then returns the same object on every later call.
     */
    public Config getConfig() {
        if (config == null) {
            config = Config.getInstance(this);
        }
        return config;
    }

}
