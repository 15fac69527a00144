/*
 * Renders each Documents element as one list row. getView hands off to getCustomView, which
 * inflates a new row, fills the title and formatted update date, and picks an icon from the
 * filename's last four characters. It then asks Helper_DocumentsSaved whether the document id has
 * a saved record. If so, the row shows the open and subscribed controls with the saved size;
 * otherwise it shows only the subscribe control. Filename, datafile and document id are attached
 * as view tags so they can be read back from the row.
 */
package com.tormevel.flexsummary.flexdoc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.Documents;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;

public class FilesAdapter extends ArrayAdapter<Documents> {
	/* 
	 * Adapter used by FilesFragment to display the list of visible files 
	 */
	
	// The context
	Context context;
	/* The elements layout */
	int layoutType;
	/* The list of elements */
	Documents[] types;
	/* The color scheme of the app */
	ConnectionState cState;
	/* The position in the list of the element last displayed */
	int pp;
	/* The local session */
	Session sess;

	/**
	 * Constructor of the class
	 * 
	 * @param cntx - Context
	 * @param lType - layout id
	 * @param data - list of elements
	 */
	public FilesAdapter(Context cntx, int lType, Documents[] data) {
		// The array also goes to ArrayAdapter, so its length sets the row count and every position
		// passed to getView is a valid index into types.
		super(cntx, lType, data);
		layoutType = lType;
		types = data;
		context = cntx;
		
		// Read once when the adapter is built; a later change to the persisted connection state is
		// not seen by this instance.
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
		// Records whichever row was rendered most recently; the ListView may render rows in any
		// order, so this is not a selection.
		this.pp = position;
		
		Documents element = types[position];

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused; attachToRoot is
		// false because the ListView adds the row itself.
		View loadItemView = inflater.inflate(layoutType, parent, false);
		TextView nameText = (TextView) loadItemView.findViewById(R.id.file_name);
		TextView sizeText = (TextView) loadItemView.findViewById(R.id.text_open);
		ImageView editView = (ImageView) loadItemView.findViewById(R.id.edit_api);
		TextView subscribe = (TextView) loadItemView.findViewById(R.id.image_unsubscribed);
		TextView unsubscribe = (TextView) loadItemView.findViewById(R.id.image_subscribed);
		TextView unsubscribe2 = (TextView) loadItemView.findViewById(R.id.image_subscribed2);
		TextView open = (TextView) loadItemView.findViewById(R.id.open_saved_file);
		TextView dateOfFile = (TextView) loadItemView.findViewById(R.id.text_date);
		TextView subsEl = (TextView) loadItemView.findViewById(R.id.text_subscibed);

		if (element.getFilename() != null){
			nameText.setText(element.getTitle());
		}

		// The stored value is multiplied by 1000, treating it as seconds and passing milliseconds;
		// the long cast keeps the product out of int range, e.g. 1700000000 scaled by 1000 would
		// overflow an int.
		if (element.getLastupdate() != null && element.getLastupdate() > 0) {
			dateOfFile.setText(util_Date.getDate(element.getLastupdate() * (long)1000, "", true));
		} else {
			// INVISIBLE rather than GONE, so the row keeps the space of the date.
			dateOfFile.setVisibility(View.INVISIBLE);
		}

		// The length check keeps substring(length - 4) from going negative. For "report.docx" the
		// last four characters are "docx", which is why docx and xlsx are matched without a dot.
		// Names of three characters or fewer keep the layout's default icon.
		if (element.getFilename() != null && element.getFilename().length() > 3){
			String fileExt = element.getFilename().substring(element.getFilename().length() - 4);

			if (fileExt.equalsIgnoreCase(".jpg") || fileExt.equalsIgnoreCase(".gif") || 
					fileExt.equalsIgnoreCase(".png") || fileExt.equalsIgnoreCase(".dwg")){
				editView.setBackgroundResource(R.drawable.jpg);
			}else if (fileExt.equalsIgnoreCase(".ppt")){
				editView.setBackgroundResource(R.drawable.ppt);
			}else if (fileExt.equalsIgnoreCase(".avi")){
				editView.setBackgroundResource(R.drawable.avi);
			}else if (fileExt.equalsIgnoreCase(".doc") || fileExt.equalsIgnoreCase("docx")){
				editView.setBackgroundResource(R.drawable.doc);
			}else if (fileExt.equalsIgnoreCase(".pdf")){
				editView.setBackgroundResource(R.drawable.pdf);
			}else if (fileExt.equalsIgnoreCase(".txt") || fileExt.equalsIgnoreCase(".msg")){
				editView.setBackgroundResource(R.drawable.txt);
			}else if (fileExt.equalsIgnoreCase(".zip")){
				editView.setBackgroundResource(R.drawable.zip);
			}else if (fileExt.equalsIgnoreCase(".xls") || fileExt.equalsIgnoreCase("xlsx")){
				editView.setBackgroundResource(R.drawable.xls);
			}else{
				editView.setBackgroundResource(R.drawable.other);
			}
		}

		editView.setTag(element.getDatafile());

		// A saved record for this document id decides which set of controls the row shows; the
		// lookup runs on every render.
		DocumentsSaved docSaved = Helper_DocumentsSaved.getDocument(context, element.getDoclibdocumentId());
		if (docSaved != null){
			open.setVisibility(android.view.View.VISIBLE);
			open.setTag(element.getFilename());

			unsubscribe.setVisibility(android.view.View.VISIBLE);

			subsEl.setText(R.string.PX_subscribed);
			subscribe.setVisibility(android.view.View.GONE);

			unsubscribe2.setVisibility(android.view.View.VISIBLE);
			sizeText.setVisibility(android.view.View.VISIBLE);
			// With a size of zero or less, the size text stays visible but keeps the layout's own
			// text.
			if (docSaved.getSize() > 0){
				double fileSize = 0;
				try {
					// The size is divided by 1024. For 2048 this gives 2.0, above 1, so the
					// quotient is shown rounded with an MB suffix. For 512 it gives 0.5, so the
					// undivided 512 is shown with a KB suffix.
					fileSize = docSaved.getSize()/(double)1024;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fileSize > 1){
					String s = util_Math.round(fileSize, 2) + " MB";
					sizeText.setText(s);
				}else{
					String s = util_Math.round(docSaved.getSize(), 2) + " KB";
					sizeText.setText(s);
				}
			}

		}else{ // display subscription button
			unsubscribe.setVisibility(android.view.View.GONE);
			subscribe.setVisibility(android.view.View.VISIBLE);
			open.setVisibility(android.view.View.GONE);
			subsEl.setText(R.string.PX_unsubscribed);
			unsubscribe2.setVisibility(android.view.View.GONE);
			sizeText.setVisibility(android.view.View.GONE);
		}
		
		// Both buttons get the document id in either branch, so the hidden one still carries a
		// valid tag.
		subscribe.setTag(element.getDoclibdocumentId());
		unsubscribe.setTag(element.getDoclibdocumentId());
		
		return loadItemView;
	}
}
