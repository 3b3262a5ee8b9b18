/*
 * Checks the article screen: its text, images and slides from the sample content, the routing of
 * links to the player, image viewer, browser or mail, the offline video error and the choice of
 * language. Most tests launch without a server and insert rows directly; open stacks an article
 * and returns the top fragment's view.
 */
package com.mc.invisiblestudio.malta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.database.MaltaContentProvider;
import com.mc.invisiblestudio.malta.fragments.article.SliderGallery;
import com.mc.invisiblestudio.malta.multimedia.ImageViewer;
import com.mc.invisiblestudio.malta.multimedia.VideoViewer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ArticleTest extends AppHost {

	@Test
	public void anArticleShowsItsTextBodyImagesAndSlides() throws Exception {
		HomeNav home = loadContent();
		View article = open(home, 1);

		assertEquals("St John's Co-Cathedral", text(article, R.id.title));
		assertEquals("Valletta", text(article, R.id.subtitle));
		// The shadow records the last data passed to loadDataWithBaseURL, which is the article
		// body as shown.
		String body = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// Image sources in the content point at local files under the images folder, and no server
		// image path is left.
		assertTrue(body.contains("<img src=\"file://" + Config.images_path() + "/cathedral.png\""));
		assertFalse(body.contains("/admin/images"));
		// One indicator child per slide of article 1.
		assertEquals(2, ((LinearLayout) article.findViewById(R.id.indicator_container)).getChildCount());

		SliderGallery slider = (SliderGallery) article.findViewById(R.id.slider);
		// Position 0 is the first slide; its zoom button starts ImageViewer with that slide's file
		// and caption.
		slider.getAdapter().getView(0, null, slider).findViewById(R.id.zoom).performClick();
		Intent zoom = shadowOf(home).getNextStartedActivity();
		assertEquals(ImageViewer.class.getName(), zoom.getComponent().getClassName());
		assertEquals(Config.images_path() + "/cathedral.png", zoom.getStringExtra(ImageViewer.IMAGE_INTENT));
		assertEquals("The nave", zoom.getStringExtra(ImageViewer.IMAGE_TITLE_INTENT));
	}

	@Test
	public void linksGoToThePlayerTheImageViewerTheBrowserOrMail() {
		HomeNav home = launch();
		WebView web = (WebView) open(home, 1).findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A relative video link reaches VideoViewer as an absolute address.
		client.shouldOverrideUrlLoading(web, "/media/beheading.mp4");
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoViewer.class.getName(), video.getComponent().getClassName());
		assertEquals("http://www.articles.example/media/beheading.mp4", video.getStringExtra(VideoViewer.INTENT_VIDEO));

		// An image link opens ImageViewer, and any other http link an ACTION_VIEW intent.
		client.shouldOverrideUrlLoading(web, "http://www.articles.example/media/beheading.jpg");
		assertEquals(ImageViewer.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		client.shouldOverrideUrlLoading(web, "http://www.articles.example/visit");
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.articles.example/visit", view.getDataString());

		// A mailto link starts nothing until the user confirms; the address and the subject query
		// then fill the send intent.
		client.shouldOverrideUrlLoading(web, "mailto:info@articles.example?subject=Malta");
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.mail), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@articles.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Malta", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aVideoLinkOfflineShowsAnError() {
		HomeNav home = launch();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both mobile and wifi info null, Commons reports no connection of either kind.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		WebView web = (WebView) open(home, 1).findViewById(R.id.webview);

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "/media/beheading.mp4");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.noconnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "fr")
	public void theDeviceLanguageChoosesTheText() {
		assertShown("Titre", "Fermer");
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "es")
	public void anyOtherLanguageShowsEnglish() {
		assertShown("Title", "Close");
	}

	/**
	 * Opens an article in four languages and checks its title and the text of Close.
	 */
	private static void assertShown(String title, String close) {
		// Each language gets its own title, so the one shown reveals which index was picked.
		insert(MaltaContentProvider.ARTICLE_CONTENT_URI, "article_id", 9, "title_en", "Title", "title_it", "Titolo", "title_de", "Titel",
				"title_fr", "Titre", "subtitle_en", "", "subtitle_it", "", "subtitle_de", "", "subtitle_fr", "", "content_en", "",
				"content_it", "", "content_de", "", "content_fr", "");
		HomeNav home = launch();
		assertEquals(title, text(open(home, 9), R.id.title));
		assertEquals(close, home.getString(R.string.close));
	}

	static View open(HomeNav home, int article_id) {
		home.open_article(article_id);
		// open_article commits the transaction asynchronously; idle runs it before the top
		// fragment is read.
		idle();
		return BrowseTest.top(home).getView();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
