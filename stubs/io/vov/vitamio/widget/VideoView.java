// Stand-in for the Vitamio player (io.vov.vitamio), which no registry here serves. A player and
// renderer are not rebuilt: it decodes nothing and keeps only what the app hands it, with the
// members this app calls.
// It keeps the path, tracks, timed text sources, position and playing state, and reports
// prepared to its OnPreparedListener once a path is set.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private String path;
	private int videoQuality;
	private int videoLayout;
	private int audioTrack = 1;
	private int subTrack;
	private boolean timedTextShown;
	private final ArrayList<String> timedTextSources = new ArrayList<String>();
	private long position;
	private boolean playing;
	private MediaController controller;
	private MediaPlayer.OnPreparedListener onPrepared;
	/**
	 * onInfo and onTimedText are never called here, so no buffering info or timed text ever
	 * arrives.
	 */
	private MediaPlayer.OnInfoListener onInfo;
	private MediaPlayer.OnTimedTextListener onTimedText;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(final String path) {
		this.path = path;
		position = 0;
		timedTextSources.clear();
		// Reports prepared on a later main-looper turn without opening the path, unlike Vitamio,
		// so any address prepares; a newer call with another path drops it.
		handler.post(() -> {
			if (path.equals(VideoView.this.path) && onPrepared != null) {
				onPrepared.onPrepared(mediaPlayer);
			}
		});
	}

	public void setVideoQuality(int quality) {
		videoQuality = quality;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		videoLayout = layout;
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
		controller.mPlayer = this;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPrepared = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		onInfo = listener;
	}

	public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener listener) {
		onTimedText = listener;
	}

	public int getAudioTrack() {
		return audioTrack;
	}

	public void setAudioTrack(int track) {
		audioTrack = track;
	}

	public void setSubTrack(int track) {
		subTrack = track;
	}

	public void setTimedTextShown(boolean shown) {
		timedTextShown = shown;
	}

	public void addTimedTextSource(String source) {
		timedTextSources.add(source);
	}

	public long getCurrentPosition() {
		return position;
	}

	public void seekTo(long msec) {
		position = msec;
	}

	@Override
	public void start() {
		// Position never advances while playing, unlike Vitamio; getCurrentPosition returns the
		// last seek or 0.
		playing = true;
	}

	@Override
	public void pause() {
		playing = false;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	public void stopPlayback() {
		playing = false;
		position = 0;
	}
}
