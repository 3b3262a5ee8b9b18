/*
 * Base for the app tests: before each test it clears the database helper, makes AsyncTasks run on
 * the calling thread and points HTTP at a closed port, so a test is online only after serve.
 * Helpers launch HomeNav, accept the content update, drain the main looper and insert rows through
 * the content resolver.
 */
package com.mc.invisiblestudio.malta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.mc.invisiblestudio.malta.database.DbHelper;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Hosts the app as a device does: AsyncTasks run in turn, and the app's HTTP requests reach the
 * content-server stand-in, or a closed port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	static final File CONTENT = new File("stubs/contentserver/content");

	private HttpServer server;

	@Before
	public void host() throws Exception {
		// one database helper serves a process: each test is a new process
		ReflectionHelpers.setStaticField(DbHelper.class, "helper", null);
		// Background work runs at execute, while results posted to the main looper wait for idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Binding to port 0 takes a free port; closing it leaves one that refuses connections, so
		// an unserved request fails and GET returns null.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	@After
	public void stop() {
		if (server != null)
			server.stop(0);
	}

	/**
	 * Must run before launch, since onCreate starts the update check at once.
	 */
	void serve(File content) throws Exception {
		server = ContentServer.start(content, 0);
		ContentServer.useAsProxy(server);
	}

	static HomeNav launch() {
		return Robolectric.buildActivity(HomeNav.class).setup().get();
	}

	/**
	 * Starts the app against the sample content and accepts the update it offers.
	 */
	HomeNav loadContent() throws Exception {
		serve(CONTENT);
		HomeNav home = launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Accepting starts the download; the latest dialog is then its progress dialog, which
		// COMPLETE dismisses once idle drains the looper.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		idle();
		assertTrue(!progress.isShowing());
		return home;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Uri insert(Uri table, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		// Arguments alternate column and value; every value is stored as its string, so 9 becomes
		// "9".
		for (int i = 0; i < columnsAndValues.length; i += 2)
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		return resolver().insert(table, values);
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}
}
