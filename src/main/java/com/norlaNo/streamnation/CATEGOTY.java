/*
 * Hosts the category screen, which opens live channels or video on demand from a saved server
 * login. onCreate sets SD_PATH and the static instance, reads the login file, and hands an XMLTV
 * guide URL to XMLParserServer. ontvChannels and onVOD start DownloadService with a panel_api URL
 * and a DownloadJson receiver built with this activity, and record the chosen mode in ChooseLive.
 * callbackFisnish passes the JSON response and that mode to JsonParserServer behind a progress
 * dialog, and callbackFisnishJson closes the dialog and opens Channel_list_frag.
 */
package com.norlaNo.streamnation;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class CATEGOTY extends Activity implements CallbackJson {
	
	
	/**
	 * Mode passed to JsonParserServer: -1 until a button is pressed, 1 after ontvChannels, 0 after
	 * onVOD.
	 */
	int ChooseLive = -1;
	
	/**
	 * Set by the logout menu item so that the next onBackPressed closes the activity instead of
	 * asking for confirmation.
	 */
	public boolean isMenuLogOut=false;
	
	/**
	 * Assigned in onCreate; isGoogleTV shows its toasts through it, so it must not run before an
	 * instance exists.
	 */
	public static CATEGOTY instance;
	
	/**
	 * Set in onCreate before the first getUserInfo; both setUserInfo and getUserInfo depend on it.
	 */
	public String SD_PATH;
	
	public AdView adView ;
	
	/**
	 * Created in callbackFisnish and dismissed in callbackFisnishJson, so the second call needs
	 * the first to have run.
	 */
	public ProgressDialog _progress;
	
	
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE)
			setContentView(R.layout.activity_categoty_land);
			else setContentView(R.layout.activity_categoty);
		
		// The ad container is looked up in whichever layout was just set, so this has to follow
		// setContentView.
		reConfigurateaASD(getResources().getConfiguration().orientation);
		
		 
		 File dataDir = getFilesDir();
		 
		 SD_PATH=dataDir.getAbsolutePath()+"/server.obj";
		
		instance=this;
		
		DataBaseClient obj= getUserInfo();
		
		if(obj != null)
		{
			// Credentials go through Uri.encode so spaces or symbols stay inside the query: a user
			// name "a b" becomes "a%20b".
			String url=obj.url+ "/xmltv.php?username="+Uri.encode(obj.nombre)+"&password="+Uri.encode(obj.password);
			
	
			if(url!=null)
			{
				new XMLParserServer().execute(url);
			}
		}
		
		
		hideActionbar();
		
		
		   instance.sendToast("zorvik model: " + Build.MANUFACTURER + "  " +Build.MODEL);
		   
	}
	
	/**
	 * The checks run in order and the first match wins: the com.google.android.tv system feature,
	 * then no touchscreen, then substrings of model or manufacturer. "MBX" matches only in
	 * capitals, while "box" and "mxq" match in any case, so a model named "TV Box" counts as a TV.
	 */
	public static boolean isGoogleTV(Context context) 
	{
	    boolean isTv = false;
	    PackageManager manager = context.getPackageManager();
	    
	    if ( manager.hasSystemFeature("com.google.android.tv") ) 
	    {
	    
	    	instance.sendToast("android tv");
	        isTv = true;
	    }
	    else if(!manager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
	    {
	    	isTv = true;
	    	instance.sendToast("Android tv by Touch less ");
	    }
	    else if(Build.MODEL.toLowerCase().contains("box") || Build.MANUFACTURER.contains("MXQ") || Build.MANUFACTURER.contains("MBX")
	    		||Build.MANUFACTURER.toLowerCase().contains("box") || Build.MANUFACTURER.toLowerCase().contains("mxq") || Build.MANUFACTURER.toLowerCase().contains("susay")
	    		|| Build.MODEL.toLowerCase().contains("susay"))
	    		
	    {
	    	isTv = true;
	    	instance.sendToast("Android tv by Model or MANUFACTURER");
	    }
	    else
	    {  
	     	 instance.sendToast("Android phone");
	    }
	    return isTv;
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    
	    if (newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE) { 
	     
	    	setContentView(R.layout.activity_categoty_land);
	    	reConfigurateaASD(Configuration.ORIENTATION_LANDSCAPE);
	    	
	    }
	      else if (newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT)
	      {
	        setContentView(R.layout.activity_categoty);
	      	reConfigurateaASD(Configuration.ORIENTATION_PORTRAIT);  
	      	  
	      }
	 
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.categoty, menu);
		
		MenuItem item = menu.findItem(R.id.isbuffer);
		// The saved preference, default true, is copied into Defines.isbuffer and mirrored in the
		// checkbox so the flag and the menu agree.
		Defines.isbuffer = PreferenceManager
				.getDefaultSharedPreferences(CATEGOTY.this).getBoolean("isbuffer", true);
		item.setChecked(Defines.isbuffer);
		
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		boolean ret = true;
		// Logout sets the flag and goes through onBackPressed, which then takes the default path
		// and skips the exit dialog.
		if (id == R.id.logout) 
		{
			isMenuLogOut=true;
			onBackPressed();

		}
		else
		{
			if(id==R.id.isbuffer)
			{
				
				// The platform does not toggle checkable menu items, so the state is flipped here,
				// copied to Defines.isbuffer and saved synchronously with commit.
				item.setChecked(!item.isChecked());
				Defines.isbuffer =item.isChecked();
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isbuffer",Defines.isbuffer);
				editor.commit();
			}
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	
	
	
	

	/**
	 * Does nothing when no login is stored; ChooseLive tells the parser later on that the response
	 * is the live list.
	 */
	public void ontvChannels(View v)
	{
		DataBaseClient obj= getUserInfo();
		
		if(obj != null)
		{
			Intent msgIntent = new Intent(this, DownloadService.class);
			
			String url=obj.url+ "/panel_api.php?mode=live&username="+Uri.encode(obj.nombre)+"&password="+Uri.encode(obj.password);

			msgIntent.putExtra("url", url);
            msgIntent.putExtra("receiver", new DownloadJson(new Handler(),this, CATEGOTY.this));
            
            startService(msgIntent);
            ChooseLive = 1;
		}
		
	}
	
	/**
	 * Same request as ontvChannels, but with mode=vod, and it sets ChooseLive to 0.
	 */
	public void onVOD(View v)
	{
		DataBaseClient obj= getUserInfo();
		
		if(obj != null)
		{
			Intent msgIntent = new Intent(this, DownloadService.class);
			
			String url=obj.url+ "/panel_api.php?mode=vod&username="+Uri.encode(obj.nombre)+"&password="+Uri.encode(obj.password);
			
			msgIntent.putExtra("url", url);
            msgIntent.putExtra("receiver", new DownloadJson(new Handler(),this, CATEGOTY.this));
            
            startService(msgIntent);
            ChooseLive = 0;
		}
		
	}
	

	@Override
	public void callbackFisnish(JSONObject response) {
		
	    _progress = new ProgressDialog(CATEGOTY.this);
	    
	    _progress.setTitle("Loading");
	    _progress.setMessage("Processing Channels.");
	    _progress.show();
		new JsonParserServer(response.toString(), this, ChooseLive);
	}


	public void callbackFisnishJson() {
		_progress.dismiss();
		
		Intent ChannelList = new Intent(this, Channel_list_frag.class);
		
		this.startActivity(ChannelList);
	}


	@Override
	public void onBackPressed() {
		if(isMenuLogOut)
		{
			// The flag is cleared before finishing so a later back press asks again.
			isMenuLogOut=false;
			
			 super.onBackPressed();
		}
		else alertExit();
	}


	/**
	 * Any exception is swallowed, so a caller cannot tell whether the login was saved.
	 */
	void setUserInfo(String URLserver,String username, String password)
	{
		
		DataBaseClient cliente=new DataBaseClient(URLserver,username, password);
		
		try {
            ObjectOutputStream salida = new ObjectOutputStream (new FileOutputStream(SD_PATH));
            cliente.writeObject(salida);
		}
			catch (Exception e) {
		}
	}

	/**
	 * Returns null on any failure, including a missing file; every caller checks for null before
	 * building a URL.
	 */
	public DataBaseClient getUserInfo()
	{
		 DataBaseClient obj=new DataBaseClient();
		 try 
		 {
			    ObjectInputStream entrada = new ObjectInputStream (new FileInputStream(SD_PATH));
		       
			    obj.readObject(entrada);
		} catch (Exception e)
		{
			return null;
		}
		  
		 return obj;
	 }

	
	
	
	 public void alertExit()
	{
		// Cancel only closes the dialog. Ok finishes LogIn.instance as well as this activity, so
		// LogIn.instance must be set.
		new AlertDialog.Builder(this).setMessage("Do you want to exit Stream Nation")
	      .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	      }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	
	        	LogIn.instance.finish();
	        	finish();
	        }
	      }).show();

	}

		/**
		 * Each call builds a fresh AdView and empties the container first, so the container holds
		 * only the new banner. The strip is made twice the smart-banner height: a 100-pixel banner
		 * gives 200 pixels.
		 */
		void reConfigurateaASD(int configuration)
		{
		     // Create an ad.
			  adView = new AdView(this);
		     adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		     adView.setAdSize(AdSize.SMART_BANNER);
		    
		    int heightPixels =AdSize.SMART_BANNER.getHeightInPixels(this);
		    
		    LinearLayout lay =(LinearLayout) findViewById(R.id.cateads);
		    
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lay.getLayoutParams();
	        params.height = heightPixels*2;
	        lay.setLayoutParams(params) ; 
		    lay.removeAllViews();
		    lay.addView(adView);
		
		    
		  // Create an ad request.
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
		 
		  
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			
			// Reapplied on every resume, because decor-view visibility flags can be cleared while
			// the activity is away.
			hideActionbar();
			
		}
		
		public void sendToast(String txt)
		{
			Toast toast = Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_LONG);
			toast.show();
		}
		
		public void hideActionbar()
		{
	
			getWindow().getDecorView().setSystemUiVisibility
			(View.SYSTEM_UI_FLAG_FULLSCREEN);
			
			ActionBar aBar =  this.getActionBar();
			aBar.hide();
			
			
		}
}
