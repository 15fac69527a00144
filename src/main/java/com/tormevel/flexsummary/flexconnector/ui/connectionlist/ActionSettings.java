/*
 * Lets the user change how often one sync entry runs. onCreateView loads the entry named by the
 * "SYNC_NAME" argument and splits its stored millisecond frequency into a number and a
 * minutes/hours/days unit. The submit button converts the pair back to milliseconds, moves the
 * next sync time, saves the entry and tells the host activity through processReturn. onAttach must
 * have stored the callback before onCreateView runs, because both the missing-entry path and the
 * buttons call it.
 */
package com.tormevel.flexsummary.flexconnector.ui.connectionlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit the period between checking data sources.
 */
public class ActionSettings extends BaseFragment {

    ConnectionState cState;
	processReturn aCallback;
    Context context;

	Spinner categoryOptions;
	
	/**
	 * The entry being edited; it is loaded in onCreateView and changed and saved by the submit
	 * handler.
	 */
	SyncMaster item = null;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		View view = inflater.inflate(R.layout.sync_settime, container, false);

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
		final Bundle bundle = this.getArguments();
		
		// The fragment must be created with an arguments bundle holding SYNC_NAME, since the
		// bundle is used without a null check.
		String sync_name = bundle.getString("SYNC_NAME");
		
		item = Helper_Sync.getSyncName(context, sync_name);
		// When no entry matches the name, the host is notified at once and no view is returned.
		if(item == null) {
			aCallback.syncUpdated();
			return null;
		}
		
		
		TextView title = (TextView) view.findViewById(R.id.action_title2);
		title.setText("");
		// Placeholders marked with % are resolved and written back onto the item, so a later save
		// stores the resolved name.
		if(!item.getDisplayname().equalsIgnoreCase("")) {
			if(item.getDisplayname().contains("%")) {
				item.setDisplayname(util_Customer.replaceVariables(context, item.getDisplayname()));
			}
            title.setText(context.getResources().getString(R.string.PX_update_frequency) + " - " +item.getDisplayname());
		}

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius( 12 );
        shape.setColor(Color.parseColor(cState.getColour_light()));
        title.setBackground(shape);
		
		categoryOptions = (Spinner) view.findViewById(R.id.decom_category);
		// The order minutes, hours, days gives indices 0, 1 and 2, which the setSelection calls
		// below rely on.
		List<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.PX_minutes));
        list.add(context.getResources().getString(R.string.PX_hours));
        list.add(context.getResources().getString(R.string.PX_days));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		categoryOptions.setAdapter(dataAdapter);	
		categoryOptions.setSelection(2);//default day
		
		final EditText vNumber = (EditText) view.findViewById(R.id.sync_number);
        vNumber.setText("");

		// Picks the largest unit that fits. For example, 7,200,000 ms is at least one hour but
		// under one day, so it shows 2 with Hours. 5,400,000 ms shows 1 Hours, because the
		// division drops the remainder. A zero frequency shows "0" with the Days default.
		long time = item.getFrequency();
		if(time != 0 && time < 60*60*1000) {
			vNumber.setText(""+(time/(60*1000))%60);
			categoryOptions.setSelection(0);
		} else if(time != 0 && time < 24*60*60*1000) {
			vNumber.setText(""+(time/(60*60*1000))%24);
			categoryOptions.setSelection(1);
		} else if(time != 0 && time>= 24*60*60*1000) {
			vNumber.setText(""+(time/(24*60*60*1000))%365);
			categoryOptions.setSelection(2);
		} else {
			vNumber.setText(""+time);
		}

		Button close = (Button) view.findViewById(R.id.decom_close);
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Closing saves nothing; it only hands control back to the host.
				aCallback.syncUpdated();
			}
		});
		//submit - save the new update frequency.
		Button submit = (Button) view.findViewById(R.id.decom_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(categoryOptions.getSelectedItem() != "") {
					String category = (String) categoryOptions.getSelectedItem();
					long period = 0;
					int number;
					
					// Empty or non-numeric input shows a toast and leaves the entry unchanged.
					try {
						number = Integer.parseInt(vNumber.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(context, context.getResources().getString(R.string.PX_not_valid_number), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}
					String string_min = context.getResources().getString(R.string.PX_minutes);
					String string_hours = context.getResources().getString(R.string.PX_hours);
					String string_days = context.getResources().getString(R.string.PX_days);

					// The unit is matched by its localized label text. For example, 3 with Days
					// gives 3 × 86,400,000 = 259,200,000 ms. The long literals keep the
					// multiplication out of int range.
					if(category.equalsIgnoreCase(string_min)) {
						period = number*60L*1000;
					} else if(category.equalsIgnoreCase(string_hours)) {
						period = number*60L*60*1000;
					} else if(category.equalsIgnoreCase(string_days)) {
						period = number*24L*60*60*1000;
					}

					// Zero gives a warning toast, while a negative result matches neither branch,
					// so nothing is saved or closed.
					if(period == 0) {
						Toast.makeText(context, context.getResources().getString(R.string.PX_update_number_must_be_bigger_than_0), Toast.LENGTH_SHORT).show();	
					} else if(period > 0) {
						item.setFrequency(period);
						
						// Next sync is only recomputed when a previous sync exists. For example, a
						// lastsync of 1,000 with a one-hour frequency gives 3,601,000.
						if(item.getLastsync() > 0) {
							item.setNextsync(item.getLastsync()+item.getFrequency());
						}
						
						Helper_Sync.saveSync(context, item);
						aCallback.syncUpdated();
					}	
				}
			}
		});

		return view;
	}

    @Override
    public void onAttach (Activity activity) {

        super.onAttach(activity);      

        // Any host that does not implement processReturn fails here, when the fragment attaches.
        try {
            aCallback = (ActionSettings.processReturn) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" must implement OnHeadlineSelectedListener");
        }
    }
    
    /**
     * Host callback, called on close, after a successful save, and when the named entry is not
     * found.
     */
    public interface processReturn{
		public void syncUpdated();
	}
}
