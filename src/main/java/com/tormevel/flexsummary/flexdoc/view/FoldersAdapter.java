package com.tormevel.flexsummary.flexdoc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DOCFolders;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Shows folder names; the category id is stored as a tag on two views so click handlers can read
 * it back.
 */
public class FoldersAdapter extends ArrayAdapter<DOCFolders> { 

	Context context;
	int layoutType;
	DOCFolders[] types;

	/* The color scheme of the app */
	ConnectionState cState;

	/* The position of the element last displayed in the list */
	int pp;

	/**
	 * Constructor of the class
	 * 
	 * @param cntx - Context
	 * @param lType - layout id
	 * @param data - list of elements
	 */
	public FoldersAdapter(Context cntx, int lType, DOCFolders[] data) {
		super(cntx, lType, data);
		layoutType = lType;
		types = data;
		context = cntx;
		
		cState = util_Persist.retrieveConnectionState(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Method used to set the properties of the View that will be returned
	 * 
	 * @param position - the position in the list of elements of the current element
	 * @param convertView - the initial View created by the ListView
	 * @param parent - the parent element
	 * 
	 * @return View - the resulting View
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Overwritten on every call, so this holds the last position requested, not a selection.
		this.pp = position;

		// Get current element
		DOCFolders element = types[position];

		// Get the layout and associated views
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated each time; convertView is not reused.
		View loadItemView = inflater.inflate(layoutType, parent, false);
		TextView nameText = (TextView) loadItemView.findViewById(R.id.folder_name);
		// FoldersFragment reads this tag on item click and parses it with Integer.parseInt, so it
		// must hold an integer id.
		View tagLay = loadItemView.findViewById(R.id.folders_listview_element_table_id_tag);

		// Set the elements of the folder inside the layout
		tagLay.setTag(element.getDoclibcategoryId());
		TextView tagText = (TextView) loadItemView.findViewById(R.id.open_folder);
		tagText.setTag(element.getDoclibcategoryId());
		// A null name leaves the layout's default text.
		if (element.getName() != null) {
			nameText.setText(element.getName());
		}
		
		return loadItemView;
	}
}
