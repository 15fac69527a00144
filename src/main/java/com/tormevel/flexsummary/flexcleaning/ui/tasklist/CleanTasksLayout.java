/*
 * Adapts a list of cleaning tasks into list rows, reusing row views through a holder kept in each
 * view's tag. Each getView call reads the task at that position and fills in its name, location
 * path, type badge, due or end time and icon tints. It looks up location, time-management and
 * photo records through helper classes on every bind. The two constructor flags pick the row
 * variant. With both set, a checkbox writes the task's multi flag back through
 * Helper_CLSTask.Update on each click; with the simple flag set, the start action comes from
 * alternate views and the due background is restored from the one captured at inflation.
 */
package com.tormevel.flexsummary.flexcleaning.ui.tasklist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexcleaning.utils.CleaningConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Task;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Date;

import java.util.ArrayList;
import java.util.List;

public class CleanTasksLayout extends ArrayAdapter<CLS_Task> {
	
	/**
	 * Holder of the row currently being bound; it is reset and reassigned at the start of each
	 * getView call, so it only has meaning during that call.
	 */
	taskViewHolder holder = null;
	/**
	 * Must be an Activity, because getView casts it to get a layout inflater; it is also used for
	 * resources, helper lookups and task updates.
	 */
	Context context;
	int layoutResID;
	/**
	 * Together with multiLayout this picks the row variant: simple alone swaps the start action
	 * views and keeps the inflated due background, and simple plus multi also shows the selection
	 * checkbox.
	 */
	Boolean SimpleLayout = false;
	Boolean multiLayout = false;
	/**
	 * Put before the location name whenever no parent location name is shown.
	 */
	String prefix = "";
	
	/**
	 * The same list handed to the superclass; rows are read from it by position.
	 */
	List<CLS_Task> data;
	boolean[] checkBoxState = null;

