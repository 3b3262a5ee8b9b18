/*
 * Holds the 16:9 slide ratio and builds the storage paths; images_path is built from get_path, so
 * both follow the external storage root read at each call.
 */
package com.mc.invisiblestudio.malta;

import android.os.Environment;

/**
 * Settings shared by the whole app.
 */
public class Config {

	/**
	 * Width to height ratio of a slide.
	 */
	public static final float SLIDE_SCALE_CONSTANT = 16F / 9F;

	/**
	 * The app's storage folder: downloads/, data/ and malta.map live here.
	 */
	public static String get_path() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/malta";
	}

	/**
	 * The folder of the downloaded images, unpacked from the package's images/ under data/.
	 */
	public static String images_path() {
		return get_path() + "/data/images";
	}
}
