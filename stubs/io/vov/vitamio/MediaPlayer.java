// Stand-in for the Vitamio player (io.vov.vitamio), which no registry here serves. A player and
// renderer are not rebuilt: it decodes nothing and keeps only what the app hands it, with the
// members this app calls.
package io.vov.vitamio;

public class MediaPlayer {

	public static final int VIDEOQUALITY_HIGH = 16;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	private float playbackSpeed = 1.0f;

	public void setPlaybackSpeed(float speed) {
		playbackSpeed = speed;
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnTimedTextListener {
		void onTimedText(String text);

		void onTimedTextUpdate(byte[] pixels, int width, int height);
	}
}
