/*
 * Base for the screen tests. Each test gets a fresh PanelServer serving files under stubs/panel,
 * and AsyncTasks run inline, so network work finishes inside the call that started it. The helpers
 * chain into the usual path: signIn fills and submits the form and runs the download, signedIn
 * moves on to CATEGOTY, and openList picks a list and reaches Channel_list_frag. Robolectric
 * records started services and activities without running them, so runDownload and next build them
 * from the recorded intents.
 */
package com.norlaNo.streamnation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.norlaNo.iptvemag.UIitils.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import panel.PanelServer;

/**
 * Plays the host for the app: starts the panel stand-in, types and clicks as a person would,
 * runs the DownloadService that an activity started and lets the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelHost {

	/**
	 * One day in seconds, the same unit now() returns, for account expiry times.
	 */
	static final long DAY = 24 * 60 * 60;

	PanelServer panel;

	@Before
	public void startPanel() throws Exception {
		// Built with port 0; the tests read the actual port back through panel.port() when
		// building expected URLs.
		panel = new PanelServer(0, Path.of("stubs/panel"));
		// AsyncTask work runs on the calling thread at once, so parsing ends before the next
		// assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopPanel() {
		panel.stop();
	}

	long now() {
		// Unix time in seconds, the scale used with DAY for the expiry passed to register.
		return System.currentTimeMillis() / 1000;
	}

	static void idle() {
		// Runs everything queued on the main looper now without moving the clock; delayed tasks
		// stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the given text, ignoring case, and
		// the first match is clicked; with no match, get(0) throws.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	/** Runs the DownloadService that the activity started, as the system would. */
	static void runDownload(Activity activity) {
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// handleIntent runs onHandleIntent synchronously, so the file is written before idle
		// delivers the receiver's result to the activity.
		Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
		idle();
	}

	/** Starts the activity that the given one started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so a second call sees the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Shows a page of the channel pager and returns its grid. */
	static GridView grid(Channel_list_frag list, int page) {
		((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(page);
		idle();
		// instances holds the page fragments by position; it is read after idle so the chosen page
		// exists.
		return list.mSectionsPagerAdapter.instances.get(page).gridview;
	}

	static List<String> names(AbsListView view) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			names.add(((ChanelStructure) view.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Taps an item of a grid or list and returns the activity that the tap started. */
	static Intent tap(Activity activity, AbsListView view, int position) {
		// Passes a null view, with the position also used as the id.
		view.performItemClick(null, position, position);
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	static LogIn signIn(String host, String user, String password) {
		LogIn login = Robolectric.buildActivity(LogIn.class).setup().get();
		type(login, R.id.serverHost, host);
		type(login, R.id.userName, user);
		type(login, R.id.pass, password);
		click(login, "Sign in");
		runDownload(login);
		return login;
	}

	/** Signs in with a registered account and opens the categories screen. */
	CATEGOTY signedIn() {
		// The account stays valid for one day from now.
		panel.register("alice", "s3cret", "Active", now() + DAY);
		return next(signIn(panel.url(), "alice", "s3cret"), CATEGOTY.class);
	}

	/** From the categories screen, loads one kind of list and opens the channel pages. */
	static Channel_list_frag openList(CATEGOTY categories, String button) {
		click(categories, button);
		runDownload(categories);
		return next(categories, Channel_list_frag.class);
	}
}
