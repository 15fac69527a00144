/*
 * Fills one list row per disciplinary record for an employee. getView passes to getCustomView,
 * which inflates the constructor's layout and resolves the record's numeric references through
 * helper lookups: the category id becomes a coloured label, the issuer id an employee name, and
 * the type id a type name. An id of zero or below skips its lookup.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Discipline;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class EmployeeDisciplineAdapter extends ArrayAdapter<Discipline> {

    ArrayList<Discipline> types;
    int pp;
    Context context;
    boolean deleteOption = false;

    int layoutType;

    ConnectionState cState;

    public EmployeeDisciplineAdapter(Context context, int textViewResourceId, ArrayList<Discipline> objects) {
        super(context, textViewResourceId, objects);

        this.layoutType = textViewResourceId;
        this.types = objects;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        Discipline item = types.get(position);
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(layoutType, parent, false);

        TextView issuedBy =  rowView.findViewById(R.id.row_employee_discipline_issuedby);
        TextView date =  rowView.findViewById(R.id.row_employee_discipline_date);
        TextView type =  rowView.findViewById(R.id.row_employee_discipline_type);
        TextView disCat =  rowView.findViewById(R.id.row_employee_discipline_cat);
        date.setText(util_Date.getDatePHP(item.getDate(), "", false));

        // With a category id of zero or below, the label keeps whatever text the inflated layout
        // gives it.
        if(item.getCategory() > 0){
            DisciplineCategory cat = Helper_DisciplineCategory.getCategory(context, item.getCategory());
            if(cat!=null){
                if(cat.getBackground()!=""){
                    try{
                        // The label gets a rounded background with a 12-pixel corner radius in the
                        // category's background colour. Any parse failure is swallowed, so a bad
                        // colour leaves the layout's own look.
                        GradientDrawable d = new GradientDrawable();
                        d.setCornerRadius(12);
                        d.setColor(Color.parseColor(cat.getBackground()));
                        disCat.setBackground(d);
                        disCat.setTextColor(Color.parseColor(cat.getFont()));

                    }catch(Exception ex){

                    }

                }
                if(cat.getFont()!=""){
                    try{

                        // The name is written before the font colour is parsed, so the name still
                        // shows when parseColor throws on a bad font value.
                        disCat.setText(cat.getName());
                        disCat.setTextColor(Color.parseColor(cat.getFont()));
                    }catch(Exception ex){

                    }

                }
            }
            else{
                // A category id with no stored category clears the label.
                disCat.setText("");
            }
        }

        // Cleared first, so a missing or unknown issuer leaves the field empty rather than showing
        // the layout's text.
        issuedBy.setText("");

        if(item.getIssuedby() > 0){
            Employee_m per = Helper_Employee.getEmployee(context, item.getIssuedby());
            if(per!=null){
                // Shown as "Surname, Firstname"; for example, a surname of A and a first name of B
                // give "A, B".
                issuedBy.setText(per.getSurname() + ", " + per.getFirstname());
            }
        }
        // Same pattern as the issuer: cleared, then replaced only when the type id resolves to a
        // stored type.
        type.setText("");
        if(item.getType() >0){
            DisciplineType triggerType = Helper_DisciplineType.getType(context, item.getType());
            if(triggerType!= null){
                type.setText(triggerType.getName());
            }
        }

        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
