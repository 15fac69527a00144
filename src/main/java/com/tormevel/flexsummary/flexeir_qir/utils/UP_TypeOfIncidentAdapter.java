/*
 * Binds an expandable list of incident-type groups to checkbox-and-text rows and writes every edit
 * both to the in-memory lists and to the stored incident-type rows through
 * Helper_UP_IR_incidenttype. Each IncidentEventParent supplies a group's title, flags and child
 * UP_IR_incidenttype entries. Group views fill their extra text from the stored row found by local
 * id, while child views fill it from the parent's child list. Every bound row puts the group
 * position in the EditText's view id and the local id in the tags, and its focus-loss and click
 * listeners use these to find which entries to update. The selectedIncident field is shared by
 * every bind and listener, so it holds whichever row was touched last.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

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
	 /**
	  * Keeps one inflated row's widgets so a recycled view skips findViewById; child rows never
	  * set vParentName or lAnswerTitle, so those stay null there.
	  */
	 public static class ViewHolder {
			 public EditText vExtra;
			 TextView vName;
			 CheckBox vIncluded;
			 TextView vchildren;
			 TextView vParentName;
			 LinearLayout lMaster;
			 LinearLayout lParent;
			 LinearLayout lAnswer;
			 LinearLayout lAnswerTitle;
	  }
 
	  private LayoutInflater inflater;
	  private Context context;
      /**
       * Held as passed in, not copied; group positions index it, and the listeners change its
       * entries in place.
       */
      ArrayList<IncidentEventParent> mParent;
      /**
       * Scratch reference shared by all rows: each bind and each listener overwrites it before
       * use, so no value here lasts beyond the call that set it.
       */
      UP_IR_incidenttype selectedIncident;
      /**
       * Told once per newly inflated group view whether that group has answered children.
       */
      private AdapterCallback mAdapterCallback;


	
	  public UP_TypeOfIncidentAdapter(Context context, ArrayList<IncidentEventParent> objects, AdapterCallback mAdapterCallback) {
		    mParent = objects;
		    this.inflater = LayoutInflater.from(context);
		    this.context = context;
		    this.mAdapterCallback = mAdapterCallback;
	 }
 
	  @Override
	  public int getGroupCount() {
		    return mParent.size();
	 }
 
	  @Override
	  public int getChildrenCount(int groupPosition) {
		    return mParent.get(groupPosition).getArrayChildren().size();
	 }
 
	  @Override
	  public Object getGroup(int groupPosition) {
		    // The title returned here is the text of both the parent header and the name view.
		    return mParent.get(groupPosition).getTitle();
	 }
 
	  @Override
	  public Object getChild(int groupPosition, int childPosition) {
		    return mParent.get(groupPosition).getArrayChildren().get(childPosition);
	 }
 
	  @Override
	  public long getGroupId(int groupPosition) {
		    return groupPosition;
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
	  public View getGroupView(final int positionParent, boolean isExpanded, View convertView, ViewGroup parent) {
		    ViewHolder holderParent;
		    // Loaded before the convertView branch, so every bind reads the persisted row for this
		    // group's local id; the extra text below comes from it.
		    UP_IR_incidenttype one_incident_setup = Helper_UP_IR_incidenttype.getID(this.context, mParent.get(positionParent).getLocalId());
		    if (convertView == null)
		    {
			      convertView = inflater.inflate(R.layout.ir_incident_type_parent_item, parent, false);
			      holderParent = new ViewHolder();
				holderParent.vName = (TextView) convertView.findViewById(R.id.name);
				holderParent.vParentName = (TextView) convertView.findViewById(R.id.parent_name);
				holderParent.vIncluded = (CheckBox)  convertView.findViewById(R.id.included);
				holderParent.lParent = (LinearLayout) convertView.findViewById(R.id.layout_parent);
				holderParent.lAnswer = (LinearLayout) convertView.findViewById(R.id.layout_answer);
				holderParent.vExtra = (EditText) convertView.findViewById(R.id.extra);
				holderParent.lMaster = (LinearLayout)convertView.findViewById(R.id.LinearLayout1);
				holderParent.lAnswerTitle = (LinearLayout)convertView.findViewById(R.id.layout_answer_title);
				holderParent.vchildren = (TextView) convertView.findViewById(R.id.children);
				

			// Runs only when a view is inflated, not when one is recycled; 1 means the helper
			// found answered children for this incident and type id, 0 that it found none.
			if ( Helper_UP_IR_incidenttype.hasChildrenAnswerd(this.context, mParent.get(positionParent).getIncidentid(), mParent.get(positionParent).getTypeid())) {
				this.mAdapterCallback.onColapseCallback(positionParent,1);
			}
			else {
				this.mAdapterCallback.onColapseCallback(positionParent,0);
			}
			convertView.setTag(holderParent);
		    }
		    else
		    {
			holderParent = (ViewHolder) convertView.getTag();
		    }

		// A focused field still belongs to its old row: its text is saved there first, and the
		// stored row is read again so the text set below is the saved one.
		if (holderParent.vExtra.hasFocus()) {
			// Calling the listener directly with false runs the same save path as a real focus
			// loss.
			holderParent.vExtra.getOnFocusChangeListener().onFocusChange(holderParent.vExtra, false);
			one_incident_setup = Helper_UP_IR_incidenttype.getID(this.context, mParent.get(positionParent).getLocalId());
		}

		// Colours come from the persisted connection state as strings for Color.parseColor, so
		// each must be a form it accepts, such as "#RRGGBB".
		ConnectionState connectionState = util_Persist.retrieveConnectionState(this.context);
		GradientDrawable gd = new GradientDrawable();

		gd.setCornerRadius(12);
		// A group that has children shows its tinted header and hides the answer section; a group
		// with none hides the header and shows the answer section with the name on the faded
		// colour.
		if (Helper_UP_IR_incidenttype.hasChildren(this.context, mParent.get(positionParent).getIncidentid(), mParent.get(positionParent).getTypeid())) {
			if (holderParent.lParent != null) {
				holderParent.lParent.setVisibility(View.VISIBLE);

				gd.setColor(Color.parseColor(connectionState.getColour_light()));

				holderParent.lParent.setBackground(gd);

			}
			holderParent.lAnswer.setVisibility(View.GONE);

			if(holderParent.vParentName != null) {
				holderParent.vParentName.setTextColor(Color.parseColor(connectionState.getColour_dark()));
			}
		}
		else {
			if (holderParent.lParent != null)
			{
				holderParent.lParent.setVisibility(View.GONE);
			}
			holderParent.lAnswer.setVisibility(View.VISIBLE);

			gd.setColor(Color.parseColor(connectionState.getColour_light_fade()));
			holderParent.vName.setBackground(gd);

			holderParent.vName.setTextColor(Color.parseColor(connectionState.getColour_dark()));
		}

		if (holderParent.vParentName != null) {
			holderParent.vParentName.setText(getGroup(positionParent).toString());
		}

		if (holderParent.vName != null) {
			holderParent.vName.setText(getGroup(positionParent).toString());
		}

		// The extra text field appears only when the group's extra option is above 0.
		if (mParent.get(positionParent).getExtraOption()  > 0) {
			holderParent.vExtra.setVisibility(View.VISIBLE);
		}
		else {
			holderParent.vExtra.setVisibility(View.GONE);
		}

		// Included is stored as an int, where any value above 0 counts as checked.
		if (mParent.get(positionParent).getIncluded() > 0) {
			holderParent.vIncluded.setChecked(true);
		}
		else {
			holderParent.vIncluded.setChecked(false);
		}

	    	if ( one_incident_setup != null) {
  		 		one_incident_setup.getChildSelected();
	    	}

		  // The view id doubles as the group index that the focus listener reads back through
		  // v.getId(); the tags carry the stored row's local id.
		  holderParent.vExtra.setId(positionParent);
		  holderParent.vExtra.setTag(mParent.get(positionParent).getLocalId());
		  holderParent.vIncluded.setTag(mParent.get(positionParent).getLocalId());
		  // With no stored row for this local id, the field is cleared so a recycled view shows no
		  // text from another group.
		  holderParent.vExtra.setText(one_incident_setup != null ? one_incident_setup.getExtra() : "");
		  final ViewHolder holder = holderParent;

		  // Leaving the field saves its text to the group at the view-id position, marks that
		  // group included and checks the box, then loads the stored row by local id, sets the
		  // same extra and included=1, and updates it. Entering text therefore also includes the
		  // group.
		  holderParent.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus) {
				  if (hasFocus == false)
				  {
					  int Pos = v.getId();
					  EditText ed = (EditText) v;
					  mParent.get(Pos).setExtra(ed.getText().toString());
					  mParent.get(Pos).setIncluded(1);
					  holder.vIncluded.setChecked(true);

					  int localid = (int) holder.vExtra.getTag();
					  selectedIncident = Helper_UP_IR_incidenttype.getID(context, localid);
					  selectedIncident.setExtra(ed.getText().toString());
					  selectedIncident.setIncluded(1);
					  Helper_UP_IR_incidenttype.Update(context,selectedIncident);
				  }
			  }
		  });

		  // By the time onClick runs the CheckBox has already toggled, so its new state is copied
		  // to the group entry and the stored row before the update; positionParent is the one
		  // captured at this bind, and each bind sets a new listener.
		  holderParent.vIncluded.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {

				  int localid = (int) holder.vIncluded.getTag();
				  selectedIncident = Helper_UP_IR_incidenttype.getID(context, localid);



				  if (((CheckBox) v)
					.isChecked()) {
					mParent.get(positionParent).setIncluded(1);

					holder.vIncluded.setChecked(true);
					selectedIncident.setIncluded(1);
				  } else
				  {
					mParent.get(positionParent).setIncluded(0);

					holder.vIncluded.setChecked(false);
					selectedIncident.setIncluded(0);
				  }

				  Helper_UP_IR_incidenttype.Update(context,selectedIncident);
			  }
		});
		    return convertView;
	 }
 
	  @Override
	  public View getChildView(final int position, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		    ViewHolder childHolder;
		    // The child entry is taken from the in-memory list first; all binding below reads it
		    // through selectedIncident.
		    selectedIncident = mParent.get(position).getArrayChildren().get(childPosition);
		    if (convertView == null) {
			      convertView = inflater.inflate(R.layout.ir_incident_type_item, parent, false);
			      childHolder = new ViewHolder();
				childHolder.vName = (TextView) convertView.findViewById(R.id.name);
				childHolder.vIncluded = (CheckBox) convertView.findViewById(R.id.included);
				childHolder.vExtra = (EditText) convertView.findViewById(R.id.extra);

				childHolder.lMaster = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
				childHolder.lParent = (LinearLayout) convertView.findViewById(R.id.layout_parent);
				childHolder.lAnswer = (LinearLayout) convertView.findViewById(R.id.layout_answer);
				// Indents the child's answer section 100 pixels on the left and 10 on the right;
				// this is set once at inflation and kept by recycled views.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				lp.setMargins(100, 0, 10, 0);
				childHolder.lAnswer.setLayoutParams(lp);
				childHolder.vchildren = (TextView) convertView.findViewById(R.id.children);
				
				
			
			convertView.setTag(childHolder);
		    }
		    else{
			childHolder = (ViewHolder) convertView.getTag();
		}

		// As in the group view, a focused field is saved to its old row first; the listener
		// replaces selectedIncident, so this child is read again.
		if (childHolder.vExtra.hasFocus()) {
			childHolder.vExtra.getOnFocusChangeListener().onFocusChange(childHolder.vExtra, false);
			// Re-reads the child because the listener just pointed selectedIncident at the old
			// row's stored record.
			selectedIncident = mParent.get(position).getArrayChildren().get(childPosition);
		}

		    // The setup type for this child's type id supplies the name and extra option; when
		    // none is found, the name, its background and the extra field's visibility stay as the
		    // recycled view left them.
		    IR_SetupIncidentType availableSelection = Helper_IR_SetupIncidentType.getID(context, selectedIncident.getTypeid());

			ConnectionState connectionState = util_Persist.retrieveConnectionState(this.context);
		    GradientDrawable gd = new GradientDrawable();

		gd.setCornerRadius(12);

		gd.setColor(Color.parseColor(connectionState.getColour_light_fade()));

			if (availableSelection != null)
		{
				childHolder.vName.setText(availableSelection.getName());

				childHolder.vName.setBackground(gd);

			childHolder.vName.setTextColor(Color.parseColor(connectionState.getColour_dark()));

			if (availableSelection.getExtraOption() > 0)
		{
					childHolder.vExtra.setVisibility(View.VISIBLE);
		}
		else {
					childHolder.vExtra.setVisibility(View.GONE);
				}
		}

		if (selectedIncident.getIncluded() > 0)
	   {
			childHolder.vIncluded.setChecked(true);
	   }
	   else
		{
			childHolder.vIncluded.setChecked(false);
		}

	  	// The view id carries only the group position; the listener takes the child position from
	  	// the final childPosition captured at this bind.
	  	childHolder.vExtra.setId(position);
	  	childHolder.vExtra.setTag(selectedIncident.getLocalId());
	  	childHolder.vIncluded.setTag(selectedIncident.getLocalId());
		childHolder.vExtra.setText(selectedIncident.getExtra());
		final ViewHolder holder = childHolder;

	  	// Unlike the group listener, leaving a child's field saves only the text to the in-memory
	  	// child and the stored row and leaves included as it was.
	  	childHolder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  			public void onFocusChange(View v, boolean hasFocus) {
				  if (hasFocus == false)
				  {
					  int Pos = v.getId();
					  EditText ed = (EditText) v;
					  UP_IR_incidenttype sub = mParent.get(Pos).getArrayChildren().get(childPosition);
	  			  	  sub.setExtra(ed.getText().toString());
					  int localid = (int) holder.vExtra.getTag();
					  selectedIncident = Helper_UP_IR_incidenttype.getID(context, localid);
					  selectedIncident.setExtra(ed.getText().toString());

					  Helper_UP_IR_incidenttype.Update(context,selectedIncident);
				  }
			  }
		  });
		// The toggled state is copied to the in-memory child and to the stored row loaded by the
		// tagged local id, then saved.
		childHolder.vIncluded.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				int localid = (int) holder.vIncluded.getTag();
				selectedIncident = Helper_UP_IR_incidenttype.getID(context, localid);

				if (((CheckBox) v)
					.isChecked()) {
					UP_IR_incidenttype sub = mParent.get(position).getArrayChildren().get(childPosition);
					sub.setIncluded(1);
					holder.vIncluded.setChecked(true);
					selectedIncident.setIncluded(1);
				} else
				{
					UP_IR_incidenttype sub = mParent.get(position).getArrayChildren().get(childPosition);
					sub.setIncluded(0);
					holder.vIncluded.setChecked(false);
					selectedIncident.setIncluded(0);
			  }

				Helper_UP_IR_incidenttype.Update(context,selectedIncident);
		  }
	});
	     return convertView;
	 }
 
	  @Override
	  public boolean isChildSelectable(int arg0, int arg1) {
		    return true;
	 }
 
	  @Override
	  public void registerDataSetObserver(DataSetObserver observer) {
		    super.registerDataSetObserver(observer);
	 }

    /**
     * Implemented by the owner of the list; _percent receives 1 or 0 from getGroupView.
     */
    public interface AdapterCallback {
		void onColapseCallback(int _position, int _percent);
	}

}
