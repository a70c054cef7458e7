/*
 * Shows channels grouped by category as swipeable list pages, with a banner ad below and an
 * action-bar search that filters the visible page. onCreate builds a SectionsPagerAdapter that
 * reads categories and channel lists from JsonParserServer. The pager asks it for one
 * DummySectionFragment per page, and each new fragment is also appended to the adapter's instances
 * list. Search text goes through onQueryTextChange to findWord, which swaps the current page's
 * list adapter, and a list click starts NewVideoView for that channel.
 */
package com.norlaNo.streamnation;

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

import com.norlaNo.iptvemag.Toolkit.CustomArrayAdapter;
import com.norlaNo.iptvemag.UIitils.JsonParserServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Channel_list_box extends ActionBarActivity implements SearchView.OnQueryTextListener {


	private boolean AddsAvailable = true;
	public AdView adView;



	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a {@link FragmentPagerAdapter}
	 * derivative, which will keep every loaded fragment in memory. If this
	 * becomes too memory intensive, it may be best to switch to a
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	public int inViewIndex =0;
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	/**
	 * Static so the static DummySectionFragment can use the activity as context for its adapter
	 * and its player intent.
	 */
	public static Activity mActivity;
	ArrayList<ChanelStructure> searchitem =null;
    public static Channel_list_box instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its pages again from JsonParserServer: the fragments are not restored.
		super.onCreate(null);
		// Set before the pager adapter exists, because each DummySectionFragment constructor reads
		// mActivity when the pager asks for a page.
		mActivity =this;
		setContentView(R.layout.activity_channel_list_frag);
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
			reConfigurateaASD(getResources().getConfiguration().orientation);
			instance =this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		  getMenuInflater().inflate(R.menu.main_menu, menu);
		    MenuItem searchItem = menu.findItem(R.id.action_search);
				SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);



		    // The menu item may carry no action view, so the listener is attached only when a
		    // search view exists.
		    if (searchView != null) {
		       searchView.setOnQueryTextListener(this);
		    }
	
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Creates a fresh AdView on each call and sizes the fragads container to twice the
	 * smart-banner height for this screen, so a 50-pixel banner gives a 100-pixel container. It
	 * clears whatever the container held, including an earlier AdView, and then starts loading a
	 * new ad.
	 */
	void reConfigurateaASD(int configuration) 
	{


				adView =new AdView(this);
				// Instantiate an AdView view
			        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			        adView.setAdSize(AdSize.SMART_BANNER);
					int adsPixels = AdSize.SMART_BANNER.getHeightInPixels(this);
					LinearLayout layout = (LinearLayout) findViewById(R.id.fragads);
					
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
			        params.height = adsPixels*2;
			
			        layout.setLayoutParams(params);
			        layout.removeAllViews();
					layout.addView(adView);
					AdRequest adRequest = new AdRequest.Builder().build();
				    adView.loadAd(adRequest);
				
		}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
		   		        // Runs only when the activity handles the change itself instead of being
		   		        // recreated; the banner is rebuilt so its container height fits the new
		   		        // screen, and other orientation values keep the old ad.
		   		        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
		   		        {
		   		        	reConfigurateaASD(Configuration.ORIENTATION_LANDSCAPE);
		   		        }
		   		        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
		   		        {
		   		        	reConfigurateaASD(Configuration.ORIENTATION_PORTRAIT);
		   		        }
	   
	 
	}
	

	@Override
	public boolean onQueryTextChange(String query) {
			// The loop scans the fragment's own list_items, which findWord never replaces, so each
			// query sees the whole category and deleting characters widens the results again.
			// Matching is a case-insensitive substring test: "news" keeps "Local News" and "NEWS
			// HD" but not "Sports", and an empty query keeps every channel.
			searchitem =new ArrayList<ChanelStructure>();
						// instances is read by the pager's current position, which relies on
						// fragments having been appended in page order.
						for(int i=0; i<mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.size(); i++)
						{
							String str= mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.get(i).getName();
						   if(str.toLowerCase().contains(query.toLowerCase()))
						   {
							   searchitem.add(mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.get(i));
						   }
						}	  
						mSectionsPagerAdapter.findWord(searchitem);  
		
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}


	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Category names and the page count are read from JsonParserServer once, when the adapter
		 * is built.
		 */
		ArrayList<CategoryValues> categoryValues =new ArrayList<CategoryValues>();
		Fragment fragment =null;
		ArrayList<DummySectionFragment> instances =new  ArrayList<DummySectionFragment> ();
		/**
		 * Starts as category 0 and then holds each search result; the fragments keep their own
		 * full lists.
		 */
		public List<ChanelStructure> list_items;
		
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			categoryValues =JsonParserServer.instance.getCategoryValues();
			list_items = JsonParserServer.instance.getCategory_list(0);
		}
		
		void findWord(List<ChanelStructure> list)
		{
			list_items =list;
			// Skips the update when the current page's fragment has not been created yet, which
			// keeps get in range.
			if(instances.size() >mViewPager.getCurrentItem())
			{
				instances.get(mViewPager.getCurrentItem()).setListAdapter(new CustomArrayAdapter(mActivity, list, 0));	
			}	
		}

		@Override
		public Fragment getItem(int position) {
			fragment = new DummySectionFragment(mActivity,JsonParserServer.instance.getCategory_list(position));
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
			return categoryValues.get(position).category.toUpperCase(l);
		}
	}

	/**
	 * A list fragment showing the channels of one category; a click plays the channel.
	 */
	public static class DummySectionFragment extends ListFragment {
		public static final int REQUEST_CODE_VIDEO_INDEX_CHANNEL = 1;
		public List<ChanelStructure> list_items;
		ArrayAdapter adapter;
		/**
		 * Sets the list adapter right here, so Channel_list_box.mActivity must already be assigned
		 * when the pager creates this fragment.
		 */
		public DummySectionFragment(Context context,  List<ChanelStructure> values)
		{
			 list_items =values;
			 adapter =new CustomArrayAdapter(Channel_list_box.mActivity, values, 0);
	        setListAdapter(adapter);
		}
		
		
		public void playChannel(String name, String url, int node)
			{
			
				  Intent intent = new Intent(mActivity, NewVideoView.class);
				
				  intent.putExtra("nombre", name);
				  intent.putExtra("url", url);
				  intent.putExtra("node",node);
				  
				  startActivityForResult(intent, REQUEST_CODE_VIDEO_INDEX_CHANNEL);
			
			}
		@Override
				public void onListItemClick(ListView l, View v, int position, long id)
				{
					  // Reads the item from the list's current adapter, so after a search the
					  // position refers to the filtered list, not the full category.
					  ChanelStructure ch_obj =(ChanelStructure) l.getItemAtPosition(position); 
					  playChannel(ch_obj.getName(), ch_obj.getUrl(), ch_obj.getIndex());
				        super.onListItemClick(l, v, position, id);
				    
				}
		}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
	    // Back finishes the activity on key release; every key, back or not, is reported as
	    // handled by returning true.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	finish();
	    }
	    return true;
	}
		    
	}
