/*
 * Plays one audio or video source, named by the INTENT_VIDEO extra, through a MediaPlayer on a
 * SurfaceView, with this activity acting as the MediaPlayerControl behind a MediaController.
 * onCreate shows a loading dialog and registers the surface callbacks, and surfaceCreated builds
 * the player and starts asynchronous preparation. onPrepared caches the duration, sets the
 * listeners and binds the controller. The first buffering update above 15 percent dismisses the
 * dialog and starts playback, and completion closes the activity. Sources ending in .m4a count as
 * audio and get a second surface with a centred background image.
 */
package com.mc.invisiblestudio.malta.multimedia;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mc.invisiblestudio.malta.HomeNav;
import com.mc.invisiblestudio.malta.R;

import java.io.IOException;

public class VideoViewer extends ActionBarActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

	public static final String INTENT_VIDEO = "com.mc.invisiblestudio.malta.videointent";

	private String videoSrc;
	private SurfaceHolder surfaceHolder, surfaceHolderAudio;
	private SurfaceView playerSurfaceView, playerSurfaceViewAudio;
	private MediaPlayer mediaPlayer;

	private MediaController mcontroller;

	/**
	 * Stays true until the first buffering update above 15 percent, so dismissing the dialog and
	 * the automatic start happen only once.
	 */
	private boolean loading = true;
	private int screenWidth = 0, screenHeight = 0;
	/**
	 * Latest buffering percentage, passed to the controller through getBufferPercentage.
	 */
	private int bufferPerc = 0;
	/**
	 * Set in onPrepared. Until then the control methods below return 0 or false, or do nothing,
	 * instead of calling the player.
	 */
	private boolean ready = false;
	private boolean wasPlaying = false;

	private ProgressDialog dialog;
	
	/**
	 * Total length in milliseconds, cached in onPrepared; it is 0 before that.
	 */
	private int duration=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediaplayer);

		this.playerSurfaceView = (SurfaceView) this.findViewById(R.id.playersurface);
		this.playerSurfaceViewAudio = (SurfaceView) this.findViewById(R.id.playersurface_audio);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setSubtitle("visitmalta.com");

		dialog = ProgressDialog.show(VideoViewer.this, "", getResources().getString(R.string.loading), true);
		dialog.setCancelable(true);

		this.videoSrc = this.getIntent().getStringExtra(INTENT_VIDEO);

		surfaceHolderAudio = this.playerSurfaceViewAudio.getHolder();

		surfaceHolder = this.playerSurfaceView.getHolder();
		// The .m4a test is case-sensitive, so any other ending, upper-case included, is treated as
		// video.
		if (!videoSrc.endsWith(".m4a")) {//not audio
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			this.playerSurfaceViewAudio.setVisibility(View.INVISIBLE);
		}

		// Registered for audio as well, so the main surface's creation always builds the player.
		surfaceHolder.addCallback(this);

		if (videoSrc.endsWith(".m4a")) {//if audio
			surfaceHolderAudio.addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					if (videoSrc.endsWith(".m4a"))
						drawCanvas(holder);
				}

				private void drawCanvas(SurfaceHolder holder) {
					Canvas c = holder.lockCanvas();
					if (c != null) {
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.player_bg);
						// Centres the bitmap using the main surface's size. A 720-pixel-wide
						// surface and a 300-pixel-wide bitmap put its left edge at 360 - 150 =
						// 210.
						c.drawBitmap(bm, VideoViewer.this.playerSurfaceView.getWidth() / 2 - bm.getWidth() / 2, VideoViewer.this.playerSurfaceView.getHeight() / 2 - bm.getHeight() / 2, null);
						holder.unlockCanvasAndPost(c);
					}

				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {

					VideoViewer.this.updateScreenSize();

					drawCanvas(holder);

				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {}

			});
		}

		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.videolayout);
		// A tap on the layout toggles the controller; onTouchEvent below swallows the touches the
		// views leave unhandled.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mcontroller.isShowing())
					mcontroller.hide();
				else
					mcontroller.show();
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder sh, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder sh) {
		this.updateScreenSize();

		// Screens with a density below 1.0 get a warning toast, but setup still goes on.
		if (this.getResources().getDisplayMetrics().density < 1.0f)
			Toast.makeText(getApplicationContext(), R.string.video_issue, Toast.LENGTH_LONG).show();

		// When the screen comes back, its new surface goes to the player that is already there.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(sh);
			return;
		}

		try {

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(videoSrc);

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mcontroller = new MediaController(this);
			// Returns at once. onPrepared runs later, and it binds mcontroller, which is why
			// mcontroller is created just before this call.
			mediaPlayer.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "An error occured " + e.toString(), Toast.LENGTH_LONG).show();
			finish();
		} catch (SecurityException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "An error occured " + e.toString(), Toast.LENGTH_LONG).show();
			finish();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "An error occured " + e.toString(), Toast.LENGTH_LONG).show();
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "An error occured " + e.toString(), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HomeNav.updateLanguage(this);

		this.updateScreenSize();

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			this.videoLandscape();
		else
			this.videoPortrait();

	}

	private void updateScreenSize() {
		this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Get the video screen ready for portrait mode
	 */
	private void videoPortrait() {
		this.updateScreenSize();

		// Set the height of the SurfaceView to match the aspect ratio of the video
		if (mediaPlayer.getVideoHeight() > 0) {
			// Fits the width. A 1280 x 720 video on a 1080-wide screen gets a height of (720 /
			// 1280) x 1080 = 607.5, truncated to 607. An audio-only source reports height 0 and
			// leaves the layout unchanged.
			int video_height = (int) (((float) mediaPlayer.getVideoHeight() / (float) mediaPlayer.getVideoWidth()) * screenWidth);

			ViewGroup.LayoutParams lp = playerSurfaceView.getLayoutParams();
			lp.width = screenWidth;
			lp.height = video_height;
			playerSurfaceView.setLayoutParams(lp);
		}
	}

	/**
	 * Get the video screen ready for landscape
	 */
	private void videoLandscape() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// Set the width of the SurfaceView to match the aspect ratio of the video

		if (mediaPlayer.getVideoHeight() > 0) {
			// Fits the height. A 640 x 480 video on a 720-high screen gets a width of (640 / 480)
			// x 720 = 960.
			int video_width = (int) (((float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight()) * screenHeight);

			ViewGroup.LayoutParams lp = playerSurfaceView.getLayoutParams();
			lp.width = video_width;
			lp.height = screenHeight;
			playerSurfaceView.setLayoutParams(lp);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {//Use the controller to pause/start video/audio
		return true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder sh) {
		if (mediaPlayer != null)
			mediaPlayer.setDisplay(null);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {//called after prepareAsync()
		duration = mp.getDuration(); //Get video/audio total duration(miliseconds)
		ready = true;

		// The fit depends on the video width, not the device orientation. A video at least as wide
		// as the screen fills the width: a 1920-wide video on a 1080-wide screen takes
		// videoPortrait. A narrower video fills the height.
		if (mp.getVideoWidth() >= screenWidth)
			this.videoPortrait();
		else
			this.videoLandscape();

		mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (width >= screenWidth)
					videoPortrait();
				else
					videoLandscape();
			}

		});

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferPerc = percent;

				// The size is worked out again here because the screen may have turned while the
				// source was loading.
				if (percent > 15 && loading) {
					loading = false;
					dialog.dismiss();

					start();
					mcontroller.show();
					updateScreenSize();
					if (mp.getVideoWidth() >= screenWidth)
						videoPortrait();
					else
						videoLandscape();

				}// if

			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});

		// Returning false makes MediaPlayer call the completion listener next, which finishes the
		// activity.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("error", "Error occured");
				mp.stop();
				mp.reset();
				return false;
			}
		});

		// Bound only here, so the controller reaches this activity's control methods only once the
		// player is prepared.
		mcontroller.setMediaPlayer(this);
		mcontroller.setAnchorView(findViewById(R.id.videolayout));

	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before anything else; the player is then stopped, released and
		// set to null.
		dialog.dismiss();
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops while the screen is away, and goes on when it comes back.
		wasPlaying = isPlaying();
		if (wasPlaying)
			pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts only playback that onPause stopped, and start still does nothing before
		// preparation.
		if (wasPlaying)
			start();
	}

	/**
	 * All three capabilities are always claimed, so the controller enables its pause and seek
	 * buttons.
	 */
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		if (ready)
			return mediaPlayer.getAudioSessionId();
		else
			return 0;
	}

	@Override
	public int getBufferPercentage() {
		return bufferPerc;
	}

	@Override
	public int getCurrentPosition() {//return current media playing position(miliseconds)
		if (ready)
			return mediaPlayer.getCurrentPosition();
		else
			return 0;
	}

	@Override
	public int getDuration() {//return total durantion of the media(miliseconds)
		return this.duration;
	}

	@Override
	public boolean isPlaying() {//return if the media is playing
		if (ready)
			return mediaPlayer.isPlaying();
		else
			return false;
	}

	@Override
	public void pause() {//pause the media playing
		if (ready)
			mediaPlayer.pause();
	}

	@Override
	public void seekTo(int pos) {
		if (ready)
			mediaPlayer.seekTo(pos);
	}

	@Override
	public void start() {//start playing the media
		if (ready)
			mediaPlayer.start();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// The home arrow closes the player, and onDestroy then releases it.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
