/*
 * Runs the app once from start to finished update and prints what its screens show. The content
 * server is started on a free port over stubs/contentserver/content and set as this JVM's HTTP
 * proxy, then HomeNav is built. The run waits for the first dialog, prints the screen, presses the
 * dialog's positive button, waits for the update to end and prints again. waitFor polls a
 * condition while running the main looper's pending work, and the two print methods walk the
 * visible view tree of the activity and of the latest showing dialog.
 */
package com.mc.invisiblestudio.malta;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The run command (see README): the content server on the sample content, the app under
 * Robolectric, and what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		// Port 0 lets the system pick a free port, and the proxy properties are set before the
		// activity is built so that requests made during its setup already reach this server.
		HttpServer server = ContentServer.start(new File("stubs/contentserver/content"), 0);
		ContentServer.useAsProxy(server);
		HomeNav home = Robolectric.buildActivity(HomeNav.class).setup().get();

		// The first dialog is the one the app raises once its start-up check has answered.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		print("Started", home);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("-> " + prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// Pressing the positive button is what starts the update.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Done once a later dialog than the prompt has become the latest and is no longer showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != prompt && !ShadowDialog.getLatestDialog().isShowing());
		print("Updated", home);
		// A delay of 0 closes the server without waiting for open exchanges.
		server.stop(0);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 300 polls 100 ms apart, about 30 seconds; on time-out it returns without
		// failing, so the print shows whatever state was reached.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(100);
			// Running the main looper's queued tasks lets work posted to the UI thread go on while
			// the test thread waits.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void print(String title, HomeNav home) {
		System.out.println("=== " + title + ": " + home.getTitle());
		print(home.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog]");
			print(dialog.getWindow().getDecorView(), "    ");
		}
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		// A list prints the rows its adapter builds rather than its current children, so rows off
		// screen are printed too, each indented by a further "- ".
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Passing null as the convert view makes the adapter build a fresh row for every
			// index.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list), indent + "- ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
