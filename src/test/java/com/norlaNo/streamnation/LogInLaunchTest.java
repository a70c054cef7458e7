/*
 * Checks that the launcher intent for the app's package resolves to LogIn, and that the sign-in
 * form shows the host, user and password fields and the Sign in button. It needs no panel, so it
 * runs under Robolectric directly rather than through PanelHost.
 */
package com.norlaNo.streamnation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogInLaunchTest {

	@Test
	public void launcherShowsSignInForm() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.norlaNo.streamnation");
		LogIn login = Robolectric.buildActivity(LogIn.class, launch).setup().get();

		// Resolving through the package manager checks the manifest's launcher entry, not just
		// that LogIn can be built.
		assertEquals(LogIn.class.getName(), login.getPackageManager()
				.resolveActivity(launch, 0).activityInfo.name);
		for (int id : new int[] {R.id.serverHost, R.id.userName, R.id.pass}) {
			assertTrue(login.findViewById(id) instanceof EditText);
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
		}
		assertEquals("Sign in", ((Button) login.findViewById(R.id.btnSingIn)).getText().toString());
	}
}
