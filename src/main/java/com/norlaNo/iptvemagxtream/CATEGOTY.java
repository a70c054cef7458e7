/*
 * The main screen, which picks live TV or VOD, fetches the panel JSON for that choice through
 * DownloadService and hands it to JsonParserServer. JsonParserServer then calls
 * callbackFisnishJson, which opens Channel_list_frag. Credentials are read from server.obj in the
 * app's files, and when they load, onCreate also starts an XMLTV fetch. ChooseLive records the
 * choice so that callbackFisnish can pass it on. The static instance is shared with
 * JsonParserServer and isGoogleTV, which use it for the progress dialog and toasts. The layout and
 * the banner ad are rebuilt on every orientation change.
 */
package com.norlaNo.iptvemagxtream;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlaNo.streamnation.*;
import com.norlaNo.iptvemag.UIitils.CallbackJson;
import com.norlaNo.iptvemag.UIitils.DataBaseClient;
import com.norlaNo.iptvemag.UIitils.DownloadService;
import com.norlaNo.iptvemag.UIitils.JsonParserServer;
import com.norlaNo.iptvemag.UIitils.XMLParserServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;

/**
 * this is the main activity the function of this activity is for set the live
 * or vod database download and hand the downloaded json to the parser
 */
public class CATEGOTY extends Activity implements CallbackJson{

	/**
	 * Set in onCreate. JsonParserServer, isGoogleTV and the toasts depend on it, so this activity
	 * must be created first.
	 */
	public static CATEGOTY instance;
	public String SD_PATH;
	/**
	 * Created in callbackFisnish and dismissed either by callbackFisnishJson or by the parser's
	 * error path.
	 */
	public ProgressDialog _progress;
	public AdView adView;

	SharedPreferences.Editor editor;

	/**
	 * Stays -1 until a button is pressed: 1 means live and 0 means VOD, matching the "live" field
	 * that JsonParserServer filters on.
	 */
	int ChooseLive = -1;

