/*
 * Language index lookups, connectivity checks and file and view cleanup, all static and without
 * state.
 */
package com.mc.invisiblestudio.malta.updater;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;

/**
 * Helpers shared by the updater and the screens.
 */
public class Commons {

	/**
	 * The array index is the language index that picks an entry of a section's titles array, whose
	 * order is en, it, de, fr.
	 */
	private static final String[] LANGUAGES = { "en", "it", "de", "fr" };

	/**
	 * @return 0 English, 1 Italian, 2 German, 3 French, from the configured locale; 0 for any other
	 */
	@SuppressWarnings("deprecation")
	public static int getLanguage(Context context) {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		for (int i = 0; i < LANGUAGES.length; i++) {
			if (LANGUAGES[i].equals(language))
				return i;
		}
		return 0;
	}

	/**
	 * @return the code of a language index from getLanguage
	 */
	public static String languageCode(int language) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to 3.
		return LANGUAGES[language];
	}

	public static boolean isDataEnabled(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isWifiEnabled(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	@SuppressWarnings("deprecation")
	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(type);
		// getNetworkInfo gives null when the device has no network of that type, which counts as
		// not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Deletes a folder with all it holds.
	 */
	public static boolean deleteDir(File dir) {
		// listFiles is null for a plain file, so a file goes straight to delete; children go first
		// because a folder deletes only once empty. Only the top folder's result is returned.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children)
				deleteDir(child);
		}
		return dir.delete();
	}

	/**
	 * Releases the drawables of a view tree.
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
		// its rows belong to its adapter.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
			group.removeAllViews();
		}
	}
}
