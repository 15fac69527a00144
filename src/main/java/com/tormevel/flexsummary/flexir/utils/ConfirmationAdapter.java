/*
 * Binds a list of incident confirmation answers to rows with a title, an optional free-text field
 * and three radio buttons for positive, fail and not applicable. Rows are recycled through a
 * ViewHolder stored as the view tag, and each bind re-attaches listeners that write a change both
 * into the in-memory list and into the stored record, fetched by local id and saved through
 * Helper_UP_IR_confirmation. The conf field is shared scratch state: the bind, the focus listener
 * and every click listener overwrite it, so its value only holds right after the step that set it.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_confirmation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ConfirmationAdapter extends BaseAdapter {

	// View lookup cache
	public static class ViewHolder{
		TextView vName;
		public EditText vExtra;
		RadioButton vGood;
		RadioButton vNA;
		RadioButton vBad;	
		
		LinearLayout vGoodWrapper;
		LinearLayout vBadWrapper;
		LinearLayout vNaWrapper;
		LinearLayout confMaster;
		
	}
		
	 Context context;
	
	
	/**
	 * The caller's list, held by reference and edited in place by the listeners.
	 */
	ArrayList<UP_IR_confirmation> confirmations;
	UP_IR_confirmation conf;
	
	
	int Layout;
	/**
	 * Result codes stored in each confirmation and matched by the switch that sets the radio
	 * buttons.
	 */
	public static final int IR_ANSWER_NA = 0;
	public static final int IR_ANSWER_FAIL =1;
	public static final int IR_ANSWER_POSITIVE =2;

	public ConfirmationAdapter(Context context, 
			int resource, ArrayList<UP_IR_confirmation> objects){
	
		this.confirmations = objects;
		this.context = context;

		this.Layout = resource;
	}
	
	@Override
	public int getCount(){
		return confirmations.size();
	}
	
	@Override
	public Object getItem(int position){
		// Returns the boxed position, not the confirmation, so a caller needing the record must
		// index the list itself.
		return position;
		
	}
		
	@Override
	public long getItemId(int position){
		return position;
	}

	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent,false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent,true);
	}

	public View getCustomView(final int position, View convertView, ViewGroup parent, boolean  isItem) {
		
		final ViewHolder holder;
		conf =  confirmations.get(position);
		// Child views are looked up and cached only for a brand-new row; a recycled row reuses its
		// holder.
		if(convertView == null){
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        convertView = inflater.inflate(Layout, parent, false); 
	        holder = new ViewHolder();
	        holder.vName = (TextView) convertView.findViewById(R.id.check_title);
	        holder.vExtra = (EditText) convertView.findViewById(R.id.result_edit_text);
	        holder.confMaster = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
	        holder.vGood = (RadioButton) convertView.findViewById(R.id.question_good);
	        holder.vNA = (RadioButton) convertView.findViewById(R.id.question_na);
	        holder.vBad = (RadioButton) convertView.findViewById(R.id.question_bad);
	        holder.vGoodWrapper = (LinearLayout) convertView.findViewById(R.id.question_good_wrapper);
	        holder.vNaWrapper = (LinearLayout) convertView.findViewById(R.id.question_na_wrapper);
	        holder.vBadWrapper = (LinearLayout) convertView.findViewById(R.id.question_bad_wrapper);
	        
	       convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		// A recycled row can still hold focus in its text field while being rebound to another
		// position. Firing the current focus listener with false saves the typed text to the item
		// the row showed before, because the field's id and tag still hold that old position and
		// local id. That listener reassigns conf, so conf is read again for the new position.
		if(holder.vExtra.hasFocus()){
			holder.vExtra.getOnFocusChangeListener().onFocusChange(holder.vExtra, false);
			conf =  confirmations.get(position);
		}
		// Title and colours come from the setup record named by the master id; if none is found,
		// the title, colours and text-field visibility keep whatever the recycled row last showed.
		IR_SetupConfirmation c = Helper_IR_SetupConfirmation.getID(context, conf.getMasterid());
		if(c != null){
			
			holder.vName.setText(c.getName());
			
			ConnectionState cs = util_Persist.retrieveConnectionState(context);
			GradientDrawable g = new GradientDrawable();
			
			g.setCornerRadius(12);
			// parseColor throws IllegalArgumentException if the persisted colour string is not in
			// a recognised format.
			g.setColor(Color.parseColor(cs.getColour_light()));
			
			holder.vName.setBackground(g);
			holder.vName.setTextColor(Color.parseColor(cs.getColour_dark()));
			
			// An extra option above zero shows the free-text field; zero or less hides it.
			if(c.getExtraOption() >0){
				holder.vExtra.setVisibility(View.VISIBLE);
			}else{
				holder.vExtra.setVisibility(View.GONE);
			}
		}
		
		
        // The field's view id is set to the list position, which the focus listener reads back to
        // update the in-memory item; the tags hold the local id used to load the stored record.
        holder.vExtra.setId(position);
        holder.vExtra.setTag(confirmations.get(position).getLocalId());
        holder.vGood.setTag(confirmations.get(position).getLocalId());
        holder.vNA.setTag(confirmations.get(position).getLocalId());
        holder.vBad.setTag(confirmations.get(position).getLocalId());
       
        holder.vExtra.setText(confirmations.get(position).getExtra());
		 
		// Replaced on every bind so it refers to this row's holder. On losing focus the text goes
		// to the list item at the position held in the view id and to the stored record whose
		// local id is in the tag, and that record is saved.
		holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {         
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                            final int position = v.getId();
                            final EditText Caption = (EditText) v;
                            confirmations.get(position).setExtra(Caption.getText().toString());
	                        int id = (int) holder.vExtra.getTag();
	                        conf =  Helper_UP_IR_confirmation.getID(context, id);
	                        conf.setExtra(Caption.getText().toString());
	                        Helper_UP_IR_confirmation.Update(context, conf);
                        }
            }

		});
       
        
        // The click listeners capture this bind's position and holder. Each loads the stored
        // record by the button's tag and, only when the clicked button ends up checked, sets the
        // matching code in memory and in storage, clears the other two buttons and calls
        // notifyDataSetChanged so every visible row rebinds.
        holder.vGood.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	int id = (int) holder.vGood.getTag();
            	conf =  Helper_UP_IR_confirmation.getID(context, id);
            	
            	// Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();
                
                if (checked) {
                	
            		confirmations.get(position).setResult(IR_ANSWER_POSITIVE);
            		holder.vGood.setChecked(true);
            		holder.vBad.setChecked(false);
            		holder.vNA.setChecked(false);
            		
            		
            		conf.setResult(IR_ANSWER_POSITIVE);
            		Helper_UP_IR_confirmation.Update(context, conf);
            		notifyDataSetChanged();
                }
            	
            }
        });
        
        holder.vNA.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	int id = (int) holder.vNA.getTag();
            	conf =  Helper_UP_IR_confirmation.getID(context, id);
            	
            	// Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();
                
                if (checked) {
                	
            		confirmations.get(position).setResult(IR_ANSWER_NA);
            		holder.vNA.setChecked(true);
            		holder.vGood.setChecked(false);
            		holder.vBad.setChecked(false);
            		
            		conf.setResult(IR_ANSWER_NA);
            		Helper_UP_IR_confirmation.Update(context, conf);
            		notifyDataSetChanged();
                }
            	
            }
        });
        
        holder.vBad.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	int id = (int) holder.vBad.getTag();
            	conf =  Helper_UP_IR_confirmation.getID(context, id);
            	
            	// Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();
                
                if (checked) {
                	
            		confirmations.get(position).setResult(IR_ANSWER_FAIL);
            		holder.vBad.setChecked(true);
            		holder.vGood.setChecked(false);
            		holder.vNA.setChecked(false);
            		
            		conf.setResult(IR_ANSWER_FAIL);
            		Helper_UP_IR_confirmation.Update(context, conf);
            		notifyDataSetChanged();
                }
            	
            }
        });
        
        
        
        // Sets the buttons from the saved result; a value other than 0, 1 or 2 matches no case and
        // leaves the buttons as the recycled row had them.
        switch (conf.getResult()) {
        case IR_ANSWER_NA:
        	holder.vNA.setChecked(true);
    		holder.vGood.setChecked(false);
    		holder.vBad.setChecked(false);
            break;
        case IR_ANSWER_FAIL:
        	holder.vBad.setChecked(true);
    		holder.vGood.setChecked(false);
    		holder.vNA.setChecked(false);
            break;
        case IR_ANSWER_POSITIVE:
        	holder.vGood.setChecked(true);
    		holder.vNA.setChecked(false);
    		holder.vBad.setChecked(false);
            break;
}
        
     return convertView;

	}
}
