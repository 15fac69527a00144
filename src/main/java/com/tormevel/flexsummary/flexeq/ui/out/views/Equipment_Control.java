package com.tormevel.flexsummary.flexeq.ui.out.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * Fragment that only inflates the equipment_control layout; it binds no data.
 */
public class Equipment_Control extends BaseFragment {

    private Activity context;

    public Equipment_Control() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//inflate the layout
        context = getActivity();
        // Inflate the layout for this fragment
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.equipment_control, container, false);
    }


}
