/*
 * Array adapter that builds one row per sync entry. Each row shows a direction icon, a warning
 * icon, a countdown to the next sync, the frequency, the last sync time and the display name. It
 * also shows an item count, found by loading the class named by getHelper() and calling its
 * totalCount(Context) method by reflection. The row's connection_master view is tagged with the
 * entry name, which ConnectionList reads when a row is clicked.
 */
package com.tormevel.flexsummary.flexconnector.ui.connectionlist;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SyncLayout extends ArrayAdapter<SyncMaster>{
	int layout;
	ArrayList<SyncMaster> list;
	Context context;
	private static final String TAG = SyncLayout.class.getSimpleName();
	/**
	 * Overwritten by every getCustomView call, so it holds the countdown view of the row built
	 * most recently.
	 */
	private TextView countDown;
	ConnectionState cState;

	public SyncLayout(Context context, int resource, ArrayList<SyncMaster> syncs) {
		super(context, resource, syncs);
		list = syncs;
		layout = resource;
		this.context = context;
		cState = util_Persist.retrieveConnectionState(context);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent){
		SyncMaster tempCall = list.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; the passed convertView is not reused.
		convertView = inflater.inflate(layout, parent, false);

		TextView next = (TextView) convertView.findViewById(R.id.sync_next);
		TextView last = (TextView) convertView.findViewById(R.id.sync_last);
		TextView count = (TextView) convertView.findViewById(R.id.count_number);
		TextView name = (TextView) convertView.findViewById(R.id.sync_name);
		LinearLayout master = (LinearLayout) convertView.findViewById(R.id.connection_master);
		ImageView warning = (ImageView) convertView.findViewById(R.id.data_warning);
		this.countDown = (TextView) convertView.findViewById(R.id.countDown);
		ImageView direction = (ImageView) convertView.findViewById(R.id.data_direction);

		// Direction 1 gets the download icon; every other value gets the upload icon.
		if(tempCall.getDirection() == 1) {
			AwsomeFontDrawable d = new AwsomeFontDrawable(context, R.string.fa_download_solid, true, false);
			d.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
	    	d.setTextSize(25);
			direction.setImageDrawable(d);
		} else {
			AwsomeFontDrawable d = new AwsomeFontDrawable(context, R.string.fa_upload_solid, true, false);
			d.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
	    	d.setTextSize(25);
			direction.setImageDrawable(d);
		}

		final GradientDrawable border = new GradientDrawable();
		border.setShape(GradientDrawable.OVAL);
		int red = 213;
		int green = 37;
		int blue = 37;
		border.setColor(Color.rgb(red, green, blue)); 
		border.setSize(20, 20);
		
		long nextTime = 0;
		long currentTime = System.currentTimeMillis();
		
		// A warning flag of 1 shows the icon; any other value removes it from the layout.
		if(tempCall.getWarning() == 1) {
			warning.setVisibility(View.VISIBLE);//warning icon
		} else {
			warning.setVisibility(View.GONE);//warning icon
		}
		
		
		// Milliseconds until the next sync. For example, 5,400,000 is over one hour but not over
		// one day, so it shows "1H\n30M". Exactly 3,600,000 matches none of the comparisons and
		// shows the pending text. An overdue, negative value leaves the countdown text from the
		// layout.
		nextTime =  tempCall.getNextsync() - currentTime;
		if(nextTime >=0) {
			if(nextTime > (24*60*60*1000) ) {
				countDown.setText(""+ ((nextTime/(24*60*60*1000))%365) +"D\n"+((nextTime/(60*60*1000))%24)+"H");
			} else if(nextTime > (60*60*1000) ) {
				countDown.setText(""+((nextTime/(60*60*1000))%24)+"H\n" +((nextTime/(60*1000))%60)+"M");
			} else if(nextTime < (60*60*1000))  {
				countDown.setText(""+((nextTime/(60*1000))%60)+" M");
			} else {
				countDown.setText(context.getResources().getString(R.string.PX_pending));
            }
		}

		next.setText(" ");
		if(tempCall.getNextsync() != null) {//prob will not happen
			// The frequency uses the same unit split as the editing screen. For example,
			// 86,400,000 ms shows "1 Day(s)".
			long time = tempCall.getFrequency();
			if(time < 60*60*1000) {
				next.setText(""+(time/(60*1000))%60 + " Min(s)");
			} else if(time < 24*60*60*1000) {
				next.setText(""+(time/(60*60*1000))%24 + " Hour(s)");
			} else if(time >= 24*60*60*1000) {
				next.setText(""+(time/(24*60*60*1000))%365 + " Day(s)");
			} else {
				next.setText(""+time);
			}

		}
		last.setText(" ");
		if(tempCall.getLastsync() != null) {//not null
			//format
			last.setText(util_Date.getDate(tempCall.getLastsync(), "dd MMM\nHH:mm", false));
		}
		name.setText("");
		if(!tempCall.getDisplayname().equalsIgnoreCase("")) {
			// The resolved name is cached on the entry, so later renders skip the substitution.
			if(tempCall.getDisplayname().contains("%")) {
				tempCall.setDisplayname(util_Customer.replaceVariables(context, tempCall.getDisplayname()));
			}
			name.setText(tempCall.getDisplayname());
		}
		count.setText("");
		//do count through use of helper
		Class<?> _cls;
		// The helper class is created with its no-argument constructor, and the Integer returned
		// by totalCount is shown. The exceptions caught below are only printed, leaving the count
		// blank.
		try {
			_cls = Class.forName(tempCall.getHelper());
			Object _helper = null;
			try {
				_helper = _cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}

			_cls.getDeclaredMethods();

			Method count_deets = _cls.getMethod("totalCount", new Class[] { Context.class });
			count.setText(""+((Integer) count_deets.invoke(_helper, context)).intValue());
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// ConnectionList's click listeners read this tag as the entry name.
		if(master != null) {
			master.setTag(tempCall.getName());
		}
		
		return convertView;
	}

	/**
	 * Every row goes through getCustomView.
	 */
	public View getView(int position, View convertView, ViewGroup parent){
		return getCustomView(position, convertView, parent);
	}
}
