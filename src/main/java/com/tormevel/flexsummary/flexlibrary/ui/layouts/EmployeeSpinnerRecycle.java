/*
 * Supplies employee rows to list-style widgets such as a Spinner, using the same employee_layout
 * and the same display rules as the RecyclerView employee adapter, but with no filtering. getView
 * inflates a row only when no recycled view is offered, keeps the looked-up child views in a
 * holder stored as the view's tag, and rebinds every field on each call. Colours come from the
 * connection state read once in the constructor, and photos are loaded from the photo folder by
 * employee id.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class EmployeeSpinnerRecycle extends BaseAdapter {

	ArrayList<Employee_m> employees;
	Context context;
	Bitmap icon = null;
	int type;
	/**
	 * Read once in the constructor; if it is null, rows keep whatever header colour the layout or
	 * a recycled view already has.
	 */
	ConnectionState cState;

	public EmployeeSpinnerRecycle(Context context, ArrayList<Employee_m> employees) {
		this.employees = employees;
		this.context = context;
		this.type = type;
		// Read colours
		cState = util_Persist.retrieveConnectionState(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows.
		if (employees != null) {
			return employees.size();
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return employees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across list changes.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Employee_m mEmployee = employees.get(position);
		View vi = convertView;
		EmployeeSpinnerRecycle.ViewHolderEmployee holder;
		if (convertView == null) {
			holder = new EmployeeSpinnerRecycle.ViewHolderEmployee();
			// Inflated with no parent, so the root layout parameters in employee_layout are not
			// applied by the inflater.
			vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.employee_layout, null);
			holder.vName = vi.findViewById(R.id.project_listview_element_table_projectname);
			holder.vJobtitle = vi.findViewById(R.id.employee_jobtitle);
			holder.vproject = vi.findViewById(R.id.project_category_name);
			holder.imgView = vi.findViewById(R.id.employee_profile);
			holder.vMaster = vi.findViewById(R.id.projectMaster);
			holder.vGroup = vi.findViewById(R.id.project_reference);
			holder.vHeader = vi.findViewById(R.id.header_layout);
			holder.title_from_to_dots = vi.findViewById(R.id.title_from_to_dots);
			try {
				// Tints the dots icon grey by multiplying; a failure is printed and the row is
				// still built.
				holder.title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Records only the position the view was created for; a recycled view keeps that first
			// value.
			holder.position = position;
			// The holder travels with the view, so a recycled convertView skips every findViewById
			// lookup.
			vi.setTag(holder);
		} else {
			holder = (EmployeeSpinnerRecycle.ViewHolderEmployee) vi.getTag();
		}

		StringBuilder builder = new StringBuilder();
		builder.append(mEmployee.getSurname());
		builder.append(", ");
		builder.append(mEmployee.getFirstname());
		holder.vName.setText(builder.toString());


		//Header for active employees
		if (cState != null) {
			if (mEmployee.getUser_active() == 1) {
				// Active users (value 1) get the light colour, all others the faded one; each
				// string must parse with Color.parseColor.
				holder.vHeader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
			} else {
				holder.vHeader.setBackgroundColor(Color.parseColor(cState.getColour_light_fade()));
			}
		}

		//Job Title
		holder.vJobtitle.setText("");
		// Cleared first because recycled views keep earlier text; an empty title stays blank.
		if (!mEmployee.getJobtitle().equalsIgnoreCase("")) {
			holder.vJobtitle.setText(mEmployee.getJobtitle());
		}

		holder.vproject.setText("");
		// Positive ids are looked up, and a missing project leaves the field blank.
		if (mEmployee.getProjectid() > 0) {
			Project mProject = Helper_Project.getProject(context, mEmployee.getProjectid());
			if (mProject != null) {
				holder.vproject.setText("" + mProject.getSitename());
			}
		}

		// Concatenated to text so the number is shown as-is and not read as a resource id.
		holder.vGroup.setText("" + mEmployee.getCompanyid());

		// Try first to read the image from the file system
		final String mFileRoute = util_FileSystem.getPhotoPath(context, 2);

		// The file is looked up by employee id, e.g. id 7 gives "7.jpg".
		File mFile = new File(mFileRoute, mEmployee.getEmployeeId() + ".jpg");
		if (mFile.exists()) {
			Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mFile);
			// Both Glide caches are skipped so a photo rewritten under the same name is reloaded.
			Glide.with(context).load(photoURI).apply(new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.imgView);
		} else {
			Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.imgView);
		}

		return vi;
	}

	/**
	 * Static and bound to no adapter instance; it only caches one row's views and its first
	 * position.
	 */
	public static class ViewHolderEmployee {
		ImageView title_from_to_dots;
		int position;

		TextView vName;
		TextView vJobtitle;
		TextView vproject;
		ImageView imgView;
		ConstraintLayout vMaster;

		TextView vGroup;
		LinearLayout vHeader;
	}

}
