/*
 * Declares the columns and CREATE statement of acp_link, whose rows belong to a category through
 * category_id and carry a thumbnail, a link type, a link target, titles and subtitles in four
 * languages and a sort value; DbHelper creates it and the provider serves it.
 */
package com.mc.invisiblestudio.malta.database;

public class Link {

	public static final String TABLE = "acp_link";

	public static final String _ID = "_id";
	public static final String LINK_ID = "link_id";
	public static final String CATEGORY_ID = "category_id";
	public static final String THUMB = "thumb";
	public static final String LINK_TYPE = "link_type";
	public static final String LINK_TO = "link_to";
	public static final String TITLE_EN = "title_en";
	public static final String TITLE_IT = "title_it";
	public static final String TITLE_DE = "title_de";
	public static final String TITLE_FR = "title_fr";
	public static final String SUBTITLE_EN = "subtitle_en";
	public static final String SUBTITLE_IT = "subtitle_it";
	public static final String SUBTITLE_DE = "subtitle_de";
	public static final String SUBTITLE_FR = "subtitle_fr";
	public static final String SORT = "sort";

	/**
	 * When an insert leaves them out, link_type and sort are 0 and link_to stays NULL.
	 */
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + _ID + " integer primary key autoincrement, " + LINK_ID
			+ " int(11) NOT NULL, " + CATEGORY_ID + " int(10) NOT NULL, " + THUMB + " varchar(500) DEFAULT NULL, " + LINK_TYPE
			+ " int(1) DEFAULT '0', " + LINK_TO + " int(10) DEFAULT NULL, " + TITLE_EN + " text, " + TITLE_IT + " text, " + TITLE_DE + " text, "
			+ TITLE_FR + " text, " + SUBTITLE_EN + " text, " + SUBTITLE_IT + " text, " + SUBTITLE_DE + " text, " + SUBTITLE_FR + " text, " + SORT
			+ " int(5) NOT NULL DEFAULT '0')";

}
