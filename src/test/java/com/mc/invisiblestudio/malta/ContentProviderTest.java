/*
 * Runs an insert, an update, a query and two deletes on each provider table in a fresh database,
 * then checks MIME types and that row and malformed URIs are refused. The arrays are parallel:
 * entry t gives a table, its required columns and a text column.
 */
package com.mc.invisiblestudio.malta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mc.invisiblestudio.malta.database.MaltaContentProvider;

import org.junit.Test;

public class ContentProviderTest extends AppHost {

	private static final Uri[] TABLES = { MaltaContentProvider.ARTICLE_CONTENT_URI, MaltaContentProvider.CATEGORY_CONTENT_URI,
			MaltaContentProvider.SLIDER_CONTENT_URI, MaltaContentProvider.GEOLOC_CONTENT_URI, MaltaContentProvider.LINK_CONTENT_URI,
			MaltaContentProvider.FILTERS_CONTENT_URI };

	/**
	 * Comma-separated names, split on ", " later; the first one is the key in the update's
	 * selection.
	 */
	private static final String[] REQUIRED = { "article_id", "category_id, page_id", "slider_id", "geoloc_id, article_id, geocat_id",
			"link_id, category_id", "category_id" };

	/**
	 * A column each table holds as text; the geoloc table uses lat.
	 */
	private static final String[] TEXT = { "title_en", "title_en", "title_en", "lat", "title_en", "title_en" };

	@Test
	public void eachTableTakesInsertQueryUpdateAndDelete() {
		for (int t = 0; t < TABLES.length; t++) {
			Object[] row = new Object[] {};
			for (String column : REQUIRED[t].split(", "))
				row = append(row, column, 7);
			// Example for the geoloc table: geoloc_id, article_id and geocat_id set to 7, plus lat
			// "Old".
			Uri inserted = insert(TABLES[t], append(row, TEXT[t], "Old"));
			// A fresh database gives the first row id 1.
			assertEquals(TABLES[t] + "/1", inserted.toString());

			ContentValues values = new ContentValues();
			values.put(TEXT[t], "New");
			assertEquals(1, resolver().update(TABLES[t], values, REQUIRED[t].split(", ")[0] + "=?", new String[] { "7" }));
			Cursor c = resolver().query(TABLES[t], null, null, null, null);
			c.moveToFirst();
			assertEquals("New", c.getString(c.getColumnIndex(TEXT[t])));
			c.close();
			assertEquals(1, resolver().delete(TABLES[t], null, null));
			// The second delete finds nothing, showing the first removed the row.
			assertEquals(0, resolver().delete(TABLES[t], null, null));
		}
	}

	@Test
	public void getTypeNamesTablesAndRows() {
		assertEquals(MaltaContentProvider.LINK_CONTENT_TYPE, resolver().getType(MaltaContentProvider.LINK_CONTENT_URI));
		assertEquals(MaltaContentProvider.SLIDER_CONTENT_ITEM_TYPE,
				resolver().getType(ContentUris.withAppendedId(MaltaContentProvider.SLIDER_CONTENT_URI, 3)));
	}

	@Test
	public void rowAndUnknownUrisAreRefused() {
		Uri row = ContentUris.withAppendedId(MaltaContentProvider.ARTICLE_CONTENT_URI, 1);
		// abc is no row id, so the URI matches no pattern.
		Uri unknown = Uri.parse("content://com.mc.invisiblestudio.malta.contentproviders/acp_article/abc");
		for (Uri uri : new Uri[] { row, unknown }) {
			try {
				resolver().query(uri, null, null, null, null);
				fail(uri.toString());
			} catch (IllegalArgumentException expected) {
			}
			try {
				resolver().delete(uri, null, null);
				fail(uri.toString());
			} catch (IllegalArgumentException expected) {
			}
		}
		// Here only the unknown URI is refused, since a row URI has an item type.
		try {
			resolver().getType(unknown);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * Returns a copy two slots longer with the column and the value at the end; the input is
	 * unchanged.
	 */
	private static Object[] append(Object[] row, String column, Object value) {
		Object[] longer = java.util.Arrays.copyOf(row, row.length + 2);
		longer[row.length] = column;
		longer[row.length + 1] = value;
		return longer;
	}
}
