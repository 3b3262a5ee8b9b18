/*
 * Declares the columns and CREATE statement of acp_slider, whose rows hold a slider id, an article
 * id and a page id, thumbnail and full image values, titles in four languages and a sort value;
 * DbHelper creates it and the provider serves it.
 */
package com.mc.invisiblestudio.malta.database;

public class Slider {

	public static final String TABLE = "acp_slider";

	public static final String _ID = "_id";
	public static final String SLIDER_ID = "slider_id";
	public static final String ARTICLE_ID = " article_id";
	public static final String PAGE_ID = "page_id";
	public static final String THUMB = "thumb";
	public static final String FULL = "full";
	public static final String TITLE_EN = "title_en";
	public static final String TITLE_IT = "title_it";
	public static final String TITLE_DE = "title_de";
	public static final String TITLE_FR = "title_fr";
	public static final String SORT = "sort";

	/**
	 * When an insert leaves them out, article_id and page_id are -1 and sort is 0.
	 */
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + _ID + " integer primary key autoincrement, " + SLIDER_ID
			+ " int(11) NOT NULL, " + ARTICLE_ID + " int(11) NOT NULL DEFAULT '-1', " + PAGE_ID + " int(9) NOT NULL DEFAULT '-1', " + THUMB
			+ " varchar(225) DEFAULT NULL, " + FULL + " varchar(225) DEFAULT NULL, " + TITLE_EN + " varchar(255) DEFAULT NULL, " + TITLE_IT
			+ " varchar(255) DEFAULT NULL, " + TITLE_DE + " varchar(255) DEFAULT NULL, " + TITLE_FR + " varchar(255) DEFAULT NULL, " + SORT
			+ " int(5) DEFAULT '0')";

}
