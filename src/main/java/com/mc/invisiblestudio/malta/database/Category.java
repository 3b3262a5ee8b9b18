/*
 * Declares the columns and CREATE statement of acp_category, which ties a category id to a page id
 * with a title per language and a sort value; DbHelper creates it and the provider serves it.
 */
package com.mc.invisiblestudio.malta.database;

public class Category {

	public static final String TABLE = "acp_category";

	public static final String _ID = "_id";
	public static final String CATEGORY_ID = "category_id";
	public static final String PAGE_ID = "page_id";
	public static final String TITLE_EN = "title_en";
	public static final String TITLE_IT = "title_it";
	public static final String TITLE_DE = "title_de";
	public static final String TITLE_FR = "title_fr";
	public static final String SORT = "sort";

	/**
	 * sort is 0 when an insert leaves it out.
	 */
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ( " + _ID + " integer primary key autoincrement, " + CATEGORY_ID
			+ " INT(10) NOT NULL, " + PAGE_ID + " int(10) NOT NULL, " + TITLE_EN + " text, " + TITLE_IT + " text, " + TITLE_DE + " text, " + TITLE_FR
			+ " text, " + SORT + " int(5) DEFAULT '0' )";

}
