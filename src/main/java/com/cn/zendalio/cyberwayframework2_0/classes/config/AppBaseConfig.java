/*
 * Framework-wide enums: the request methods read from @Method, and a cache mode constant.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.config;

/**
 * 框架配置
 */
public class AppBaseConfig {

    /**
     * 请求方式
     */
    public enum Method {
        GET, POST, DOWNLOAD, UPLOAD
    }

    /**
     * 缓存模式
     */
    public enum AppCacheMode {
        APP_CONFIG_NETWORK
    }
}
