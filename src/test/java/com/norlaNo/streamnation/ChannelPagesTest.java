/*
 * Checks how the channels in the panel's reply are split into pager pages and what
 * JsonParserServer keeps from them: an ALL page then one page per category, indexes and stream
 * URLs. It also covers a reply with no channels, and the VOD movies when the panel sends its
 * channels as a JSON array.
 */
package com.norlaNo.streamnation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.norlaNo.iptvemag.UIitils.JsonParserServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelPagesTest extends PanelHost {

	/** The names on each page of the pager, page by page, with the page titles first. */
	static List<List<String>> pages(Channel_list_frag list) {
		PagerAdapter adapter = ((ViewPager) list.findViewById(R.id.pager)).getAdapter();
		List<List<String>> pages = new ArrayList<List<String>>();
		for (int page = 0; page < adapter.getCount(); page++) {
			List<String> names = new ArrayList<String>();
			names.add(adapter.getPageTitle(page).toString());
			// grid switches the pager to each page in turn, so every page's grid exists before its
			// names are read.
			names.addAll(names(grid(list, page)));
			pages.add(names);
		}
		return pages;
	}

	@Test
	public void tvChannelsGetOnePagePerCategory() {
		Channel_list_frag list = openList(signedIn(), "TV Channels");

		// The separator shows on ALL and NEWS but not on SPORTS, and category 0 is "all".
		assertEquals(Arrays.asList(
				Arrays.asList("ALL", "------ NEWS ------", "World News 24", "City Report", "Goal Arena", "Track and Field"),
				Arrays.asList("NEWS", "------ NEWS ------", "World News 24", "City Report"),
				Arrays.asList("SPORTS", "Goal Arena", "Track and Field")), pages(list));
		List<ChanelStructure> channels = JsonParserServer.instance.getChanel_list();
		assertEquals("all", JsonParserServer.instance.getCategoryValues().get(0).category);
		// Each channel's index equals its position in the full list; the player receives this as
		// node.
		for (int i = 0; i < channels.size(); i++) {
			assertEquals(i, channels.get(i).getIndex());
		}
		// Channel 1, World News 24, is stream 2, so URLs use the panel's stream id; wrapChannelURL
		// with the index gives the same URL.
		assertEquals("http://127.0.0.1:" + panel.port() + "/live/alice/s3cret/2.ts", channels.get(1).getUrl());
		assertEquals(channels.get(1).getUrl(), JsonParserServer.instance.wrapChannelURL(1));
	}

	@Test
	public void aReplyWithoutChannelsClosesTheDialogAndSaysSo() throws Exception {
		CATEGOTY categories = signedIn();
		// A reply with user_info auth 1 but no channel data goes straight to the callback, without
		// the network.
		categories.callbackFisnish(new JSONObject("{\"user_info\":{\"auth\":1},\"server_info\":{}}"));

		assertFalse(categories._progress.isShowing());
		assertEquals("The server isn't allowed to display IPTV Json", alert());
		// No list screen is started after that reply.
		assertNull(shadowOf(categories).getNextStartedActivity());
	}

	@Test
	public void vodListsTheMoviesFromAnArrayOfChannels() {
		// Makes the panel send its channels as a JSON array rather than an object.
		panel.answerChannelsAsArray(true);
		Channel_list_frag list = openList(signedIn(), "VOD");

		assertEquals(Arrays.asList(
				Arrays.asList("ALL", "Night Train", "Harbour Lights", "Desert Road"),
				Arrays.asList("MOVIES", "Night Train", "Harbour Lights", "Desert Road")), pages(list));
		List<ChanelStructure> movies = JsonParserServer.instance.getChanel_list();
		String base = "http://127.0.0.1:" + panel.port() + "/movie/alice/s3cret/";
		// Movie URLs use the /movie/ path with each stream's id and that movie's own extension.
		assertEquals(Arrays.asList(base + "3.mkv", base + "5.mp4", base + "8.avi"), Arrays.asList(
				movies.get(0).getUrl(), movies.get(1).getUrl(), movies.get(2).getUrl()));
		for (int i = 0; i < movies.size(); i++) {
			assertEquals(i, movies.get(i).getIndex());
		}
	}
}
