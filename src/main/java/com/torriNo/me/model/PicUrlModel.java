/*
 * Holds one attachment's file path and URL in public fields.
 */
package com.torriNo.me.model;

/**
 * 附件（图片或视频）
 */
public class PicUrlModel {
    public String filePath;
    public String accessoryurl;
}
