/*
 * Turns each checkpoint upload record of a patrol into a list row. getView delegates to
 * getCustomView, which looks up the checkpoint definition by the record's cpid and fills in its
 * category and name. It then tints the header with the definition's colours, marks the assessment
 * icon when that category has questions, and shows a scheduled or completed time depending on
 * status.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrol;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;

import java.util.ArrayList;

public class CheckpointAdapter extends ArrayAdapter<UP_SEC_Checkpoint>{

	/**
	 * This is the same list handed to the ArrayAdapter superclass, so positions match getCount.
	 */
	ArrayList<UP_SEC_Checkpoint> types;
	Context context;
	SEC_CPatrol masterType;
	ConnectionState cState;
	/**
	 * Row layout id from the spinnerLayout parameter; CheckPoints passes patrol_checkpoints.
	 */
	int masterLayout;
	boolean _PARENT = false;
	int status;
	UP_SEC_Patrol aPatrol;
	
	childClick tCallback;
	
	public CheckpointAdapter(Context context, int spinnerLayout,
			ArrayList<UP_SEC_Checkpoint> objects, UP_SEC_Patrol aPatrol, SEC_CPatrol masterType, 
			ConnectionState cState, int status) {
		super(context, spinnerLayout, objects);
		this.types = objects;
		this.context = context;
		this.masterType = masterType;
		this.cState = cState;
		this.masterLayout = spinnerLayout;
		this.status = status;
		this.aPatrol = aPatrol;
	}
	
	/**
	 * Every call inflates masterLayout anew with attachToRoot false, because the ListView adds the
	 * returned row itself.
	 */
	public View getCustomView(final int position, View cView, ViewGroup parent) {
		
		UP_SEC_Checkpoint tempRecord = types.get(position);
		
		int typeID = tempRecord.getCpid();
		
		// The definition may be missing; the name, colours and icon then keep their layout
		// defaults, but the time is still filled in.
		SEC_CCheckpoint temp_record = Helper_SEC_Checkpoint.getID(context, typeID);
		
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View row = inflater.inflate(masterLayout, parent, false);
        
        LinearLayout localWrapper = (LinearLayout) row.findViewById(R.id.checkpointMasterWrapper);
        LinearLayout headerLayout = (LinearLayout) row.findViewById(R.id.checkpoint_header);
        LinearLayout assessmentLayout = (LinearLayout) row.findViewById(R.id.assessment_wrapper);
        
        TextView txtCheckpointName = (TextView) row.findViewById(R.id.check_point_name);
        TextView txtName = (TextView) row.findViewById(R.id.time_header);
        TextView txtStatus = (TextView) row.findViewById(R.id.time_value);
        
        ImageView txtQuestions = (ImageView) row.findViewById(R.id.assessment_value);
        
        if (temp_record != null){
        	// For example, category "Gate" and name "North" give "Gate : North".
        	String checkpoint_name = temp_record.getCatname() + " : " + temp_record.getName();
        	txtCheckpointName.setText(checkpoint_name);
        	
        	String backgroundColour = temp_record.getBackground();

			// Only a non-null background triggers styling: the header gets a rounded rectangle
			// with a 12-pixel corner radius in that colour, and the name takes the font colour.
			// Color.parseColor throws on a malformed string and the exception is caught; if only
			// the font colour is bad, the background has already been applied.
			if (backgroundColour != null) {
				try {
					GradientDrawable assessmentDrawable = new GradientDrawable();
					assessmentDrawable.setCornerRadius(12);
					assessmentDrawable.setColor(Color.parseColor(temp_record.getBackground()));
					headerLayout
							.setBackground(assessmentDrawable);
					txtCheckpointName.setTextColor(Color.parseColor(temp_record
							.getFont()));							
				} catch (Exception ex){
					
				}
			}
			
			// The tick is set only when Helper_SEC_Questions reports assessments for the
			// checkpoint's category; otherwise the image keeps its layout default.
			if (Helper_SEC_Questions.hasAssessments(context, temp_record.getCategory())){
				txtQuestions.setImageDrawable(context.getResources().getDrawable(R.drawable.large_tick));
			} 
			
        }
        
        // Status 1 shows the expected time (getEx_time) and every other status shows the recorded
        // time (getTime). Each is converted with Long.valueOf and formatted by util_Date.getTime.
        if (status == 1){
        	txtName.setText(R.string.PX_scheduled_time);
        	txtStatus.setText(util_Date.getTime(Long.valueOf(tempRecord.getEx_time())));
        } else {
        	txtName.setText(R.string.PX_completed_time);        	
        	txtStatus.setText(util_Date.getTime(Long.valueOf(tempRecord.getTime())));
        }     
        
        // Only status 0 hides the assessment area, so status 2 shows completed times with the
        // assessment area still visible.
        if (status == 0){
        	assessmentLayout.setVisibility(View.GONE);
        }
        
        return row;
	}  
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {       
        return getCustomView(position, convertView, parent);
    }
	
	/**
	 * A host can register this interface through setCallback.
	 */
	public interface childClick {
	    public void handleChildClick(int groupPosition, boolean isLongClick);
	}
	
	public void setCallback(childClick callback) {
	    this.tCallback = callback;
	}	
}
