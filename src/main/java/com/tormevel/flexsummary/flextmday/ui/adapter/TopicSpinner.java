/*
 * Adapts a list of TTX_Library entries for a spinner, drawing both the closed selection and each
 * drop-down row from the same topic_element layout through one shared builder method. The list
 * passed in is kept by reference, so rows read whatever it holds when they are drawn.
 */
package com.tormevel.flexsummary.flextmday.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Library;

import java.util.ArrayList;

public class TopicSpinner extends ArrayAdapter<TTX_Library> {

    ArrayList<TTX_Library> topic;
    Context context;

    public TopicSpinner(Context context, int textViewResourceId,
                            ArrayList<TTX_Library> topic) {
        super(context, textViewResourceId, topic);
        this.topic = topic;
        this.context = context;
    }



    /**
     * Builds a new row on each call instead of reusing convertView. It tags the outer
     * projectMaster layout with the entry's toolbox library id, skipping this when the layout has
     * no such view, and writes the entry's name into the topic text. A null entry gets no name and
     * raises a short toast instead.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean selectedItemView) {

        TTX_Library ttx_library = topic.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.topic_element, parent, false);

        RelativeLayout layoutItem = (RelativeLayout) row.findViewById(R.id.projectMaster);
        if(layoutItem!=null){
            layoutItem.setTag(ttx_library.getToolboxlibId());
        }

        TextView topic_name = (TextView) row.findViewById(R.id.topic_name);

        if (ttx_library != null) {
            topic_name.setText(ttx_library.getName());
        }else{
            Toast.makeText(context,context.getString(R.string.PX_no_topics),Toast.LENGTH_SHORT).show();
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }


}
