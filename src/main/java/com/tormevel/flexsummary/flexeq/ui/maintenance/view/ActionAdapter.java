/*
 * Renders each maintenance-detail record as a row showing the action text, the recorded answer,
 * any comment and a tick image. getView delegates to getCustomView, which looks up the master
 * question for the record's action id. When that question exists, its type decides how the stored
 * details string becomes the answer label. When it does not, the record is treated as a manual
 * entry and its manual id is shown instead.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ActionAdapter extends ArrayAdapter<Equipment_MaintenanceDetails> {

	@SuppressWarnings("unused")
	private static final String TAG = ActionAdapter.class.getSimpleName();
	int layoutType;
	Equipment_MaintenanceDetails[] types;
	Context context;
	/**
	 * Holds the position of the row built last; every getCustomView call overwrites it.
	 */
	int pp;
	ConnectionState cState;
	
	public ActionAdapter(Context context, int resource, Equipment_MaintenanceDetails[] data) {
		super(context, resource, data);
		
		this.layoutType = resource;
		this.types = data;
		this.context = context;
		cState = util_Persist.retrieveConnectionState(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		return getCustomView(position,convertView,parent);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent){
		this.pp = position;
		Equipment_MaintenanceDetails question = types[position];
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so each call inflates a new row from this fixed layout instead
		// of the resource given to the constructor.
		View row = inflater.inflate(R.layout.maintenance_history_details_item, parent, false);
		
		TextView label = (TextView) row.findViewById(R.id.row_equipment_maintenance_question);
		TextView label2 = (TextView) row.findViewById(R.id.row_equipment_maintenance_answer);
		TextView comments = (TextView) row.findViewById(R.id.row_equipment_maintenance_comments);
		
		ImageView img = (ImageView) row.findViewById(R.id.row_equipment_maintenance_result);
		
		/* only add comments if there is a comment */
		if (question.getComments() != null){
			comments.setText(question.getComments());
		}
		
		// A completed value of 0 shows the not-applicable text with the image hidden, and 2 shows
		// the tick with a typed answer. Any other value leaves the answer label as inflated.
		int completed = question.getCompleted();
		Equipment_MasterMaintenance_Questions eq = Helper_EquipmentMaintenance_Questions.getID(context, question.getActionid());
		if (eq != null){
			if (eq.getAction() != null){
				label.setText(""+eq.getAction());
			}
			
			if (completed == 0){
				img.setVisibility(View.GONE);
				label2.setText(context.getResources().getString(R.string.PX_nA));
			}else if (completed == 2){
				img.setBackgroundResource(R.drawable.large_tick);
				// Types 1, 2 and 4–7 show the details text as it is. Types 3, 8 and 9 map a
				// one-letter code, compared case-insensitively, to a localized word, and any other
				// value, null included, gives the negative word. For example, type 9 with "p"
				// shows pass and with "F" shows fail.
				switch(eq.getType()){
					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
					case 7:{
					if (question.getDetails() != null){
						label2.setText(""+question.getDetails());
					}
					break;
					}
					/* checkbox */
					case 3:{
					if ("T".equalsIgnoreCase(question.getDetails())){
						label2.setText(context.getResources().getString(R.string.PX_true));
					}else{
						label2.setText(context.getResources().getString(R.string.PX_false));
					}
					break;
					}
					/* boolean */
					case 8:{
					if ("Y".equalsIgnoreCase(question.getDetails())){
						label2.setText(context.getResources().getString(R.string.PX_yes));
					}else{
						label2.setText(context.getResources().getString(R.string.PX_no));
					}
					break;
					}
					/* pass / fail */
					case 9:{
					if ("P".equalsIgnoreCase(question.getDetails())){
						label2.setText(context.getResources().getString(R.string.PX_pass));
					}else{
						label2.setText(context.getResources().getString(R.string.PX_fail));
					}
					break;
					}
				}
			}
		}else{
			/* manual change */
			label.setText(""+question.getManualid());
			
			if (completed == 0){
				img.setVisibility(View.GONE);
				label2.setText(context.getResources().getString(R.string.PX_nA));
			}else{
				/* marked as complete - so add text */
				label2.setText(""+question.getDetails());
			}
			
			// The tick background is set for manual rows whatever completed holds, though the
			// image stays hidden when completed is 0.
			img.setBackgroundResource(R.drawable.large_tick);
		}
		
		return row;
	}
}
