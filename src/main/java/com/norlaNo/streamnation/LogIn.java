/*
 * Lets a user enter a server, user name and password, checks them against the server's auth
 * endpoint, and opens the category screen on success. onCreate restores the last saved credentials
 * from a serialized file in the app's files directory and loads a logo from the entered host.
 * doLogin starts DownloadService with a DownloadJson receiver, which later calls callbackFisnish
 * with the parsed response. Only an accepted login rewrites the saved file. A banner ad is built
 * on creation and again on each orientation change.
 */
package com.norlaNo.streamnation;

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

	private EditText host_text, user_name, password;
	private Button login_btn;
	private ImageView logo_img;
	public String SD_PATH;
	private JsonParserServer jsonparser;
	public Context mContext;
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static LogIn instance;

	private AdView adView;
	private boolean AddsAvailable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_in);

		mContext = this;
		instance = this;
		host_text = (EditText) findViewById(R.id.serverHost);
		user_name = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.pass);
		login_btn = (Button) findViewById(R.id.btnSingIn);
		logo_img = (ImageView) findViewById(R.id.logo_image);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.reConfigurateaASD(getResources().getConfiguration().orientation);
		File dataDir = getFilesDir();
		SD_PATH = dataDir.getAbsolutePath() + "/" + "server.obj";
		File file = new File(SD_PATH);
		// If the file is missing or unreadable, the fields stay empty, because getUserInfo returns
		// null on any read error.
		if (file.exists()) {
			DataBaseClient obj = getUserInfo();
			if (obj != null) {
				this.host_text.setText(obj.url);
				this.user_name.setText(obj.nombre);
				this.password.setText(obj.password);
			}
		}

		// Built from the host field as it stands at this point, which is the restored host or an
		// empty one.
		Uri uri = Uri.parse(host_text.getText() + "/templates/images/logo.png");
		Picasso.with(this).load(uri).into(logo_img);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log_in, menu);
		return true;
	}

	public void doLogin(View view) {
		host_text.setText(host_text.getText().toString().trim());
		if (!host_text.getText().toString().isEmpty())
			if (!host_text.getText().toString().toLowerCase().contains("http"))
				host_text.setText("http://" + host_text.getText().toString());

		// User name and password are URI-encoded, so characters such as & or spaces stay inside
		// their query values. The host part is used as typed.
		String url = host_text.getText().toString()
				+ "/panel_api.php?mode=auth&username="
				+ Uri.encode(user_name.getText().toString()) + "&password="
				+ Uri.encode(password.getText().toString());

		Intent i = new Intent(this, DownloadService.class);
		i.putExtra("url", url);
		i.putExtra("receiver", new DownloadJson(new Handler(), this, this));
		startService(i);
	}

	@Override
	public void callbackFisnish(JSONObject result) {
		JSONObject infoServer = result.optJSONObject("user_info");
		try {
			// A missing user_info object or an auth of 0 shows the refusal alert. A missing or
			// non-numeric auth throws JSONException, which is only printed, so the user sees no
			// message.
			if (infoServer == null || infoServer.getInt("auth") == 0) {
				AlertMessage
						.showAlert(
								"You aren't allowed to enjoy IPTV, you must pay before contact your dealer (veryfy your user namer or password)",
								mContext);
			} else {
				// The previous file is removed before writing, so what remains is only the pair
				// just accepted, or no file if the write fails.
				File f = new File(SD_PATH);
				if (f.exists()) {
					f.delete();
				}
				setUserInfo(host_text.getText().toString(), user_name.getText()
						.toString(), password.getText().toString());
				Intent intent = new Intent(this, CATEGOTY.class);
				startActivity(intent);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void reConfigurateaASD(int configuration) {
		// A new SMART_BANNER view replaces whatever the container held, so repeated calls on
		// rotation keep a single banner and request a fresh ad each time.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);

		final LinearLayout ADview = (LinearLayout) findViewById(R.id.loginAds);
		ADview.removeAllViews();
		ADview.addView(adView);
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

	// GUARDA EL OBJETO
	void setUserInfo(String url, String nombre, String password) {
		// Any exception during writing is ignored, so callbackFisnish opens the next screen
		// whether or not the file was written.
		DataBaseClient cliente = new DataBaseClient(url, nombre, password);
		try {
			ObjectOutputStream salida = new ObjectOutputStream(
					new FileOutputStream(SD_PATH));
			cliente.writeObject(salida);
		} catch (Exception e) {
		}
	}

	// RECUPERA EL OBJETO
	public DataBaseClient getUserInfo() {
		DataBaseClient obj = new DataBaseClient();
		try {
			ObjectInputStream entrada = new ObjectInputStream(
					new FileInputStream(SD_PATH));
			obj.readObject(entrada);
		} catch (Exception e) {
			return null;
		}
		return obj;
	}

}
