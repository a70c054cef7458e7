/*
 * Exercises channel browsing after sign-in against the local PanelServer. It covers grid pages,
 * list pages and the single list of every channel, and how search filters each of them. It also
 * checks the long-press programme guide, interstitial counts after taps and over time, and pages
 * surviving activity recreation. Every test reaches its screen through PanelHost's signedIn and
 * openList.
 */
package com.norlaNo.streamnation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class BrowseTest extends PanelHost {

	/** Types into the activity's search item, as a person would. */
	static void search(Activity activity, String text) {
		// Walks the whole decor view, not just the content view, and uses the first SearchView it
		// finds.
		ArrayList<View> all = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), all);
		for (View view : all) {
			if (view instanceof SearchView) {
				((SearchView) view).setQuery(text, false);
				idle();
				return;
			}
		}
		throw new AssertionError("no search item");
	}

	/**
	 * Depth-first, parent before children, so the list order follows the view tree.
	 */
	static void collect(View view, List<View> all) {
		all.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	@Test
	public void gridShowsChannelsAndATapPlaysOne() {
		Channel_list_frag list = openList(signedIn(), "TV Channels");
		GridView news = grid(list, 1);

		// On the NEWS page, position 0 is the "------ NEWS ------" separator row and position 1 is
		// World News 24; the rows are built straight from the adapter without laying out the grid.
		View header = news.getAdapter().getView(0, null, news);
		View world = news.getAdapter().getView(1, null, news);
		// Only the separator row gets the solid colour and an empty subtitle; ordinary channels
		// keep no background and show the EPG hint.
		assertEquals(0xFF0099CC, ((ColorDrawable) header.getBackground()).getColor());
		assertNull(world.getBackground());
		assertEquals("", ((TextView) header.findViewById(R.id.textView2)).getText().toString());
		assertEquals("World News 24", ((TextView) world.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Press and hold to see EPG", ((TextView) world.findViewById(R.id.textView2)).getText().toString());
		assertEquals(R.drawable.noimage, shadowOf(((ImageView) header.findViewById(R.id.webView1)).getDrawable())
				.getCreatedFromResId());

		// Ad requests are counted relative to this baseline, so requests made before this point do
		// not matter.
		int before = InterstitialAd.requested;
		// Position 2 on NEWS is City Report; node 2 is its index in the full list (separator 0,
		// World News 24 1, City Report 2), while the URL carries the panel's stream id 4; live is
		// 1 for the TV list.
		Intent play = tap(list, news, 2);
		assertEquals(NewVideoView.class.getName(), play.getComponent().getClassName());
		assertEquals("City Report", play.getStringExtra("nombre"));
		assertEquals("http://127.0.0.1:" + panel.port() + "/live/alice/s3cret/4.ts", play.getStringExtra("url"));
		assertEquals(2, play.getIntExtra("node", -1));
		assertEquals(1, play.getIntExtra("live", -1));
		// Interstitials requested after each of taps 1 to 7 on this page.
		List<Integer> ads = new ArrayList<Integer>();
		ads.add(InterstitialAd.requested - before);
		for (int t = 2; t <= 7; t++) {
			tap(list, news, 1);
			ads.add(InterstitialAd.requested - before);
		}
		// The count rises after the fourth tap and again after the seventh.
		assertEquals(Arrays.asList(0, 0, 0, 1, 1, 1, 2), ads);
	}

	@Test
	public void searchFiltersThePageAndATapPlaysTheChannelShown() {
		Channel_list_frag list = openList(signedIn(), "TV Channels");
		// The ALL page grid is kept so its adapter can be checked again after the search is
		// cleared.
		GridView all = grid(list, 0);

		// Matching ignores case: "TRACK" finds Track and Field.
		search(list, "TRACK");
		// The page's grid is looked up again after searching rather than reused from before.
		GridView shown = list.mSectionsPagerAdapter.instances.get(0).gridview;
		assertEquals(Arrays.asList("Track and Field"), names(shown));
		Intent play = tap(list, shown, 0);
		assertEquals("Track and Field", play.getStringExtra("nombre"));
		// Node 4 is the channel's place in the full list, not position 0 in the filtered grid, so
		// a tap maps back through the filter.
		assertEquals(4, play.getIntExtra("node", -1));

		search(list, "");
		// An empty query brings back all five ALL-page entries, counted on the grid taken before
		// searching.
		assertEquals(5, all.getAdapter().getCount());
	}

	@Test
	public void longPressShowsTheProgrammeGuide() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is switched to UTC and restored in finally, so the displayed time is
		// predictable and later tests see the original zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			showsTheGuideInTheDeviceZone();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	void showsTheGuideInTheDeviceZone() {
		Channel_list_frag list = openList(signedIn(), "TV Channels");
		GridView news = grid(list, 1);

		// Long-pressing World News 24, position 1 on NEWS, opens a dialog listing its two
		// programmes.
		news.getOnItemLongClickListener().onItemLongClick(news, null, 1, 1);
		ListView guide = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		assertEquals(2, guide.getAdapter().getCount());
		View first = guide.getAdapter().getView(0, null, guide);
		assertEquals("Evening Headlines", ((TextView) first.findViewById(R.id.title)).getText().toString());
		String time = ((TextView) first.findViewById(R.id.hora)).getText().toString();
		// The guide gives 19:00 at +0100: 18:00 in UTC.
		assertTrue(time, time.startsWith("Dec 15, 2026") && time.contains("6:00:00"));
		// epg_des holds the parsed entries, with the date as month-day-year and a 24-hour time,
		// also shifted to UTC.
		assertEquals("12-15-2026 18:00", Channel_list_frag.epg_des.get(0).getDate() + " "
				+ Channel_list_frag.epg_des.get(0).getTime());
		// Tapping the second programme shows its description in an alert.
		guide.performItemClick(null, 1, 1);
		assertEquals("Markets, companies and the economy.", alert());

		// The separator row gives the "No Epg" toast, while Track and Field on the SPORTS page
		// gives the toast for no programme today.
		news.getOnItemLongClickListener().onItemLongClick(news, null, 0, 0);
		assertEquals("No Epg", ShadowToast.getTextOfLatestToast());
		GridView sports = grid(list, 2);
		sports.getOnItemLongClickListener().onItemLongClick(sports, null, 1, 1);
		assertEquals("No epg available for today", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listPagesPlayAChannelSearchAndBack() {
		openList(signedIn(), "TV Channels");
		// Channel_list_box shows the same category pages as plain lists; page 2 is SPORTS.
		Channel_list_box box = Robolectric.buildActivity(Channel_list_box.class).setup().get();
		((ViewPager) box.findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		ListView sports = box.mSectionsPagerAdapter.instances.get(2).getListView();
		assertEquals(Arrays.asList("Goal Arena", "Track and Field"), names(sports));

		// Position 1 on SPORTS is Track and Field, still node 4 with stream id 7.
		Intent play = tap(box, sports, 1);
		assertEquals(NewVideoView.class.getName(), play.getComponent().getClassName());
		assertEquals("Track and Field", play.getStringExtra("nombre"));
		assertEquals("http://127.0.0.1:" + panel.port() + "/live/alice/s3cret/7.ts", play.getStringExtra("url"));
		assertEquals(4, play.getIntExtra("node", -1));

		search(box, "goal");
		assertEquals(Arrays.asList("Goal Arena"), names(box.mSectionsPagerAdapter.instances.get(2).getListView()));

		// Back is delivered straight to onKeyUp, and it must finish the activity.
		box.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(box.isFinishing());
	}

	@Test
	public void oneListOfEveryChannelWithSearchAndTimedInterstitials() {
		openList(signedIn(), "TV Channels");
		ActivityController<ChannelListView> controller = Robolectric.buildActivity(ChannelListView.class).setup();
		ChannelListView channels = controller.get();
		ListView listView = (ListView) channels.findViewById(R.id.listView);
		// ChannelListView shows every channel in one list: five entries, including the separator.
		assertEquals(5, listView.getAdapter().getCount());

		// Searching "news" keeps the separator row as well, since its name contains the word.
		search(channels, "news");
		assertEquals(Arrays.asList("------ NEWS ------", "World News 24"),
				names((ListView) channels.findViewById(R.id.listView)));

		int before = InterstitialAd.requested;
		// With the clock moved forward, nothing is requested at 11 minutes, one request comes at
		// 12 and another at 24, so interstitials come every 12 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		assertEquals(before, InterstitialAd.requested);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(before + 1, InterstitialAd.requested);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
		assertEquals(before + 2, InterstitialAd.requested);

		// After destroy, another 24 minutes bring no request, so the timer stops with the
		// activity.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(24));
		assertEquals(before + 2, InterstitialAd.requested);
	}

	@Test
	public void pagesComeBackWhenTheSystemRecreatesTheActivity() {
		openList(signedIn(), "TV Channels");
		// recreate destroys and rebuilds each activity as the system would; search must still
		// reach the rebuilt pages' views.
		Channel_list_frag grids = Robolectric.buildActivity(Channel_list_frag.class).setup().recreate().get();
		search(grids, "report");
		assertEquals(Arrays.asList("City Report"), names(grids.mSectionsPagerAdapter.instances.get(0).gridview));

		Channel_list_box lists = Robolectric.buildActivity(Channel_list_box.class).setup().recreate().get();
		search(lists, "report");
		assertEquals(Arrays.asList("City Report"), names(lists.mSectionsPagerAdapter.instances.get(0).getListView()));
	}
}
