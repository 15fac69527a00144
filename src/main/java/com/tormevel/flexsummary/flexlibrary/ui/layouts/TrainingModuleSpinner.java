/*
 * Supplies TrainingModule entries to a spinner. The closed view and each drop-down row are built
 * the same way, by getCustomView. Each view is inflated from the layout given to the constructor,
 * shows the module name in spinner_name, and carries the module list id as a string tag on the
 * projectMaster wrapper.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;

import java.util.ArrayList;

public class TrainingModuleSpinner extends ArrayAdapter<TrainingModule>
{
    Context context;
    int layoutElement;
    ArrayList<TrainingModule> modules;

    /**
     * The same list is handed to ArrayAdapter and kept in modules, so getCustomView reads the
     * adapter's own items.
     */
    public TrainingModuleSpinner(Context context, int layoutEl, ArrayList<TrainingModule> modules){
        super(context, layoutEl, modules);
        this.modules = modules;
        this.context = context;
        this.layoutElement = layoutEl;
    }
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt){
        return getCustomView(position, cnvtView, prnt, false);
    }
    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt){
        return getCustomView(pos, cnvtView, prnt, true);
    }
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean small)
    {
        TrainingModule modul = modules.get(position);

        // A fresh view is inflated from layoutElement on every call, so the layout must contain
        // projectMaster and spinner_name.
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View mySpinner = inflater.inflate(layoutElement, parent, false);

        LinearLayout wrapper = mySpinner.findViewById(R.id.projectMaster);

        TextView main_text = mySpinner.findViewById(R.id.spinner_name);
        main_text.setText(modul.getName());

        // The id is stored as text, for example module list id 5 becomes the tag "5".
        wrapper.setTag("" + modul.getModulelistId());

        return mySpinner;
    }
}
