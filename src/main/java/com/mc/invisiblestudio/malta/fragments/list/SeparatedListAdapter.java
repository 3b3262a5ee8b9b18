/*
 * Flattens several adapters into one list in which each section starts with a header row; locate
 * maps a list position back to a section and a row. Counts, items, view types and views are then
 * answered by the section adapter at that row, with row -1 meaning the header.
 */
package com.mc.invisiblestudio.malta.fragments.list;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.R;
import com.mc.invisiblestudio.malta.updater.Commons;

import java.util.ArrayList;

/**
 * Joins the sections of a page: one header row, titled in the current language, before the rows of
 * each section's adapter. Header rows take no click.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private Context context;
	/**
	 * Parallel to sections: index i holds the titles of sections.get(i).
	 */
	private ArrayList<String[]> titles = new ArrayList<String[]>();
	private ArrayList<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @param titles the section title in en, it, de, fr
	 * @param adapter the rows of the section
	 */
	public void addSection(String[] titles, Adapter adapter) {
		this.titles.add(titles);
		this.sections.add(adapter);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections)
			count += adapter.getCount() + 1;
		return count;
	}

	/**
	 * @return the section that holds the position, and the row within it, -1 for its header
	 */
	private int[] locate(int position) {
		int i = 0;
		// Example with two sections of 2 rows: position 4 is past 2, so it drops by 3 to 1 in
		// section 1 and gives row 0; position 3 becomes 0 and gives the header. The position must
		// be below getCount.
		while (position > sections.get(i).getCount()) {
			position -= sections.get(i).getCount() + 1;
			i++;
		}
		return new int[] { i, position - 1 };
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? titles.get(at[0]) : sections.get(at[0]).getItem(at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int types = 1;
		for (Adapter adapter : sections)
			types += adapter.getViewTypeCount();
		return types;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		if (at[1] < 0)
			return TYPE_HEADER;
		// Type 0 is the header; each section's types are shifted past those of the sections before
		// it, so two sections never share a type and a recycled view only returns to its own
		// section.
		int type = 1;
		for (int i = 0; i < at[0]; i++)
			type += sections.get(i).getViewTypeCount();
		return type + sections.get(at[0]).getItemViewType(at[1]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] >= 0)
			return sections.get(at[0]).getView(at[1], convertView, parent);
		// The cast holds because type 0 only ever recycles header views.
		TextView header = (TextView) convertView;
		if (header == null)
			header = (TextView) LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
		// Each titles array needs an entry for every language index, in the order of Commons'
		// language list.
		header.setText(Html.fromHtml(titles.get(at[0])[Commons.getLanguage(context)]));
		return header;
	}
}
