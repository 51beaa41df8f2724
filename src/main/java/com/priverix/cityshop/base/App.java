/*
 * At process start, initialises the image loader, JPush (with debug output off) and the Baidu map
 * SDK, then registers a custom notification style for pushes.
 */
package com.priverix.cityshop.base;

import android.app.Application;
import android.app.Notification;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.ImageloaderUtil;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //必须调用初始化
        ImageloaderUtil.initImageLoader(App.this);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);     		// 初始化 JPush
        SDKInitializer.initialize(this);
        setStyleBasic();
    }

    private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                this);
        // 定义Notification的各种属性
        builder.statusBarDrawable = R.drawable.icon_logo;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
        // Registers the builder under id 1, so pushes that ask for builder 1 show the logo icon,
        // play the default sound and clear when tapped.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }
}
