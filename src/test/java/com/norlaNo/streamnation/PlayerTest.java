/*
 * Drives the player screen started from a channel tap. It checks the title and stream path shown,
 * playback, hiding and showing the controls, and pausing across the activity lifecycle. It also
 * covers changing channels with the buttons and the d-pad, the audio-track button, and subtitles
 * for movies. VideoView and NewVideoView fields such as path, mediaPlayer, subTrack,
 * timedTextSources, mController and playCheck are read by reflection.
 */
package com.norlaNo.streamnation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerTest extends PanelHost {

	/**
	 * Controller of the last player started by play, so the tests can drive its lifecycle.
	 */
	ActivityController<NewVideoView> player;

	/** Opens a list, taps a channel on a page and starts the player from that tap. */
	NewVideoView play(String button, int page, int position) {
		Channel_list_frag list = openList(signedIn(), button);
		// The player is built from the intent the tap started, which carries the name, URL, node
		// and live flag.
		player = Robolectric.buildActivity(NewVideoView.class,
				tap(list, grid(list, page), position)).setup();
		idle();
		return player.get();
	}

	static VideoView video(NewVideoView player) {
		return (VideoView) player.findViewById(R.id.surface_view);
	}

	static <T> T field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}

	static String shown(NewVideoView player) {
		// Title and stream path joined by a space, so one string tells which channel is on.
		return ((TextView) player.findViewById(R.id.video_title)).getText() + " " + field(video(player), "path");
	}

	static void key(NewVideoView player, int keyCode) {
		// Only ACTION_UP is sent, so it is key-up handling that gets exercised.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	@Test
	public void playsTheTappedChannelPausesResumesAndGoesBack() {
		NewVideoView screen = play("TV Channels", 1, 1);
		VideoView video = video(screen);
		View controls = screen.findViewById(R.id.fullscreen_content_controls);

		assertEquals("World News 24 http://127.0.0.1:" + panel.port() + "/live/alice/s3cret/2.ts", shown(screen));
		// Playback starts at speed 1.0 with subTrack 1.
		assertEquals(1.0f, (float) field(field(video, "mediaPlayer"), "playbackSpeed"), 0f);
		assertEquals(1, (int) field(video, "subTrack"));
		assertTrue(video.isPlaying());
		assertEquals(View.VISIBLE, controls.getVisibility());
		// The controls hide after three idle seconds and come back on a touch of the video.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, controls.getVisibility());
		long now = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, controls.getVisibility());

		// The position set before pausing survives pause and resume, and playback restarts by
		// itself.
		video.seekTo(42000);
		player.pause();
		assertFalse(video.isPlaying());
		player.resume();
		assertTrue(video.isPlaying());
		assertEquals(42000, video.getCurrentPosition());

		// Back stops playback and finishes the screen.
		key(screen, KeyEvent.KEYCODE_BACK);
		assertFalse(video.isPlaying());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void stepsThroughTheChannelsAndPausesFromTheDpad() {
		// Starts on Goal Arena, position 3 on ALL. Channel up moves forward and stays on the last
		// channel. Channel down moves back and stays on the separator row, which plays as stream
		// 1. D-pad right steps forward like Channel up.
		NewVideoView screen = play("TV Channels", 0, 3);
		String live = "http://127.0.0.1:" + panel.port() + "/live/alice/s3cret/";
		int before = InterstitialAd.requested;
		List<String> seen = new ArrayList<String>();
		List<Integer> ads = new ArrayList<Integer>();
		Runnable[] steps = {
				() -> click(screen, "Channel up"), () -> click(screen, "Channel up"),
				() -> click(screen, "Channel down"), () -> click(screen, "Channel down"),
				() -> click(screen, "Channel down"), () -> click(screen, "Channel down"),
				() -> click(screen, "Channel down"),
				() -> key(screen, KeyEvent.KEYCODE_DPAD_RIGHT), () -> key(screen, KeyEvent.KEYCODE_DPAD_RIGHT)};
		for (Runnable step : steps) {
			step.run();
			seen.add(shown(screen));
			ads.add(InterstitialAd.requested - before);
		}

		assertEquals(Arrays.asList("Track and Field " + live + "7.ts", "Track and Field " + live + "7.ts",
				"Goal Arena " + live + "6.ts", "City Report " + live + "4.ts", "World News 24 " + live + "2.ts",
				"------ NEWS ------ " + live + "1.ts", "------ NEWS ------ " + live + "1.ts",
				"World News 24 " + live + "2.ts", "City Report " + live + "4.ts"), seen);
		// Interstitial requests rise after the fifth step and again after the ninth.
		assertEquals(Arrays.asList(0, 0, 0, 0, 1, 1, 1, 1, 2), ads);

		Object controller = field(screen, "mController");
		// DPAD_CENTER toggles: the first press pauses and shows the controller, the second
		// resumes.
		key(screen, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(field(controller, "showing"));
		assertFalse(video(screen).isPlaying());
		key(screen, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(video(screen).isPlaying());
	}

	@Test
	public void trackButtonSwitchesTheAudioTrack() {
		NewVideoView screen = play("TV Channels", 1, 1);

		// The button label names the current audio track; a click switches between tracks 1 and 2
		// and relabels the button.
		click(screen, "Track 1");
		assertEquals(2, video(screen).getAudioTrack());
		assertEquals("Track 2", ((TextView) screen.findViewById(R.id.audiotrack)).getText().toString());
		click(screen, "Track 2");
		assertEquals(1, video(screen).getAudioTrack());
		assertEquals("Track 1", ((TextView) screen.findViewById(R.id.audiotrack)).getText().toString());
	}

	@Test
	public void moviesGetTheirSubtitlesFromThePanel() throws Exception {
		// The subtitle file has one fixed path in external storage, shared by every movie.
		File srt = new File(Environment.getExternalStorageDirectory(), "subtitle.srt");
		NewVideoView live = play("TV Channels", 1, 1);
		assertFalse(srt.exists());
		// A live channel writes no subtitle file and attaches no timed text.
		assertEquals(Arrays.asList(), field(video(live), "timedTextSources"));

		NewVideoView movie = play("VOD", 0, 1);
		// A movie starts a background playCheck thread and shows the controller at once.
		Thread playCheck = field(movie, "playCheck");
		assertTrue(playCheck.isAlive());
		assertTrue(field(field(movie, "mController"), "showing"));
		assertEquals(Arrays.asList(), field(video(movie), "timedTextSources"));

		// Channel down moves from Harbour Lights to Night Train, stream 3, so the panel's 3.srt is
		// saved and added as timed text.
		click(movie, "Channel down");
		assertEquals(Files.readString(Path.of("stubs/panel/subtitles/3.srt")), Files.readString(srt.toPath()));
		assertTrue(((List<?>) field(video(movie), "timedTextSources")).contains(srt.getPath()));

		player.pause().stop().destroy();
		// Destroying the player must end playCheck; join waits up to five seconds.
		playCheck.join(5000);
		assertFalse(playCheck.isAlive());
		// A later live channel finds the file gone and no timed text attached.
		NewVideoView again = play("TV Channels", 1, 1);
		assertFalse(srt.exists());
		assertEquals(Arrays.asList(), field(video(again), "timedTextSources"));
	}
}
