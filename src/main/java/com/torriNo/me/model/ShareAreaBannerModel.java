/*
 * Groups the theme entries, an int count, the banner cards and a bonus title in public fields.
 */
package com.torriNo.me.model;

import com.torriNo.me.adapter.CardItem;

import java.util.List;

/**
 * 分享区的主题和轮播图
 */
public class ShareAreaBannerModel {
    public List<ShareAreaBannerBean> themeList;
    public int newcount;
    public List<CardItem> bannerList;
    public String bonusTitle;
}
