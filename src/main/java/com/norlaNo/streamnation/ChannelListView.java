/*
 * Shows the channel list produced by JsonParserServer, filters it as the user types in the
 * action-bar search, and opens an EpgChannel panel for items that carry guide data. A banner ad is
 * placed on creation and on each rotation. A Handler loop creates an Instertitial every 720000 ms,
 * twelve minutes, until onDestroy removes the pending callback. playChannel launches NewVideoView
 * with the name, URL and node as extras, and onActivityResult ignores what comes back.
 */
package com.norlaNo.streamnation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norlaNo.iptvemag.Toolkit.CustomArrayAdapter;
import com.norlaNo.iptvemag.UIitils.Instertitial;
import com.norlaNo.iptvemag.UIitils.JsonParserServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class ChannelListView extends ActionBarActivity implements
		SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
	private static final int REQUEST_CODE_VIDEO_INDEX_CHANNEL = 1;
	
	private String currentChannel ="";
	private String currentName ="";
	private int currentnode=0;
	
	private ArrayAdapter adapter;
	
	private EpgChannel epgChannel ; 
	private ListView listview;
	/**
	 * Replaced only when JsonParserServer.instance exists; while it stays empty, searches show
	 * nothing.
	 */
	private List<ChanelStructure> list_items = new ArrayList<ChanelStructure>();
	private VideoView mVideoView;
	/**
	 * Gates both the banner and the interstitial.
	 */
	private boolean AddsAvailable =true;
	
	Context mcontext;
	Configuration newConfig;
	public AdView adView ;
	private boolean isChromeCast = false;
	private boolean isSearch =true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanel_list);

		mcontext = getApplicationContext();

		listview = (ListView) findViewById(R.id.listView);
		listview.setOnItemClickListener(this);

		// Without a parsed list no adapter is set and the list view stays blank.
		if (JsonParserServer.instance != null) {
			
			list_items = JsonParserServer.instance.getChanel_list();
		
			adapter = new CustomArrayAdapter(mcontext, list_items,0);

			// Binds the Adapter to the ListView
			listview.setAdapter(adapter);

		}

		
		reConfigurateaASD(this.getResources().getConfiguration().orientation);
		
		// Starts the interstitial loop; the first ad is due twelve minutes after creation.
		delayedInterstitial(720000);
		
	}

	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		if(isSearch)
		{
			MenuItem searchItem =menu.findItem(R.id.action_search);
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		    // The filter methods are called only if the menu's action view exists and gets this
		    // listener.
		    if (null != searchView )
		    {
		        searchView.setOnQueryTextListener(this);
		    }
		}
	    return super.onCreateOptionsMenu(menu);
	}
	 

	public void playChannel(String n_Name,String n_Url,int i_node)
	{
		  Intent i = new Intent(this, NewVideoView.class);
		  
		  i.putExtra("nombre", n_Name);
		  i.putExtra("url", n_Url);
		  i.putExtra("node", i_node);
		  startActivityForResult(i, REQUEST_CODE_VIDEO_INDEX_CHANNEL);
		  
	}

	public void fullScreenchannel(View v)
	{
		// Acts only after a channel has been chosen; the preview is stopped before the full-screen
		// player starts.
		if(currentChannel.compareTo("")!=0)
			{
		mVideoView.stopPlayback();
		playChannel(currentName,currentChannel,currentnode);
			}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onResume() {
		
		super.onResume();
	}


    @Override
    protected void onStart() {
        super.onStart();
    }
	
	 @Override
	    protected void onStop() {
	        super.onStop();
	    }
	 

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Removing the pending runnable ends the self-rescheduling loop, so it cannot fire
	        // after the activity is destroyed.
	        mInterstitialHandler.removeCallbacks(mInterstitialRunnable);
	    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	
	
	
	 private void delayedInterstitial(int delayMillis) {
		    // Removing any pending callback first keeps at most one ad scheduled, however often
		    // this is called.
		    mInterstitialHandler.removeCallbacks(mInterstitialRunnable);
		    mInterstitialHandler.postDelayed(mInterstitialRunnable, delayMillis);
		  }
		  
		  /**
		   * Field initializers run before onCreate, so the handler and runnable already exist when
		   * delayedInterstitial is first called.
		   */
		  Handler mInterstitialHandler = new Handler();
		  // Shows an interstitial ad and reschedules itself
		  Runnable mInterstitialRunnable = new Runnable() {
		    @Override
		    public void run() {
		    	if(AddsAvailable)new Instertitial(mcontext);
		    	
		    	delayedInterstitial(720000);
		    }
		  };

		  @Override
			public boolean onOptionsItemSelected(MenuItem item) {
				return super.onOptionsItemSelected(item) ;
			}
		  
		  
		  /***********************search**************************/
			@Override
			public boolean onQueryTextChange(String newText) {
			    // Rebuilds the filtered list on each keystroke with a case-insensitive substring
			    // match on the name. For example, "news" keeps "World News HD", and an empty query
			    // keeps every item. Returning false leaves the SearchView's default behaviour in
			    // place.
			    searchitem = new ArrayList<ChanelStructure>();
				
				for(int i = 0; i<list_items.size();i++){
					if(list_items.get(i).getName().toLowerCase().contains(newText.toLowerCase())){
						searchitem.add(list_items.get(i));
					}
				}
				adapter = new CustomArrayAdapter(this,
						searchitem,-1);
				listview = (ListView)findViewById(R.id.listView);
				listview.setAdapter(adapter);
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {	
				// Applies the same filter to the submitted text.
				searchitem = new ArrayList<ChanelStructure>();
				
				for(int i = 0; i<list_items.size();i++){
					if(list_items.get(i).getName().toLowerCase().contains(query.toLowerCase())){
						searchitem.add(list_items.get(i));
					}
				}
				adapter = new CustomArrayAdapter(this,
						searchitem,-1);
				listview = (ListView)findViewById(R.id.listView);
				listview.setAdapter(adapter);
				return false;
			}
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				if(parent.isClickable())
				{
					// The item is cast to ChanelStructure, so the adapter must hold only those.
					// The panel is kept in a field so that rotations can be forwarded to it.
					ChanelStructure ch_obj=(ChanelStructure) (parent.getItemAtPosition(position));
					
					if(ch_obj.isEPG)
					epgChannel = new EpgChannel(this, ch_obj, this.getResources().getConfiguration().orientation);
				}
			}
		
			void reConfigurateaASD(int configuration)
			{
				  // A new AdView replaces the container's contents on each call, so repeated
				  // rotations keep just one banner. The container is twice the smart-banner
				  // height: 200 pixels for a 100-pixel banner.
				  if(AddsAvailable)
				  {
			     // Create an ad.
			    	adView = new AdView(this);
				     adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				     adView.setAdSize(AdSize.SMART_BANNER);
				    
				    int heightPixels =AdSize.SMART_BANNER.getHeightInPixels(this);
				    
				    LinearLayout lay =(LinearLayout) findViewById(R.id.layoutads);
				    
				    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lay.getLayoutParams();
			        params.height = heightPixels*2;
			        System.out.println("heightPixels "+heightPixels);
			        lay.setLayoutParams(params) ; 

				    lay.removeAllViews();
				    lay.addView(adView);
				
				    
				  // Create an ad request.
				  AdRequest adRequest = new AdRequest.Builder().build();
				     
				  adView.loadAd(adRequest);}
				
			}
			
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			
				super.onConfigurationChanged(newConfig);
				
				// The open guide panel gets the new orientation first. Unlike the category screen,
				// this screen does not reload its layout, so only the ad is rebuilt.
				if(epgChannel != null) epgChannel.ConfigurationChanged(newConfig.orientation);
				
				this.newConfig=newConfig;
			    if (newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE) { 
				      
				      reConfigurateaASD(Configuration.ORIENTATION_LANDSCAPE);
				    
				} 
				     else if (newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT)
				     {
				       
				    	 reConfigurateaASD(Configuration.ORIENTATION_PORTRAIT);  
				     }
			}
			/**
			 * Holds the latest search result; it is null until the first query.
			 */
			private ArrayList<ChanelStructure> searchitem=null;
}