	/**
	 * Lets onBackPressed tell a menu logout apart from a plain back press.
	 */
	public boolean isMenuLogOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check orientation and set the the correct layout
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_categoty_land);
		} else {
			setContentView(R.layout.activity_categoty);
		}
		// reConfigurateaASD looks up R.id.cateads, so it must run after setContentView.
		reConfigurateaASD(getResources().getConfiguration().orientation);

		// Define obj path where the user credential are stored
		SD_PATH = new File(getFilesDir(), "server.obj").getAbsolutePath();
		instance = this;

		

		// getUserInfo reads SD_PATH, which is set just above. A null result means no stored
		// credentials, and the XMLTV fetch is skipped.
		DataBaseClient obj = getUserInfo();
		String url = null;
		if (obj != null) {
			url = obj.url + "/xmltv.php?username=" + obj.nombre
					+ "&password=" + obj.password;

			if (url != null) {
				new XMLParserServer().execute(url);
			}
		}
		this.hideActionbar();
		instance.sendToast("Jordan model: " + Build.MANUFACTURER +"  " +  Build.MODEL);
	}
	
	/**
	 * Treats the device as a TV unless every check fails: the TV feature, then no touchscreen,
	 * then model or maker names containing words such as "box", "MXQ", "MBX" or "susay". Only a
	 * touchscreen device with none of those words returns false. Every branch toasts through
	 * instance, so the activity must already exist.
	 */
	public static boolean isGoogleTV(Context context) {

		boolean isTv = true;

		final PackageManager packageManager = context.getPackageManager();
		if (packageManager
				.hasSystemFeature("com.google.android.tv")) {
			instance.sendToast( "android tv");
		} else if (!packageManager
				.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
			instance.sendToast("Android tv by Touch less ");
		} else if ( !Build.MODEL.toLowerCase().contains("box")
				&& !Build.MANUFACTURER.contains("MXQ")
				&& !Build.MANUFACTURER.contains("MBX")
				&& !Build.MANUFACTURER.toLowerCase().contains("box")
				&& !Build.MANUFACTURER.toLowerCase().contains("mxq")
				&& !Build.MANUFACTURER.toLowerCase().contains("susay")
				&& !Build.MODEL.toLowerCase().contains("susay")
				
				) {
			instance.sendToast("Android phone");
			
			isTv = false;
		} else {
			instance.sendToast("Android tv by Model or MANUFACTURER");
		}

		return isTv;

	}

	// change orientation and set the correct layout
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_categoty_land);
			reConfigurateaASD(Configuration.ORIENTATION_LANDSCAPE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_categoty);
			reConfigurateaASD(Configuration.ORIENTATION_PORTRAIT);

		}
	}

	// menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.categoty, menu);
		MenuItem am = menu.findItem(R.id.isbuffer);

		// check if a is checked
		Defines.isbuffer = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("isbuffer", true);
		am.setChecked(Defines.isbuffer);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Handle menu clicks
		if (id == R.id.logout) {
			isMenuLogOut = true;
			onBackPressed();
			return true;
		} else if (id == R.id.isbuffer) {

			// The check state is flipped by hand because a checkable options item does not toggle
			// itself on click. The new value is kept in Defines.isbuffer and saved under
			// "isbuffer".
			item.setChecked(!item.isChecked());
			Defines.isbuffer = item.isChecked();

			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("isbuffer", Defines.isbuffer);
			editor.commit();
		}
		// Logout returns early, while the buffer branch falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 
	 * this method onTvChannels and onVOD post a request to the download
	 * service who downloads the database as json that contains the info of
	 * channels and video on demand.
	 * 
	 */

	// GetChannels
	public void ontvChannels(View v) {
		String urlc = null;
		DataBaseClient obj = getUserInfo();
		if (obj != null) {
			// The request carries the stored url, user and password as query parameters with
			// mode=live. DownloadJson gets a Handler on this thread and this activity as its
			// callback target.
			Intent intent = new Intent(this, DownloadService.class);
			urlc = obj.url + "/panel_api.php?mode=live&username="
					+ obj.nombre + "&password=" + obj.password;
			intent.putExtra("url", urlc);
			intent.putExtra("receiver", new DownloadJson(new Handler(), this,
					this));
			startService(intent);
			// The Handler posts to this thread, so the result cannot arrive before this method
			// returns, and ChooseLive is already set when callbackFisnish runs.
			ChooseLive = 1;
		}
	}

	// VOD
	public void onVOD(View v) {
		String urlc = null;
		DataBaseClient obj = getUserInfo();
		if (obj != null) {
			Intent intent = new Intent(this, DownloadService.class);
			urlc = obj.url + "/panel_api.php?mode=vod&username="
					+ obj.nombre + "&password=" + obj.password;
			intent.putExtra("url", urlc);
			intent.putExtra("receiver", new DownloadJson(new Handler(), this,
					this));
			startService(intent);

			// Set to 0 so that JsonParserServer keeps only the entries whose "live" is 0.
			ChooseLive = 0;
		}
	}

	// callback
	@Override
	public void callbackFisnish(JSONObject object) {
		
		// The dialog stays up while the parser runs synchronously on the next line. It is closed
		// in callbackFisnishJson or by the parser's error handler.
		_progress = new ProgressDialog(this);
		_progress.setTitle("Loading");
		_progress.setMessage("Processing Channels.");
		_progress.show();

		// The constructor does all the parsing and stores itself in JsonParserServer.instance, so
		// the returned object is not kept here.
		new JsonParserServer(object.toString(), this,ChooseLive);
		
	}

	public void callbackFisnishJson() {
		_progress.dismiss();

		// if success open the frag class activity
		Intent intent = new Intent(this, Channel_list_frag.class);
		startActivity(intent);

	}

	@Override
	public void onBackPressed() {
		if (isMenuLogOut) {
			// Resetting the flag makes the next ordinary back press show the exit prompt again.
			isMenuLogOut = false;
			super.onBackPressed();

		} else {
			alertExit();

		}

	}
	
	/**
	 * Saves the three values in server.obj at SD_PATH. Any exception is ignored, and the caller is
	 * not told if the write failed.
	 */
	void setUserInfo(String url, String nombre, String Password) {
		DataBaseClient clientSend = new DataBaseClient(url, nombre, Password);
		try {
			ObjectOutputStream objseridable = new ObjectOutputStream(
					new FileOutputStream(SD_PATH));
			clientSend.writeObject(objseridable);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null on any failure to open or read the file, including when it does not exist yet.
	 * Callers treat null as having no credentials.
	 */
	public DataBaseClient getUserInfo() {
		DataBaseClient info = new DataBaseClient();
		try {
			ObjectInputStream obj = new ObjectInputStream(new FileInputStream(
					SD_PATH));
			info.readObject(obj);
		} catch (Exception e) {
			return null;
		}
		return info;
	}

	// plays the exit alerte dialog

	public void alertExit() {
		new AlertDialog.Builder(this)
				.setMessage("Do you want to exit Stream Nation")
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				})
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// exit the login activity from this method.
						LogIn.instance.finish();
						// LogIn.instance is finished first so that both screens close together; it
						// must already be set.
						finish();
					}
				}).show();
	}

	/**
	 * Builds a new smart banner on each call and sets the cateads container to twice the banner's
	 * pixel height. Its children are then replaced, so only one ad shows after repeated rotations.
	 */
	void reConfigurateaASD(int configuration) {

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		// For example, a banner 100 px tall makes the container 200 px.
		int h = AdSize.SMART_BANNER.getHeightInPixels(this) * 2;
		LinearLayout layoutMain = (LinearLayout) findViewById(R.id.cateads);
		LinearLayout.LayoutParams ad = (LinearLayout.LayoutParams) layoutMain.getLayoutParams();
		ad.height = h;
		layoutMain.setLayoutParams(ad);
		layoutMain.removeAllViews();
		layoutMain.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Android clears the fullscreen flag when the user leaves the activity, so it is applied
		// again on every resume.
		this.hideActionbar();
	}

	public void sendToast(String message) {
		Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_LONG).show();
	}
	
	public void hideActionbar()
	{
	    View decorView = getWindow().getDecorView();
	    // Hide the status bar.
	    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
	    decorView.setSystemUiVisibility(uiOptions);
	    
	    // Remember that you should never show the action bar if the
	    // status bar is hidden, so hide that too if necessary.
	    ActionBar actionBar = getActionBar();
	    actionBar.hide();
	}
}
