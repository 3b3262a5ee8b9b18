/*
 * Declares the columns and CREATE statement of acp_geoloc, where each row ties a geoloc id to an
 * article id and a geocat id along with a latitude and longitude.
 */
package com.mc.invisiblestudio.malta.database;

public class Geoloc {

	public static final String TABLE = "acp_geoloc";

	public static final String _ID = "_id";
	public static final String GEOLOC_ID = "geoloc_id";
	public static final String ARTICLE_ID = "article_id";
	public static final String GEOCAT_ID = "geocat_id";
	public static final String LAT = "lat";
	public static final String LON = "lon";

	/**
	 * lat and lon are stored as text columns.
	 */
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ( " + _ID + " integer primary key autoincrement, " + GEOLOC_ID
			+ " int(11) NOT NULL, " + ARTICLE_ID + " int(9) NOT NULL, " + GEOCAT_ID + " int(5) NOT NULL, " + LAT + " varchar(45) DEFAULT NULL, " + LON
			+ " varchar(45) DEFAULT NULL )";

}
