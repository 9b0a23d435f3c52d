/*
 * Serializable holder for one entry's int id and theme name.
 */
package com.torriNo.me.model;

import java.io.Serializable;

/**
 * 分享区主题入口（0~4 固定模块，-1~-4 大区，其余为主题id）
 */
public class ShareAreaBannerBean implements Serializable {
    public int id;
    public String askthemename;
}
