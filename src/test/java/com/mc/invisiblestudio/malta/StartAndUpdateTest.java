/*
 * Checks HomeNav's start-up check and content update against served content, and Decompress's
 * package unpacking on its own. The serving, launching, loading and inserting helpers come from
 * AppHost; the tests here check the screen, the provider tables, the files and the preferences
 * they leave. pack writes a zip in which every entry holds the same single byte, so a test can
 * tell which of two packages wrote a file. count returns the number of rows in a whole provider
 * table.
 */
package com.mc.invisiblestudio.malta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.database.MaltaContentProvider;
import com.mc.invisiblestudio.malta.fragments.list.ListFragment;
import com.mc.invisiblestudio.malta.updater.Decompress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartAndUpdateTest extends AppHost {

	@Test
	public void startShowsTheHomePageAndOffersNewContent() throws Exception {
		// The content is served before launch, so the prompt is already showing when launch
		// returns.
		serve(CONTENT);
		HomeNav home = launch();

		// The home page is the ListFragment in fragmentArea.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentArea) instanceof ListFragment);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(home.getString(R.string.update_available), shadowOf(prompt).getMessage().toString());
		// malta.map must exist and be non-empty under the data path after start-up.
		assertTrue(new File(Config.get_path(), "malta.map").length() > 0);
	}

	@Test
	public void updateLoadsTheContentOnceAndTheHomePageShowsIt() throws Exception {
		HomeNav home = loadContent();

		// Progress 100 on the latest dialog shows that the update ran to its end.
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		// These counts follow from the served sample content; changing its files changes them.
		assertEquals(7, count(MaltaContentProvider.ARTICLE_CONTENT_URI));
		assertEquals(5, count(MaltaContentProvider.CATEGORY_CONTENT_URI));
		assertEquals(10, count(MaltaContentProvider.LINK_CONTENT_URI));
		assertEquals(4, count(MaltaContentProvider.SLIDER_CONTENT_URI));
		assertEquals(7, count(MaltaContentProvider.GEOLOC_CONTENT_URI));
		assertEquals(7, count(MaltaContentProvider.FILTERS_CONTENT_URI));
		// One file for each image the package carried.
		assertEquals(4, new File(Config.images_path()).list().length);
		// The stored revision matches the server's current one and the stored last update is the
		// newest article last_update the server reported.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(home).getInt("preference_revision", 0));
		assertEquals(1765000007L, PreferenceManager.getDefaultSharedPreferences(home).getLong("preference_last_update", 0));

		// The home list shows the loaded links, Valletta in the first row.
		ListView list = (ListView) home.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_label);
		assertEquals("Valletta", row.getText().toString());

		// After the reset a second launch must raise no prompt: the stored revision 3 is sent in
		// the check, and 3 < 3 is false, so no new data is reported.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anUnreachableServerLeavesTheAppWithItsContent() {
		// No content is served here; the rows are written straight to the provider, one category
		// with one link, and make the single list entry checked below.
		insert(MaltaContentProvider.CATEGORY_CONTENT_URI, "category_id", 1, "page_id", 1);
		insert(MaltaContentProvider.LINK_CONTENT_URI, "link_id", 1, "category_id", 1, "link_type", 0, "link_to", 1, "title_en", "Valletta");
		HomeNav home = launch();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(home.isFinishing());
		// The list still shows the one stored link although the check got no answer.
		assertEquals(1, ((ListView) home.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void thePackageUnpacksOnlyInsideTheDataFolder() throws Exception {
		File dir = new File(Config.get_path());
		dir.mkdirs();
		// Resolved against the data folder, "../evil.png" would land at get_path()/evil.png, one
		// level above the target.
		File zip = pack(new File(dir, "package.zip"), 1, "images/a.png", "../evil.png");

		// The run still succeeds, so an entry pointing outside the target is left out rather than
		// failing the whole package.
		assertTrue(new Decompress(zip.getPath(), Config.get_path() + "/data").run());
		assertTrue(new File(Config.images_path(), "a.png").exists());
		assertFalse(new File(dir, "evil.png").exists());
		// The package file is deleted once unpacked.
		assertFalse(zip.exists());
	}

	@Test
	public void aLaterPackageTakesThePlaceOfTheEarlierOneAndAMissingOneKeepsIt() throws Exception {
		new File(Config.get_path()).mkdirs();
		File zip = new File(Config.get_path(), "package.zip");
		String data = Config.get_path() + "/data";
		File image = new File(Config.images_path(), "a.png");

		// The first package writes a.png and b.png with byte 1, the second only a.png with byte 2.
		assertTrue(new Decompress(pack(zip, 1, "images/a.png", "images/b.png").getPath(), data).run());
		assertTrue(new Decompress(pack(zip, 2, "images/a.png").getPath(), data).run());
		// a.png holds 2, so the second package's file replaced the first one's.
		assertArrayEquals(new byte[] { 2 }, Files.readAllBytes(image.toPath()));
		// b.png, absent from the second package, is gone, so the images of an earlier package are
		// not kept beside a later one.
		assertFalse(new File(Config.images_path(), "b.png").exists());
		// The previous run deleted package.zip, so this run has no package: it returns false and
		// a.png stays.
		assertFalse(new Decompress(zip.getPath(), data).run());
		assertTrue(image.exists());
	}

	private static File pack(File zip, int value, String... names) throws IOException {
		// Every entry gets the single low byte of value, so pack(zip, 2, ...) writes files whose
		// only byte is 2.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : names) {
			out.putNextEntry(new ZipEntry(name));
			out.write(value);
			out.closeEntry();
		}
		out.close();
		return zip;
	}

	private static int count(Uri table) {
		// A null projection, selection and sort order return every row of the table.
		Cursor c = resolver().query(table, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Typed as ShadowAlertDialog so that getMessage can be read from the prompt.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}
}
