/*
 * Binds one audit row from a cursor to a history list item. It fills a project label from the
 * project record, an auditor name from the employee record, and a date. Rows whose exported column
 * is 1 hide the edit icon and show the end date under an end-date caption. Other rows show the
 * edit icon and keep the start date. The edit and delete icons are both tagged with the row's _id.
 */
package com.tormevel.flexsummary.flexsbo.ui.history;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class HistoryAdapter extends SimpleCursorAdapter {

	
	@SuppressWarnings("unused")
	private final static String TAG = HistoryAdapter.class.getSimpleName();

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		util_Persist.retrieveConnectionState(context);
		
		TextView plabel 				= (TextView) view.findViewById(R.id.history_project);
		TextView plabel_label 			= (TextView) view.findViewById(R.id.history_project_label);
		TextView uname		 			= (TextView) view.findViewById(R.id.history_employee);
		TextView dtlabel 				= (TextView) view.findViewById(R.id.history_date);
		TextView dLabel		 			= (TextView) view.findViewById(R.id.history_date_label);
		ImageView imageEdit 			= (ImageView) view.findViewById(R.id.history_edit_tag);
		ImageView imageDelete 			= (ImageView) view.findViewById(R.id.history_delete_tag);
		
		// The caption is built by substituting the %PROJECT% variable, not taken from a fixed
		// string.
		plabel_label.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

		
		// getColumnIndex returns -1 for a missing column, so the cursor must carry _id, projectid,
		// auditor, start, end and exported for these reads to succeed.
		int localid 	= cursor.getInt(cursor.getColumnIndex("_id"));
		int projectid 	= cursor.getInt(cursor.getColumnIndex("projectid"));
		int auditorid 		= cursor.getInt(cursor.getColumnIndex("auditor"));
		long start		= cursor.getLong(cursor.getColumnIndex("start"));
		long end		= cursor.getLong(cursor.getColumnIndex("end"));
		int exported	= cursor.getInt(cursor.getColumnIndex("exported"));

		// Lookups run only for positive ids. The label is filled only when both site name and
		// reference are non-null, and cleared otherwise.
		plabel.setText("");
		if (projectid > 0) {

			Project project = Helper_Project.getProject(context, projectid);

			if (project != null) {

				if (project.getSitename() != null && project.getProjectReference() != null) {
					// For example, a site name of Depot and a reference of P12 give "Depot [P12]".
					plabel.setText(project.getSitename() + " [" + project.getProjectReference() + "]");
				}

			}
			
		}
		
		uname.setText("");
		if (auditorid > 0) {
			
			Employee_m employee = Helper_Employee.getEmployee(context, auditorid);
			
			if(employee != null){		
				
				if(employee.getFirstname() != null && employee.getSurname() != null){
					// The first name and surname are joined with no space between them.
					uname.setText(employee.getFirstname() + employee.getSurname());
				}
				
			}
		}
		
		// If start is 0 or less, the date text is left as it was.
		if (start > 0) {
			
			dtlabel.setText(util_Date.getDate(start, "", false));
			
		}
		
		imageEdit.setTag(localid);
		imageDelete.setTag(localid);

		// This branch replaces the name and date set above. The name is set again from the same
		// employee lookup. The end value is multiplied by 1000 before formatting, while start was
		// passed as is: an end of 1,700,000 becomes 1,700,000,000.
		if (exported == 1) {
			
			imageEdit.setVisibility(View.GONE);
			
			Employee_m employee = Helper_Employee.getEmployee(context, auditorid);
			if(employee != null){		
				uname.setText(employee.getFirstname() + employee.getSurname());
			}
			
			dLabel.setText(context.getString(R.string.PX_end_date));
			dtlabel.setText(util_Date.getDate((end * 1000), "", true));
			
		} else {
			
			// Visibility is set in both branches because list rows are reused and may arrive with
			// the edit icon already hidden.
			imageEdit.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * from and to are passed straight to SimpleCursorAdapter. With empty arrays it binds no
	 * columns automatically.
	 */
	public HistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}

}
