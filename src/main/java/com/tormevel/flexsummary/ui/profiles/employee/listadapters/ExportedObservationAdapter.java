/*
 * Each UP_HDP_EmployeeDiscipline record becomes a list row that shows readable names instead of
 * stored ids. getView hands every call to getCustomView, which inflates a fresh row. It then
 * resolves the issued-to and issued-by employees, the category and the type through helper
 * lookups, and fills in the formatted date and the number of linked photos. The delete icon
 * carries the record's local id as its tag, so a click on it can be matched to a record without a
 * list position. The connection state is read once, when the adapter is built.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ExportedObservationAdapter extends ArrayAdapter<UP_HDP_EmployeeDiscipline> {

	Context context;
	int layoutType;
	/**
	 * This is the same list handed to the superclass, so the positions passed to getView index it
	 * directly.
	 */
	ArrayList<UP_HDP_EmployeeDiscipline> types;
	ConnectionState cState;

	public ExportedObservationAdapter(Context context, int layoutResourceId, ArrayList<UP_HDP_EmployeeDiscipline> allTypes) {
		super(context, layoutResourceId,allTypes);
		this.layoutType = layoutResourceId;
		this.types = allTypes;
		this.context = context;
		cState = util_Persist.retrieveConnectionState(context);
	}

	public View getCustomView(int position, View convertView,ViewGroup parent) {
		UP_HDP_EmployeeDiscipline type = types.get(position);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused. Passing false for
		// attachToRoot leaves attaching the row to the list.
		View row = inflater.inflate(layoutType, parent, false);

		TextView issue_to = (TextView) row.findViewById(R.id.issue_to);
		TextView by = (TextView) row.findViewById(R.id.issue_by);
		TextView category = (TextView) row.findViewById(R.id.category);
		TextView data_type = (TextView) row.findViewById(R.id.type);
		TextView date = (TextView) row.findViewById(R.id.date);
		TextView number = (TextView) row.findViewById(R.id.number);
		ImageView delete = (ImageView) row.findViewById(R.id.image_delete);

		// Each lookup below fills its field only when the id resolves; otherwise the field keeps
		// whatever text the layout defines.
		Employee_m employeeTo = Helper_Employee.getEmployee(context, type.getEmployeeid());
		if (employeeTo != null)
			issue_to.setText(employeeTo.getFirstname() + " " + employeeTo.getSurname());

		Employee_m employeeby = Helper_Employee.getEmployee(context, type.getBy());
		if (employeeby != null)
			by.setText(employeeby.getFirstname() + " " + employeeby.getSurname());

		DisciplineCategory cat = Helper_DisciplineCategory.getCategory(context, type.getCategoryid());
		if (cat != null)
			category.setText(cat.getName());

		DisciplineType typex = Helper_DisciplineType.getType(context, type.getTypeid());
		if (typex != null)
			data_type.setText(typex.getName());

		// A date of zero or less counts as unset, and the date field is left untouched.
		if (type.getDate() > 0)
			date.setText(util_Date.getDatePHP(type.getDate(), "", false));

		delete.setVisibility(View.VISIBLE);
		// The local id is used because it identifies the stored upload record even before any
		// server id exists.
		delete.setTag(type.getLocalId());

		// The photos are fetched by this record's local id, with the flag and the number passed
		// exactly as given.
		UP_Photo[] photos = Helper_Photo.getPush(context, type.getLocalId(), false, 17);
		// The count is written only when at least one photo exists. For example, three photos show
		// "3", while null or an empty array leaves the field as laid out.
		if (photos != null && photos.length > 0)
			number.setText("" + photos.length);
		return row;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

}
