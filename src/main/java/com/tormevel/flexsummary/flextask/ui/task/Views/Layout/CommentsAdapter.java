/*
 * Builds one row per CustomComment, showing the comment as HTML in a WebView, its formatted date,
 * and the poster's name. A company value of 0 marks the poster as an employee. Any other value is
 * treated both as a subcontractor-employee poster and as the subcontractor ID whose company name
 * is shown. The constructor reads the connection state and the delete permission once, and getView
 * delegates every row to getCustomView.
 */
package com.tormevel.flexsummary.flextask.ui.task.Views.Layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomComment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CommentsAdapter extends ArrayAdapter {

    Context context;

    ConnectionState cState;

    int layoutType;
    /**
     * Overwritten on each getCustomView call, so it reflects only the last row built.
     */
    int position;
    ArrayList<CustomComment> types;
    boolean deleteOption=false;

    /**
     * The delete permission is evaluated once here and applies to every row this adapter builds.
     */
    public CommentsAdapter(Context context, int resource, ArrayList<CustomComment> types) {
        super(context, resource, types);
        this.layoutType=resource;
        this.types=types;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);
        if(util_Permissions.checkP(context, "WO", 3)){
            deleteOption=true;
        }
    }

    /**
     * A fresh row is inflated for every call; convertView is never reused.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        CustomComment type = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(layoutType, parent, false);

        TextView date = (TextView) layoutView.findViewById(R.id.row_employee_work_order_date);
        TextView poster = (TextView) layoutView.findViewById(R.id.row_employee_work_order_poster);
        WebView comment = (WebView) layoutView.findViewById(R.id.row_employee_work_order_comment);
        TextView textCompany = (TextView) layoutView.findViewById(R.id.textCompany);
        TextView company = (TextView) layoutView.findViewById(R.id.row_employee_work_order_company);

        // Masking keeps only the screen-size bits; because the size constants ascend, both LARGE
        // and XLARGE screens count as large.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        Boolean isLarge = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        Boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        String cmt = "";
        // Appending to an empty string turns a null comment into the text "null" rather than
        // throwing.
        cmt += type.getComment();
        // An empty comment is left unwrapped, so the WebView loads an empty document.
        if(!cmt.equalsIgnoreCase("")) {
            cmt = "<div style=\"font-size:20px;\">" + cmt + "</div>";
            if(isLarge && isLand==false){
                cmt = "<div style=\"font-size:20px;\">" + cmt + "</div>";
            }


            Integer i = cmt.length() / 15;
        }

        LinearLayout ll = (LinearLayout) layoutView.findViewById((R.id.text_task_description_wrapper));
        // The markup is loaded as UTF-8 HTML with an empty base URL.
        comment.loadDataWithBaseURL("", cmt, "text/html", "UTF-8", "");

        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius( 12 );
        shape.setColor(Color.parseColor(cState.getColour_light()));



        date.setText(util_Date.getDatePHP(type.getDate(),"", false));
        // Zero selects the employee table; any non-zero company routes to the subcontractor
        // tables.
        if(type.getCompany()==0) {
            Employee_m employee = Helper_Employee.getEmployee(context, type.getPoster());
            if (employee != null) {
                poster.setText(employee.getSurname() + ", " + employee.getFirstname());
            }
        }else if(type.getCompany()!=0){
            // The poster ID is looked up among subcontractor employees, and the name stays at its
            // layout default if none matches.
            SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, type.getPoster());
            if(subemployee!=null){
                poster.setText(subemployee.getSurname() + ", " + subemployee.getFirstname());
            }
            // The company value itself is used as the subcontractor ID, and both the caption and
            // the name appear only when that record exists.
            Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context,type.getCompany());
            if(subcontractor!=null){
                company.setVisibility(View.VISIBLE);
                textCompany.setVisibility(View.VISIBLE);
                company.setText(subcontractor.getCompanyname());
            }
        }else {
            poster.setText(context.getString(R.string.PX_unknown));
        }

        if(deleteOption) {
            TextView delComment = (TextView) layoutView.findViewById(R.id.wo_comment_delete);
            delComment.setVisibility(View.VISIBLE);
            // The tag is the type and reference ID joined by "_", so type "C" with reference 7
            // gives "C_7".
            delComment.setTag(type.get__type() + "_" + type.getReferenceID());
        }


        return layoutView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
