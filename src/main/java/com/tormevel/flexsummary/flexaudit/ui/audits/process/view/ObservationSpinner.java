/*
 * Adapter that shows IA_PrePopulateObservation entries in a spinner. The closed view and the
 * drop-down both go through getCustomView, so they share one row layout. Each row shows the
 * entry's name and stores its id as the tag of the projectMaster container, so the id can be read
 * back from the view. A null entry leaves the label blank and shows a short toast.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_PrePopulateObservation;

import java.util.ArrayList;

public class ObservationSpinner extends ArrayAdapter<IA_PrePopulateObservation> {
	Context context;
	ArrayList<IA_PrePopulateObservation> topic = null;

	public ObservationSpinner(Context context, int resource,
			ArrayList<IA_PrePopulateObservation> objects) {
		super(context, resource, objects);
		topic = objects;
		this.context = context;
	}

	/**
	 * A new row is inflated on every call and convertView is not reused. The isdisplay flag does
	 * not change what is built.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent,
			boolean isdisplay) {
		IA_PrePopulateObservation t = topic.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.observation_spinner, parent,
				false);
		RelativeLayout rtb = row.findViewById(R.id.projectMaster);
		// The tag is set only when the layout has the container and the entry is non-null.
		if (rtb != null && t != null) {
			rtb.setTag(t.getIaprepopId());
		}
		TextView name = row.findViewById(R.id.observation_name);
		if (t != null) {
			name.setText(t.getName());
		} else {
			// The toast fires each time the adapter asks for a row at a position that holds null.
			Toast.makeText(context,
					context.getResources().getString(R.string.PX_no_observations),
					Toast.LENGTH_SHORT).show();
		}
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, true);
	}
}
