/*
 * Keeps the Application for static lookup and starts ARouter. init stores the application,
 * registers the route table classes, then calls ARouter.init. getContext returns null until init
 * has run. onTerminate destroys the ARouter instance.
 */
package com.ralvitia.common;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvitia.common.utils.Logger;

import java.lang.reflect.Method;

/**
 * 应用初始化：保存应用的context给工具类使用，初始化ARouter。
 */
public class APPConfig {

    /**
     * arouter-compiler 生成的路由表（模块名 app，本应用没有 provider 和拦截器）和 ARouter 自己的路由表。
     * 像 arouter-register 插件注入 LogisticsCenter.loadRouterMap() 那样注册，
     * 不扫描 dex 也能找到路由。
     */
    private static final String[] ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
    };

    private static Application sApplication;

    public static void init(Application application, boolean isDebug) {
        sApplication = application;
        // Routes are registered in ROUTE_CLASSES order, before ARouter.init runs.
        registerRoutes();
        ARouter.init(application);
    }

    public static Context getContext() {
        return sApplication;
    }

    public static void onTerminate() {
        ARouter.getInstance().destroy();
    }

    private static void registerRoutes() {
        try {
            // register is not public, so it is looked up and opened by reflection. A failure for
            // any class stops the loop and is only logged, and init still goes on to ARouter.init.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String className : ROUTE_CLASSES) {
                register.invoke(null, className);
            }
        } catch (Exception e) {
            Logger.e("ARouter register routes error: " + e);
        }
    }
}
