/*
 * Binds a list of upload extra-detail records to rows with a name label, an "included" checkbox
 * and an optional text field. getView and getDropDownView both go through getCustomView, which
 * reuses a cached ViewHolder and styles the label from the setup record and the stored connection
 * colours. Edits go two ways: the in-memory list entry is updated, and the stored record, looked
 * up again by the local id kept in the view tag, is changed and saved through
 * Helper_UP_IR_extradetails. The field currentDetail is shared by the binding code and every
 * listener, so it always holds whichever record was touched last.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupExtraInfo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_extradetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupExtraInformation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_extradetails;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_extraDetailsAdapter extends BaseAdapter
{

	ArrayList<UP_IR_extradetails> detailsList;
	Context context;
	int Layout;
	/**
	 * Reassigned on each bind and in each listener callback, so it cannot be relied on to match
	 * any one row.
	 */
	UP_IR_extradetails currentDetail;
	
	public static class ViewHolder
	{ 
		public EditText vExtra; 
		TextView vName; 
		CheckBox vIncluded;
		LinearLayout lMaster; 
	}
	
	public UP_extraDetailsAdapter(Context context, int resource, ArrayList<UP_IR_extradetails> ExtraDetailsList ) {
		this.detailsList = ExtraDetailsList;
		this.context = context;
		this.Layout = resource;
	}
	
	public int getCount() {
		return detailsList.size();
	}

	/**
	 * Returns the position itself rather than the list entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent, false);
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return getCustomView(position, convertView, parent, true);	
	}

	/**
	 * DropDown is passed in but not read, so dropdown and normal rows are bound the same way.
	 */
	public View getCustomView(final int position, View convertView, ViewGroup parent, boolean DropDown) 
	{		
		currentDetail = detailsList.get(position);
		 ViewHolder holder;			 
		 if (convertView == null) 
		 {				
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
				convertView = inflater.inflate(Layout, parent, false);
	
				holder = new ViewHolder();
				holder.vName = (TextView) convertView.findViewById(R.id.name);
				holder.vIncluded = (CheckBox) convertView.findViewById(R.id.included);
				holder.vExtra = (EditText) convertView.findViewById(R.id.extra);
				holder.lMaster = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
				
				convertView.setTag(holder);
		 }
		 else
		 {
			  	holder = (ViewHolder) convertView.getTag();
		 }
		 
		 
		 // When no setup record is found, the label text, colours and extra-field visibility keep
		 // whatever a recycled view last showed.
		 IR_SetupExtraInformation setupExtra = Helper_IR_SetupExtraInfo.getID(context, currentDetail.getTypeid());
		 
		 if(setupExtra != null) 
		 {
			  holder.vName.setText( setupExtra.getName() );
			 
			  ConnectionState connState = util_Persist.retrieveConnectionState(context);
			  
			  GradientDrawable gradientDrawable = new GradientDrawable();
			  gradientDrawable.setCornerRadius(12);
			  gradientDrawable.setColor(Color.parseColor(connState.getColour_light()));
		
			  holder.vName.setBackground(gradientDrawable);
			  holder.vName.setTextColor(Color.parseColor(connState.getColour_dark()));
			  
			  // A positive extra option shows the free-text field, and zero or less hides it, so
			  // only some rows take extra text.
			  if (setupExtra.getExtraOption() > 0)
			  {
				  holder.vExtra.setVisibility(View.VISIBLE);
			  }
			  else
				  holder.vExtra.setVisibility( View.GONE );
		 }
		 
		 if( currentDetail.getIncluded() > 0 )
			  holder.vIncluded.setChecked(true);
		 else
			  holder.vIncluded.setChecked(false);
		 	 
		 
		 // Clearing focus before the id and text are replaced fires the old focus-loss listener
		 // while the view still has the previous row's id, so pending text is saved to the row it
		 // was typed into.
		 if (holder.vExtra.hasFocus()) {
		 	holder.vExtra.clearFocus();
		 }
		 // The view id is used as the list index when focus is lost, so it has to match this row's
		 // position.
		 holder.vExtra.setId( position ); 
		 // The local id stored in the tag is used by both listeners to load the stored record
		 // again.
		 holder.vExtra.setTag( detailsList.get(position).getLocalId() ); 
		 holder.vIncluded.setTag( detailsList.get(position).getLocalId() ); 
		 
		 holder.vExtra.setText( detailsList.get(position).getExtra() );
		 
		 
		 final ViewHolder h = holder;
				
		 holder.vExtra.setOnFocusChangeListener(
         new View.OnFocusChangeListener() 
         {
			 public void onFocusChange(View v, boolean hasFocus)
			 { 
				// Only focus loss saves, and any text saved this way also marks the row as
				// included, whether the box was ticked before or not.
				if( hasFocus == false )	 
				{
					int extraID = v.getId();					
					EditText eText = (EditText) v;
	
					
					detailsList.get( extraID ).setExtra( eText.getText().toString() );					
					detailsList.get( extraID ).setIncluded( 1 );
					
					int id = (int) h.vExtra.getTag();
					
					// The record is loaded again from storage rather than taken from detailsList,
					// and it is that loaded copy that gets updated.
					currentDetail = Helper_UP_IR_extradetails.getID(context, id );
					h.vIncluded.setChecked(true);
					
					currentDetail.setExtra( eText.getText().toString() );
					currentDetail.setIncluded( 1 );
					
					Helper_UP_IR_extradetails.Update( context, currentDetail );
				}
			 }
         }
         );
		 		 
		 
		 holder.vIncluded.setOnClickListener( 
				 new View.OnClickListener()
				 {

					public void onClick(View v) 
					{
						int id = (int) h.vIncluded.getTag();
						
						currentDetail = Helper_UP_IR_extradetails.getID(context, id );
						
						CheckBox vIncluded =(CheckBox) v;
		
						// The click has already toggled the box, so its new state decides whether
						// the list entry and the stored record get included 1 or 0.
						if( vIncluded.isChecked() )
						{
							detailsList.get(position).setIncluded(1);
							h.vIncluded.setChecked(true);
							currentDetail.setIncluded( 1 );
						}
						else 
						{
							detailsList.get(position).setIncluded(0);
							h.vIncluded.setChecked(false);
							currentDetail.setIncluded( 0 );
						}				
						

						Helper_UP_IR_extradetails.Update( context, currentDetail ); 
					}
					 
				 }
				 );

		return convertView;
	}

	
}
