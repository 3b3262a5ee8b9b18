/*
 * Holds one slide's thumbnail and full-image file names plus per-language titles; the two-argument
 * constructor leaves titles null.
 */
package com.mc.invisiblestudio.malta.fragments.article;

public class SlideImage {
	public String thumb;
	public String full;
	public String[] titles = null;

	public SlideImage(String t, String f) {
		thumb = t;
		full = f;
	}
	
	public SlideImage(String t, String f, String[] titles) {
		thumb = t;
		full = f;
		this.titles = titles;
	}
	
}
