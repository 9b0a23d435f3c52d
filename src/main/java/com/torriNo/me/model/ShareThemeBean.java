/*
 * Serializable theme with a string id and name in public fields.
 */
package com.torriNo.me.model;

import java.io.Serializable;

/**
 * 分享主题
 */
public class ShareThemeBean implements Serializable {
    public String id;
    public String askthemename;
}
