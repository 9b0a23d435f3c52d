/*
 * Plays the video whose path arrives in the "videoPath" extra full-screen without a title bar,
 * with standard MediaController playback controls. A buffering notice is shown as a toast whenever
 * the player reports that buffering has started.
 */
package com.torriNo.mclass;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

public class VideoActivity extends CommonActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature and the fullscreen flag must be set before setContentView, or
		// requesting the window feature fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_view);
		Intent intent = getIntent();	
		String uri = intent.getStringExtra("videoPath");
		Uri.parse(uri); 			
		VideoView videoView = (VideoView) findViewById(R.id.video_view);		
		MediaController mediaController = new MediaController(this);	
		videoView.setMediaController(mediaController);	
		videoView.setVideoPath(uri);
		videoView.start();
		videoView.requestFocus();
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
				{
					showToastShort("正在缓冲");

				}
				else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
				{
					mp.isPlaying();
				}
				// Returning true marks every info event as handled by this listener.
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
