/*
 * HomeNav implements it by stacking an ArticleFragment for the id.
 */
package com.mc.invisiblestudio.malta;

/**
 * Opens an article on behalf of the map.
 */
public interface SwitchController {

	public void open_article(int article_id);
}
