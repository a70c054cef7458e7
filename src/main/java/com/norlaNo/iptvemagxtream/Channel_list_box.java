/*
 * Activity that shows channels grouped by category in a ViewPager, with one list page per category
 * from JsonParserServer. Search text filters the items of the page currently shown and swaps in an
 * adapter for that page. Tapping a channel starts NewVideoView. The static instance and mActivity
 * point to the most recently created activity, and the fragments use mActivity as their context.
 * The back key finishes the activity.
 */
package com.norlaNo.iptvemagxtream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norlaNo.streamnation.*;
import com.norlaNo.iptvemag.Toolkit.CustomArrayAdapter;
import com.norlaNo.iptvemag.UIitils.JsonParserServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Channel_list_box extends ActionBarActivity implements SearchView.OnQueryTextListener {

	SectionsPagerAdapter mSectionsPagerAdapter;

	ViewPager mViewPager;

	/**
	 * Assigned at the end of onCreate, so it holds the most recently created activity.
	 */
	public static Channel_list_box instance ;

	private boolean AddsAvailable=true;

	public int inViewIndex=0;

	public AdView adView; 
	/**
	 * Must be set before the pager adapter is created, because the fragments use it to build their
	 * adapters and intents.
	 */
	public static Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its pages again from JsonParserServer: the fragments are not restored.
		super.onCreate(null);
		mActivity=this;
		setContentView(R.layout.activity_channel_list_frag);
		// The adapter constructor reads JsonParserServer.instance with no null check, so the
		// parser must exist before this activity starts.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		reConfigurateaASD(getResources().getConfiguration().orientation);
		instance=this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		if (searchView != null) {
			searchView.setOnQueryTextListener(this);
		}
		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Unlike the banner in ChannelListView, this one is built regardless of AddsAvailable. It is
	 * sized at twice the smart-banner height in fragads, and any previous banner is removed first.
	 */
	void reConfigurateaASD(int configuration){
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		int heightPixels=AdSize.SMART_BANNER.getHeightInPixels(this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.fragads);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
		params.height = heightPixels*2;
		layout.setLayoutParams(params);
		layout.removeAllViews();
		layout.addView(adView);


		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait rebuild the banner.
		if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
			reConfigurateaASD(Configuration.ORIENTATION_LANDSCAPE);
		}
		else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
			reConfigurateaASD(Configuration.ORIENTATION_PORTRAIT);
		}
	}
	ArrayList<ChanelStructure>  searchitem=null;
	@Override
	public boolean onQueryTextChange(String newText) {
		searchitem = new ArrayList<ChanelStructure>();
		// The page is looked up by its pager index in instances, which getItem fills in the order
		// it creates fragments.
		for(int i=0;i<mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.size();i++){
			
			if(mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.get(i).getName().toLowerCase().contains(newText.toLowerCase())){
				searchitem.add(mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.get(i));
			}
				
		}
		// The page fragment's own list_items stays whole, so empty text, which every name
		// contains, shows all channels again.
		mSectionsPagerAdapter.findWord(searchitem);
		return false;
	}
	
	/**
	 * ListFragment for one category that builds its adapter in the constructor from the given
	 * list, using mActivity rather than the context argument.
	 */
	public static class DummySectionFragment extends ListFragment {

		public List<ChanelStructure> list_items;
		public static final int REQUEST_CODE_VIDEO_INDEX_CHANNEL = 1;
		ArrayAdapter adapter;


		public DummySectionFragment(Context context,List<ChanelStructure> values) {

			list_items=values;
			adapter = new CustomArrayAdapter(Channel_list_box.mActivity, values,0);
			setListAdapter(adapter);


		}

		public void playChannel(String nombre,String url,int node) {
			final Intent i = new Intent(Channel_list_box.mActivity , NewVideoView.class);
			i.putExtra("nombre", nombre);
			i.putExtra("url", url);
			i.putExtra("node", node);
			// Starts the player with the same extras as ChannelListView.playChannel, under this
			// fragment's request code.
			startActivityForResult(i, REQUEST_CODE_VIDEO_INDEX_CHANNEL);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id){

			// The channel is read from the fragment's current adapter, which may hold search
			// results rather than the full category.
			ChanelStructure ch_obj = (ChanelStructure)l.getItemAtPosition(position);
			playChannel( ch_obj.getName(),
					ch_obj.getUrl(), ch_obj.getIndex());
			super.onListItemClick(l, v, position, id);
		}
	}

	/**
	 * Page count and titles come from categoryValues, and each page's channels come from
	 * getCategory_list for that position.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		ArrayList<CategoryValues> categoryValues=new ArrayList<CategoryValues>();
		Fragment fragment=null;
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			categoryValues=JsonParserServer.instance.getCategoryValues();
			// Starts as category 0 and is replaced by findWord with each search result.
			list_items=JsonParserServer.instance.getCategory_list(0);
		}

		public List<ChanelStructure> list_items;
		ArrayList<DummySectionFragment> instances=new ArrayList<DummySectionFragment>(); 


		void findWord(List<ChanelStructure> list){
			list_items = list;
			// The bound check skips the update when no fragment has been recorded for the current
			// index yet.
			if(instances.size()>mViewPager.getCurrentItem()){
				instances.get(mViewPager.getCurrentItem()).setListAdapter(new CustomArrayAdapter(Channel_list_box.mActivity, list,0));
			}
		}
		@Override
		public Fragment getItem(int position) {

			// Each call creates a new fragment and appends it to instances.
			fragment = new DummySectionFragment(Channel_list_box.mActivity,JsonParserServer.instance.getCategory_list(position));

			instances.add((DummySectionFragment) fragment);
			return fragment;

		}

		@Override
		public int getCount() {
			return categoryValues.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			// Titles are upper-cased with the device's default locale.
			return categoryValues.get(position).category.toUpperCase(l);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Filtering happens only as text changes; submitting does nothing extra.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity, and every key-up, back or not, is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return true;
	}

}
