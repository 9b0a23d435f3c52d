/*
 * Callbacks bracketing the reading of a response body, with fractional progress updates between
 * them.
 */
package com.renrelin.frame.httpUtils;

/**
 * 描述：读取响应内容的进度监听
 */
public interface HttpProgessLinstener {
    void beginProgess();

    /**
     * @param progess 已读取的比例（0-1）
     */
    void updateProgess(float progess);

    void endProgess();
}
