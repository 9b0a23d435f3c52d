/*
 * App-wide settings: the server root that relative request paths are prefixed with, a logging flag
 * and the cache mode.
 */
package com.torriNo.genneral.config;

import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;

public class AppConfig extends AppBaseConfig {


    public static String baseURL = "https://api.learning-portal.example/";
    public static boolean isLog = true;//打印日志
    public AppBaseConfig.AppCacheMode appCacheMode = AppBaseConfig.AppCacheMode.APP_CONFIG_NETWORK;

}
