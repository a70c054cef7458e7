/*
 * Shows channel categories as swipeable pages, each a grid of channels, in a full-screen activity
 * with a banner ad. SectionsPagerAdapter reads category names and channel lists from
 * JsonParserServer.instance, creates one GridFragment per page and keeps it in instances. The
 * search box filters the current page's list and swaps that page's grid adapter. Tapping a channel
 * opens NewVideoView. Long-pressing looks up the channel's guide through XMLParserServer and lists
 * it in EpgListDialog, whose rows open a description dialog. The static nested classes reach the
 * activity only through the static mActivity, instance and epg_des fields.
 */
package com.norlaNo.iptvemagxtream;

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

import com.norlaNo.streamnation.*;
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

public class Channel_list_frag extends ActionBarActivity implements
		SearchView.OnQueryTextListener {

	/**
	 * Assigned in onCreate; the static nested classes use it to show toasts and description
	 * dialogs.
	 */
	public static Channel_list_frag instance = null;

	/**
	 * Guide entries from the last long-press that found any; EpgListDialog reads it by clicked
	 * row, so it must be the same list its adapter shows.
	 */
	static ArrayList<EpgLivech> epg_des;

	SectionsPagerAdapter mSectionsPagerAdapter;

	public int inViewIndex = 0;

	ViewPager mViewPager;

	public static CustomArrayAdapter gridAdapter;

	/**
	 * Rebuilt on every change of the search text.
	 */
	ArrayList<ChanelStructure> searchitem = null;

	public static Activity mActivity;

	public AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its pages again from JsonParserServer: the fragments are not restored.
		super.onCreate(null);
		// Assigned before the pager adapter is created, because getItem and GridFragment pass
		// mActivity to adapters and dialogs.
		mActivity = this; // creo una variable publica para enviarlo cuando lo
							// necesite como un content
		setContentView(R.layout.activity_channel_list_frag);

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mViewPager.setFocusable(true);
		mViewPager.setFocusableInTouchMode(true);

		// Must come after setContentView because it looks up the ad container in the inflated
		// layout.
		reConfigurateaASD(getResources().getConfiguration().orientation);

		instance = this;
		// onResume repeats this so the full-screen flag and hidden action bar are applied again
		// each time the activity returns to the front.
		hideActionbar();

	}

	protected void onResume() {
		super.onResume();
hideActionbar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		// If the menu gives no SearchView for this item, no query listener is attached and typing
		// filters nothing.
		MenuItem searchItem = menu.findItem(R.id.action_search);

		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);

		if (searchView != null) {

			searchView.setOnQueryTextListener(this);

		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The Ok button has an empty handler, so pressing it only closes the dialog.
	 */
	public void showEpgDescription(String desc) {
		new AlertDialog.Builder(Channel_list_frag.this)
				.setMessage(desc)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();

	}

	/**
	 * The page count is the size of the category list read once in the constructor, so later
	 * changes in JsonParserServer do not change the number of pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		ArrayList<CategoryValues> categoryValues = new ArrayList<CategoryValues>();

		Fragment fragment = null;

		/**
		 * Each fragment is appended in the order getItem creates it, and search code indexes this
		 * list by the pager's current position, so the two line up only while pages are created in
		 * page order.
		 */
		ArrayList<GridFragment> instances = new ArrayList<GridFragment>();

		/**
		 * Starts as the first category's channels and is replaced by the filtered list in
		 * findWord.
		 */
		public List<ChanelStructure> list_items;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);

			categoryValues = JsonParserServer.instance.getCategoryValues();
			// here I take the first category channels *this is to load the default activity
			list_items = JsonParserServer.instance.getCategory_list(0);

		}

		/**
		 * The size check skips the swap when the current page's fragment has not been created yet,
		 * e.g. two fragments and current item 2.
		 */
		void findWord(List<ChanelStructure> searchitem) {

			list_items = searchitem;
			if (instances.size() > mViewPager.getCurrentItem()) {

				instances.get(mViewPager.getCurrentItem()).gridview
						.setAdapter(new CustomArrayAdapter(mActivity,
								searchitem, 0));

			}

		}

		/**
		 * FragmentPagerAdapter calls this only when it holds no fragment for the position; each
		 * call also appends the new fragment to instances.
		 */
		@Override
		public Fragment getItem(int position) {

			// getItem is called to instantiate the fragment for the given page.

			fragment = new GridFragment(mActivity,
					JsonParserServer.instance.getCategory_list(position));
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

			// Upper-cased with the default locale, so a category "sports" shows as "SPORTS".
			return categoryValues.get(position).category.toUpperCase(l);

		}
	}

	public static class GridFragment extends Fragment {
		GridView gridview;
		View view;
		String[] pornPatterns = new String[] { "porn", "xxx", "adult",
				"brazzer" };

		String porn_pass = "";

		/**
		 * Counts channel starts since the last interstitial; see playChannel.
		 */
		int counter = 0;

		public List<ChanelStructure> list_items;

		public GridFragment(Context context, List<ChanelStructure> values) {
			list_items = values;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			view = inflater.inflate(R.layout.grid_view, container, false);

			
			gridview = (GridView) view.findViewById(R.id.gridview);
			gridview.setAdapter(new CustomArrayAdapter(mActivity, list_items,
					0));

			return view;

		}

		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Listeners are attached here because gridview is only set once onCreateView has run.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ChanelStructure ch_obj = (ChanelStructure) parent.getItemAtPosition(position);

					// The live flag is stored as text and parsed here; a non-numeric value throws
					// NumberFormatException before playback starts.
					playChannel(ch_obj.getName(), ch_obj.getUrl(),
							ch_obj.getIndex(),
							Integer.parseInt(ch_obj.getLive()));

				}
			});
			gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {

					ChanelStructure ch_obj = (ChanelStructure) parent
							.getItemAtPosition(position);

					// The guide id is checked against the text "null" as the no-guide marker; a
					// null reference here would throw instead.
					if (ch_obj.getEpg_channel_id().compareTo("null") == 0) {
						instance.sendToast("No Epg");

					} else {

						ArrayList<EpgLivech> d = XMLParserServer.instance
								.getChannelEPG(ch_obj.getEpg_channel_id());

						CustomArrayAdapterDrawer theadapter;

						if (d.size() <= 0) {
							instance.sendToast("No epg available for today");

						} else {
							// Stored before the dialog opens so that row clicks in EpgListDialog
							// read this same list.
							epg_des = d;

							theadapter = new CustomArrayAdapterDrawer(
									mActivity, d, 0);

							// The guide dialog opens only when no fragment sits in the activity's
							// content container.
							Fragment frag = getFragmentManager().findFragmentById(
									android.R.id.content);
							if (frag == null) {

								new EpgListDialog(
										theadapter);

							}
						}

					}
					return true;
				}
			});

		}

		/**
		 * Matches each pattern as a case-insensitive substring, so "Adult Movies" matches "adult".
		 * With no match it returns true; on a match it opens the password dialog and returns the
		 * comparison against the porn_pass value held at that moment.
		 */
		boolean pornValidation(String category) {
			System.out.println("Categoria  " + category);
			for (String s : pornPatterns) {
				if (category.toLowerCase().contains(s.toLowerCase())) {
					System.out.println("kestrel ENTRO Categoria  " + category);
					pornConfirmation();
					System.out.println("kestrel PASSWORD received");
					return porn_pass.trim().equals("0000");

				}
			}
			return true;
		}

		/**
		 * OK stores the typed text in porn_pass; Cancel closes the dialog and leaves porn_pass as
		 * it was.
		 */
		public synchronized void pornConfirmation() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Password");

			final EditText input = new EditText(getActivity());
			input.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			builder.setView(input);

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							porn_pass = input.getText().toString();
							System.out.println("kestrel PASSWORD1 received");

						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
		}

		/**
		 * The channel data goes to NewVideoView under the extra keys "nombre", "url", "node" and
		 * "live".
		 */
		public void playChannel(String name, String url, int node, int live) {

			Intent videoView;

			videoView = new Intent(mActivity, NewVideoView.class);
			videoView.putExtra("nombre", name);
			videoView.putExtra("url", url);
			videoView.putExtra("node", node);
			videoView.putExtra("live", live);

			startActivityForResult(videoView, REQUEST_CODE_VIDEO_INDEX_CHANNEL);

			// The check runs before the increment. Plays one to three raise counter to 3, the
			// fourth play shows an interstitial and leaves counter at 1, and the seventh shows the
			// next one.
			if (counter == 3) {
				new Instertitial(mActivity);
				counter = 0;
			}
			counter++;

		}

		public static final int REQUEST_CODE_VIDEO_INDEX_CHANNEL = 1;

	}

	/**
	 * Building the object shows the dialog at once; the passed adapter fills its list.
	 */
	public static class EpgListDialog {
		ListView lv;
		ArrayAdapter adapter;

		public EpgListDialog(ArrayAdapter adapter) {

			this.adapter = adapter;

			final Dialog dialog = new Dialog(mActivity);
			dialog.setContentView(R.layout.list);
			lv = (ListView) dialog.findViewById(R.id.lv);
			dialog.setCancelable(true);

			dialog.setTitle("ListView");

			dialog.show();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The clicked row indexes epg_des, the same list the adapter was built from.
					EpgLivech d = epg_des.get(position);
					instance.showEpgDescription(d.getDescription());

				}
			});

		}
	}

	/**
	 * The filter always starts from the current fragment's full list, not from earlier results, so
	 * deleting characters widens the match again. An empty query matches every name. Returning
	 * false leaves the SearchView's default handling in place.
	 */
	@Override
	public boolean onQueryTextChange(String arg0) {

		searchitem = new ArrayList<ChanelStructure>();
		for (int i = 0; i < mSectionsPagerAdapter.instances
				.get(mViewPager.getCurrentItem()).list_items.size(); i++) {

			if (mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.get(
					i).getName().toLowerCase().contains(arg0.toLowerCase()))
				searchitem
						.add(mSectionsPagerAdapter.instances.get(mViewPager.getCurrentItem()).list_items.get(i));

		}

		mSectionsPagerAdapter.findWord(searchitem);

		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {
		return false;
	}

	/**
	 * Uses the application context, so static nested classes can call it through instance.
	 */
	public void sendToast(String message) {

		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * Hides the status bar with the full-screen UI flag, then hides the platform action bar.
	 */
	public void hideActionbar() {

		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		ActionBar actionBar = getActionBar();
		actionBar.hide();

	}

	/**
	 * promptForResult stores the typed text with setValue before it calls run.
	 */
	class PromptRunnable implements Runnable {

		private String v;

		void setValue(String inV) {
			v = inV;
		}

		String getValue() {
			return v;
		}

		@Override
		public void run() {
			run();
		}
	}

	/**
	 * OK closes the dialog, hands the typed text to postrun and runs it; Cancel only closes the
	 * dialog.
	 */
	void promptForResult(final PromptRunnable postrun) {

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

				postrun.setValue(value);

				postrun.run();

			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
						dialog.dismiss();
					}
				});

		alert.show();
	}

	/**
	 * Each call builds a fresh AdView, clears the container so only one banner remains, and loads
	 * a new request.
	 */
	void reConfigurateaASD(int rotation) {

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		adView.setAdSize(AdSize.SMART_BANNER);

		int heightPixels = AdSize.SMART_BANNER.getHeightInPixels(this);
		LinearLayout rl = (LinearLayout) findViewById(R.id.fragads);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl
				.getLayoutParams();

		// The container gets twice the smart-banner height for this device; for example, 150 px
		// becomes 300 px.
		params.height = heightPixels * 2;

		rl.setLayoutParams(params);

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

}
