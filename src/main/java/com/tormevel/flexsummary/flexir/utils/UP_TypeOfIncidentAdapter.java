/*
 * Feeds an expandable list of incident types. Each group is an IncidentEventParent and each child
 * is an upload incident-type row. Group and child views share one ViewHolder class but use
 * different layouts, and both wire an extra-text field and an included checkbox. These write to
 * the in-memory model and to the stored row, which is loaded by local id through
 * Helper_UP_IR_incidenttype and saved with Update. A group that has children shows a coloured
 * header in place of its answer section. When a group view is newly inflated, the callback is told
 * whether any child of that type has been answered.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupIncidentType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_incidenttype;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupIncidentType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_incidenttype;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_TypeOfIncidentAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Scratch row shared by getChildView and every listener; each of them overwrites it, so it is
	 * only valid right after it is assigned.
	 */
	UP_IR_incidenttype tr;
	/**
	 * Receives onColapseCallback from getGroupView, one call for each newly inflated group view.
	 */
	private AdapterCallback mAdapterCallback;

	public UP_TypeOfIncidentAdapter(Context context, ArrayList<IncidentEventParent> mParent, AdapterCallback mAdapterCallback) {
		this.mParent = mParent;
	    inflater = LayoutInflater.from(context);
		this.context = context;
		this.mAdapterCallback = mAdapterCallback;
	}

	/**
	 * Held by reference; listeners change its parents and their children in place.
	 */
	ArrayList<IncidentEventParent> mParent;
	private LayoutInflater inflater;

	/**
	 * Shared by both layouts, so some fields may be absent; getGroupView null-checks lParent,
	 * vParentName and vName before using them.
	 */
	public static class ViewHolder {
    	TextView vName;
    	TextView vParentName;
    	CheckBox vIncluded;
    	public EditText vExtra;
    	LinearLayout lMaster;
    	LinearLayout lParent;
    	LinearLayout lAnswer;
    	LinearLayout lAnswerTitle;
    	TextView vchildren;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's title, not the parent object; getGroupView shows it through
        // toString.
        IncidentEventParent group = mParent.get(groupPosition);
        return group.getTitle();
    }

    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
    	
    	// The stored row for the group's local id; null when none is stored, which leaves the extra
    	// text empty.
    	UP_IR_incidenttype id = Helper_UP_IR_incidenttype.getID(context, mParent.get(groupPosition).getLocalId());
        
    	final ViewHolder holderParent;
    	ViewHolder holder;
    	if(convertView == null) {
            convertView = inflater.inflate(R.layout.ir_incident_type_parent_item, parent,false);
            holder = new ViewHolder();
            holder.vName = (TextView) convertView.findViewById(R.id.name);
            holder.vParentName = (TextView) convertView.findViewById(R.id.parent_name);
            holder.vIncluded = (CheckBox) convertView.findViewById(R.id.included);
            holder.lParent = (LinearLayout) convertView.findViewById(R.id.layout_parent);
            holder.lAnswer = (LinearLayout) convertView.findViewById(R.id.layout_answer);
            holder.vExtra = (EditText) convertView.findViewById(R.id.extra);
            holder.lMaster = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
            holder.lAnswerTitle = (LinearLayout) convertView.findViewById(R.id.layout_answer_title);
            holder.vchildren = (TextView) convertView.findViewById(R.id.children);
            
            // Runs only when the view is inflated, not when a view is recycled. It passes 1 if a
            // child of this incident and type is answered, otherwise 0.
            if(Helper_UP_IR_incidenttype.hasChildrenAnswerd(context, mParent.get(groupPosition).getIncidentid(), mParent.get(groupPosition).getTypeid()))
            	mAdapterCallback.onColapseCallback(groupPosition, 1);
            else
            	mAdapterCallback.onColapseCallback(groupPosition, 0);

            convertView.setTag(holder);             
         } else 
        	 holder = (ViewHolder) convertView.getTag();
    		
    	// A recycled field that still has focus has its listener called directly with hasFocus
    	// false. Its id and tag still point to the previous group, so pending text is saved there
    	// first. The stored row is then read again because that save may have updated this group's
    	// row.
    	if(holder.vExtra.hasFocus()){
    		holder.vExtra.getOnFocusChangeListener().onFocusChange(holder.vExtra, false);
    		id = Helper_UP_IR_incidenttype.getID(context, mParent.get(groupPosition).getLocalId());
    	}
    	
    	ConnectionState cS = util_Persist.retrieveConnectionState(context);
		
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(12);
		
    	// With children, the parent header shows on the light colour and the answer section is
    	// hidden. Without children, the header is hidden, the answer section shows, and the name
    	// gets the faded colour. Either way the same new drawable is used.
    	if(Helper_UP_IR_incidenttype.hasChildren(context, mParent.get(groupPosition).getIncidentid(), mParent.get(groupPosition).getTypeid())){
			if(holder.lParent!=null) {
				holder.lParent.setVisibility(View.VISIBLE);
				gradientDrawable.setColor(Color.parseColor(cS.getColour_light()));
		    	holder.lParent.setBackground(gradientDrawable);
			}
    		holder.lAnswer.setVisibility(View.GONE);
    		if(holder.vParentName!=null) { 
    			holder.vParentName.setTextColor(Color.parseColor(cS.getColour_dark()));
			}
    	}else {
    		if(holder.lParent!=null)
    			holder.lParent.setVisibility(View.GONE);
    		holder.lAnswer.setVisibility(View.VISIBLE);
    		gradientDrawable.setColor(Color.parseColor(cS.getColour_light_fade()));
			holder.vName.setBackground(gradientDrawable);
			holder.vName.setTextColor(Color.parseColor(cS.getColour_dark()));
    	}	
    	

    	
    	if(holder.vParentName!=null) { 
    		holder.vParentName.setText(getGroup(groupPosition).toString());
		}
		  if(holder.vName!=null) {
			  holder.vName.setText(getGroup(groupPosition).toString());
		  }
		  // Visibility and the checked state come from the in-memory parent, while the extra text
		  // below comes from the stored row.
		  if(mParent.get(groupPosition).getExtraOption()>0)
		      	holder.vExtra.setVisibility(View.VISIBLE);
		      else
		      	holder.vExtra.setVisibility(View.GONE);
		  if(mParent.get(groupPosition).getIncluded()>0) holder.vIncluded.setChecked(true);  //fill in data
	      else holder.vIncluded.setChecked(false); 

    	if(id!=null) id.getChildSelected();
	  
	  // the EditText's id carries the group position for the focus listener
	  holder.vExtra.setId(groupPosition);
      holder.vExtra.setTag(Integer.valueOf(mParent.get(groupPosition).getLocalId()));
      holder.vIncluded.setTag(Integer.valueOf(mParent.get(groupPosition).getLocalId()));
      // Empty when no row is stored for the group's local id.
      holder.vExtra.setText(id != null ? id.getExtra() : "");
      holderParent = holder;
      
      // On blur, stores the text and sets included to 1 on the parent at the position held in the
      // view's id. It then ticks the box and saves the same values to the stored row found by tag.
      holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              if(!hasFocus) {
                  final int position = v.getId();
                  final EditText Caption = (EditText) v;
                  mParent.get(position).setExtra(Caption.getText().toString());
                  mParent.get(position).setIncluded( 1);
                  holderParent.vIncluded.setChecked(true);
                  
                  Integer Tag = (Integer) holderParent.vExtra.getTag();
        		  
    			  tr = Helper_UP_IR_incidenttype.getID(context, Tag);  
    			  tr.setExtra( Caption.getText().toString());
    			  tr.setIncluded( 1);
    			  Helper_UP_IR_incidenttype.Update(context, tr);  
              }
          }
      });

      // Unlike the focus listener, this uses the groupPosition captured at bind time. It mirrors
      // the checkbox as 1 or 0 into the model and the stored row.
      holder.vIncluded.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              CheckBox cb = (CheckBox) v;
              
              Integer Tag = (Integer) holderParent.vIncluded.getTag();
    		  
			  tr = Helper_UP_IR_incidenttype.getID(context, Tag);  
              if(cb.isChecked()) {
                  mParent.get(groupPosition).setIncluded( 1);
                  holderParent.vIncluded.setChecked(true);
                  tr.setIncluded( 1);
              } else {
                  mParent.get(groupPosition).setIncluded( 0);
                  holderParent.vIncluded.setChecked(false);
                  tr.setIncluded( 0);
              }
              Helper_UP_IR_incidenttype.Update(context, tr);  
          }
      });
    	
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the parent's own list of upload rows; getChild returns those rows directly.
        return mParent.get(groupPosition).getArrayChildren().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	IncidentEventParent group = mParent.get(groupPosition);
        return group.getArrayChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        	// Must come before the focus check below, because the forced save there overwrites tr,
        	// which is why it is assigned again inside that check.
        	tr = mParent.get(groupPosition).getArrayChildren().get(childPosition);
        	
        	final ViewHolder holder;
    	if(convertView == null) {
            convertView = inflater.inflate(R.layout.ir_incident_type_item, parent,false);
            holder = new ViewHolder();
            holder.vName = (TextView) convertView.findViewById(R.id.name);
            holder.vIncluded = (CheckBox) convertView.findViewById(R.id.included);
            holder.vExtra = (EditText) convertView.findViewById(R.id.extra);
            holder.lMaster = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
            holder.lParent = (LinearLayout) convertView.findViewById(R.id.layout_parent);
            holder.lAnswer = (LinearLayout) convertView.findViewById(R.id.layout_answer);
            // Sets a 100-pixel left margin and a 10-pixel right margin on the answer section so
            // the child sits indented under its group. This is done only at inflation, and
            // recycled views keep it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  		layoutParams.setMargins(100,0,10,0);
	  		holder.lAnswer.setLayoutParams(layoutParams);
            holder.vchildren = (TextView) convertView.findViewById(R.id.children);

            convertView.setTag(holder);             
         } else 
        	 holder = (ViewHolder) convertView.getTag();
        	if(holder.vExtra.hasFocus()){
        		holder.vExtra.getOnFocusChangeListener().onFocusChange(holder.vExtra, false);
        		tr = mParent.get(groupPosition).getArrayChildren().get(childPosition);
        	}
        	IR_SetupIncidentType id;
    		// The name, colours and extra-field visibility come from the setup type for tr; if it
    		// is missing, the recycled view keeps its earlier look.
    		id = Helper_IR_SetupIncidentType.getID(context, tr.getTypeid());
    		ConnectionState cS = util_Persist.retrieveConnectionState(context);
    		GradientDrawable gradientDrawable = new GradientDrawable();
    		gradientDrawable.setCornerRadius(12);
    		gradientDrawable.setColor(Color.parseColor(cS.getColour_light_fade()));
	      if(id!=null) {
		      holder.vName.setText(id.getName());
		      holder.vName.setBackground(gradientDrawable);
		      holder.vName.setTextColor(Color.parseColor(cS.getColour_dark()));
		      if(id.getExtraOption()>0)
		      	holder.vExtra.setVisibility(View.VISIBLE);
		      else
		      	holder.vExtra.setVisibility(View.GONE);
	      }
	      	
	      if(tr.getIncluded()>0) holder.vIncluded.setChecked(true);  //fill in data
	      else holder.vIncluded.setChecked(false); 
	      
	      // The id holds the group position, while the child index comes from the captured
	      // childPosition. Together they locate the child for the focus listener.
	      holder.vExtra.setId(groupPosition);
	      holder.vExtra.setTag(Integer.valueOf(tr.getLocalId()));
          holder.vIncluded.setTag(Integer.valueOf(tr.getLocalId()));
	      holder.vExtra.setText(tr.getExtra());
          final ViewHolder finalHolder = holder;
	      
	      // Unlike the group version, a child losing focus saves only the text and leaves included
	      // unchanged.
	      holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	          
	          @Override
	          public void onFocusChange(View v, boolean hasFocus) {
	              if(!hasFocus) {
	                  final int position = v.getId();
	                  final EditText Caption = (EditText) v;
	                  mParent.get(position).getArrayChildren().get(childPosition).setExtra(Caption.getText().toString());
	                  
	                  Integer Tag = (Integer) finalHolder.vExtra.getTag();
	        		  
	    			  tr = Helper_UP_IR_incidenttype.getID(context, Tag);  
	    			  tr.setExtra( Caption.getText().toString());
	    			  Helper_UP_IR_incidenttype.Update(context, tr);  
	              }
	          }
	      }); 

	      // Writes the checkbox state as 1 or 0 to the child at the captured positions and to its
	      // stored row, then saves.
	      holder.vIncluded.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Integer Tag = (Integer) finalHolder.vIncluded.getTag();
      		  
				tr = Helper_UP_IR_incidenttype.getID(context, Tag);  
				if(((CheckBox) v).isChecked()) {
					mParent.get(groupPosition).getArrayChildren().get(childPosition).setIncluded( 1);
					finalHolder.vIncluded.setChecked(true);
					tr.setIncluded( 1);
				} else{
					mParent.get(groupPosition).getArrayChildren().get(childPosition).setIncluded( 0);
					finalHolder.vIncluded.setChecked(false);
					tr.setIncluded( 0);
				}
				Helper_UP_IR_incidenttype.Update(context, tr);  
			}
		});
        return convertView;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Implemented by the host: answered is 1 when some child of the group's type is answered,
     * otherwise 0.
     */
    public interface AdapterCallback {
		void onColapseCallback(int position, int answered);
    }
}
