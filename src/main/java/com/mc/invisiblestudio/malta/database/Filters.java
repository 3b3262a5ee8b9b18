/*
 * Declares the columns and CREATE statement of acp_filters, which stores a title in each of four
 * languages keyed by category_id; DbHelper creates the table and the provider serves it at the
 * filters URI.
 */
package com.mc.invisiblestudio.malta.database;

public class Filters {

	public static final String TABLE = "acp_filters";

	public static final String _ID = "_id";
	public static final String CATEGORY_ID = "category_id";
	public static final String TITLE_EN = "title_en";
	public static final String TITLE_IT = "title_it";
	public static final String TITLE_DE = "title_de";
	public static final String TITLE_FR = "title_fr";

	public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + _ID + " integer primary key autoincrement, " + CATEGORY_ID
			+ " int(11) NOT NULL, " + TITLE_EN + " varchar(500) DEFAULT NULL, " + TITLE_IT + " varchar(500) DEFAULT NULL, " + TITLE_DE
			+ " varchar(500) DEFAULT NULL, " + TITLE_FR + " varchar(500) DEFAULT NULL)";

}
