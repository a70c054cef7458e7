/*
 * Collects a server address, user name and password, pre-fills them from a saved file and checks
 * them with the server before opening CATEGOTY. doLogin builds the authentication URL and passes
 * it to DownloadService together with a DownloadJson built with this activity as its callback. The
 * parsed reply returns in callbackFisnish, which on success replaces the saved credentials and
 * starts the next screen. Credentials are kept as a DataBaseClient in server.obj in the app's
 * private files directory.
 */
package com.norlaNo.iptvemagxtream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlaNo.streamnation.*;
import com.norlaNo.iptvemag.UIitils.AlertMessage;
import com.norlaNo.iptvemag.UIitils.CallbackJson;
import com.norlaNo.iptvemag.UIitils.DataBaseClient;
import com.norlaNo.iptvemag.UIitils.DownloadService;
import com.norlaNo.iptvemag.UIitils.JsonParserServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LogIn extends Activity implements CallbackJson {

	public Context mContext;
	public static LogIn instance;
	private EditText host_text;
	private EditText user_name;
	private EditText password;
	public String SD_PATH;
	private ImageView logo_img;
	private Button login_btn;
	private JsonParserServer jsonparser;
	private AdView adView;
	private boolean AddsAvailable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_in);
		
		this.mContext = this;
		instance = this;

		host_text = (EditText) findViewById(R.id.serverHost);
		user_name = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.pass);

		login_btn = (Button) findViewById(R.id.btnSingIn);
		logo_img = (ImageView) findViewById(R.id.logo_image);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		reConfigurateaASD(getResources().getConfiguration().orientation);
		
		// Path of the saved credentials: read at start and rewritten after each successful login.
		SD_PATH = new File(getFilesDir(), "server.obj").getAbsolutePath();

		File file = new File(SD_PATH);

		if (file.exists()) {

			// getUserInfo returns null when reading fails, and the fields are then left empty.
			DataBaseClient obj = getUserInfo();

			if (obj != null) {
				host_text.setText(obj.url);
				user_name.setText(obj.nombre);
				password.setText(obj.password);
			}

		}
		

		// The logo path is appended to whatever host text the fields now hold, so the logo loads
		// only once a saved host was filled in.
		Uri uri = Uri.parse(host_text.getText()+"/templates/images/logo.png");
		Picasso.with(this).load(uri).into(logo_img);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log_in, menu);
		return true;
	}

	public void doLogin(View v) {

		host_text.setText(host_text.getText().toString().trim());

		if (!host_text.getText().toString().isEmpty()
				&& !host_text.getText().toString().toLowerCase().contains("http"))
			host_text.setText("http://"+host_text.getText().toString());
		

		String url = host_text.getText().toString()
				+ "/panel_api.php?mode=auth&username="
				+ Uri.encode(user_name.getText().toString()) + "&password="
				+ Uri.encode(password.getText().toString());

		// The request runs in DownloadService; the downloader passed as "receiver" carries this
		// activity as the CallbackJson that receives the reply.
		Intent receiverIntent = new Intent(this, DownloadService.class);
		receiverIntent.putExtra("url", url);
		DownloadJson downloader = new DownloadJson(
				new Handler(), this, this);

		receiverIntent.putExtra("receiver", downloader);
		 startService(receiverIntent);

	}


	/**
	 * A reply without user_info, or with auth 0, only shows an alert. A non-numeric auth makes
	 * getInt throw a JSONException, which is printed, and nothing else happens.
	 */
	@Override
	public void callbackFisnish(JSONObject object) {
		
		JSONObject object2=object.optJSONObject("user_info");
		
		try {
			
			if(object2==null||object2.getInt("auth")==0)
			{
				AlertMessage.showAlert("You aren't allowed to enjoy IPTV, you must pay before contact your dealer (veryfy your user namer or password)", mContext);
				
			}
					else
					{
						   
						// The old file is removed before the new credentials are written.
						File f =new File(SD_PATH);

						
						if(f.exists())	
							f.delete();
						
				setUserInfo(host_text.getText().toString(), user_name
						.getText().toString(), password.getText().toString());
Intent intent = new Intent(this, CATEGOTY.class);
startActivity(intent);

			
					}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		
		
	}
	
	/**
	 * Removing all views first keeps a single banner in the container when orientation changes
	 * call this again.
	 */
	void reConfigurateaASD(int rotation)
	{
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		adView.setAdSize(AdSize.SMART_BANNER);

		LinearLayout rl = (LinearLayout) findViewById(R.id.loginAds);
		rl.removeAllViews();
		rl.addView(adView);
		 AdRequest adRequest = new AdRequest.Builder().build();
		 adView.loadAd(adRequest);

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			reConfigurateaASD(Configuration.ORIENTATION_LANDSCAPE);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			reConfigurateaASD(Configuration.ORIENTATION_PORTRAIT);

		}

	}
	
	 /**
	  * Any write failure is swallowed, so the next start may find no saved credentials even after
	  * a successful login.
	  */
	 void setUserInfo(String url, String nombre, String password) {
	        DataBaseClient cliente = new DataBaseClient(url, nombre, password);

	        try {//crea el archivo con los datos del usuario
	            ObjectOutputStream salida = new ObjectOutputStream(new FileOutputStream(SD_PATH));
	            cliente.writeObject(salida);
	        } catch (Exception e) {
	        }
	    }

	    /**
	     * A missing, unreadable or incompatible file yields null instead of an exception.
	     */
	    public DataBaseClient getUserInfo() {
	        DataBaseClient obj = new DataBaseClient();
	        try {//lee el archivo con los datos del usuario
	            ObjectInputStream entrada = new ObjectInputStream(new FileInputStream(SD_PATH));
	            obj.readObject(entrada);

	        } catch (Exception e) {
	            return null;
	        }

	        return obj;
	    }

}
