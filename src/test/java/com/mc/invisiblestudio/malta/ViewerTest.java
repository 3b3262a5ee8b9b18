/*
 * Drives ImageViewer and VideoViewer under Robolectric. image builds the image viewer on a sample
 * PNG with a given title, and play gives ShadowMediaPlayer a 60-second entry for a URL, builds
 * VideoViewer for it, creates its video surface by hand and idles. The tests then reach the
 * viewer's private mediaPlayer and mcontroller, and the player's buffering listener, by
 * reflection. They use them to feed buffering, completion and error events and to check playing,
 * the controls, the surface size on rotation and whether the activity is finishing.
 */
package com.mc.invisiblestudio.malta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;

import com.mc.invisiblestudio.malta.multimedia.ImageViewer;
import com.mc.invisiblestudio.malta.multimedia.VideoViewer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ViewerTest extends AppHost {

	/**
	 * Absolute path, so the viewer receives the file's full location in its intent extra.
	 */
	private static final String IMAGE = new File(CONTENT, "images/cathedral.png").getAbsolutePath();

	@Test
	public void theImageViewerShowsTheImageWithItsTitleAndCloses() {
		ImageViewer viewer = image("The nave");

		// The sample image is 64 pixels wide, so the bitmap shown is the file itself.
		assertEquals(64, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image_)).getDrawable()).getBitmap().getWidth());
		assertEquals("The nave", ArticleTest.text(viewer.getWindow().getDecorView(), R.id.img_title));
		viewer.findViewById(R.id.close).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aTitleOfOneCharacterIsNoneAndUpCloses() {
		ImageViewer viewer = image("x");

		// A one-character title leaves no title view at all.
		assertNull(viewer.findViewById(R.id.img_title));
		// The Up item of the action bar, android.R.id.home, closes the viewer too.
		viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aVideoPlaysOnceBufferedATapTogglesTheControlsAndTheEndCloses() {
		// A .mp4 URL keeps the audio background surface invisible.
		VideoViewer player = play("http://www.articles.example/media/beheading.mp4").get();
		assertEquals(View.INVISIBLE, player.findViewById(R.id.playersurface_audio).getVisibility());
		// MediaPlayer has no getter for its buffering listener, so it is read from its field.
		MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");

		// At 10 percent buffered the video has not started; at 20 it plays, so play begins above
		// 10 and at most at 20 percent.
		buffering.onBufferingUpdate(mp, 10);
		assertFalse(player.isPlaying());
		buffering.onBufferingUpdate(mp, 20);
		assertTrue(player.isPlaying());
		MediaController controls = ReflectionHelpers.getField(player, "mcontroller");
		// The controls show once play has started, and a tap on the video layout hides them.
		assertTrue(controls.isShowing());
		player.findViewById(R.id.videolayout).performClick();
		assertFalse(controls.isShowing());

		// a rotation fits the 16:9 video to the screen's height, or to its width
		ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 1280);
		// The viewer sizes the surface from these values.
		ReflectionHelpers.setField(shadowOf(mp), "videoHeight", 720);
		// A copy, so the activity's own configuration is left as it is.
		Configuration rotated = new Configuration(player.getResources().getConfiguration());
		int width = player.getWindowManager().getDefaultDisplay().getWidth();
		int height = player.getWindowManager().getDefaultDisplay().getHeight();
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		player.onConfigurationChanged(rotated);
		// In landscape the height fills the screen and the width follows the 16:9 ratio, e.g. a
		// height of 480 gives (int) (1.777… × 480) = 853.
		ViewGroup.LayoutParams fit = player.findViewById(R.id.playersurface).getLayoutParams();
		assertEquals(height, fit.height);
		assertEquals((int) (1280F / 720F * height), fit.width);
		rotated.orientation = Configuration.ORIENTATION_PORTRAIT;
		player.onConfigurationChanged(rotated);
		// fit was read once, so this passes only if the viewer changes the same LayoutParams in
		// place; in portrait the width fills, e.g. 320 gives a height of (int) (0.5625 × 320) =
		// 180.
		assertEquals(width, fit.width);
		assertEquals((int) (720F / 1280F * width), fit.height);

		// The end of the media closes the viewer.
		shadowOf(mp).invokeCompletionListener();
		assertTrue(player.isFinishing());
	}

	@Test
	public void audioPlaysOverItsBackgroundAndAnErrorCloses() {
		VideoViewer player = play("http://www.articles.example/media/interview.m4a").get();
		// An .m4a URL shows the audio background surface, which needs its own surfaceCreated call.
		SurfaceView audio = (SurfaceView) player.findViewById(R.id.playersurface_audio);
		assertEquals(View.VISIBLE, audio.getVisibility());
		for (SurfaceHolder.Callback callback : shadowOf(audio).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(audio.getHolder());

		MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
		// Any error the player reports closes the viewer.
		shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(player.isFinishing());
	}

	@Test
	public void leavingPausesThePlayAndComingBackGoesOnWithTheSamePlayer() {
		ActivityController<VideoViewer> screen = play("http://www.articles.example/media/beheading.mp4");
		VideoViewer player = screen.get();
		MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
		// Buffering to 20 percent starts play before the pause.
		ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener").onBufferingUpdate(mp, 20);
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.playersurface);

		// Pausing the activity pauses the player.
		screen.pause();
		assertFalse(mp.isPlaying());
		// The surface is destroyed and created again by hand, as the system would do on leaving
		// and coming back.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceDestroyed(surface.getHolder());
		screen.stop().restart().resume();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		// The same MediaPlayer is kept across the pause and resumes play.
		assertSame(mp, ReflectionHelpers.getField(player, "mediaPlayer"));
		assertTrue(mp.isPlaying());
	}

	private static ImageViewer image(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class);
		intent.putExtra(ImageViewer.IMAGE_INTENT, IMAGE);
		intent.putExtra(ImageViewer.IMAGE_TITLE_INTENT, title);
		return Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
	}

	private static ActivityController<VideoViewer> play(String url) {
		// Gives the URL a duration of 60000 ms and no preparation delay, so ShadowMediaPlayer can
		// open it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewer.class);
		intent.putExtra(VideoViewer.INTENT_VIDEO, url);
		// The viewer stays under the returned controller so a test can move it through pause,
		// stop, restart and resume.
		ActivityController<VideoViewer> screen = Robolectric.buildActivity(VideoViewer.class, intent).setup();
		// Surfaces are not created by themselves here, so each callback of the video surface is
		// called by hand.
		SurfaceView surface = (SurfaceView) screen.get().findViewById(R.id.playersurface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		idle();
		return screen;
	}
}
