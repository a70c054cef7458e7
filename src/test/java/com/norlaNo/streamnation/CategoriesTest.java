/*
 * Tests the categories screen: the buffering option in the menu and its saved preference, log-out
 * and the exit prompt, the layout and banner changes on rotation, and the check that tells TV
 * boxes from phones. Each test first signs alice in against the local panel through categories().
 */
package com.norlaNo.streamnation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class CategoriesTest extends PanelHost {

	/**
	 * Kept so the tests can check whether sign-in finishes together with categories.
	 */
	LogIn login;

	/**
	 * Registers an account valid for one more day, signs in, and builds CATEGOTY from the intent
	 * that sign-in started.
	 */
	ActivityController<CATEGOTY> categories() {
		panel.register("alice", "s3cret", "Active", now() + DAY);
		login = signIn(panel.url(), "alice", "s3cret");
		return Robolectric.buildActivity(CATEGOTY.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	/** Creates the options menu as the window does when the menu opens. */
	static Menu menu(Activity activity) {
		// PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Picks an item of the options menu, as the window does. */
	static void pick(Activity activity, Menu menu, int id) {
		// Goes through onMenuItemSelected with the options-panel feature, the route a menu tap
		// takes, rather than calling onOptionsItemSelected.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		idle();
	}

	@Test
	public void bufferOptionIsSavedAndShownAgain() {
		CATEGOTY first = categories().get();
		Menu menu = menu(first);
		// The option starts checked on a first run.
		assertTrue(menu.findItem(R.id.isbuffer).isChecked());

		pick(first, menu, R.id.isbuffer);
		assertFalse(menu.findItem(R.id.isbuffer).isChecked());
		// Unchecking updates both the static Defines.isbuffer and the saved isbuffer preference.
		assertFalse(Defines.isbuffer);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("isbuffer", true));

		// The static is forced back to true, so the next screen can only show false by reading the
		// saved preference, which then also resets the static.
		Defines.isbuffer = true;
		CATEGOTY again = Robolectric.buildActivity(CATEGOTY.class).setup().get();
		assertFalse(menu(again).findItem(R.id.isbuffer).isChecked());
		assertFalse(Defines.isbuffer);
	}

	@Test
	public void logOutReturnsToSignInAndBackAsksBeforeExiting() {
		CATEGOTY categories = categories().get();
		pick(categories, menu(categories), R.id.logout);
		// Log-out finishes categories but not the sign-in screen, and shows no exit prompt.
		assertTrue(categories.isFinishing());
		assertFalse(login.isFinishing());
		assertFalse("Do you want to exit Stream Nation".equals(alert()));

		categories = Robolectric.buildActivity(CATEGOTY.class).setup().get();
		categories.onBackPressed();
		// Back asks first: the negative button keeps both screens, and the positive one finishes
		// categories and sign-in together.
		assertEquals("Do you want to exit Stream Nation", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(categories.isFinishing());
		assertFalse(login.isFinishing());
		categories.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(categories.isFinishing());
		assertTrue(login.isFinishing());
	}

	static void rotate(ActivityController<? extends Activity> controller, String orientation) {
		// Adds the orientation qualifier and delivers the resulting configuration, as a device
		// rotation would; a "port" call undoes a "land" call.
		RuntimeEnvironment.setQualifiers("+" + orientation);
		controller.configurationChange(new Configuration(
				RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		idle();
	}

	/** Rotates the activity and checks that its strip holds a new banner, twice its height when sized. */
	static void assertBannerRebuilt(ActivityController<? extends Activity> controller, int strip, boolean sized) {
		Activity activity = controller.get();
		// The banner is taken before rotating, so the check can show that a new AdView object
		// replaced it.
		View banner = ((LinearLayout) activity.findViewById(strip)).getChildAt(0);
		rotate(controller, "land");
		LinearLayout rotated = (LinearLayout) activity.findViewById(strip);
		assertEquals(1, rotated.getChildCount());
		assertTrue(rotated.getChildAt(0) instanceof AdView);
		assertNotSame(banner, rotated.getChildAt(0));
		if (sized) {
			// Sized strips are set to twice the SMART_BANNER height in pixels; LogIn's strip is
			// only checked for a new banner.
			assertEquals(2 * AdSize.SMART_BANNER.getHeightInPixels(activity), rotated.getLayoutParams().height);
		}
		// Turning back to portrait lets the later checks in the same test start from portrait.
		rotate(controller, "port");
	}

	static int buttonsOrientation(Activity activity) {
		ArrayList<View> found = new ArrayList<View>();
		// Finds the VOD button by its text and reads the orientation of the layout that holds it.
		activity.getWindow().getDecorView().findViewsWithText(found, "VOD", View.FIND_VIEWS_WITH_TEXT);
		return ((LinearLayout) found.get(0).getParent()).getOrientation();
	}

	@Test
	public void rotationSwapsTheLayoutAndRebuildsTheBanners() {
		ActivityController<CATEGOTY> categories = categories();
		// The buttons stack vertically in portrait and line up horizontally in landscape.
		assertEquals(LinearLayout.VERTICAL, buttonsOrientation(categories.get()));
		rotate(categories, "land");
		assertEquals(LinearLayout.HORIZONTAL, buttonsOrientation(categories.get()));
		assertEquals(2 * AdSize.SMART_BANNER.getHeightInPixels(categories.get()),
				categories.get().findViewById(R.id.cateads).getLayoutParams().height);
		// Opening a list still works while the screen is in landscape.
		assertNotNull(openList(categories.get(), "TV Channels"));
		rotate(categories, "port");
		assertEquals(LinearLayout.VERTICAL, buttonsOrientation(categories.get()));

		// Each screen is checked on a fresh activity: CATEGOTY, both pager screens and
		// ChannelListView size their strip, LogIn does not.
		assertBannerRebuilt(Robolectric.buildActivity(CATEGOTY.class).setup(), R.id.cateads, true);
		assertBannerRebuilt(Robolectric.buildActivity(LogIn.class).setup(), R.id.loginAds, false);
		assertBannerRebuilt(Robolectric.buildActivity(Channel_list_frag.class).setup(), R.id.fragads, true);
		assertBannerRebuilt(Robolectric.buildActivity(Channel_list_box.class).setup(), R.id.fragads, true);
		assertBannerRebuilt(Robolectric.buildActivity(ChannelListView.class).setup(), R.id.layoutads, true);
	}

	@Test
	public void googleTvCheckTellsBoxesFromPhones() {
		CATEGOTY categories = categories().get();
		PackageManager packages = categories.getPackageManager();
		Object[][] devices = {
				// tv feature, touchscreen, manufacturer, model, verdict, toast
				{true, true, "Google", "Pixel 8", true, "android tv"},
				{false, false, "Google", "Pixel 8", true, "Android tv by Touch less "},
				{false, true, "Generic", "TV Box 4K", true, "Android tv by Model or MANUFACTURER"},
				{false, true, "MXQ", "Pro", true, "Android tv by Model or MANUFACTURER"},
				{false, true, "Susay", "A1", true, "Android tv by Model or MANUFACTURER"},
				{false, true, "Google", "Pixel 8", false, "Android phone"},
		};
		// Every pass overwrites all four device settings, so each row is judged on its own values.
		// The toast names the rule that decided: the TV feature first, then no touchscreen, then
		// model or manufacturer.
		for (Object[] d : devices) {
			shadowOf(packages).setSystemFeature("com.google.android.tv", (Boolean) d[0]);
			shadowOf(packages).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, (Boolean) d[1]);
			ShadowBuild.setManufacturer((String) d[2]);
			ShadowBuild.setModel((String) d[3]);
			// A model or a manufacturer alone makes a touchscreen device a TV, so the touchscreen
			// Pixel 8 without the TV feature is the only phone; the model is the failure message.
			assertEquals(d[3] + "", d[4], CATEGOTY.isGoogleTV(categories));
			assertEquals(d[5], ShadowToast.getTextOfLatestToast());
		}
	}
}
