/*
 * Plays one video, whose path comes from the "videoPath" intent extra, in a JzvdStd player that
 * uses JZMediaExo as its media engine. onCreate trims the player's chrome, turns the back button
 * into a close icon that finishes the activity, and calls setUp without starting playback.
 * onResume starts playback on the first showing and resumes it later. onPause pauses through the
 * static Jzvd calls, and onDestroy releases all videos.
 */
package com.torriNo.me;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.gyf.immersionbar.ImmersionBar;
import com.torriNo.R;
import com.torriNo.utils.ConvertUtils;
import com.torriNo.view.player.JZMediaExo;

public class VideoViewActivity extends AppCompatActivity {
    JzvdStd mVideoPlayer;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view2);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        mVideoPlayer = findViewById(R.id.videoView);
        path = getIntent().getStringExtra("videoPath");
        // Hide the battery and time strip and also empty it, so nothing inside it shows.
        mVideoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        mVideoPlayer.batteryTimeLayout.removeAllViews();
        mVideoPlayer.posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mVideoPlayer.titleTextView.setVisibility(View.GONE);
        mVideoPlayer.fullscreenButton.setVisibility(View.VISIBLE);

        // The fullscreen button's parent bar gets 10dp padding on the left and 20dp on the right.
        ViewGroup linearLayout =  (ViewGroup) mVideoPlayer.fullscreenButton.getParent();
        linearLayout.setPadding(ConvertUtils.dp2px(10f),0,ConvertUtils.dp2px(20f),0);
        // Disabling the poster and retry button means taps on them do nothing, so playback is only
        // driven by the start button and onResume.
        mVideoPlayer.posterImageView.setEnabled(false);
        mVideoPlayer.mRetryBtn.setEnabled(false);
        mVideoPlayer.backButton.setImageResource(R.drawable.ic_close);
        mVideoPlayer.backButton.setVisibility(View.VISIBLE);

        mVideoPlayer.backButton.setOnClickListener(v->{
            finish();
        });
        // setUp runs last, after the views are configured, and only prepares the player; onResume
        // starts it.
        mVideoPlayer.setUp(path, "", Jzvd.SCREEN_NORMAL, JZMediaExo.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            // The static Jzvd calls act on the player Jzvd currently tracks; the null check only
            // skips them if onCreate never assigned the view.
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoPlayer != null) {
            // Release the player before super.onDestroy so nothing keeps playing after the
            // activity is gone.
            Jzvd.releaseAllVideos();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            Jzvd.goOnPlayOnResume();
            // The first onResume follows onCreate while the player is still STATE_NORMAL, so
            // playback starts by simulating a start click; on later resumes the state has moved on
            // and only goOnPlayOnResume applies.
            if (mVideoPlayer.state == Jzvd.STATE_NORMAL) {
                mVideoPlayer.startButton.performClick();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
