/*
 * Fragment whose only job is to inflate the equipment_control layout; it passes false so the
 * fragment manager, not the inflater, attaches it to the container.
 */
package com.tormevel.flexsummary.flexeq.ui.in.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_Control extends BaseFragment {
    private Activity context;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        return inflater.inflate(R.layout.equipment_control, container, false);

    }


}
