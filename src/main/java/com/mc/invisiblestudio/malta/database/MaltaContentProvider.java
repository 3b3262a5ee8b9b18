/*
 * Exposes the six local tables through one content provider: each table has a content URI under a
 * shared authority, and a static UriMatcher turns an incoming URI into a numeric code. query,
 * insert, update and delete map the table-level codes to a table name and run on one writable
 * SQLiteDatabase, then tie the result to content resolver change notifications. getType also
 * answers row-level codes. onCreate must run before any data call, because it sets the db field
 * that the other methods use.
 */
package com.mc.invisiblestudio.malta.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MaltaContentProvider extends ContentProvider {

	/**
	 * Every content URI and matcher entry is built from this authority, so it must match the
	 * authority the provider is registered under.
	 */
	private static final String AUTHORITY = "com.mc.invisiblestudio.malta.contentproviders";

	private static final String ARTICLE_BASE_PATH = "acp_article";
	private static final String CATEGORY_BASE_PATH = "acp_category";
	private static final String SLIDER_BASE_PATH = "acp_slider";
	private static final String GEOLOC_BASE_PATH = "acp_geoloc";
	private static final String LINK_BASE_PATH = "acp_link";
	private static final String FILTERS_BASE_PATH = "acp_filters";

	public static final Uri ARTICLE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + ARTICLE_BASE_PATH);
	public static final Uri CATEGORY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CATEGORY_BASE_PATH);
	public static final Uri SLIDER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + SLIDER_BASE_PATH);
	public static final Uri GEOLOC_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + GEOLOC_BASE_PATH);
	public static final Uri LINK_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + LINK_BASE_PATH);
	public static final Uri FILTERS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + FILTERS_BASE_PATH);

	/**
	 * getType returns these directory types for bare table URIs and the item types below for a
	 * table URI followed by a numeric id.
	 */
	public static final String ARTICLE_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.malta.article";
	public static final String CATEGORY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.malta.category";
	public static final String SLIDER_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.malta.slider";
	public static final String GEOLOC_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.malta.geoloc";
	public static final String LINK_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.malta.link";
	public static final String FILTERS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.malta.filters";

	public static final String ARTICLE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.malta.articleelement";
	public static final String CATEGORY_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.malta.categoryelement";
	public static final String SLIDER_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.malta.sliderelement";
	public static final String GEOLOC_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.malta.geolocelement";
	public static final String LINK_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.malta.linkelement";
	public static final String FILTERS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.malta.filterselement";

	/**
	 * Codes come in pairs: the hundreds digit picks the table and a final 1 marks a single row, so
	 * 401 is one geoloc row.
	 */
	public static final int ARTICLE = 100;
	public static final int ARTICLE_ELEMENT = 101;

	public static final int CATEGORY = 200;
	public static final int CATEGORY_ELEMENT = 201;

	public static final int SLIDER = 300;
	public static final int SLIDER_ELEMENT = 301;

	public static final int GEOLOC = 400;
	public static final int GEOLOC_ELEMENT = 401;

	public static final int LINK = 500;
	public static final int LINK_ELEMENT = 501;

	public static final int FILTERS = 600;
	public static final int FILTERS_ELEMENT = 601;

	private SQLiteDatabase db;

	/**
	 * With NO_MATCH, match returns -1 for a URI that fits none of the patterns below, and each
	 * method sends that to its default branch.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURIMatcher.addURI(AUTHORITY, ARTICLE_BASE_PATH, ARTICLE);
		// # matches one numeric segment, so acp_article/5 gives ARTICLE_ELEMENT while
		// acp_article/abc matches nothing.
		sURIMatcher.addURI(AUTHORITY, ARTICLE_BASE_PATH + "/#", ARTICLE_ELEMENT);
		sURIMatcher.addURI(AUTHORITY, CATEGORY_BASE_PATH, CATEGORY);
		sURIMatcher.addURI(AUTHORITY, CATEGORY_BASE_PATH + "/#", CATEGORY_ELEMENT);
		sURIMatcher.addURI(AUTHORITY, SLIDER_BASE_PATH, SLIDER);
		sURIMatcher.addURI(AUTHORITY, SLIDER_BASE_PATH + "/#", SLIDER_ELEMENT);
		sURIMatcher.addURI(AUTHORITY, GEOLOC_BASE_PATH, GEOLOC);
		sURIMatcher.addURI(AUTHORITY, GEOLOC_BASE_PATH + "/#", GEOLOC_ELEMENT);
		sURIMatcher.addURI(AUTHORITY, LINK_BASE_PATH, LINK);
		sURIMatcher.addURI(AUTHORITY, LINK_BASE_PATH + "/#", LINK_ELEMENT);
		sURIMatcher.addURI(AUTHORITY, FILTERS_BASE_PATH, FILTERS);
		sURIMatcher.addURI(AUTHORITY, FILTERS_BASE_PATH + "/#", FILTERS_ELEMENT);
	}

	@Override
	public boolean onCreate() {
		// Gets the database through the shared DbHelper, which creates all six tables when the
		// file is first opened; returning true reports that the provider loaded.
		db = DbHelper.getHelper(getContext()).getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table_name = "";
		// Only the six table-level codes are accepted here; a row URI such as acp_article/5 falls
		// to default and throws, so a single row has to be picked through selection.
		switch (sURIMatcher.match(uri)) {
			case ARTICLE:
				table_name = Article.TABLE;
				break;
			case CATEGORY:
				table_name = Category.TABLE;
				break;
			case SLIDER:
				table_name = Slider.TABLE;
				break;
			case GEOLOC:
				table_name = Geoloc.TABLE;
				break;
			case LINK:
				table_name = Link.TABLE;
				break;
			case FILTERS:
				table_name = Filters.TABLE;
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}

		// groupBy and having are null, and projection, selection, arguments and sort order go to
		// SQLite unchanged, so a null projection returns all columns.
		Cursor c = db.query(table_name, projection, selection, selectionArgs, null, null, sortOrder);

		// Registering the request URI lets the cursor hear the notifyChange calls that insert,
		// update and delete make.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues cv) {
		String table_name = "";
		switch (sURIMatcher.match(uri)) {
			case ARTICLE:
				table_name = Article.TABLE;
				break;
			case CATEGORY:
				table_name = Category.TABLE;
				break;
			case SLIDER:
				table_name = Slider.TABLE;
				break;
			case GEOLOC:
				table_name = Geoloc.TABLE;
				break;
			case LINK:
				table_name = Link.TABLE;
				break;
			case FILTERS:
				table_name = Filters.TABLE;
				break;

			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}

		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long id = db.insert(table_name, null, cv);

		// The result is the table URI plus that id, so the first article row yields acp_article/1,
		// and observers are notified on that row URI.
		Uri retUri = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(retUri, null);

		return retUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		String table_name = "";
		switch (sURIMatcher.match(uri)) {
			case ARTICLE:
				table_name = Article.TABLE;
				break;
			case CATEGORY:
				table_name = Category.TABLE;
				break;
			case SLIDER:
				table_name = Slider.TABLE;
				break;
			case GEOLOC:
				table_name = Geoloc.TABLE;
				break;
			case LINK:
				table_name = Link.TABLE;
				break;
			case FILTERS:
				table_name = Filters.TABLE;
				break;

			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}

		// where and whereArgs go straight to SQLite, so a null where updates every row; the change
		// is announced on the given table URI even when count is 0.
		int count = db.update(table_name, values, where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		String table_name = "";
		switch (sURIMatcher.match(uri)) {
			case ARTICLE:
				table_name = Article.TABLE;
				break;
			case CATEGORY:
				table_name = Category.TABLE;
				break;
			case SLIDER:
				table_name = Slider.TABLE;
				break;
			case GEOLOC:
				table_name = Geoloc.TABLE;
				break;
			case LINK:
				table_name = Link.TABLE;
				break;
			case FILTERS:
				table_name = Filters.TABLE;
				break;

			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}

		int count = db.delete(table_name, where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String ctype = "";
		// Unlike the data methods, this also resolves row URIs: acp_link gives LINK_CONTENT_TYPE,
		// and acp_link/7 gives LINK_CONTENT_ITEM_TYPE.
		switch (sURIMatcher.match(uri)) {
			case ARTICLE:
				ctype = ARTICLE_CONTENT_TYPE;
				break;
			case ARTICLE_ELEMENT:
				ctype = ARTICLE_CONTENT_ITEM_TYPE;
				break;
			case CATEGORY:
				ctype = CATEGORY_CONTENT_TYPE;
				break;
			case CATEGORY_ELEMENT:
				ctype = CATEGORY_CONTENT_ITEM_TYPE;
				break;
			case SLIDER:
				ctype = SLIDER_CONTENT_TYPE;
				break;
			case SLIDER_ELEMENT:
				ctype = SLIDER_CONTENT_ITEM_TYPE;
				break;
			case GEOLOC:
				ctype = GEOLOC_CONTENT_TYPE;
				break;
			case GEOLOC_ELEMENT:
				ctype = GEOLOC_CONTENT_ITEM_TYPE;
				break;
			case LINK:
				ctype = LINK_CONTENT_TYPE;
				break;
			case LINK_ELEMENT:
				ctype = LINK_CONTENT_ITEM_TYPE;
				break;
			case FILTERS:
				ctype = FILTERS_CONTENT_TYPE;
				break;
			case FILTERS_ELEMENT:
				ctype = FILTERS_CONTENT_ITEM_TYPE;
				break;

			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}

		return ctype;
	}

	public Cursor getLastFix(Uri uri) {
		return null;
	}
}
