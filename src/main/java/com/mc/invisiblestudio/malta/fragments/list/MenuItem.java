package com.mc.invisiblestudio.malta.fragments.list;

import java.util.ArrayList;

/**
 * A row of the list: either a category header or a link to a page or article.
 */
public class MenuItem {

	/**
	 * View type identificator for the items of the listview
	 */
	public static final int TYPE_LINK = 0;
	
	/**
	 * View type identificator for the header of the listview
	 */
	public static final int TYPE_CATEGORY = 1;

	/**
	 * Identificative code for the actual item type
	 */
	public int type;
	
	/**
	 * link to -1 unknown, 0 article, 1 page
	 */
	public int link_type = -1;
	
	/**
	 * Identificative code for linked element
	 */
	public int link_to;
	
	/**
	 * Multi language labels 
	 */
	public ArrayList<String> labels;

	/**
	 * Multi language sub labels
	 */
	public ArrayList<String> sublabels;

	/**
	 * Path for thumb
	 */
	public String thumb;

	/**
	 * Constructor for category item
	 */
	public MenuItem(ArrayList<String> label)
	{
		// Header items keep link_type -1 so clicks ignore them. labels may be null, as
		// ListFragment passes.
		this.type = TYPE_CATEGORY;
		this.labels = label;
		this.sublabels = new ArrayList<String>();
	}

	public MenuItem(ArrayList<String> labels, ArrayList<String> sublabels, String thumb, int link_to, int link_type)
	{
		this.type = TYPE_LINK;
		// Lists are stored as given and indexed by language in the order en, it, de, fr.
		this.labels = labels;
		this.sublabels = sublabels;
		this.thumb = thumb;
		this.link_to = link_to;
		this.link_type = link_type;
	}
}
