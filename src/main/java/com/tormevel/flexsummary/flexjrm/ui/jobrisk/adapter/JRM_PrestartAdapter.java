/*
 * Shows saved prestart answers as read-only rows. Each row has its question title from the master
 * record and one of three radio buttons checked for the stored result.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.ActionConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterPreStart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterPreStart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_PreStart;

import java.util.ArrayList;

public class JRM_PrestartAdapter extends ArrayAdapter<JRM_PreStart> {
    ArrayList<JRM_PreStart> types;
    Context context;

    public JRM_PrestartAdapter(Context context, int textViewResourceId, ArrayList<JRM_PreStart> objects) {
        super(context, textViewResourceId, objects);
        this.types = objects;
        this.context = context;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        JRM_PreStart type = types.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so each row starts with
        // no button checked. A result that matches none of the three constants leaves all three
        // unchecked.
        View row = inflater.inflate(R.layout.jrm_prestart_item, parent, false);

        RadioButton question_good = (RadioButton) row.findViewById(R.id.question_good);
        RadioButton question_bad = (RadioButton) row.findViewById(R.id.question_bad);
        RadioButton question_na = (RadioButton) row.findViewById(R.id.question_na);
        TextView q_name = (TextView)row.findViewById(R.id.question_question_title);
        // The title is written only when a master record exists and its name is non-null;
        // otherwise the row keeps the text from its layout.
        JRM_MasterPreStart master = Helper_JRM_MasterPreStart.getId(context,type.getPreid());
        if (master != null){
            if (master.getName()!=null){
                q_name.setText(master.getName());
            }
        }

        // result codes: 0 = not applicable, 1 = bad, 2 = good
        switch (type.getResult()) {
            case ActionConstants.PRE_START_RESULT_NA:
                question_na.setChecked(true);
                break;
            case ActionConstants.PRE_START_RESULT_NO:
                question_bad.setChecked(true);
                break;
            case ActionConstants.PRE_START_RESULT_YES:
                question_good.setChecked(true);
                break;
        }
        // All three buttons are made unclickable so the saved answer cannot be changed from this
        // list.
        question_good.setClickable(false);
        question_bad.setClickable(false);
        question_na.setClickable(false);

        return row;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come only from getCustomView, which discards convertView.
        return getCustomView(position, convertView, parent);
    }
}
