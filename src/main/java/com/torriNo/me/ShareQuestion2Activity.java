/*
 * Reuses the publishing screen with type "1" (question), set in the constructor before onCreate
 * runs; a non-empty type extra still overrides it.
 */
package com.torriNo.me;

/**
 * 发布问答：与发布分享经验相同，类型为提问（type "1"）
 */
public class ShareQuestion2Activity extends ShareQuestionActivity {

    public ShareQuestion2Activity() {
        type = "1";
    }
}
