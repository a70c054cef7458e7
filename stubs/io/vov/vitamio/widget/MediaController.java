// Stand-in for the Vitamio player (io.vov.vitamio), which no registry here serves. A player and
// renderer are not rebuilt: it decodes nothing and keeps only what the app hands it, with the
// members this app calls.
// The pause button toggles play and pause of the player it controls.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class MediaController extends FrameLayout {

	public ImageButton mPauseButton;
	public MediaPlayerControl mPlayer;
	private View anchor;
	private boolean showing;

	public MediaController(Context context) {
		super(context);
		mPauseButton = new ImageButton(context);
		mPauseButton.setOnClickListener(v -> {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
		});
		addView(mPauseButton);
	}

	public void setAnchorView(View view) {
		anchor = view;
	}

	/**
	 * A timeout of 0 hides on the next looper turn here; Vitamio's controller stays up until
	 * hidden.
	 */
	public void show(int timeout) {
		showing = true;
		removeCallbacks(hide);
		postDelayed(hide, timeout);
	}

	private final Runnable hide = () -> showing = false;

	public interface MediaPlayerControl {
		void start();

		void pause();

		boolean isPlaying();
	}
}
