/*
 * Renders exported work orders as list rows showing the project, due date, name, priority badge
 * and category. The project and category details are looked up by ID through the helper classes.
 * Colours and labels come from the stored connection state, from resources and from the category
 * record. The row wrapper and the delete view are tagged with the work order's local ID.
 */
package com.tormevel.flexsummary.flextask.ui.exported;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ExportedTasksLayout extends ArrayAdapter<UP_WO_WorkOrder> {

	ArrayList<UP_WO_WorkOrder> list = null;
	Context context;
	int layout;
	ConnectionState cState = null;

	/**
	 * The connection state is loaded once here and used for every row. getCustomView reads its
	 * light colour, so a stored state is required.
	 */
	public ExportedTasksLayout(Context context, int textViewResourceId,
							   ArrayList<UP_WO_WorkOrder> workOrders) {
		super(context, textViewResourceId, workOrders);
		this.list = workOrders;
		this.layout = textViewResourceId;
		this.context = context;
		cState = util_Persist.retrieveConnectionState(context);
	}

	/**
	 * Each call inflates a fresh row and ignores convertView.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		UP_WO_WorkOrder s = list.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(this.layout, parent, false);

		// A null entry yields a null row, even though a row has already been inflated.
		if (s == null) {
			return null;
		}
		
		final TextView imgCategoryInitials = (TextView) row.findViewById(R.id.row_work_order_category);
		final TextView imgCategoryFull = (TextView) row.findViewById(R.id.row_work_order_category_full);

		TextView field_duedate = (TextView) row
				.findViewById(R.id.row_work_order_duedate);
		TextView field_workorderpriority = (TextView) row
				.findViewById(R.id.row_work_order_priority);
		TextView field_workordername = (TextView) row
				.findViewById(R.id.row_work_order_name);
		
		TextView field_projectname = (TextView) row
				.findViewById(R.id.row_work_order_project);
	
		TextView field_reference = (TextView) row
				.findViewById(R.id.row_work_order_number);

		ImageView btn_edit_alert = (ImageView) row
				.findViewById(R.id.image_star_new);

		
		final LinearLayout layoutAction = (LinearLayout) row
				.findViewById(R.id.layout_category);
		
		final ImageView imgHistoryDelete = (ImageView) row
				.findViewById(R.id.history_delete_tag);

		
		LinearLayout wo_item_wrapper = (LinearLayout) row
				.findViewById(R.id.wo_item_wrapper);
		// The wrapper gets the local ID as a string. The delete view later gets the raw value.
		wo_item_wrapper.setTag("" + s.getLocalId());

		
		// Set colour
		GradientDrawable backgroundDrawable = new GradientDrawable();
		backgroundDrawable.setCornerRadius(12);


		backgroundDrawable.setColor(Color.parseColor(cState.getColour_light()));


		// A single space is shown when there is no project ID or the lookup fails. Otherwise the
		// label reads "site [reference]".
		field_projectname.setText(" ");
		
		if (s.getProjectid() > 0){
			Project myTargeted = Helper_Project.getProjectForId(context, s.getProjectid());
			
			if(myTargeted!=null)
				field_projectname.setText(myTargeted.getSitename() + " [" + myTargeted.getProjectReference() + "]");
		}
		
		if (s.getDuedate() > 0) {
			String startDate = util_Date.getDatePHP(s.getDuedate(), "",false);
			field_duedate.setText(startDate);
			long systime = System.currentTimeMillis();
			
			// The due date is stored in seconds and multiplied by 1000 to compare with the clock
			// in milliseconds. For example, 1700000000 becomes 1700000000000.
			long duetime = s.getDuedate() * 1000L;

			// A due date in the future is shown in grey italics. A date at or before now is shown
			// in bold italics in the class_bad colour.
			if (duetime > systime) {
				field_duedate.setTextColor(Color.GRAY);
				field_duedate.setTypeface(null, Typeface.ITALIC);
			} else {
				field_duedate.setTypeface(null, Typeface.BOLD_ITALIC);
				field_duedate.setTextColor(context.getResources().getColor(
						R.color.class_bad));
			}
		} else
			field_duedate.setText("");
		

		if (!s.getName().equalsIgnoreCase("")) {
			
			field_workordername.setText(s.getName());
			field_workordername.setTextColor(Color.BLACK);
			
		} else
			field_workordername.setText("");
		
		

		// Priorities 1, 2 and 3 show the first letter of the localized low, medium or high string
		// on a green, orange or red circle. Any other value leaves the badge text empty.
		switch (s.getPriority()) {
		case 1:
			String lowPriority = context.getResources().getString(R.string.PX_low);
			// A string that is blank after trimming is kept as it is, so substring never runs on
			// an empty string.
			if (lowPriority.trim().length() > 0)
				lowPriority = lowPriority.substring(0, 1);
			field_workorderpriority.setText(lowPriority);
			field_workorderpriority.setBackgroundResource(R.drawable.circle_green);
			break;
		case 2:
			String medPriority = context.getResources().getString(R.string.PX_medium);
			if (medPriority.trim().length() > 0)
				medPriority = medPriority.substring(0, 1);
			field_workorderpriority.setText(medPriority);
			field_workorderpriority.setBackgroundResource(R.drawable.circle_orange);
			break;
		case 3:
			String highPriority = context.getResources().getString(R.string.PX_high);
			if (highPriority.trim().length() > 0)
				highPriority = highPriority.substring(0, 1);
			field_workorderpriority.setText(highPriority);
			field_workorderpriority.setBackgroundResource(R.drawable.circle_red);
			break;
		default:
			field_workorderpriority.setText("");
		}

		
		WorkOrderCatgeory mCategory = Helper_WorkorderCategory.getCategory(context, s.getCategory());
		
		if(mCategory!=null){
			
			
			
			// "?" stays only when the category name is empty. A name made up only of one-letter
			// words gives an empty string.
			String myInitials = "?";
			
			if(!mCategory.getName().equalsIgnoreCase("")){
				myInitials = "";
				
				String[] mySplit = mCategory.getName().split(" ");
			
				for(String newPart: mySplit){
					// Only words longer than one character add an initial. "Site survey" gives
					// "SS", while "A test" gives "T".
					if(newPart.length() > 1)
						myInitials = myInitials + newPart.substring(0,1).toUpperCase();
				}
				
			}
		
			imgCategoryFull.setText(mCategory.getName());		
			imgCategoryInitials.setText(myInitials);
			
			
			if(!mCategory.getBackground().equalsIgnoreCase("")){
				
				// Color.parseColor throws on text it cannot parse. The catch leaves the badges
				// with their default background.
				try {
					GradientDrawable b = new GradientDrawable();
					b.setCornerRadius(12);
					b.setColor(Color.parseColor(mCategory.getBackground()));
					imgCategoryInitials.setBackground(b);
					imgCategoryFull.setBackground(b);
				}catch (Exception ex){
					ex.printStackTrace();
				}
				
				// A length of 7 fits the "#RRGGBB" form that parseColor accepts.
				if(!mCategory.getFont().equalsIgnoreCase("") && !mCategory.getFont().equalsIgnoreCase("") && mCategory.getFont().length() == 7){
					
					try{
						imgCategoryInitials.setTextColor(Color.parseColor(mCategory.getFont()));
						imgCategoryFull.setTextColor(Color.parseColor(mCategory.getFont()));
						
					}catch (Exception ex){
						ex.printStackTrace();
					}
					
					
				}
				
				
				
			}
			
				layoutAction.setVisibility(View.VISIBLE);

				// Tapping the category badge shows the full category name and hides it again 1000
				// ms later. The Handler is created on the thread that handles the click.
				layoutAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imgCategoryFull.setVisibility(View.VISIBLE);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								imgCategoryFull.setVisibility(View.GONE);
							}
						}, 1000);
					}
				});
		}else{
			// The badge area is hidden when no category matches the work order's category value.
			layoutAction.setVisibility(View.GONE);
		}
		
			imgHistoryDelete.setTag(s.getLocalId());
			
	
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
}
