/*
 * Defines the column names and the CREATE TABLE statement for acp_article, which stores one row
 * per article with a title, subtitle and content column for each of the language suffixes en, it,
 * de and fr. DbHelper runs CREATE when the database is first made, and MaltaContentProvider maps
 * the article URI to TABLE.
 */
package com.mc.invisiblestudio.malta.database;

public class Article {

	public static final String TABLE = "acp_article";

	public static final String _ID = "_id";
	public static final String ARTICLE_ID = "article_id";
	public static final String TITLE_EN = "title_en";
	public static final String TITLE_IT = "title_it";
	public static final String TITLE_DE = "title_de";
	public static final String TITLE_FR = "title_fr";
	public static final String SUBTITLE_EN = "subtitle_en";
	public static final String SUBTITLE_IT = "subtitle_it";
	public static final String SUBTITLE_DE = "subtitle_de";
	public static final String SUBTITLE_FR = "subtitle_fr";
	public static final String CONTENT_EN = "content_en";
	public static final String CONTENT_IT = "content_it";
	public static final String CONTENT_DE = "content_de";
	public static final String CONTENT_FR = "content_fr";
	public static final String LAST_UPDATE = "last_update";

	/**
	 * Built from the constants above, so renaming a constant also renames its column; SQLite
	 * treats varchar(500) and bigint(15) only as type names and does not enforce their lengths,
	 * and last_update is 0 when an insert leaves it out.
	 */
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + _ID + " integer primary key autoincrement, " + ARTICLE_ID
			+ " int(11) NOT NULL, " + TITLE_EN + " varchar(500) DEFAULT NULL, " + TITLE_IT + " varchar(500) DEFAULT NULL, " + TITLE_DE
			+ " varchar(500) DEFAULT NULL, " + TITLE_FR + " varchar(500) DEFAULT NULL, " + SUBTITLE_EN + " varchar(500) DEFAULT NULL, " + SUBTITLE_IT
			+ " varchar(500) DEFAULT NULL, " + SUBTITLE_DE + " varchar(500) DEFAULT NULL, " + SUBTITLE_FR + " varchar(500) DEFAULT NULL, " + CONTENT_EN
			+ " text, " + CONTENT_IT + " text, " + CONTENT_DE + " text, " + CONTENT_FR + " text, " + LAST_UPDATE + " bigint(15) NOT NULL DEFAULT '0')";

}
