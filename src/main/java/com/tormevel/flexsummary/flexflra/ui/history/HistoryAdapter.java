/*
 * Binds each pending FLRA record into a card row for a RecyclerView, showing the record's date,
 * its project's site name and category colour, a company name and a round project logo. Each bind
 * looks up the project, category and subcontractor from local storage by id, so the list holds
 * only records and names are resolved per row. The logo folder is resolved once in the
 * constructor, and each logo is looked for there as the project id plus .jpg. The connection state
 * supplies the company name for records without a company id.
 */
package com.tormevel.flexsummary.flexflra.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getItemCount and each bind read it directly, so it must not
	 * be null.
	 */
	private ArrayList<UP_FLRA_record> listItemArrayList;
	private Context context;

	/**
	 * Folder for project logos, set once in the constructor; the initial empty string is replaced
	 * before any bind.
	 */
	String fullPath = "";
	/**
	 * May be null; then rows without a company id show an empty company name.
	 */
	ConnectionState cState;
	
	public HistoryAdapter(Context context, ArrayList<UP_FLRA_record> listItemArrayList, ConnectionState cState) {
		this.inflater = LayoutInflater.from(context);		
		this.context = context;
		this.listItemArrayList = listItemArrayList;
		fullPath = util_FileSystem.getPhotoPath(context, 2);
		this.cState = cState;
	}

	@Override
	public int getItemCount() {
		return listItemArrayList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.list_audit_history_item, parent, false);
		return new MyViewHolderChild(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final MyViewHolderChild listItemViewHolder = (MyViewHolderChild) holder;

		// Both action views carry the record's local id as their tag, so a handler reading the tag
		// knows which record to act on; rebinding a recycled holder overwrites it.
		listItemViewHolder.tEdit.setTag(listItemArrayList.get(position).getLocalId());
		listItemViewHolder.tDelete.setTag(listItemArrayList.get(position).getLocalId());
		listItemViewHolder.vDate.setText(util_Date.getDatePHP(listItemArrayList.get(position).getDate(), "", true));

		// With no matching project, the site name is left empty and the header colour is not set,
		// so a recycled holder keeps the previous row's colour.
		listItemViewHolder.vProject.setText("");
		Project project = Helper_Project.getProject(context, listItemArrayList.get(position).getProjectid());
		if (project != null) {
			listItemViewHolder.vProject.setText(project.getSitename());

			// Set Color code of Category
			ProjectCategory category = Helper_ProjectCategory.getCategory(context, project.getCategoryid());
			if (category != null) {
				// Set Color
				if(category.getBackground() ==null || category.getBackground().equalsIgnoreCase("")) {
					listItemViewHolder.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
				}else{
					listItemViewHolder.vHeder.setBackgroundColor(Color.parseColor(category.getBackground()));
				}
			}
		}
		// The project label is built by util_Customer from a %PROJECT% template, so its wording is
		// not a fixed resource string.
		listItemViewHolder.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
		listItemViewHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));

		//Try finding company
		listItemViewHolder.vType.setText("");
		// Company ids above 0 are looked up in the subcontractor table; 0 or less falls back to
		// the connection state's name. An unknown positive id leaves the text empty, since it was
		// cleared just above.
		if(listItemArrayList.get(position).getCompanyid()>0){
			Subcontractor company = Helper_Subcontractor.getSubcontractor(context, listItemArrayList.get(position).getCompanyid());
			if(company!=null){
				listItemViewHolder.vType.setText(company.getCompanyname() + "");
			}
		}else{
			if(cState!=null) {
				listItemViewHolder.vType.setText(cState.getCname() + "");
			}
		}

		// Each bind tints the dots with class_good. This replaces the grey filter set in the
		// holder, because tStatus and title_from_to_dots look up the same view.
		listItemViewHolder.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), android.graphics.PorterDuff.Mode.MULTIPLY);

		// show logo if present
		File newImage = new File(fullPath, listItemArrayList.get(position).getProjectid() + ".jpg");
		if(newImage.exists()) {
			Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", newImage);

			// Caching is off in both branches, so a logo file replaced under the same name is read
			// afresh. Loading into tProject in both branches also replaces any image left by a
			// recycled row.
			Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(
					listItemViewHolder.tProject);

		}else{
			Glide.with(context).load(R.drawable.ic_blank_project)
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(
					listItemViewHolder.tProject);

		}
		listItemViewHolder.vPending.setText(context.getString(R.string.PX_pending));
	}

	/**
	 * Looks up every row view once, when the holder is created; tStatus and title_from_to_dots
	 * reference the same ImageView.
	 */
	class MyViewHolderChild extends RecyclerView.ViewHolder{
		TextView vProject;
		LinearLayout vHeder;
		TextView vType;
		TextView vDate;
		TextView tEdit;
		TextView vPending;
		TextView tDelete;
		TextView vProjectLabel;
		TextView vDateLabel;
		ImageView tStatus;
		ImageView tProject;
		ImageView title_from_to_dots;

		public MyViewHolderChild(View itemView) {
			super(itemView);
			vProject = (TextView) itemView.findViewById(R.id.history_type_title_name);
			vHeder = (LinearLayout) itemView.findViewById(R.id.header_layout);
			vPending = (TextView) itemView.findViewById(R.id.history_number);
			vProjectLabel = (TextView) itemView.findViewById(R.id.history_project);
			vType = (TextView) itemView.findViewById(R.id.history_type);
			vDate = (TextView) itemView.findViewById(R.id.history_start_date_label_text);
			vDateLabel = (TextView) itemView.findViewById(R.id.history_start_date_label);
			tEdit = (TextView) itemView.findViewById(R.id.history_edit_tag);
			tStatus = (ImageView) itemView.findViewById(R.id.title_from_to_dots);
			tProject = (ImageView) itemView.findViewById(R.id.project_listview_element_table_logo);
			tDelete = (TextView) itemView.findViewById(R.id.history_delete_tag);
			title_from_to_dots = (ImageView) itemView.findViewById(R.id.title_from_to_dots);
			// The starting tint of the dots is grey, multiplied over the image.
			title_from_to_dots.setColorFilter(new PorterDuffColorFilter(0xFF888888, android.graphics.PorterDuff.Mode.MULTIPLY));
		}
	}
}
