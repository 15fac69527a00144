/*
 * Builds one list row per CustomFile and shows it in one of three forms: a local file with edit
 * and delete buttons, an inline image decoded from stored data, or a file path reduced to its last
 * segment. Each visible button is tagged with identifiers of its entry, so code that reads the tag
 * of a tapped view can tell which entry it belongs to.
 */
package com.tormevel.flexsummary.flextask.ui.exported;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomFile;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.util.ArrayList;

/**
 * Rows are chosen by checking three cases in order, and the first case that matches wins.
 */
public class ExportedFileAdapter extends ArrayAdapter<CustomFile> {

	ArrayList<CustomFile> types;
	Context context;
	int layoutType;
	/**
	 * This flag is set to true in the constructor, so delete buttons are shown for every row type.
	 */
	boolean deleteOption = false;
	int position;
	ConnectionState cState = null;

	
	/**
	 * The layout passed as textViewResourceId is later inflated as a whole row for each item, so
	 * it must contain every view ID that getCustomView looks up.
	 */
	public ExportedFileAdapter(Context context, int textViewResourceId,
			ArrayList<CustomFile> types) {
		super(context, textViewResourceId, types);
		this.layoutType = textViewResourceId;
		this.types = types;
		this.context = context;
		cState = util_Persist.retrieveConnectionState(context);
		deleteOption = true;
	}

	
	/**
	 * Inflates a new row on every call and does not reuse convertView, so rows start in their
	 * layout's default state with the optional sections hidden unless the layout says otherwise.
	 */
	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		
		this.position = position;
		CustomFile s = types.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View row = inflater.inflate(this.layoutType, parent, false);
	    
		final TextView field_workordername = (TextView) row.findViewById(R.id.wo_filename);
		final ImageView btnFile = (ImageView) row.findViewById(R.id.employee_files_url);
		final ImageView imageView = (ImageView) row.findViewById(R.id.file_image);
		LinearLayout layoutFiles = (LinearLayout) row.findViewById(R.id.row_file_element);
		RelativeLayout layoutImage = (RelativeLayout) row.findViewById(R.id.row_image_element);
		
		LinearLayout layoutFile2 = (LinearLayout) row.findViewById(R.id.row_file_element2);
		TextView field_workordername2 = (TextView) row.findViewById(R.id.filename_local);
		ImageView btnDelete2 = (ImageView) row.findViewById(R.id.file_delete_local);
		ImageView btnEdit2 = (ImageView) row.findViewById(R.id.file_edit_local);

		
		if(s == null){
	}else{
			
			// A local file needs a non-empty filename and a positive media type. Entries that
			// match here skip the image branch, even when their image flag is 1.
			if(s.getFilename()!=null && !s.getFilename().equalsIgnoreCase("") && s.getMediaType() > 0){
			// Local file
			
				layoutFile2.setVisibility(View.VISIBLE);
				btnEdit2.setVisibility(View.VISIBLE);
			field_workordername2.setText(s.getFilename());
			// The original name, when present, replaces the stored filename as the visible label.
			// The stored filename is still used in the edit tag.
			if(s.getOrginalfilename()!=null && !s.getOrginalfilename().equalsIgnoreCase(""))
				field_workordername2.setText(s.getOrginalfilename());
				// The edit tag combines the stored filename and the reference ID, for example
				// "a.jpg/12".
				btnEdit2.setTag(s.getFilename() + "/" + s.getReferenceID()); 
				
				if(deleteOption){
					ImageView btnDelete = (ImageView) row.findViewById(R.id.file_delete_local);
					btnDelete.setVisibility(View.VISIBLE);
					btnDelete2.setTag(s.getReferenceID()); 
				}
				
			}else if(s.getImage() ==1 && !s.getFiledata().equalsIgnoreCase("")){
				// The image case is reached only when the entry is not a local file, its image
				// flag is 1 and its file data is not empty. The file data is decoded into a
				// bitmap.
				imageView.setImageBitmap(util_Photo.decodeImage(s.getFiledata()));
				layoutImage.setVisibility(View.VISIBLE);
				
				if(deleteOption){
					ImageView btnDelete = (ImageView) row.findViewById(R.id.image_delete);
					btnDelete.setVisibility(View.VISIBLE);
					btnDelete.setTag(s.getReferenceID()); 
				}

			}else{
				
			try{
				// Only the last path segment is shown: "docs/2/report.pdf" gives "report.pdf". Any
				// exception is printed, and the label keeps its layout text.
				String[] subs = s.getFile().split("/");
				int count = subs.length;
				field_workordername.setText(subs[count-1]);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			btnFile.setTag(s.getFile());
			layoutFiles.setVisibility(View.VISIBLE);
			
			if(deleteOption){
				ImageView btnDelete = (ImageView) row.findViewById(R.id.wo_file_delete);
				btnDelete.setVisibility(View.VISIBLE);
				// This delete tag joins the type and the reference ID with an underscore, for
				// example "100_12". That keeps it apart from the plain reference-ID tags of the
				// other two branches.
				btnDelete.setTag(s.get__type() + "_" + s.getReferenceID()); 

			}


			}
			
		}
		
		return row;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
}
