/*
 * Builds list and spinner rows for upload sub-classification items. Each row shows the setup name
 * looked up by type id, an included checkbox, and an extra-text field that appears only for some
 * types. getView and getDropDownView both go through getCustomView, which reuses recycled views
 * through a ViewHolder kept in the view's tag. Leaving the extra field or clicking the checkbox
 * updates the in-memory list item, then reloads the stored row by local id through
 * Helper_UP_IR_sub_classification and saves it with Update.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_SubClassificationAdapter extends BaseAdapter{
    public static class ViewHolder {
    	TextView vName;
    	CheckBox vIncluded;
    	public EditText vExtra;
    	LinearLayout lMaster;
    }
    /**
     * Held by reference, so the caller's list and this adapter see the same items; the listeners
     * change those items in place.
     */
    ArrayList<UP_IR_sub_classification> subclassificationsList;
	int Layout;
	Context context;
	/**
	 * Scratch reference shared by binding and listeners: getCustomView sets it to the item being
	 * bound, and each listener replaces it with the stored row it loads, so its value depends on
	 * which ran last.
	 */
	UP_IR_sub_classification cl;
	public UP_SubClassificationAdapter(Context context, int layout,
			ArrayList<UP_IR_sub_classification> countryList) {
		super();
		this.subclassificationsList = countryList;
		this.context = context;
		this.Layout = layout;
	}
	public int getCount() {
		return subclassificationsList.size();
	}


	  /**
	   * Returns the boxed position, not the list item, so getItem(3) gives 3.
	   */
	  public Object getItem(int position) {
		  return position;
	  }


	  public long getItemId(int position) {
		  return position;
	  }

	  public View getView(int position, View convertView, ViewGroup parent) {
		    return getCustomView(position, convertView, parent, true);
	  }
	  public View getDropDownView(int position, View convertView,
	              ViewGroup parent) {
		 return getCustomView(position, convertView, parent, false);
	  }



	 /**
	  * Binds the item at position onto a new or recycled row and attaches fresh listeners for that
	  * item.
	  */
	 public View getCustomView(final int position, View convertView, ViewGroup parent, boolean type) {
		 
		 cl = subclassificationsList.get(position);
		final ViewHolder finalHolder; // to use the ViewHolder pattern and save lookup time
		// Only new views are inflated and have their children looked up; a recycled view already
		// carries its holder in the tag, which is read back below.
		if(convertView==null) {
	      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	      
	      convertView=inflater.inflate(Layout, parent, false);
          ViewHolder holder = new ViewHolder();
          holder.vName = (TextView) convertView.findViewById(R.id.name);
          holder.vIncluded = (CheckBox) convertView.findViewById(R.id.included);
          holder.vExtra = (EditText) convertView.findViewById(R.id.extra);
          holder.lMaster = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
          convertView.setTag(holder);     
		}
				
		
		 final ViewHolder holder = (ViewHolder) convertView.getTag();
        IR_SetupSubClassification id = Helper_IR_SetupSubClassification.getID(context, cl.getTypeid());
		// When no setup row matches the type id, the name, colours and extra-field visibility keep
		// whatever the recycled view last showed.
		if(id!=null) { 
		holder.vName.setText(id.getName());

			ConnectionState cS = util_Persist.retrieveConnectionState(context);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(12);
		gradientDrawable.setColor(Color.parseColor(cS.getColour_light()));
		holder.vName.setBackground(gradientDrawable);
		holder.vName.setTextColor(Color.parseColor(cS.getColour_dark()));

        // The extra field shows only for a positive ExtraOption; 1 shows it, while 0 hides it.
        if(id.getExtraOption()>0)
        	holder.vExtra.setVisibility(View.VISIBLE);
        else
        	holder.vExtra.setVisibility(View.GONE);
        }
        if(cl.getIncluded()>0) holder.vIncluded.setChecked(true);  //fill in data
        else holder.vIncluded.setChecked(false); 
	      
        // the EditText's id carries the list position for the focus listener
        if (holder.vExtra.hasFocus()) {
            holder.vExtra.clearFocus();
        }
        holder.vExtra.setId(position);
        // The tags hold the local id used to reload the stored row, while the id set above holds
        // the position used to index the in-memory list.
        holder.vExtra.setTag(Integer.valueOf(subclassificationsList.get(position).getLocalId()));
        holder.vIncluded.setTag(Integer.valueOf(subclassificationsList.get(position).getLocalId()));
        holder.vExtra.setText(subclassificationsList.get(position).getExtra());
        finalHolder = holder;
	      
	      // Replaced on every bind, so a recycled field only holds the listener for its latest
	      // row. On blur, the typed text is saved and the row is marked included, both in the list
	      // and in storage.
	      holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	          
	          @Override
	          public void onFocusChange(View v, boolean hasFocus) {
	              if(!hasFocus) {
	                  // The position comes from the view's id rather than the bound position,
	                  // which is why the id is reassigned on each bind.
	                  final int position = v.getId();
	                  final EditText Caption = (EditText) v;
	                  subclassificationsList.get(position).setExtra(Caption.getText().toString());
	                  subclassificationsList.get(position).setIncluded( 1);
	                  finalHolder.vIncluded.setChecked(true);
	                  
	                  Integer Tag = (Integer) finalHolder.vExtra.getTag();
	        		  
	    			  cl = Helper_UP_IR_sub_classification.getID(context, Tag);  
	    			  cl.setExtra( Caption.getText().toString());
	    			  cl.setIncluded( 1);
	    			  Helper_UP_IR_sub_classification.Update(context, cl); 
	              }
	          }
	      }); 

	      // Copies the checkbox state to the list item at the bound position and to the stored
	      // row, 1 when checked and 0 when not, then saves the row.
	      holder.vIncluded.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Integer Tag = (Integer) finalHolder.vIncluded.getTag();
      		  
				cl = Helper_UP_IR_sub_classification.getID(context, Tag);  
				if(((CheckBox) v).isChecked()) {
					subclassificationsList.get(position).setIncluded( 1);
					finalHolder.vIncluded.setChecked(true);
					cl.setIncluded( 1);
				} else{
					subclassificationsList.get(position).setIncluded( 0);
					finalHolder.vIncluded.setChecked(false);
					cl.setIncluded( 0);
				}
				Helper_UP_IR_sub_classification.Update(context, cl);  
			}
		});
	      return convertView;     
	  }

	

	  
  }
