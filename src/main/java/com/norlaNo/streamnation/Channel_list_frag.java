/*
 * Shows channels grouped by category as swipeable full-screen grid pages, with a banner ad, name
 * search and EPG listings on long press. onCreate builds a SectionsPagerAdapter over
 * JsonParserServer's categories. Each page is a GridFragment, also recorded in the adapter's
 * instances list so search can swap the current grid's adapter through findWord. A tap starts
 * NewVideoView and, every third play after the first three, an interstitial. A long press fetches
 * the channel's EPG from XMLParserServer, stores it in the static epg_des and opens EpgListDialog,
 * whose clicks reach the static instance to show a description.
 */
package com.norlaNo.streamnation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norlaNo.iptvemag.Toolkit.CustomArrayAdapter;
import com.norlaNo.iptvemag.Toolkit.CustomArrayAdapterDrawer;
import com.norlaNo.iptvemag.UIitils.Instertitial;
import com.norlaNo.iptvemag.UIitils.JsonParserServer;
import com.norlaNo.iptvemag.UIitils.XMLParserServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Channel_list_frag extends ActionBarActivity implements SearchView.OnQueryTextListener {


	public AdView adView;
	public static CustomArrayAdapter gridAdapter;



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
	 * Static so the static GridFragment and EpgListDialog can use the activity as context. It is
	 * set first in onCreate, before the adapter creates any page.
	 */
	public static Activity mActivity;
	/**
	 * Latest search matches, rebuilt from scratch on every change of the query text.
	 */
	ArrayList<ChanelStructure> searchitem =null;
    /**
     * Static handle through which GridFragment and EpgListDialog reach sendToast and
     * showEpgDescription; it is assigned near the end of onCreate.
     */
    public static Channel_list_frag instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its pages again from JsonParserServer: the fragments are not restored.
		super.onCreate(null);
		mActivity =this;
		setContentView(R.layout.activity_channel_list_frag);
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Lets the pager take focus from key navigation as well as from touch.
		mViewPager.setFocusable(true);
		mViewPager.setFocusableInTouchMode(true);
			reConfigurateaASD(getResources().getConfiguration().orientation);
			instance =this;
			// Status bar and action bar are hidden at start, and onResume repeats this.
			hideActionbar();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Reapplied each time the activity returns to the foreground, such as after the video
		// screen closes, because the fullscreen flag may have been cleared while it was away.
		hideActionbar();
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
	 * Its constructor opens a cancelable dialog that lists the adapter's EPG
	 * entries. A click looks up epg_des by position, so epg_des must hold the same list the
	 * adapter shows.
	 */
	public static class EpgListDialog 
	{
		 ListView lv;
		ArrayAdapter adapter;
		public EpgListDialog(final ArrayAdapter adapter)
		{
			this.adapter =adapter;
			  final Dialog dialog = new Dialog(mActivity);
			  dialog.setContentView(R.layout.list);
			 lv=(ListView)dialog.findViewById(R.id.lv);
			  dialog.setCancelable(true);
			  dialog.setTitle("ListView");
			  dialog.show();
			  lv.setAdapter(adapter);
			  lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				    @Override
				    public void onItemClick(AdapterView<?> parent, View view,
				        int position, long id) {
				    	  // Goes through the static instance because this static class holds no
				    	  // activity reference of its own.
				    	  EpgLivech d =epg_des.get(position);
				    	  instance.showEpgDescription(d.getDescription());
				      
				    }
				  });
		}
	}


	
	/**
	 * Static so the static EpgListDialog can read it; the long-click handler replaces it with the
	 * fetched EPG list just before opening the dialog with an adapter over that same list.
	 */
	static ArrayList<EpgLivech> epg_des;

	public void  showEpgDescription(String desc)
	{
		  // The Ok listener needs no code because an AlertDialog button closes the dialog on its
		  // own.
		  new AlertDialog.Builder(this)    
	        .setMessage(desc)
	        .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	        	{    
	            public void onClick(DialogInterface dialog, int whichButton) 
	            {
	            	
	            
	            }
	        })
	        .show();
	}


	/**
	 * Builds a new AdView each call, sets the fragads container to twice the smart-banner height,
	 * replaces the container's children with the new view and requests an ad.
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
	    
	   	 // hasAds is a compile-time constant, so ad rebuilding on rotation follows that single
	   	 // flag.
	   	 if(Defines.hasAds ==true)
	   	 {
	   		        // Only landscape and portrait rebuild the banner; any other orientation value
	   		        // leaves the current ad in place.
	   		        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
	   		        {
	   		        	reConfigurateaASD(Configuration.ORIENTATION_LANDSCAPE);
	   		        }
	   		        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
	   		        {
	   		        	reConfigurateaASD(Configuration.ORIENTATION_PORTRAIT);
	   		        }
	   	 }
	   
	 
	}
	

	@Override
	public boolean onQueryTextChange(String query) {
			// Filters by case-insensitive substring of the channel name, so "news" keeps "Local
			// News" but not "Sports", and an empty query keeps every channel. The scan reads the
			// fragment's own list_items, which stay full, so each query starts from the whole
			// category.
			searchitem =new ArrayList<ChanelStructure>();
						// instances is indexed by the pager's current position, which relies on
						// fragments having been appended in page order.
						for(int i=0; i<mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.size(); i++)
						{
							String str= mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.get(i).getName();
						   if(str.toLowerCase().contains(query.toLowerCase()))
						   {
							   searchitem.add(mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.get(i));
						   }
						}	  
						// Only the grid's adapter changes; the fragment's list_items stay
						// untouched for the next query.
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
		ArrayList<CategoryValues> categoryValues =new ArrayList<CategoryValues>();
		Fragment fragment =null;
		/**
		 * Every GridFragment getItem creates, kept in creation order and read back by page
		 * position.
		 */
		ArrayList<GridFragment> instances =new  ArrayList<GridFragment> ();
		public List<ChanelStructure> list_items;
		
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			// Category names and the page count are read once, when the adapter is built.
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
				// Needs the fragment's gridview, which is assigned only once its onCreateView has
				// run.
				instances.get(mViewPager.getCurrentItem()).gridview.setAdapter(new CustomArrayAdapter(mActivity, list, 0));
			}	
		}

		@Override
		public Fragment getItem(int position) {
			// The page position selects which category list the new fragment shows.
			fragment = new GridFragment(mActivity,JsonParserServer.instance.getCategory_list(position));
			instances.add((GridFragment) fragment);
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
	 * Carries a string into run: promptForResult stores the entered text with setValue before
	 * calling run, so a subclass reads it with getValue inside run.
	 */
	class PromptRunnable implements Runnable {
	    private String v;
	    void setValue(String inV)
	    {
	          v = inV;     
	    }

	    String getValue()
	    {
	          return v;
	    }

		// Subclasses supply the action to run with the entered value.
		@Override
		public void run() {
		}
	}

    /**
     * Ok dismisses the dialog, stores the typed text in postrun and then runs postrun on the
     * thread that delivers the click; Cancel only dismisses, so postrun never runs.
     */
    void promptForResult(final PromptRunnable postrun)
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

    	alert.setTitle("Title");
    	alert.setMessage("Message.");

    	// Set an EditText view to get user input 
    	final EditText input = new EditText(this);
    	alert.setView(input);

    	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	  String value = input.getText().toString();
    	  	dialog.dismiss();
    	  	
    	  	
    	  	// The value must be stored before run is called so that run can read it.
    	  	postrun.setValue(value);
    	  	
    	  	postrun.run();
    	   }
    	});

    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int whichButton) {
    	    // Canceled.
    		dialog.dismiss();
    	  }
    	 
    	});

    	
    	alert.show();
    }
    
	
	/**
	 * Called through the static instance from GridFragment for short notices such as a missing
	 * EPG.
	 */
	public void sendToast(String mytext)
	{
		Toast.makeText(getApplicationContext(),mytext, Toast.LENGTH_LONG).show();
	}
	
	public void hideActionbar() 
	{
		 View decorView = getWindow().getDecorView();
		 // Hide the status bar.
		 int uiOptions =View.SYSTEM_UI_FLAG_FULLSCREEN;
		 // The call sets the decor view's whole flag value, so any other system UI flags set
		 // earlier are replaced by this one.
		 decorView.setSystemUiVisibility(uiOptions);
		 // Hide the action bar.
		 ActionBar actionBar = getActionBar();
		 actionBar.hide();	
	}
	
	/**
	 * A grid fragment showing the channels of one category; a click plays the
	 * channel, a long click shows its EPG.
	 */
	public static class GridFragment extends Fragment 
	{
		 View view;
		 GridView gridview;
		
		  String[] pornPatterns = {"porn", "xxx", "adult", "brazzer"}; 
		  String porn_pass ="";
		 int counter =0;
		/**
		 * Only keeps the list; the grid and its adapter are built later in onCreateView, which
		 * uses the static mActivity as context.
		 */
		public GridFragment(Context context,  List<ChanelStructure> values)
		{
			 list_items =values;
		}
		
		  @Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup container,
		      Bundle savedInstanceState) {
		    // Inflate the layout for this fragment
		    view =  inflater.inflate(R.layout.grid_view, container,
		        false);
		   gridview = (GridView) view.findViewById(R.id.gridview);
			    // Each grid starts with its full category list; a search later replaces this
			    // adapter.
			    gridview.setAdapter(new CustomArrayAdapter(mActivity, list_items, 0));	
		   
		   
		    return view;
		  }
		  
		  @Override
		    public void onActivityCreated(Bundle savedState) {
		        super.onActivityCreated(savedState);
		        // Listeners are attached here because gridview is assigned in onCreateView, which
		        // runs before onActivityCreated.
		        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		            	ChanelStructure ch_obj =(ChanelStructure) parent.getItemAtPosition(position); 
		               
		            	// live is parsed from the channel's text, so a non-numeric value throws
		            	// NumberFormatException and no playback starts.
		            	playChannel(ch_obj.getName(), ch_obj.getUrl(), ch_obj.getIndex(), Integer.parseInt(ch_obj.getLive()));
		            }
		        });
		        
		        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View view,
							int index, long id) 
					{

							ChanelStructure ch_obj =(ChanelStructure)arg0.getItemAtPosition(index);
							// A channel whose EPG id is the text "null" gets a toast instead of a
							// lookup.
							if(ch_obj.getEpg_channel_id().compareTo("null") ==0)
							{
								instance.sendToast("No Epg");
							}
							else
							{
							    ArrayList<EpgLivech> d = XMLParserServer.instance.getChannelEPG(ch_obj.getEpg_channel_id());
							    if(d.size()>0)
							    {
							    	// Stored before the dialog opens, since EpgListDialog's clicks
							    	// index epg_des with positions from this same list.
							    	epg_des =d;
							    	ArrayAdapter adapter =new CustomArrayAdapterDrawer(Channel_list_frag.mActivity, d, 0);

							    		Fragment frag = getFragmentManager().findFragmentById(android.R.id.content);
							  
							    		// The dialog opens only when no fragment sits in
							    		// android.R.id.content; otherwise the long press shows
							    		// nothing.
							    		if (frag ==null)
							    		{
							    			 new EpgListDialog(adapter);
							    		}
							    		
							    } 
							    else
							    {
							    		instance.sendToast("No epg available for today");
							    }
							}
						
						// Returning true consumes the long press, so the tap listener does not
						// also start playback.
						return true;
					}
				});
		    }
		
		public static final int REQUEST_CODE_VIDEO_INDEX_CHANNEL = 1;
		public List<ChanelStructure> list_items;
		
		boolean pornValidation(String category)
		{
			boolean valid = true;
			System.out.println("Categoria  "+ category);
				for(String pat: pornPatterns)
				{
					if (category.toLowerCase().contains(pat.toLowerCase()))
					{
						System.out.println("dev ENTRO Categoria  "+ category);
						pornConfirmation();
						System.out.println("dev PASSWORD entered");
						if(!porn_pass.trim().equals("0000"))
							valid = false;
						break;
					}
				}
			return valid;
		}
		
		public synchronized void pornConfirmation() 
		{
			
			final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
	
			alert.setTitle("Password"); 
	
			// Set an EditText view to get user input   
			final EditText input = new EditText(getActivity());
			input.setInputType(InputType.TYPE_CLASS_TEXT | 
			                  InputType.TYPE_TEXT_VARIATION_PASSWORD);
			alert.setView(input);
	
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  porn_pass = input.getText().toString();
				  System.out.println("dev PASSWORD1 entered");
				 
				}
			});
	
			alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				    dialog.cancel();
					
				  }
				});
			
			alert.show();
	
		}
	
		
		public void playChannel(String name, String url, int node, int live)
			{
				  Intent intent = new Intent(mActivity, NewVideoView.class);
				
				  intent.putExtra("nombre", name);
				  intent.putExtra("url", url);
				  intent.putExtra("node",node);
				  intent.putExtra("live",live);
				  startActivityForResult(intent, REQUEST_CODE_VIDEO_INDEX_CHANNEL);
				  // counter is tested before it is incremented: plays one to three raise it to 3,
				  // and the fourth play shows an interstitial, resets it and leaves it at 1. Later
				  // interstitials come on the seventh, tenth and every third play after, counted
				  // separately per page fragment.
				  if(counter ==3)
				  {
					  new Instertitial(Channel_list_frag.mActivity);
					  counter =0;
				  }
				  counter++;
			
			}
		
		
		}
}
