package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter class for spinner to hold project location information.
 */

public class ProjectLocationSpinnerMap extends BaseAdapter {
    /**
     * mData is the list the spinner shows, and mDataFiltred is the last search result. allData
     * keeps every entry as the source for each search.
     */
    ArrayList mDataFiltred = null;
    Map<String, String> allData = null;
    ArrayList mData = new ArrayList();


    /**
     * Entries are first shown in sd's iteration order. After any search, they follow HashMap
     * iteration order instead.
     */
    public ProjectLocationSpinnerMap(Map<String, String> sd) {
        mData.addAll(sd.entrySet());

        mDataFiltred = new ArrayList<>();
        mDataFiltred.addAll(sd.entrySet());

        allData = new HashMap<>();
        for (Map.Entry<String, String> ele : sd.entrySet()) {
            allData.put(ele.getKey(), ele.getValue());
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The position indexes the currently shown list, which may be filtered.
     */
    public Map.Entry<String, String> getItem(int position) {
        return (Map.Entry) mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Check if the existing view is being reused, otherwise inflate the view
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_spinner, parent, false);
        }


        Map.Entry<String, String> item = getItem(position);
        RelativeLayout thisTag = (RelativeLayout) view.findViewById(R.id.projectMaster);

        // The entry key is stored as a string tag so callers can read the location key from the
        // selected view.
        thisTag.setTag(item.getKey() + "");


        TextView name = (TextView) view.findViewById(R.id.spinner_name);
        name.setText(item.getValue() + "");


        return view;
    }

    /**
     * The search matches a case-insensitive substring of the values only, never the keys. For
     * example, "nor" matches a value "North Site".
     */
    public void search(String value) {
        if (value.isEmpty()) {
            // an empty search shows every location again
            mDataFiltred = new ArrayList<>();
            mDataFiltred.addAll(allData.entrySet());
            mData = mDataFiltred;
        } else {
            mDataFiltred = new ArrayList<>();
            Map<String, String> newData = new HashMap<>();
            for (Map.Entry<String, String> ele : allData.entrySet()) {

                if (ele.getValue().toLowerCase().contains(value.toLowerCase())) {
                    newData.put(ele.getKey(), ele.getValue());
                }
            }
            mDataFiltred.addAll(newData.entrySet());
            mData = mDataFiltred;
        }

        notifyDataSetChanged();

    }
}
