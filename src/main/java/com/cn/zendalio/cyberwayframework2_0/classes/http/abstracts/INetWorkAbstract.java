/*
 * Base request callback whose no-op methods a caller overrides. Parameter.setParameter also scans
 * its subclasses for @Id url fields.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.abstracts;

import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;

/**
 * 请求回调 (主线程): 子类按需重写
 */
public abstract class INetWorkAbstract {

    public void onBefore(int id) {
    }

    public void onAfter(int id) {
    }

    public <T> void onCall(ResponseBean<T> bean) {
    }

    public void onFalue(int id, ErrorBean err) {
    }

    public void inProgress(float progress, long total, int id) {
    }
}
