/*
 * Downloads an XMLTV document on a background thread and turns each programme element into an
 * EpgLivech. The list is then handed to the main thread, where it replaces the stored programmes.
 * getChannelEPG filters that stored list by channel id. The static instance points at the most
 * recently constructed task, which gives other code a way to reach the loaded guide.
 */
package com.norlaNo.iptvemag.UIitils;

import android.os.AsyncTask;
import android.util.Xml;

import com.norlaNo.streamnation.EpgLivech;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the panel's XMLTV guide and keeps its programmes for getChannelEPG.
 */
public class XMLParserServer extends AsyncTask<String, Void, ArrayList<EpgLivech>> {

	/**
	 * Set by the constructor, so it refers to the newest task even before that task has finished
	 * loading.
	 */
	public static XMLParserServer instance;

	private ArrayList<EpgLivech> programmes = new ArrayList<EpgLivech>();

	public XMLParserServer() {
		instance = this;
	}

	@Override
	protected ArrayList<EpgLivech> doInBackground(String... url) {
		ArrayList<EpgLivech> list = new ArrayList<EpgLivech>();
		try {
			InputStream input = new URL(url[0]).openStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(input, null);
				// title and desc are reset at each programme start, so a programme without a title
				// or desc child gets an empty string rather than the previous programme's text.
				String channel = null, start = null, stop = null, title = "", desc = "";
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						String tag = parser.getName();
						// Attributes are read when the programme opens; title and desc come from
						// child elements, and nextText moves the parser on to their end tags.
						if (tag.equals("programme")) {
							channel = parser.getAttributeValue(null, "channel");
							start = parser.getAttributeValue(null, "start");
							stop = parser.getAttributeValue(null, "stop");
							title = "";
							desc = "";
						} else if (tag.equals("title")) {
							title = parser.nextText();
						} else if (tag.equals("desc")) {
							desc = parser.nextText();
						}
					} else if (event == XmlPullParser.END_TAG && parser.getName().equals("programme")) {
						list.add(new EpgLivech(channel, start, stop, title, desc));
					}
				}
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<EpgLivech> result) {
		// Runs on the main thread and replaces the list rather than adding to it, so a second run
		// discards the first guide.
		programmes = result;
	}

	// The programmes of one channel in the guide's order; empty until the guide has loaded.
	public ArrayList<EpgLivech> getChannelEPG(String epgChannelId) {
		ArrayList<EpgLivech> channelEpg = new ArrayList<EpgLivech>();
		for (EpgLivech programme : programmes) {
			// Exact equals match on the given id, so matching is case-sensitive.
			if (programme.getId().equals(epgChannelId)) {
				channelEpg.add(programme);
			}
		}
		return channelEpg;
	}
}
