/*
 * Renders each answer in an array as a rounded, tinted row showing its question's text. The
 * question is found from the answer's liid value, and a "broken" placeholder string is shown when
 * none is found. getView hands off to getCustomView, which inflates a new row on every call and
 * tags the wrapper with the same liid so holders of the view can read it back.
 */
package com.tormevel.flexsummary.flextm.ui.assessments.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_AppQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionValidateAdapter extends ArrayAdapter {
    UP_TM_Answer types[];
    Context context;
    ConnectionState cState;
    public SectionValidateAdapter(Context context, int resource, UP_TM_Answer[] objects) {
        super(context, resource, objects);
        this.types = objects;
        this.context= context;
        // Colours are read once here, so a change to the stored connection state only shows in a
        // new adapter.
        cState = util_Persist.retrieveConnectionState(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        Boolean isEmpty= false;
        Boolean clickable = false;
        if(convertView==null){
            isEmpty = true;
        }
        UP_TM_Answer answer = types[position];
        final TM_MasterQuestions question  = Helper_TM_AppQuestions.getID(context,answer.getLiid());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused; each call inflates a fresh row.
        View mySpinner= inflater.inflate(R.layout.audit_unfinished_sections, parent, false);
        TextView maintext = (TextView) mySpinner.findViewById(R.id.section_name);
        LinearLayout sectionWrapper = (LinearLayout) mySpinner.findViewById(R.id.section_wrapper);
        if(maintext!=null){
            // The placeholder is set first and replaced only when a question matched.
            maintext.setText(context.getResources().getString(R.string.PX_broken));
            if(question != null){
                maintext.setText(question.getQuestion());
            }
        }
        // The null checks let the layout leave out either view without failing.
        if(sectionWrapper!=null){
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            gd.setColor(Color.parseColor(cState.getColour_light()));
            sectionWrapper.setBackground(gd);
            // Tags the wrapper with the same liid used for the question lookup.
            sectionWrapper.setTag(answer.getLiid());

        }
        return  mySpinner;
    }
}
