package com.torriNo.me.adapter;

/**
 * Plain data for one banner card: an id, an image location and a click url.
 */
public class CardItem {
    public String id ;
    public String imageFile; // 图片位置
    public String url;
}
