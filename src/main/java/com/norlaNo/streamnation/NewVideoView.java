/*
 * Plays a live channel or an on-demand video full screen with the Vitamio player, taking the name,
 * URL, list position and live flag from the launching intent. The shared channel list in
 * JsonParserServer.instance drives channel stepping by D-pad or on-screen buttons, and each step
 * reloads the title, video path and subtitle. For on-demand items a subtitle file is fetched in
 * the background into external storage, then attached to the player either when preparation finds
 * it on disk or when the download finishes. One handler hides the control overlay after touches,
 * while a second clears bitmap subtitles a few seconds after each one appears.
 */
package com.norlaNo.streamnation;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaNo.iptvemag.UIitils.DataBaseClient;
import com.norlaNo.iptvemag.UIitils.Instertitial;
import com.norlaNo.iptvemag.UIitils.JsonParserServer;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class NewVideoView extends Activity {

	private VideoView mVideoView;
	private MediaPlayer mMediaPlayer;
	private MediaController mController;

	private FrameLayout uiLayout;//layout internal de la vista
	/**
	 * Index into JsonParserServer.instance's channel list for the item now playing; channelUp and
	 * channelDown keep it between 0 and size - 1, and requestSubtitle reads the entry at this
	 * index.
	 */
	private int CurrentNode = 0;
	/**
	 * Written by onPause and consumed by onResume, which seeks only when it is above zero and then
	 * resets it to 0.
	 */
	private long pausePosition = 0;//reanudar a partir de ese punto
	// Progress Bar que aparece al Abrir el canal
	private ProgressBar mProgressBar;

	/**
	 * Checked before being incremented on each channel step, so the ad appears on the 4th step and
	 * then on every 3rd one after that (7th, 10th, ...).
	 */
	private int channelCounter = 0; // aparecer el ad despues de cambiar
									// determinada cantidad de veces el canal
	private TextView video_title;// titulo del video
	private Button audioTrack; // boton de tracks  de audio
	private ImageView subtitle;
	private TextView subtitle_txt;
	/**
	 * Location of the serialized DataBaseClient inside the app's internal files directory;
	 * setUserInfo writes it and getUserInfo reads it back.
	 */
	private String SD_PATH;

	// tiempo que tarda en esconder el layout de los controles
	private int UI_HIDE_DELAY_MILLIS = 3000;

	/**
	 * Set on the UI thread when playback is prepared and cleared by the playCheck task after it
	 * toggles pause; volatile so the polling thread sees both changes.
	 */
	volatile boolean play = false; // reproduciendo
	private Thread playCheck; // vigila la reproduccion en demanda hasta onDestroy
	/**
	 * 0 marks on-demand content, which turns on the controller handling at prepare time and the
	 * playCheck thread; it stays 1 when the intent has no extras.
	 */
	int islive = 1; // es un peliculao salta canales y canales

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_video_view);
		Vitamio.isInitialized(getApplicationContext());
		
		
		
		String url = null;
		String nombre = null;
		// obtienen la informacion mandada del layout que llamo esta funcion
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			nombre = extras.getString("nombre");
			url = extras.getString("url");
			// Bundle.getInt returns 0 for an absent key, so a missing node selects the first
			// channel and a missing live flag marks the item as on-demand.
			CurrentNode = extras.getInt("node");
			islive = extras.getInt("live");
		}
		
		 File dataDir = getFilesDir();
		 SD_PATH = dataDir.getAbsolutePath() + "/server.obj";

		// Runs before any view is looked up and reads the channel-list entry at CurrentNode, so
		// the node extra must be a valid index into that list.
		requestSubtitle();//se descarga el subtitulo correspondiente
		//inicializan  componentes
		subtitle = (ImageView) findViewById(R.id.subtitle);
		subtitle_txt = (TextView) findViewById(R.id.subtitle_text);
		video_title = (TextView) findViewById(R.id.video_title);	
		video_title.setText(nombre);
		uiLayout = (FrameLayout) findViewById(R.id.fullscreen_content_controls);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_min);
		
		// inicializa componentes de vitamio
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		mVideoView.getHolder().setFormat(PixelFormat.RGBX_8888);
		mVideoView.setVideoLayout(2, 0);
		
		// url stays null when the intent carried no extras.
		mVideoView.setVideoPath(url);
		mVideoView.requestFocus();
		mController = new MediaController(this);
		mController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mController);
		audioTrack = (Button)findViewById(R.id.audiotrack);

		mVideoView.setFocusable(true);
		// The player handed to this listener is kept in mMediaPlayer so the speed can be set on
		// it.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						mMediaPlayer = mp;
						//reproducion de video en demanda
						if (islive == 0) {
							mController.show(10000);
							mMediaPlayer = mp;
							mController.mPauseButton.requestFocus();
							mController.mPauseButton.performClick();
						}

						// Arms the playCheck polling thread.
						play = true;
						// oculta el layout de los controles
						delayedHide(UI_HIDE_DELAY_MILLIS);
						// muestra el progresbar
						mProgressBar.setVisibility(View.VISIBLE);

						mMediaPlayer.setPlaybackSpeed(1.0f); // velocidad de reproduccion normal

						// The subtitle download may already have finished by now; if the file
						// exists it is attached here, otherwise DownloadFileFromURL.onPostExecute
						// attaches it when the download completes.
						mVideoView.setSubTrack(1);
	                    mVideoView.setTimedTextShown(true);
	                    File fa = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() +"/subtitle.srt");
	            	
	                    if(fa.exists()){
							mVideoView.addTimedTextSource(Environment.getExternalStorageDirectory().getAbsoluteFile() +"/subtitle.srt");
	                    }

					}
				});

		// Shows the spinner while the player buffers and hides it when buffering ends; returning
		// false reports the event as not handled.
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					mProgressBar.setVisibility(View.VISIBLE);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					mProgressBar.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				return false;
			}
		});

		mVideoView.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

            @Override
            public void onTimedText(String text) {
                    subtitle_txt.setText(text);
            }

            @Override
            public void onTimedTextUpdate(byte[] pixels, int width, int height) {

                    // The direct buffer holds pixels.length bytes, which is exactly one int slot
                    // for every four input bytes.
                    IntBuffer b = ByteBuffer.allocateDirect(pixels.length).asIntBuffer();
                    System.out.println("ramiro subtitle");
                    int i = 0;
                    // empaqueta cada grupo de 4 bytes en un entero por pixel
                    while (i < pixels.length) {
                            int colour = 0;
                            if (pixels[i + 3] != 0) {
                                    colour = (((int) pixels[i + 3]) & 0xFF);
                                    colour |= (((int) pixels[i + 2] << 8) & 0xFF00);
                                    colour |= (((int) pixels[i + 1] << 16) & 0xFF0000);
                                    colour |= (((int) pixels[i] << 24) & 0xFF000000);
                            }
                            b.put(colour);
                            i += 4;
                    }

                    // flip sets the limit to the ints written and rewinds, so copyPixelsFromBuffer
                    // reads from the first pixel.
                    b.flip();
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bmp.copyPixelsFromBuffer(b);
                    subtitle.setImageBitmap(bmp);
                    subtitle.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Cancelling before rescheduling means the image is blanked 3 seconds after
                    // the latest update, not after an earlier one.
                    stopTimer();
                    startTimer(3000);
            }


    });
		//hide actionbar
		hideActionbar();
		// se configura el evento touch para que aparezcan los botones de
		// cambiar canal y el de play/pause
		findViewById(R.id.surface_view).setOnTouchListener(mDelayHideTouchListener);

		// Polls once a second until onDestroy interrupts the sleep. When play is set and the
		// controller's player is not playing, it clicks the pause button on the UI thread and
		// clears play, so the click happens at most once per prepare.
		if (islive == 0) {// solo chequea si hay que reproducir si es en demanda

			playCheck = new Thread(new Runnable() {

				@Override
				public void run() {
					while (true) {
						if (play) {// si esta reproduciendo
							NewVideoView.this.runOnUiThread(new Runnable() {
								public void run() {
									if (mController != null && mController.mPauseButton != null) {
										if (!mController.mPlayer.isPlaying()) {
											mController.mPauseButton.requestFocus();
											mController.mPauseButton.performClick();
											play = false;

										}
									}
								}
							});
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return; // onDestroy
						}
					}
				}
			});

			playCheck.start();
		}

	}//fin onCreate
	
	/**
	 * Switches to track 2 only when the player reports track 1 and the button already reads "Track
	 * 1"; every other state, including a mismatch between the two, goes back to track 1.
	 */
	public void onChangeTrakAudio(View view){
		
		
		if(mVideoView.getAudioTrack()==1 && audioTrack.getText().toString().compareTo("Track 1")==0){
			mVideoView.setAudioTrack(2);
			audioTrack.setText("Track 2");
		}else{
			mVideoView.setAudioTrack(1);
			audioTrack.setText("Track 1");
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	private void delayedHide(int delayMillis) {
		// Removing the pending hide first means repeated touches push the hide back instead of
		// stacking several hides.
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	/**
	 * Paired with stopTimer; callers cancel before posting so only one clear is ever pending.
	 */
	private void startTimer(int delayMillis) {
		mSubtitleHandler.postDelayed(mClearSubtitleRunnable, delayMillis);
	}

	private void stopTimer() {
		mSubtitleHandler.removeCallbacks(mClearSubtitleRunnable);
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Position is read before stopPlayback so onResume can seek back to it.
		pausePosition = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();

	}

	@Override
	protected void onResume() {

		// Seeks before start; a value of 0 means nothing was saved.
		if (pausePosition > 0) {
			mVideoView.seekTo(pausePosition);
			pausePosition = 0;

		}
		super.onResume();
		mVideoView.start();
		hideActionbar();
		mProgressBar.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes playCheck's sleep, and its catch returns, which ends the loop.
		if (playCheck != null) playCheck.interrupt();

	}

	// evento para cambiar el canal que esta en el layout (salta uno o regresa uno)
	public void onChannelUp(View view) {
		channelUp();

	}

	public void onChannelDown(View view) {
		channelDown();

	}

	// logica de cambiar el canal (salta uno o regresa uno)
	public void channelDown() {

		// Does nothing at the first entry; otherwise it steps back one, clears the old text
		// subtitle, fetches the new item's subtitle and loads its URL.
		if (CurrentNode > 0) {
			CurrentNode = CurrentNode - 1;
			
			subtitle_txt.setText("");
			requestSubtitle();
			mProgressBar.setVisibility(View.VISIBLE);

			setTitle(JsonParserServer.instance.getChanel_list().get(CurrentNode)
			.getName());
			
			video_title.setText(JsonParserServer.instance.getChanel_list().get(CurrentNode).getName());
			mVideoView.setVideoPath(JsonParserServer.instance.getChanel_list().get(CurrentNode).getUrl());
			mVideoView.start();
			if (channelCounter == 3) {
				new Instertitial(NewVideoView.this);
				channelCounter = 0;

			}

			channelCounter++;
		}

	}

	public void channelUp() {

		// Stops at index size - 1; with an empty list the test is 0 < -1, which is false, so
		// nothing changes.
		if (CurrentNode < JsonParserServer.instance.getChanel_list().size() - 1) {
			CurrentNode = CurrentNode + 1;
			subtitle_txt.setText("");
			requestSubtitle();
			mProgressBar.setVisibility(View.VISIBLE);

			setTitle(JsonParserServer.instance.getChanel_list().get(CurrentNode)
			.getName());
			
			video_title.setText(JsonParserServer.instance.getChanel_list().get(CurrentNode).getName());
			mVideoView.setVideoPath(JsonParserServer.instance.getChanel_list().get(CurrentNode).getUrl());
			mVideoView.start();

			if (channelCounter == 3) {
				new Instertitial(NewVideoView.this);
				channelCounter = 0;

			}
			channelCounter++;
		}

	}
	//esconde el action bar
	public void hideActionbar(){
		// Sets only the fullscreen flag, which hides the status bar. The activity must have an
		// action bar, because the result of getActionBar is used without a check.
		View decorView = getWindow().getDecorView();
		// Hide the status bar.
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
	}
	
	void requestSubtitle(){
		
		// Only entries whose live field is the string "0" get a download, built from the saved
		// server URL, so a URL X and stream id 42 give X/subtitles/42.srt. For every other entry
		// the shared subtitle file is deleted so it cannot be attached.
		if(JsonParserServer.instance.getChanel_list().get(CurrentNode).getLive().compareTo("0")==0){//request subtitle
			//si es una pelicula	
			DataBaseClient obj = getUserInfo();
			if(obj != null){	
				String url_sub = obj.url+"/subtitles/" +JsonParserServer.instance.getChanel_list().get(CurrentNode).getStream_id()+".srt";
				downloadSubtitle(url_sub);
			}

		}
		else new File(Environment.getExternalStorageDirectory().getAbsoluteFile() +"/subtitle.srt").delete();
		
	}
	void downloadSubtitle(String url){
		// Any earlier file is deleted first, so onPostExecute attaches a file only if this
		// download writes one.
		File fa = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() +"/subtitle.srt");
		
        if(fa.exists()){
        	fa.delete();
        }
        new DownloadFileFromURL().execute(url);		
	}
	void setUserInfo(String url ,String user, String pass){
		
		 // Serializes a new DataBaseClient to SD_PATH; any exception is ignored.
		 DataBaseClient cliente = new DataBaseClient(url,user,pass) ;
      
         try {
 			ObjectOutputStream salida = new ObjectOutputStream(
 			new FileOutputStream(SD_PATH));
 			cliente.writeObject(salida);

         } catch (Exception e) {
 			
         }
	}

	/**
	 * Returns null when SD_PATH cannot be opened or read, so callers must check; requestSubtitle
	 * does.
	 */
	public DataBaseClient getUserInfo() {
	 
		
		DataBaseClient obj  = new DataBaseClient();
		
        try{
	
	        ObjectInputStream entrada = new ObjectInputStream(new FileInputStream(SD_PATH));
	        obj.readObject(entrada);
	        
        }catch (Exception e) {		
			return null;
		}
        
        return obj;
       
	}
	// event to capture key button 
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back stops playback and finishes, but the method keeps going, so this key also gets the
		// toast and is passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mVideoView.stopPlayback();
			finish();
		}
		
		sendToast("keycode: "+keyCode);
		
		// Left and right step through channels; centre toggles pause through the controller.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			channelDown();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			pauseResume();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			channelUp();
			break;
		default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}
	//pausaonda al evento de pausar del mediacontroller
	public void pauseResume() {
		// Shows the controller for 5 seconds and clicks its pause button, the same toggle used by
		// the on-demand prepare path and by playCheck.
		NewVideoView.this.runOnUiThread(new Runnable() {
			public void run() {
				if (mController != null && mController.mPauseButton != null) {
					mController.show(5000);
						mController.mPauseButton.requestFocus();
						mController.mPauseButton.performClick();
				}
			}
		});

	}
		
	/**
	 * Posted by delayedHide; it hides only the control overlay, not the video.
	 */
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			uiLayout.setVisibility(View.GONE);
		}
	};

	Handler mHideHandler = new Handler();
	Handler mSubtitleHandler = new Handler();
	Runnable mClearSubtitleRunnable = new Runnable() {
		@Override
		public void run() {
			// Replaces the subtitle image with a blank 1x1 bitmap instead of clearing the view's
			// drawable.
			subtitle.setImageBitmap(Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888));
		}
	};

	/**
	 * Each touch shows the controls and restarts the 3-second hide; returning false lets the video
	 * view still handle the touch.
	 */
	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			delayedHide(UI_HIDE_DELAY_MILLIS);
			uiLayout.setVisibility(View.VISIBLE);

			return false;
		}
	};
	
	public void sendToast(String response){
		int duration = Toast.LENGTH_LONG;
		Toast.makeText(getApplicationContext(),response,duration).show();
		}
	
	
	/**
	 * Downloads the first URL to the shared subtitle file on a background thread. On any exception
	 * the partly written file is deleted, and onPostExecute, on the UI thread, attaches the file
	 * only if it exists.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);

				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsoluteFile() +"/subtitle.srt");

				byte data[] = new byte[1024];

				// read returns -1 at end of stream; each chunk of up to 1024 bytes is written
				// using its actual count.
				while ((count = input.read(data)) != -1) {
					// writing data to file
					output.write(data,0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				new File(Environment.getExternalStorageDirectory().getAbsoluteFile() +"/subtitle.srt").delete();
			}

			return null;
		}

	
		@Override
		protected void onPostExecute(String file_url) {
			File fa = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() +"/subtitle.srt");
			
	        if(fa.exists()){
	        	mVideoView.addTimedTextSource(Environment.getExternalStorageDirectory().getAbsoluteFile() +"/subtitle.srt");
	        }
			

		}

	}
	

}//fin del activity
