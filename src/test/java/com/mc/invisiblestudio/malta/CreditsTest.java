/*
 * Checks the credits dialog: with no credits article it shows the built-in page and sends http
 * links to the browser, and an article whose title_en is credits replaces that page in the device
 * language.
 */
package com.mc.invisiblestudio.malta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mc.invisiblestudio.malta.database.MaltaContentProvider;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class CreditsTest extends AppHost {

	@Test
	public void theCreditsShowTheBuiltInTextAndOpenWebLinks() {
		HomeNav home = launch();
		WebView web = credits(home);

		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<h2>MALTA CULTURE GUIDE</h2>"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.openstreetmap.org/");
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.openstreetmap.org/", view.getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@articles.example");
		// A mailto link in the credits starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "de")
	public void aCreditsArticleTakesThePlaceOfTheBuiltInText() {
		// The de qualifier picks content_de from the inserted row.
		insert(MaltaContentProvider.ARTICLE_CONTENT_URI, "article_id", 99, "title_en", "credits", "content_en", "<p>Credits</p>",
				"content_de", "<p>Mitwirkende</p>");
		String page = shadowOf(credits(launch())).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<p>Mitwirkende</p>"));
		assertFalse(page.contains("CREDITS"));
	}

	private static WebView credits(HomeNav home) {
		// The menu shows a dialog fragment, which appears only after idle; its view is the
		// WebView.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.credits));
		idle();
		return (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}
}