	public CleanTasksLayout(Context context, int layoutResourceID,
			List<CLS_Task> objects, Boolean simple,Boolean multi) {
		super(context, layoutResourceID, objects);
		// populate the local list with data.

		this.data = objects;
		this.context = context;
		this.layoutResID = layoutResourceID;
		this.SimpleLayout = simple;
		this.multiLayout = multi;
		this.checkBoxState = new boolean[objects.size()];
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		holder = null;

		final CLS_Task cleanTask = data.get(position);

		// A null view means there is no row to recycle, so the layout is inflated, every child is
		// looked up once and the holder is stored in the view's tag; otherwise the tag already
		// carries the holder.
		if (view == null) {
			// inflate the layout
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			view = inflater.inflate(layoutResID, parent, false);

			holder = new taskViewHolder();
			holder.itemName = (TextView) view.findViewById(R.id.row_task_work_order_name);
			holder.itemLocation = (TextView) view.findViewById(R.id.row_task_work_order_location);
			holder.dueTime = (TextView) view.findViewById(R.id.row_task_work_order_due_time);
			// Captured from the freshly inflated layout so that simple rows can get the original
			// background back after a recycled view was given a green circle for a closed task.
			holder.dueBackground = holder.dueTime.getBackground();
			holder.type = (TextView) view.findViewById(R.id.row_task_work_order_type);
			holder.wrapperPhoto = (LinearLayout) view.findViewById(R.id.task_photo_tag);
			holder.actionComment = (LinearLayout) view.findViewById(R.id.task_comment_tag);
			holder.wrapperAction = (LinearLayout) view.findViewById(R.id.task_start_tag);
			holder.imagePhoto = (ImageView) view.findViewById(R.id.pic_tagged_icon);
			holder.imageComment = (ImageView) view.findViewById(R.id.task_comment_icon);
			holder.wrapperMulti = (LinearLayout) view.findViewById(R.id.row_task_work_order_multi);
			// The checkbox is only looked up when both flags are set; in the other variants
			// holder.multi stays null, and the binding below only touches it under the same two
			// flags.
			if (SimpleLayout && multiLayout) {
				holder.wrapperMulti.setVisibility(View.VISIBLE);
				holder.multi = (CheckBox) view.findViewById(R.id.checkbox);
				holder.multi.setTag(cleanTask.getCleantaskId());
			} else {
				holder.wrapperMulti.setVisibility(View.GONE);
			}
			// Simple rows take their start wrapper and icon from alternate ids, replacing the
			// wrapper found above, so later code uses the same holder fields for both variants.
			if (SimpleLayout) {
				holder.wrapperAction = (LinearLayout) view.findViewById(R.id.task_start_tag_simple);
				holder.imageAction = (ImageView) view.findViewById(R.id.task_start_one_step);
			} else
				holder.imageAction = (ImageView) view.findViewById(R.id.task_start_icon);
			view.setTag(holder);
		} else {
			holder = (taskViewHolder) view.getTag();
		}
		
		if (multiLayout) {
			if (SimpleLayout) {

				// Any positive multi value counts as checked: 1 checks the box, while 0 or -1
				// clears it.
				if (cleanTask.getMulti() > 0) {
					holder.multi.setChecked(true);
				} else {
					holder.multi.setChecked(false);
				}

				
				// A new listener is set on every bind and captures this row's task, so a recycled
				// checkbox writes to the task now shown. The checked state after the click is
				// saved as multi 1 or 0 and persisted right away.
				holder.multi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						if (cb.isChecked()) {
							cleanTask.setMulti(1);
							Helper_CLSTask.Update(context, cleanTask);
						}else{
							cleanTask.setMulti(0);
							Helper_CLSTask.Update(context, cleanTask);
						}

					}

				});
			}
		}

		// A locid of 0 or below, a missing location, or one without a name leaves the location
		// text empty.
		holder.itemLocation.setText("");
		if(cleanTask.getLocid() > 0){
			ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, cleanTask.getLocid());
			if(loc != null && loc.getName() != null){
				// When the parent id is above 0 and the parent is found, the text reads "Parent ->
				// Child" without the prefix; a missing parent falls back to the prefixed child
				// name. Every form appends the task id on a second line.
				if(loc.getParent() > 0){
					ProjectLocations parentLocation = Helper_ProjectLocations.getProjectLocationsForId(context, loc.getParent());
					if(parentLocation != null){
						holder.itemLocation.setText(parentLocation.getName()+" -> "+loc.getName() +"\n task id"+cleanTask.getCleantaskId());
					}else{
						holder.itemLocation.setText(prefix+loc.getName()+"\n task id "+cleanTask.getCleantaskId());
					}
				}else{
					holder.itemLocation.setText(prefix+loc.getName()+"\n task id "+cleanTask.getCleantaskId());
				}

			}
		}

		// Tasks linked to a master (id above 0) show its task name; all others show the manually
		// entered name.
		if (cleanTask.getMasterid() > 0)
			holder.itemName.setText(cleanTask.get__taskname());
		else
			holder.itemName.setText(cleanTask.getManualtask());
		
		
		// Type 2 gets the ad hoc badge, and every other type value is shown as scheduled. A new
		// rounded drawable is built on each bind so that rows never share one mutable background.
		if(cleanTask.getType() == 2){//adhoc
			GradientDrawable draw = new GradientDrawable();
			draw.setCornerRadius(12);
			draw.setColor(Color.parseColor("#BC3CBC"));
			holder.type.setBackground(draw);
			holder.type.setTextColor(Color.WHITE);
			holder.type.setText(R.string.PX_add_hoc);
		}else{
			GradientDrawable draw = new GradientDrawable();
			draw.setCornerRadius(12);
			draw.setColor(Color.parseColor("#0000cc"));
			holder.type.setBackground(draw);
			holder.type.setTextColor(Color.WHITE);
			holder.type.setText(context.getString(R.string.PX_scheduled));
		}
			

		
		holder.wrapperPhoto.setTag(cleanTask);
		holder.wrapperAction.setTag(cleanTask);
		holder.actionComment.setTag(cleanTask);
		// Looks up a time-management record with source type CLS for this task; whether it exists
		// decides the action icon below.
		UP_TER_TimeManagement mgmt = Helper_UP_TER_Time.getSourceID(context, "CLS", cleanTask.getCleantaskId());
		// For full rows, a task whose status is not 100 and that has no time record gets the check
		// icon and a blue circle; otherwise it gets the checkered flag and a green circle. Simple
		// rows skip this step and keep their one-step icon.
		if (!SimpleLayout) {
			if (cleanTask.getStatus() != 100 && mgmt == null) {
				holder.imageAction.setImageDrawable(Drawable_Util.setTint(this.context.getResources().getDrawable(R.drawable.fa_check_circle),this.context.getResources().getColor(R.color.md_grey_700)));
				holder.dueTime.setBackground(this.context.getResources().getDrawable(R.drawable.circle_blue));
			} else {
				holder.imageAction.setImageDrawable(Drawable_Util.setTint(this.context.getResources().getDrawable(R.drawable.fa_flag_checkered),this.context.getResources().getColor(R.color.md_grey_700)));
				holder.dueTime.setBackground(this.context.getResources().getDrawable(R.drawable.circle_green));
			}
		}

		// PHOTOS
		ArrayList<UP_Photo> photos = Helper_Photo.getPhotos(context, cleanTask.getCleantaskId(), true, 14);
		// A non-empty result tints the photo icon with the class_good color; a null or empty
		// result gets the grey tint.
		if (photos != null) {
			if (photos.size() > 0)
				holder.imagePhoto.setBackground(Drawable_Util.setTint(this.context.getResources().getDrawable(R.drawable.fa_images),this.context.getResources().getColor(R.color.class_good)));
			else
				holder.imagePhoto.setBackground(Drawable_Util.setTint(this.context.getResources().getDrawable(R.drawable.fa_images),this.context.getResources().getColor(R.color.md_grey_700)));
		} else
			holder.imagePhoto.setBackground(Drawable_Util.setTint(this.context.getResources().getDrawable(R.drawable.fa_images),this.context.getResources().getColor(R.color.md_grey_700)));

		// Closed tasks show their end time on a green circle, which overrides any background set
		// above; all other tasks show their due time.
		if (cleanTask.getStatus() == CleaningConstants.TASK_CLOSED) {
			holder.dueTime.setBackground(this.context.getResources().getDrawable(R.drawable.circle_green));
			holder.dueTime.setText(util_Date.getTimePHP(Long.valueOf(cleanTask.getEnd())));
		} else {
			// Simple rows skip the status-based background above, so the inflated background is
			// put back here in case this recycled view last showed a closed task.
			if (SimpleLayout)
				holder.dueTime.setBackground(holder.dueBackground);
			holder.dueTime.setText(util_Date.getTimePHP(Long.valueOf(cleanTask.getDue())));
		}

		// An empty comment gives the plain comment icon and any text gives the checked one; both
		// use the same grey tint.
		if (cleanTask.getComments().equalsIgnoreCase("")){
			holder.imageComment.setImageDrawable(Drawable_Util.setTint(this.context.getResources().getDrawable(R.drawable.fa_comment_alt), this.context.getResources().getColor(R.color.md_grey_700)));
		}else{
			holder.imageComment.setImageDrawable(Drawable_Util.setTint(this.context.getResources().getDrawable(R.drawable.fa_comment_alt_check), this.context.getResources().getColor(R.color.md_grey_700)));
		}

		
		return view;
	}

	/**
	 * Child views of one row, found once at inflation and kept in the row's tag so recycled rows
	 * skip findViewById.
	 */
	static class taskViewHolder {
		TextView itemName;
		TextView itemLocation;
		TextView dueTime;
		Drawable dueBackground;
		TextView type;
		
		CheckBox multi;
		
		EditText commentBox;

		LinearLayout actionComment;
		LinearLayout wrapperAction;
		LinearLayout wrapperPhoto;
		LinearLayout wrapperComment;
		LinearLayout wrapperMulti;

		ImageView imageAction;
		ImageView imagePhoto;
		ImageView imageComment;
		
	}
}
