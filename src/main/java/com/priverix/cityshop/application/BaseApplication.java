/*
 * Holds process-wide session state in public static fields (login flag, user name, alias, avatar,
 * token, manager flag, search history) that any code can read or write directly. It also keeps the
 * running instance for getInstance.
 */
package com.priverix.cityshop.application;

import android.database.sqlite.SQLiteDatabase;

import com.priverix.cityshop.common.util.ImageloaderUtil;

import java.util.ArrayList;

/**
 * 全局应用
 */
public class BaseApplication extends JpushApplication {
    public static ArrayList<String> SearchHistory = new ArrayList<String>();// 搜索历史记录
    public static boolean loginState = false;
    public static String USERNAME = "";
    public static String USERALIAS = "";
    public static String HEADIMG = "";
    public static String TOKEN = "";
    public static int IS_MANAGER1 = 0;
    private static BaseApplication mInstance = null;
    SQLiteDatabase dbManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        TOKEN = "";
        // TOKEN is cleared on each process start. The instance is recorded before the image loader
        // is set up, and getInstance returns null until this has run.
        mInstance = this;

        ImageloaderUtil.initImageLoader(BaseApplication.this);

    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * Writes the static field, so every reader of BaseApplication.TOKEN sees the new value, not
     * just this instance.
     */
    public void SetTOKEN(String value) {
        TOKEN = value;

    }

    public void SetUSERALIAS(String value) {
        USERALIAS = value;

    }
}
