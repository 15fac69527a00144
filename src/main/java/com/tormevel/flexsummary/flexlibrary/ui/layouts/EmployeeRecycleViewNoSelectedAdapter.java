/*
 * Binds a list of employees to RecyclerView rows and lets them be narrowed by name through
 * getFilter. Two lists are kept: employeeList is the full data, and employeeListFiltred is what
 * getItemCount and onBindViewHolder read. The filter swaps in a new list for employeeListFiltred
 * and refreshes the whole view. Each row shows the name as "surname, first name", job title,
 * project site name, company id, a header colour based on whether the user is active, and a round
 * photo loaded from disk, with a blank placeholder if no file exists.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmployeeRecycleViewNoSelectedAdapter extends RecyclerView.Adapter<EmployeeRecycleViewNoSelectedAdapter.ViewHolder> implements Filterable {

	boolean clicked = false;
	int row_index = -1;
	private Context context;
	/**
	 * Source for every filter run; it is never replaced, so clearing the filter always restores
	 * it.
	 */
	private List<Employee_m> employeeList;
	/**
	 * Starts as the same list object as employeeList and is replaced by each filter result.
	 */
	private List<Employee_m> employeeListFiltred;
	private EmployeeRecycleViewAdapter.EmployeesAdapterListener listener;
	private int employeeid;
	/**
	 * Read once here, so a colour change takes effect only when a new adapter is built.
	 */
	ConnectionState cState;

	public EmployeeRecycleViewNoSelectedAdapter(Context context, List<Employee_m> employeeList) {
		this.context = context;
		this.employeeList = employeeList;
		this.employeeListFiltred = employeeList;
		this.employeeid = employeeid;
		// Read colours
		cState = util_Persist.retrieveConnectionState(context);
	}

	@Override
	public EmployeeRecycleViewNoSelectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_layout, parent, false);
		return new EmployeeRecycleViewNoSelectedAdapter.ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final EmployeeRecycleViewNoSelectedAdapter.ViewHolder holder, final int position) {
		// The position indexes the filtered list, not the full one.
		Employee_m employee = employeeListFiltred.get(position);

		StringBuilder builder = new StringBuilder();
		builder.append(employee.getSurname());
		builder.append(", ");
		builder.append(employee.getFirstname());
		holder.vName.setText(builder.toString());

		//Job Title
		holder.vJobtitle.setText("");
		// Rows are recycled, so the field is cleared first; an empty title leaves it blank instead
		// of showing a former row's text.
		if (!employee.getJobtitle().equalsIgnoreCase("")) {
			holder.vJobtitle.setText(employee.getJobtitle());
		}

		// vproject is cleared first and only set when a matching project is found.
		holder.vproject.setText("");
		// Ids of zero or less skip the lookup; a missing project also leaves the field blank.
		if (employee.getProjectid() > 0) {
			Project mProject = Helper_Project.getProject(context, employee.getProjectid());
			if (mProject != null) {
				holder.vproject.setText("" + mProject.getSitename());
			}
		}

		// Check for colours
		if (cState != null) {
			if (employee.getUser_active() == 1) {
				// Active users (value 1) get the light colour and all others the faded one. The
				// stored strings must be in a form Color.parseColor accepts, such as "#RRGGBB", or
				// it throws.
				holder.vHeader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
			} else {
				holder.vHeader.setBackgroundColor(Color.parseColor(cState.getColour_light_fade()));
			}
		}

		// Empty-string concatenation turns the numeric id into text; setText(int) would read it as
		// a resource id.
		holder.vGroup.setText("" + employee.getCompanyid());

		// Try first to read the image from the file system
		final String mFileRoute = util_FileSystem.getPhotoPath(context, 2);

		// Photos are named by employee id, e.g. id 42 gives "42.jpg" in the photo folder.
		File mFile = new File(mFileRoute, employee.getEmployeeId() + ".jpg");

		if (mFile.exists()) {
			Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mFile);
			// Both Glide caches are skipped, so a photo replaced under the same file name shows
			// its new content.
			Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);
		} else {
			Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);
		}

	}

	@Override
	public int getItemCount() {
		return employeeListFiltred.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				String charString = constraint.toString();
				List<Employee_m> resultList;
				// An empty query restores the full list. Otherwise a row matches when its surname
				// or first name contains the query, ignoring case: "an" matches both "Jordan" and
				// "ANDERSON".
				if (charString.isEmpty()) {
					resultList = employeeList;
				} else {
					List<Employee_m> filteredList = new ArrayList<>();
					for (Employee_m row : employeeList) {
						// Name or Family Name
						if (row.getSurname().toLowerCase().contains(charString.toLowerCase()) || row.getFirstname().toLowerCase().contains(charString.toLowerCase())) {
							filteredList.add(row);
						}
					}
					resultList = filteredList;
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = resultList;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread; the selection index is reset and every row is rebound,
				// since rows may have moved.
				employeeListFiltred = (ArrayList<Employee_m>) results.values;
				row_index = -1;
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * Holds the row views found once at creation so each bind avoids findViewById lookups.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView vName;
		TextView vJobtitle;
		TextView vproject;
		ImageView imgView;
		ConstraintLayout vMaster;

		TextView vGroup;
		LinearLayout vHeader;

		public ViewHolder(View view) {
			super(view);
			vName = view.findViewById(R.id.project_listview_element_table_projectname);
			vJobtitle = view.findViewById(R.id.employee_jobtitle);
			vproject = view.findViewById(R.id.project_category_name);
			imgView = view.findViewById(R.id.employee_profile);
			vMaster = view.findViewById(R.id.projectMaster);
			vGroup = view.findViewById(R.id.project_reference);
			vHeader = view.findViewById(R.id.header_layout);
		}
	}

}
