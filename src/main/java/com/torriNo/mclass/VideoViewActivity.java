package com.torriNo.mclass;

/**
 * 课件视频播放：与个人中心的视频播放页相同，读取 videoPath（本地文件或网址）。
 */
public class VideoViewActivity extends com.torriNo.me.VideoViewActivity {
}
