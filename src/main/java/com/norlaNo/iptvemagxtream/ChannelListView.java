/*
 * Activity that lists the channels held by the shared JsonParserServer instance, narrows that list
 * by a case-insensitive name match as the search text changes, and opens an EPG view for channels
 * flagged isEPG. onCreate fills the list, builds the banner ad and starts an interstitial that
 * repeats every 12 minutes until onDestroy cancels it. Orientation changes go to the open
 * EpgChannel and rebuild the banner. fullScreenchannel stops inline playback and hands the current
 * channel to NewVideoView through playChannel.
 */
package com.norlaNo.iptvemagxtream;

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

import com.norlaNo.streamnation.*;
import com.norlaNo.iptvemag.Toolkit.CustomArrayAdapter;
import com.norlaNo.iptvemag.UIitils.Instertitial;
import com.norlaNo.iptvemag.UIitils.JsonParserServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class ChannelListView extends ActionBarActivity  implements SearchView.OnQueryTextListener,AdapterView.OnItemClickListener{
	/**
	 * Request code used when starting the player; onActivityResult does nothing with the result.
	 */
	private static final int REQUEST_CODE_VIDEO_INDEX_CHANNEL = 1;
	private List<ChanelStructure> list_items = new ArrayList<ChanelStructure>();	
	/**
	 * An empty string means no channel is current; fullScreenchannel plays only when this is
	 * non-empty.
	 */
	private String currentChannel="";
	private String currentName="";
	private int currentnode=0;
	private ListView listview;
	/**
	 * Controls both the banner and the interstitial; nothing in this class sets it to false.
	 */
	private boolean AddsAvailable=true;
	private boolean isChromeCast=false;

	private ArrayAdapter adapter;

	JsonParserServer JsonInstance;

	public AdView adView; 

	private EpgChannel epgChannel;
	Configuration newConfig;
	/**
	 * The search listener is attached only while this is true.
	 */
	private boolean isSearch = true;
	private VideoView mVideoView;
	Context mcontext;
	Handler mInterstitialHandler = new Handler();
	/**
	 * Shows an interstitial when ads are enabled, then schedules itself again 720000 ms (12
	 * minutes) later, so it repeats until onDestroy takes it off the handler.
	 */
	Runnable mInterstitialRunnable = new Runnable() {
		@Override
		public void run() {

			if(AddsAvailable){
				new Instertitial(mcontext);}
			delayedInterstitial(720000);
			
		}
	};
	//to handle searching
	ArrayList<ChanelStructure>  searchitem=null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanel_list);
		mcontext = getApplicationContext();
		listview =(ListView)findViewById(R.id.listView);
		listview.setOnItemClickListener(this);


		// The list and adapter are filled only when the parser instance exists; otherwise
		// list_items stays empty.
		if(JsonParserServer.instance!=null){
			list_items=JsonParserServer.instance.getChanel_list();

			adapter = new CustomArrayAdapter(mcontext, list_items,0);

			listview.setAdapter(adapter);
		}

		reConfigurateaASD(getResources().getConfiguration().orientation);	
		// The first interstitial appears 12 minutes after creation, not at once.
		delayedInterstitial(720000);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		if(isSearch){
			MenuItem searchItem = menu.findItem(R.id.action_search);
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			if (searchView != null) {
				searchView.setOnQueryTextListener(this);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}


	public void playChannel(String nombre,String url,int node) {
		final Intent i = new Intent(this, NewVideoView.class);
		i.putExtra("nombre", nombre);
		i.putExtra("url", url);
		i.putExtra("node", node);
		startActivityForResult(i, REQUEST_CODE_VIDEO_INDEX_CHANNEL);
	}

	public void fullScreenchannel(View v){

		// compareTo("") returns 0 only for the empty string, so this runs only once a current
		// channel is set.
		if(currentChannel.compareTo("")!=0){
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
		// Without this the handler would keep creating interstitials every 12 minutes after the
		// activity is gone.
		mInterstitialHandler.removeCallbacks(mInterstitialRunnable);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Removing pending callbacks first keeps at most one run of mInterstitialRunnable queued, so
	 * repeated calls do not stack.
	 */
	private void delayedInterstitial(int delayMillis) {
		mInterstitialHandler.removeCallbacks(mInterstitialRunnable);
		mInterstitialHandler.postDelayed(mInterstitialRunnable, delayMillis);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Each call filters the full list_items again, so deleting characters widens the results.
		// For example, "ne" keeps "News One" because "news one" contains "ne". Empty text keeps
		// every channel because contains("") is true. Returning false lets the SearchView carry
		// out its default handling.
		searchitem = new ArrayList<ChanelStructure>();
		for(int i=0;i<list_items.size();i++){
			if(list_items.get(i).getName().toLowerCase().contains(newText.toLowerCase())){
				searchitem.add(list_items.get(i));
			}
		}
		adapter = new CustomArrayAdapter(this, searchitem,-1);
		listview =(ListView)findViewById(R.id.listView);
		listview.setAdapter(adapter);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Applies the same filter as onQueryTextChange, so submitting does not change the list
		// shown for the same text.
		searchitem = new ArrayList<ChanelStructure>();
		for(int i=0;i<list_items.size();i++){
			if(list_items.get(i).getName().toLowerCase().contains(query.toLowerCase())){
				searchitem.add(list_items.get(i));
			}
		}
		adapter = new CustomArrayAdapter(this, searchitem,-1);
		listview =(ListView)findViewById(R.id.listView);
		listview.setAdapter(adapter);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		if(l.isClickable()){
			// The item comes from the adapter currently set, so positions in a filtered list
			// resolve to the right channel.
			ChanelStructure ch_obj = (ChanelStructure)l.getItemAtPosition(position);
			
			if(ch_obj.isEPG){
				// Kept in a field so onConfigurationChanged can pass later orientation changes to
				// it. Clicks on non-EPG channels do nothing here.
				epgChannel = new EpgChannel(this,ch_obj,getResources().getConfiguration().orientation);
			}

		}
	};


	/**
	 * Each call builds a new AdView and places it as the only child of layoutads, after removing
	 * any previous banner. It then starts a new ad request. Nothing happens when AddsAvailable is
	 * false.
	 */
	void reConfigurateaASD(int configuration){
		if(AddsAvailable){
			adView = new AdView(this);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.SMART_BANNER);
			int heightPixels=AdSize.SMART_BANNER.getHeightInPixels(this);

			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutads);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
			System.out.println("heightPixels "+heightPixels);
			// The container is twice the smart-banner height; a 50 px banner gives a 100 px slot.
			params.height = heightPixels*2;
			layout.setLayoutParams(params);
			layout.removeAllViews();
			layout.addView(adView);


			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		super.onConfigurationChanged(newConfig);
		// The EPG view is updated before the banner is rebuilt.
		if(epgChannel!=null){
			epgChannel.ConfigurationChanged(newConfig.orientation);
		}
		this.newConfig=newConfig;
		// Only landscape and portrait rebuild the banner; any other orientation value leaves the
		// existing one in place.
		if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
			reConfigurateaASD(Configuration.ORIENTATION_LANDSCAPE);
		}
		else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
			reConfigurateaASD(Configuration.ORIENTATION_PORTRAIT);
		}
	}

}
