/*
 * Drives LogIn under Robolectric against PanelHost's panel: each test registers accounts, signs in
 * with the inherited helpers and checks what LogIn leaves behind. One follows a good sign-in to
 * CATEGOTY and reads back the serialized DataBaseClient. One runs a table of refused accounts and
 * bad hosts against their alerts. One rebuilds LogIn to see the saved fields restored and the logo
 * drawn.
 */
package com.norlaNo.streamnation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.norlaNo.iptvemag.UIitils.DataBaseClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

public class SignInTest extends PanelHost {

	@Test
	public void signInSavesCredentialsWhereCategoriesReadThem() throws Exception {
		// An expiry one DAY after now() keeps the account unexpired.
		panel.register("alice", "s3cret", "Active", now() + DAY);

		// Typed as bare host:port, yet saved.url below must equal panel.url().
		LogIn login = signIn("127.0.0.1:" + panel.port(), "alice", "s3cret");
		CATEGOTY categories = next(login, CATEGOTY.class);

		// The record must not go to shared external storage but to the private files dir read
		// next.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "server.obj").exists());
		DataBaseClient saved = new DataBaseClient();
		// A fresh DataBaseClient reads the file directly, so the file's layout must match what its
		// readObject expects.
		saved.readObject(new ObjectInputStream(new FileInputStream(new File(login.getFilesDir(), "server.obj"))));
		assertEquals(panel.url(), saved.url);
		assertEquals("alice", saved.nombre);
		assertEquals("s3cret", saved.password);
		assertEquals("alice", categories.getUserInfo().nombre);
	}

	@Test
	public void refusedSignInsAndBadHostsShowTheirAlerts() throws Exception {
		panel.register("alice", "s3cret", "Active", now() + DAY);
		// bob expired a day ago, carol is not Active and nobody is never registered, so each case
		// hits a different refusal.
		panel.register("bob", "pw", "Active", now() - DAY);
		panel.register("carol", "pw", "Disabled", now() + DAY);
		// Binding port 0 and then closing leaves a loopback port where connections should be
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			byte[] html = "<html><body>Welcome</body></html>".getBytes();
			exchange.sendResponseHeaders(200, html.length);
			exchange.getResponseBody().write(html);
			exchange.close();
		});
		page.createContext("/json", exchange -> {
			byte[] json = "{\"error\":\"no such panel\"}".getBytes();
			exchange.sendResponseHeaders(200, json.length);
			exchange.getResponseBody().write(json);
			exchange.close();
		});
		page.start();
		String refused = "You aren't allowed to enjoy IPTV";
		String wrongHost = "The server host is wrong";
		// Each row is host, user, password and the prefix the alert must start with; the HTML root
		// gets its own message, and the JSON lacking user_info gets the refusal.
		String[][] cases = {
				{panel.url(), "alice", "wrong", refused},
				{panel.url(), "bob", "pw", refused},
				{panel.url(), "carol", "pw", refused},
				{panel.url(), "nobody", "pw", refused},
				{"", "alice", "s3cret", wrongHost},
				{"http://127.0.0.1:" + closed.getLocalPort(), "alice", "s3cret", wrongHost},
				{"http://127.0.0.1:" + page.getAddress().getPort(), "alice", "s3cret",
						"The server isn't allowed to display IPTV Json"},
				{"http://127.0.0.1:" + page.getAddress().getPort() + "/json", "alice", "s3cret", refused},
		};
		try {
			for (String[] c : cases) {
				LogIn login = signIn(c[0], c[1], c[2]);
				String shown = alert();
				assertNotNull(c[0] + " " + c[1], shown);
				assertTrue(c[0] + " " + c[1] + ": " + shown, shown.startsWith(c[3]));
				assertNull(c[1], shadowOf(login).getNextStartedActivity());
				// Forgets the recorded dialog so the next case cannot read this one's alert.
				ShadowAlertDialog.reset();
			}
		} finally {
			// Stopped in finally so the port is freed even when an assert fails.
			page.stop(0);
		}
	}

	@Test
	public void signInIsRememberedAndLoadsThePanelLogo() throws Exception {
		panel.register("alice", "s3cret", "Active", now() + DAY);
		next(signIn(panel.url(), "alice", "s3cret"), CATEGOTY.class);

		LogIn again = Robolectric.buildActivity(LogIn.class).setup().get();

		assertEquals(panel.url(), ((EditText) again.findViewById(R.id.serverHost)).getText().toString());
		assertEquals("alice", ((EditText) again.findViewById(R.id.userName)).getText().toString());
		assertEquals("s3cret", ((EditText) again.findViewById(R.id.pass)).getText().toString());
		ImageView logo = (ImageView) again.findViewById(R.id.logo_image);
		// At most 100 rounds, about 2 s of real sleep, before the assert below fails.
		for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
			// Picasso hands the decoded logo on after a delay on its own looper's clock.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNotNull(logo.getDrawable());
	}
}
