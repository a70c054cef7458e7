/*
 * Plays one stream from a URL in a full-screen Vitamio video view and lets the user step through
 * the shared channel list held by JsonParserServer.instance, using CurrentNode as the index. On
 * open and on every channel change, requestSubtitle reads the saved DataBaseClient from
 * server.obj. For video-on-demand entries it then downloads an .srt file to external storage on a
 * background task. Both onPrepared and the task's onPostExecute attach that file, if present, as a
 * timed-text source. Touch, key and button handlers show the controls and then hide them with
 * Handler-posted runnables. A polling thread, started only for VOD, is stopped in onDestroy.
 */
package com.norlaNo.iptvemagxtream;

import android.annotation.SuppressLint;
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

import com.norlaNo.streamnation.*;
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
	private FrameLayout uiLayout;
	private ProgressBar mProgressBar;
	// info del server
	private String SD_PATH;

    private ImageView subtitle;
    private TextView subtitle_txt;
    private Button audioTrack;
 	private MediaController mController;
    private MediaPlayer mMediaPlayer;
	// para cambiar de canal
	private int CurrentNode = 0;
	private long pausePosition = 0;
	/**
	 * Counts successful channel changes so the interstitial is shown on the 4th change and then on
	 * every 3rd one after it.
	 */
	private int channelCounter = 0;
    private TextView video_title;
	/**
	 * Written on the UI thread in onPrepared and read by the playCheck thread; volatile lets that
	 * thread see the change without locking.
	 */
	volatile boolean play = false;
	private Thread playCheck;
	/**
	 * 0 marks video-on-demand, which gets the auto-toggle in onPrepared and the playCheck thread;
	 * it defaults to 1 when the intent has no extras.
	 */
	int islive=1;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_video_view);
		
		Vitamio.isInitialized(getApplicationContext());

		Intent intent = getIntent(); 
		Bundle bundle = intent.getExtras(); 
		String url=null,name=null;
		if(bundle!=null){
			name=bundle.getString("nombre");
			url=bundle.getString("url");
			CurrentNode=bundle.getInt("node");
			islive=bundle.getInt("live");
		}
		// Must be set before requestSubtitle, which reads the saved server account from this path
		// through getUserInfo.
		SD_PATH = new File(getFilesDir(), "server.obj").getAbsolutePath();
	    //download subtitle the first time that open the activity
		requestSubtitle();
		subtitle=(ImageView)findViewById(R.id.subtitle);
		subtitle_txt=(TextView)findViewById(R.id.subtitle_text);
		video_title=(TextView)findViewById(R.id.video_title);
		video_title.setText(name);
		uiLayout = (FrameLayout) findViewById(R.id.fullscreen_content_controls);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_min);
		mVideoView = (VideoView) findViewById(R.id.surface_view);

                    mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
                    mVideoView.getHolder().setFormat(PixelFormat.RGBX_8888);
                    mVideoView.setVideoLayout(2, 0);
                    mVideoView.setVideoPath(url);

                    mVideoView.requestFocus();
                    
                    mController=new MediaController(this);
                    mController.setAnchorView(mVideoView);
                    mVideoView.setMediaController(mController);

		audioTrack=(Button)findViewById(R.id.audiotrack);

		mVideoView.setFocusable(true);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mMediaPlayer=mediaPlayer;
				// For VOD, shows the controller for 10 seconds and clicks its pause button once,
				// which toggles the player's state.
				if(islive==0){
					mController.show(10000);
					mMediaPlayer=mediaPlayer;
					mController.mPauseButton.requestFocus();
					mController.mPauseButton.performClick();
				}
				play=true;
				delayedHide(UI_HIDE_DELAY_MILLIS);
				mProgressBar.setVisibility(View.VISIBLE);
                mediaPlayer.setPlaybackSpeed(1.0f);
                // Selects subtitle track 1 and turns on timed-text display, so either embedded
                // subtitles or the .srt file added below reach the timed-text listener.
                mVideoView.setSubTrack(1);
                mVideoView.setTimedTextShown(true);
                File sd=new File( Environment.getExternalStorageDirectory().getAbsoluteFile()+"/subtitle.srt");
    		    
       		 	if(sd.exists()){
       		 		
  		     	   mVideoView. addTimedTextSource(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/subtitle.srt");
       		 	}
              
			}
		});
		
		//con este estoy vigilando el onbuffering y el onbufferinf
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
				}
				// Returning false leaves any other handling of these info events to the player.
				return false;
			}
		});
		
		mVideoView.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
			
			@Override
			public void onTimedText(String txt) {
				subtitle_txt.setText(txt);
				
			}
			
			@Override
			public void onTimedTextUpdate(byte[] pixels, int width, int height) {
				  // allocateDirect(pixels.length) gives pixels.length/4 ints, exactly one per
				  // 4-byte group read below.
				  IntBuffer bb = ByteBuffer.allocateDirect(pixels.length).asIntBuffer();
				  System.out.println("marlo subtitle");
                  for(int c = 0; c < pixels.length; c+=4) {
                          int i = 0;
                          // A group whose 4th byte is 0 is written as 0; otherwise the bytes are
                          // packed with byte 0 highest, so {0x10,0x20,0x30,0x40} gives 0x10203040.
                          if (pixels[c + 3] != 0) {
                                  i |= (pixels[c + 3] & 0xFF);
                                  i |= ((pixels[c + 2] << 8)  & 0xFF00);
                                  i |= ((pixels[c + 1] << 16) & 0xFF0000);
                                  i |= ((pixels[c + 0] << 24) & 0xFF000000);
                          }
                          bb.put(i);
                  }
                  // flip rewinds the buffer to its start so copyPixelsFromBuffer reads every int
                  // just written.
                  bb.flip();
                  
                  Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                  bitmap.copyPixelsFromBuffer(bb);
                  subtitle.setImageBitmap(bitmap);
                  subtitle.setScaleType(ImageView.ScaleType.CENTER_CROP);
                  // Cancels any pending clear and schedules a new one, so the image stays up until
                  // 3 seconds after the last update.
                  stopTimer();
                  startTimer(3000);
                  
                  
				
			}
		});

		hideActionbar();
		findViewById(R.id.surface_view).setOnTouchListener(mDelayHideTouchListener);
		// for VOD, toggles the pause button once prepared playback is found not playing, until onDestroy
		if(islive==0){
			
			
		
		playCheck = new Thread(new Runnable(){
		    @Override
		    public void run() {
		        while (true )
		        {
		        	if(play){
			        	runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(mController!=null&&mController.mPauseButton!=null){
									if(!mController.mPlayer.isPlaying()){
										mController.mPauseButton.requestFocus();
										mController.mPauseButton.performClick();
										play=false;
									}
								}
							}
						});
		        	}
				    try
				    {

		            Thread.sleep(1000);
		        } catch (InterruptedException e)
		        {
		            return; // onDestroy
		        }
		       }

		    }
		});

		playCheck.start();
		
		}

	}

	/**
	 * Switches to track 2 only when the player reports track 1 and the button reads "Track 1";
	 * every other combination goes back to track 1 and resets the label.
	 */
	public void onChangeTrakAudio(View v){
	
		if(mVideoView.getAudioTrack()==1 && audioTrack.getText().toString().compareTo("Track 1")==0)
		{
			mVideoView.setAudioTrack(2);
			audioTrack.setText("Track 2");
			
		}
		else {
			mVideoView.setAudioTrack(1);
			audioTrack.setText("Track 1");
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Shows the controls on touch and schedules them to hide again.
	 */
	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			delayedHide(UI_HIDE_DELAY_MILLIS);
			
			/**
			 * esta linea es para cuando uno toca la interface esta se muestre
			 */
			uiLayout.setVisibility(View.VISIBLE);
			return false;
		}
	};

	// cuantos milisegundos pasa hasta ocultar la interface
	private int UI_HIDE_DELAY_MILLIS = 3000;

	// handlers para ocultar la interface
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			uiLayout.setVisibility(View.GONE);
		}
	};
	// handle para ocultar los subtitulos
	Handler mSubtitleHandler = new Handler();
	Runnable mClearSubtitleRunnable = new Runnable() {
		@Override
		public void run() {
			// Replaces the subtitle image with a new 1x1 bitmap instead of removing it, which
			// clears what is shown.
			subtitle.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}
	};

	/**
	 * Schedules a call to hide() in [delay] milliseconds, canceling any
	 * previously scheduled calls.
	 */
	private void delayedHide(int delayMillis) {
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	private void startTimer(int delayMillis) {
		mSubtitleHandler.postDelayed(mClearSubtitleRunnable, delayMillis);
	}

	private void stopTimer() {
		mSubtitleHandler.removeCallbacks(mClearSubtitleRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saves the position before stopping, because stopPlayback ends the session and onResume
		// needs the value to seek back.
		pausePosition = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
	}

	@Override
	protected void onResume() {

		// Seeks only when a position was saved and then resets it to 0, so a later resume with
		// nothing saved starts without seeking.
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
		// Interrupting wakes playCheck out of Thread.sleep, whose InterruptedException handler
		// returns and ends the loop.
		if (playCheck != null) playCheck.interrupt();

	}

	public void onChannelUp(View v) {
	
		channelUp();

	}

	public void onChannelDown(View v) {
		channelDown();

	}
	
	/**
	 * Does nothing at index 0. Otherwise it clears the subtitle text, starts a subtitle request
	 * for the new index, and loads and starts that channel's URL.
	 */
	public void channelDown(){
		if (CurrentNode > 0) {
			CurrentNode--;
			subtitle_txt.setText("");
			requestSubtitle();
			mProgressBar.setVisibility(View.VISIBLE);
			this.setTitle(JsonParserServer.instance.getChanel_list()
					.get(CurrentNode).getName());
			video_title.setText(JsonParserServer.instance.getChanel_list()
					.get(CurrentNode).getName());
			mVideoView.setVideoPath(JsonParserServer.instance.getChanel_list()
					.get(CurrentNode).getUrl());
			mVideoView.start();
			///////////////anuncio
			if(channelCounter==3){
				new Instertitial(this);
				channelCounter=0;
			}
			channelCounter++;
		}
	}
	public void channelUp(){
		// Moves forward only while a next entry exists; the rest mirrors channelDown.
		if (CurrentNode < JsonParserServer.instance.getChanel_list().size() - 1) {
			CurrentNode++;
			subtitle_txt.setText("");
			requestSubtitle();
			mProgressBar.setVisibility(View.VISIBLE);
			this.setTitle(JsonParserServer.instance.getChanel_list()
					.get(CurrentNode).getName());
			video_title.setText(JsonParserServer.instance.getChanel_list()
					.get(CurrentNode).getName());
			
			mVideoView.setVideoPath(JsonParserServer.instance.getChanel_list()
					.get(CurrentNode).getUrl());
			mVideoView.start();
			///////////////anuncio
			if(channelCounter==3){
				new Instertitial(this);
				channelCounter=0;
			}
			channelCounter++;
		}
	}
	public void hideActionbar() {

		// Called from onCreate and onResume, so full-screen mode and the hidden action bar come
		// back after the activity returns to the foreground.
		this.getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		ActionBar actionBar = this.getActionBar();

		actionBar.hide();
	}

	void requestSubtitle() {
		// Only entries whose live field is "0" fetch a subtitle; for any other entry the old file
		// is deleted so it is not attached to the new stream.
		if (JsonParserServer.instance.getChanel_list().get(CurrentNode)
				.getLive().compareTo("0") == 0) {
			DataBaseClient cliente=getUserInfo();
			if(cliente!=null){
				// The subtitle address is built as the saved server URL plus
				// /subtitles/<stream_id>.srt; with no saved account nothing is downloaded.
				String url_sub=cliente.url+"/subtitles/"+JsonParserServer.instance.getChanel_list().get(CurrentNode).getStream_id()+".srt";
				downloadSubtitle(url_sub);
			}
				
		}
		else new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/subtitle.srt").delete();
	}
    void downloadSubtitle(String url){
    	// Deleting first makes the existence checks in onPrepared and onPostExecute see only a
    	// file from the new download.
    	File sd=new File( Environment.getExternalStorageDirectory().getAbsoluteFile()+"/subtitle.srt");
	     if(sd.exists()){
		     sd.delete();  
	     }
    	new DownloadFileFromURL().execute(url);
    }
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();
				

				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Overwrites the same external-storage path that onPrepared and onPostExecute
				// check.
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/subtitle.srt");

				byte data[] = new byte[1024];

				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
              output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// Any failure deletes the partial file, so a file that exists means the download
				// finished.
				new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/subtitle.srt").delete();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			
			
		    File sd=new File( Environment.getExternalStorageDirectory().getAbsoluteFile()+"/subtitle.srt");
		    
		 	if(sd.exists()){
		 		
		       // Runs on the UI thread after the download, attaching the file to whatever stream
		       // the video view holds at that moment.
		       mVideoView. addTimedTextSource(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/subtitle.srt");
		 	}

		}
		
	}
	/**
	 * Stores the server URL, user and password as a DataBaseClient at SD_PATH for getUserInfo to
	 * read; write errors are ignored.
	 */
	void setUserInfo(String urlserver,String userclient,String password){
		  

			DataBaseClient cliente = new DataBaseClient(urlserver,userclient,password);
			
			
			try {
				ObjectOutputStream entrada = new ObjectOutputStream(new FileOutputStream(SD_PATH));
				cliente.writeObject(entrada);
			} catch (Exception e) {
			}
		  }
	 /**
	  * Returns null when the file is missing or cannot be read, which makes requestSubtitle skip
	  * the download.
	  */
	 public DataBaseClient  getUserInfo() { 
			DataBaseClient cliente = new DataBaseClient();
		 
			try {
				ObjectInputStream entrada = new ObjectInputStream(new FileInputStream(SD_PATH));
				cliente.readObject(entrada);
				

				
			} catch (Exception e) { 
				return null;
			}
			return cliente;
		  } 

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Back stops playback and finishes the activity, but the method then goes on to the
			// toast and key switch below.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				mVideoView.stopPlayback();
				finish();
				
			}
			sendToast("keycode: " + keyCode);
			// D-pad left and right step through the channel list, and center toggles pause through
			// the controller.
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
			}
				
			return super.onKeyUp(keyCode, event);
		}
		
		public void pauseResume(){
			// Posted to the UI thread and guarded against a missing controller or button, then
			// shows the controls for 5 seconds and clicks pause to toggle playback.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mController!=null&&mController.mPauseButton!=null){
						mController.show(5000);
						mController.mPauseButton.requestFocus();
						mController.mPauseButton.performClick();
					}
				}
			});
		}
	public void sendToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
