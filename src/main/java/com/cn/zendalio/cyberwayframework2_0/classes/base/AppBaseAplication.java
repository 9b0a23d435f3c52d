package com.cn.zendalio.cyberwayframework2_0.classes.base;

import android.app.Application;

/**
 * 应用基类
 */
public class AppBaseAplication extends Application {
}
