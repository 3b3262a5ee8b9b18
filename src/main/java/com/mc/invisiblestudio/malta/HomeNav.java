/*
 * Hosts every screen in one fragment area. onCreate sets the locale, shows the home list and
 * starts an update check, whose results come back as messages to handler. On NOTIFY the user is
 * asked; a yes opens a progress dialog and starts a download that reports through UPDATE_DOWNLOAD
 * and ends with COMPLETE, which reloads the home list. Articles and the map are added on top
 * through open, so Back returns to what was below.
 */
package com.mc.invisiblestudio.malta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.mc.invisiblestudio.malta.fragments.article.ArticleFragment;
import com.mc.invisiblestudio.malta.fragments.list.ListFragment;
import com.mc.invisiblestudio.malta.fragments.map.MapModeFragment;
import com.mc.invisiblestudio.malta.updater.Commons;
import com.mc.invisiblestudio.malta.updater.Updater;

import java.util.Locale;

/**
 * The launcher: shows the home page, checks for new content, and opens the map and the credits.
 */
public class HomeNav extends ActionBarActivity implements SwitchController {

	/**
	 * Set only when the user accepts an update, so it is still null for any message that arrives
	 * before that.
	 */
	private ProgressDialog progress;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Updater.NOTIFY:
				new AlertDialog.Builder(HomeNav.this).setTitle(R.string.information).setMessage(R.string.update_available)
						.setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								progress = new ProgressDialog(HomeNav.this);
								progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								progress.setMessage(getString(R.string.loading));
								progress.setCancelable(false);
								progress.show();
								// The same handler receives the download's messages, so progress
								// and completion land in the cases below.
								new Updater(HomeNav.this, handler).execute(Updater.DO_UPDATE);
							}
						}).show();
				break;
			case Updater.UPDATE_DOWNLOAD:
				if (progress != null)
					progress.setProgress(msg.arg1);
				break;
			case Updater.COMPLETE:
				if (progress != null)
					progress.dismiss();
				// A new ListFragment replaces the old one, so the home page is read again from the
				// new content.
				showHome();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the layout would inflate with the strings of the
		// device locale instead of the chosen one.
		updateLanguage(this);
		setContentView(R.layout.home_nav);
		// After a recreation the fragment manager restores the fragments it saved, so the home
		// list is added only on a first start.
		if (savedInstanceState == null)
			showHome();
		new Updater(this, handler).execute(Updater.CHECK);
	}

	private void showHome() {
		// commitAllowingStateLoss lets COMPLETE replace the list even after the activity has saved
		// its state, where commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentArea, new ListFragment()).commitAllowingStateLoss();
	}

	private void open(Fragment fragment, String name) {
		// add keeps the fragment below in place, and the back stack entry lets Back remove only
		// the new one.
		getSupportFragmentManager().beginTransaction().add(R.id.fragmentArea, fragment).addToBackStack(name).commit();
	}

	@Override
	public void open_article(int article_id) {
		Fragment fragment = new ArticleFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(ArticleFragment.ARTICLE_ID, article_id);
		fragment.setArguments(arguments);
		open(fragment, "article-" + article_id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_nav, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.map:
			open(new MapModeFragment(this), "map");
			return true;
		case R.id.credits:
			CreditsDialog.newInstance().show(getSupportFragmentManager(), "credits");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Applies the language that Commons.getLanguage picks (English for any other) to the activity's
	 * resources.
	 */
	@SuppressWarnings("deprecation")
	public static void updateLanguage(Activity activity) {
		Resources res = activity.getResources();
		Configuration config = res.getConfiguration();
		// Example: a Spanish device gives index 0, so the locale becomes en; French gives 3 and
		// stays fr.
		config.locale = new Locale(Commons.languageCode(Commons.getLanguage(activity)));
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
