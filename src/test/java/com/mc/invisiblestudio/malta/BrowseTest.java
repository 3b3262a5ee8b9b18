/*
 * Walks the sample content from the home list into a sub-page and an article, checking the
 * sectioned list, its disabled headers, the page slider and the back stack, and that the home page
 * has no slider.
 */
package com.mc.invisiblestudio.malta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.fragments.article.ArticleFragment;
import com.mc.invisiblestudio.malta.fragments.article.SliderGallery;
import com.mc.invisiblestudio.malta.fragments.list.ListFragment;

import org.junit.Test;

public class BrowseTest extends AppHost {

	@Test
	public void aPageLinkOpensTheSubPageAndAnArticleLinkItsArticle() throws Exception {
		HomeNav home = loadContent();
		ListView homeList = (ListView) home.findViewById(R.id.listview);
		// Clicking row 0 stacks the sub-page, giving one back stack entry.
		homeList.performItemClick(null, 0, 0);
		idle();

		View page = top(home).getView();
		ListView list = (ListView) page.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		// header Churches, 2 links, header Museums, 2 links
		assertEquals(6, adapter.getCount());
		assertEquals("Churches", ((TextView) adapter.getView(0, null, list)).getText().toString());
		assertFalse(adapter.isEnabled(0));
		assertEquals("Museums", ((TextView) adapter.getView(3, null, list)).getText().toString());
		// Position 4 is row 0 of the second section: 4 drops past the first section's header and 2
		// rows to 1, and 1 minus the header is 0.
		View row = adapter.getView(4, null, list);
		assertEquals("Grandmaster's Palace", ((TextView) row.findViewById(R.id.text_label)).getText().toString());
		assertEquals("The Knights' armoury", ((TextView) row.findViewById(R.id.subtext_label)).getText().toString());
		assertNotNull(row.findViewById(R.id.thumb));
		assertEquals(2, ((SliderGallery) page.findViewById(R.id.slider)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) page.findViewById(R.id.indicator_container)).getChildCount());

		// a header takes no click
		list.performItemClick(null, 0, 0);
		idle();
		// isEnabled is false for the header, so the ListView ignores the click and only the
		// sub-page stays on the back stack.
		assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
		list.performItemClick(null, 4, 4);
		idle();
		Fragment article = top(home);
		assertTrue(article instanceof ArticleFragment);
		assertEquals("Grandmaster's Palace", ((TextView) article.getView().findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) article.getView().findViewById(R.id.subtitle)).getText().toString().startsWith("Valletta"));

		// Back pops only the article, leaving the sub-page on top and its entry in place.
		home.onBackPressed();
		idle();
		assertTrue(top(home) instanceof ListFragment);
		assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void theHomePageShowsNoSlider() throws Exception {
		HomeNav home = loadContent();
		assertEquals(null, home.findViewById(R.id.slider_container));
	}

	/**
	 * The area holds a stack of added fragments; findFragmentById gives the one added last.
	 */
	static Fragment top(HomeNav home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
	}
}
