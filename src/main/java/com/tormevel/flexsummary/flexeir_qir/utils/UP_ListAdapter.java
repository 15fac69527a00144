/*
 * Shows custom list upload records as rows with a name label, an included checkbox and an optional
 * free-text extra field, saving each change straight to storage. getCustomView reuses rows through
 * a ViewHolder and finds the joined setup record by the item's list id. That record gives the
 * name, the colours and whether the extra field shows; the method then wires two handlers. Ticking
 * the box saves the included flag, and leaving the extra field saves its text and also marks the
 * item included. Both handlers change the in-memory item and the stored record, which is reloaded
 * by local id, and binds and handlers share the cl field.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_custom_lists;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

////////////////////////////
//  Incident Report Data  //
////////////////////////////

public class UP_ListAdapter extends BaseAdapter {

    Context context;
    int Layout;
    /**
     * Caller's list. The handlers change it in place, so its included and extra values stay in
     * step with storage.
     */
    ArrayList<UP_EIR_custom_lists> customList;
    UP_EIR_custom_lists cl;

    public UP_ListAdapter(Context c, int Resource, ArrayList<UP_EIR_custom_lists> pCList) {

        customList=pCList;
        context=c;
        Layout=Resource;

    }



 // Number Of Items In The Custom List //
		@Override
		public int getCount() {
			return customList.size();
		}



 // Identifies All Items With Integers //
		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the record.
			return position;
		}



 // Item Id Is The Position //
		@Override
		public long getItemId(int position) {
			return position;
		}



		public View getCustomView(final int position ,  View convertView, ViewGroup parent, boolean isItemView){

			// A recycled row that still holds focus commits its typed text to its old row first.
			View focused = convertView != null ? convertView.findFocus() : null;
			// This must run before the id and tags are reset below. The old focus listener reads
			// them to find its row; after rebinding, the typed text would land on the new item.
			if (focused != null) {
				focused.clearFocus();
			}

			cl=customList.get(position);

			final ViewHolder holder;
			if(convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = layoutInflater.inflate(Layout, parent, false);
				holder = new ViewHolder();

				holder.vName = convertView.findViewById(R.id.name);
				holder.vIncluded = convertView.findViewById(R.id.included);
                holder.vExtra = convertView.findViewById(R.id.extra);
                holder.lMaster = convertView.findViewById(R.id.LinearLayout1);
				convertView.setTag(holder);
			}


			else{

				holder = (ViewHolder) convertView.getTag();
			}



////////////////////////////////////////////////
//  Looks Up The Custom List Setup Record     //
////////////////////////////////////////////////




 		EIR_SetupCustomListsJoined iDataJoined = Helper_EIR_SetupCustomListJoined.getID(context,cl.getIrlistId());
		// With no joined setup record, the name, colours and extra field visibility keep whatever
		// a recycled row last showed.
		if (iDataJoined != null){
            holder.vName.setText(iDataJoined.getName());

            ConnectionState mState = util_Persist.retrieveConnectionState(context);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            // Color.parseColor throws if the saved colour string is not a valid colour.
            gd.setColor(Color.parseColor(mState.getColour_light()));
            holder.vName.setBackground(gd);
            holder.vName.setTextColor(Color.parseColor(mState.getColour_dark()));




            // Only a positive extra option shows the text field. Zero or below hides it with GONE,
            // so it takes no space.
            if (iDataJoined.getExtraOption() > 0) {

                holder.vExtra.setVisibility(View.VISIBLE);
            } else {

                holder.vExtra.setVisibility(View.GONE);
            }
        }



        if(cl.getIncluded()>0){

            holder.vIncluded.setChecked(true);
        }else{

            holder.vIncluded.setChecked(false);
        }

        // The position goes into the view id so the focus listener can find the list item. This
        // replaces the layout id, so afterwards the holder is the only handle on this field.
        holder.vExtra.setId(position);
        holder.vExtra.setTag(customList.get(position).getLocalId());
        holder.vIncluded.setTag(customList.get(position).getLocalId());
        // The text comes from the in-memory item, which the focus listener keeps updated, so a row
        // scrolled back into view shows what was typed.
        holder.vExtra.setText(customList.get(position).getExtra());


        holder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus saves. Any blur marks the item included, even with empty text,
                // e.g. tapping into the field and straight out ticks the box.
                if(!hasFocus){
                    final int lPosition = v.getId();
                    EditText Caption = (EditText) v;
                    customList.get(lPosition).setExtra(Caption.getText().toString());
                    // The local id comes from the tag and the list index from the view id. The
                    // focus clear at the top of a rebind fires this listener before either value
                    // changes.
                    int id = (int) holder.vExtra.getTag();

                    customList.get(lPosition).setIncluded(1);
                    holder.vIncluded.setChecked(true);
                    // The record is reloaded by local id, so the save starts from what storage
                    // holds, not from the list item.
                    cl = Helper_UP_EIR_customlist.getID(context,id);
                    cl.setExtra(Caption.getText().toString());
                    cl.setIncluded(1);
                    Helper_UP_EIR_customlist.Update(context,cl);


                }
            }

        });

        holder.vIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = (int) holder.vIncluded.getTag();
                cl = Helper_UP_EIR_customlist.getID(context,id);
                CheckBox checkBox = (CheckBox)v;
                // A CheckBox has already toggled when onClick runs, so isChecked is the new state.
                if(checkBox.isChecked()){
                    customList.get(position).setIncluded(1);
                    holder.vIncluded.setChecked(true);
                    cl.setIncluded(1);
                } else {
                    customList.get(position).setIncluded(0);
                    holder.vIncluded.setChecked(false);
                    cl.setIncluded(0);
                }
                Helper_UP_EIR_customlist.Update(context,cl);
            }
        });

	return convertView;

}



	/**
	 * Dropdown and item views share one layout and one binding path.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {


		return getCustomView(position,convertView,parent,false);
		}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		return getCustomView(position,convertView,parent,true);

	}

////////////////////////////	
// Incident Report Holder //	
////////////////////////////	

	public static class ViewHolder{
		
		TextView vName;	
		CheckBox vIncluded;	
		LinearLayout lMaster;
        public EditText vExtra;
	}

}
